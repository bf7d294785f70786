import java.util.Vector;

abstract class Mover2 extends Obstacle implements Timed
{
    // direction lookup tables
    public static double[] DIRECTION_ANGLES = {315.0, 0.0, 45.0, 270.0, 0.0, 90.0, 225.0, 180.0, 135.0};
    public static int[] DIRECTION_INDEX = {1, 2, 5, 8, 7, 6, 3, 0};
    public static final byte[] ANIM_SEQ_A = {4, 2};
    public static final byte[] ANIM_SEQ_B = {4, 3};
    public static final byte[] ANIM_SEQ_C = {4, 6};
    public static final byte[] ANIM_SEQ_D = {4, 15};
    public static final byte[] ANIM_SEQ_E = {4, 25};
    public static final byte[] ANIM_SEQ_F = {4, -1};
    byte[] pushFrames = {4, 1};
    private double width;
    private double rightX;
    private double topY;
    private double topY2;
    private double leftX;
    private double topY3;
    private double leftX2;
    private double leftX3;
    private double height;
    private double bottomY;
    private double rightX2;
    private double bottomY2;
    private double rightX3;
    private double midY;
    private double halfRightX;
    private double topY4;
    private double leftHalfX;
    private double topY5;
    private double leftX4;
    private double midY2;
    private double leftX5;
    private double midY3;
    private double leftHalfX2;
    private double bottomY3;
    private double halfRightX2;
    private double bottomY4;
    private double rightX4;
    private double midY4;
    int mode;
    int movePeriodIndex;
    double walkSpeed;
    int direction;
    double angle;
    double speed;
    double stepSize;
    Owner holder;
    boolean moved;
    boolean blocked;
    boolean pendingCheck;
    boolean updated;
    int startIndex;
    Unit unit;
    AnimatedSprite spriteShadow;
    ObjectList events;
    int activeLevel;
    AnimatedSprite attachedSprite;
    AnimatedSprite companionSprite;
    WanderingSprite wanderer;
    Hitbox hitbox = new Hitbox();
    boolean dirty;
    private int dataPos;
    byte[] dataBytes;
    private int dataLength = 0;
    int dataByte;
    private int dataCountdown;
    Vector touched = new Vector();
    TextLabel spriteInfo;
    private int animTicks;
    Frame2[] spriteFrames;
    private int totalWidth;
    int actionDelay;
    boolean transiting;
    int savedDir;
    int currentDir;

    public final void updateDirection()
    {
        direction = (int)((angle + 22.5) / 45D);
        direction = (direction + 8) % 8;
    }

    protected final void aimAt(Point point)
    {
        Geometry geometry = random;
        angle = geometry.angle(point.x - x, point.y - y);
        updateDirection();
        movePeriodIndex = DIRECTION_INDEX[direction];
    }

    public boolean canBoard(Owner owner)
    {
        if(game == owner.game && owner.bounds.intersects(collider))
            return true;
        else
            return false;
    }

    public void enterCarrier(Owner owner)
    {
        holder = owner;
        setPosition(x, holder.y + 7D + random.nextDouble());
    }

    public final Obstacle resolveFor(GameWorld level)
    {
        if(game == level && activeLevel > 0)
            return this;
        else
            return null;
    }

    protected final boolean isSolid()
    {
        return game.collisionMap.isRectBlocked(hitbox);
    }

    public Mover2(double ax[], double ay[], int ai[], int ai1[], int ai2[][], Frame placements[], byte byte0, AnimatedSprite animatedsprite, double d, 
    		double d1, double d2)
    {
        super(null, 0.0D, 0.0D, ax, ay, ai, ai1, ai2, placements, byte0);
        width = d1;
        rightX = d1;
        topY = -d2;
        topY2 = -d2;
        leftX = -d1;
        topY3 = -d2;
        leftX2 = -d1;
        leftX3 = -d1;
        height = d2;
        bottomY = d2;
        rightX2 = d1;
        bottomY2 = d2;
        rightX3 = d1;
        midY = -d2 / 2D;
        halfRightX = d1 / 2D;
        topY4 = -d2;
        leftHalfX = -d1 / 2D;
        topY5 = -d2;
        leftX4 = -d1;
        midY2 = -d2 / 2D;
        leftX5 = -d1;
        midY3 = d2 / 2D;
        leftHalfX2 = -d1 / 2D;
        bottomY3 = d2;
        halfRightX2 = d1 / 2D;
        bottomY4 = d2;
        rightX4 = d1;
        midY4 = d2 / 2D;
        events = playerShip.timers;
        walkSpeed = d;
        movePeriodIndex = 7;
        spriteShadow = animatedsprite;
    }
    
    public void onStart()
    {
        game.register();
        game.movers.addElement(this);
    }

    public void onEnd()
    {
        game.movers.removeElement(this);
        game.unregister();
        game = null;
    }

    protected final void unregisterLeft()
    {
        game.collisionMap.frontList.markRemoval(this);
        drawBack();
    }

    protected final void unregisterRight()
    {
        game.collisionMap.smallCache.markRemoval(this);
        drawFront();
    }

    public void setState(int i)
    {
        cellIndex = 0;
        startIndex = i;
        movePeriodIndex = 7;
    }

    public void setSpeed(double d)
    {
        speed = d;
        stepSize = 0.40000000000000002D * speed;
    }

    public final void setAnimation(Unit unit1)
    {
        playSequence(Unit.skipTable[unit1.facing], 2);
        dirty = true;
    }

    protected final boolean updateMovement()
    {
        if(unit != null)
        {
            if(!unit.intersects(collider))
            {
                unit = null;
                transiting = false;
                resetAnimation();
                dirty = false;
                if(this == GameWorld.player)
                    checkGoal();
                return true;
            }
        } else
        {
            int i;
            if((i = game.indexOf(this)) >= 0)
            {
                GameWorld next = levelState.worlds[i];
                Mover2 self = this;
                GameWorld previous = game;
                self.setRoom(next);
                if(previous != null)
                    self.game.enter(self, previous.spawn);
            }
        }
        return false;
    }

    public final void checkGoal()
    {
        if(game == levelState.exitRoom)
        {
            soundPlayer.playQueued(1, 0);
        }
    }

    public final void animate()
    {
        updated = false;
        if(game != null)
        {
            game.updated = false;
        }
    }

    public void setLevel(GameWorld level)
    {
        AnimatedSprite animatedsprite = spriteShadow;
        game = level;
        animatedsprite.game = level;
    }

    public void setRoom(GameWorld level)
    {
        if(game != level)
        {
            vanish();
            setLevel(level);
            onStart();
        }
    }

    public final void vanish()
    {
        if(game != null)
            onEnd();
    }

    protected final void applyMotion()
    {
        attachedSprite.copyPosition(this);
        attachedSprite.cellIndex = cellIndex;
        companionSprite.copyPosition(this);
        companionSprite.cellIndex = cellIndex;
    }

    protected final void drawFloating()
    {
        attachedSprite.paint();
        companionSprite.paint();
        super.paint();
    }

    public boolean advanceFrame(boolean flag)
    {
        if(flag)
            return advanceCell();
        if(cellIndex < frameTable[frameIndex].length - 1)
        {
            cellIndex++;
            return false;
        } else
        {
            return true;
        }
    }

    public final void setHitbox(double d, double d1, double d2, double d3, double d4, boolean flag)
    {
        game.drawAt(d, d1, d2, d3, d4, d4, 1, Shell.dirX, Shell.speeds, Shell.dirGroup, flag);
        playSequence(ANIM_SEQ_E, 2);
    }

    // Moves by (d, d1), probing the edges that face the current shape; returns whether the move was limited.
    protected final boolean move(double d, double d1)
    {
        boolean flag = false;
        double d2 = x;
        double d3 = y;
        double d4 = x + d;
        double d5 = y + d1;
        switch(movePeriodIndex)
        {
        default:
            break;

        case 1: // '\001'
            if(isBlocked(d4 + 0.0D, d5 + topY2))
            {
                d1 = 0.0D;
                flag = true;
            }
            switch((isBlocked(d4 + leftX, d5 + topY3) ? 1 : 0) | ((isBlocked(d4 + rightX, d5 + topY) ? 1 : 0) << 1))
            {
            case 1: // '\001'
                d1 *= 0.5D;
                d = d < stepSize ? stepSize : d;
                flag = true;
                break;

            case 2: // '\002'
                d1 *= 0.5D;
                d = d > -stepSize ? -stepSize : d;
                flag = true;
                break;

            case 3: // '\003'
                d1 = 0.0D;
                flag = true;
                break;
            }
            if(d > 0.0D && isBlocked(d4 + width, d5 + 0.0D))
            {
                d = 0.0D;
                flag = true;
            }
            if(d < 0.0D && isBlocked(d4 + leftX2, d5 + 0.0D))
            {
                d = 0.0D;
                flag = true;
            }
            break;

        case 3: // '\003'
        if(isBlocked(d4 + leftX2, d5 + 0.0D))
        {
            d = 0.0D;
            flag = true;
        }
        switch((isBlocked(d4 + leftX, d5 + topY3) ? 1 : 0) | ((isBlocked(d4 + leftX3, d5 + height) ? 1 : 0) << 1))
        {
        case 1: // '\001'
            d *= 0.5D;
            d1 = d1 < stepSize ? stepSize : d1;
            flag = true;
            break;

        case 2: // '\002'
            d *= 0.5D;
            d1 = d1 > -stepSize ? -stepSize : d1;
            flag = true;
            break;

        case 3: // '\003'
            d = 0.0D;
            flag = true;
            break;
        }
        if(d1 > 0.0D && isBlocked(d4 + 0.0D, d5 + bottomY))
        {
            d1 = 0.0D;
            flag = true;
        }
        if(d1 < 0.0D && isBlocked(d4 + 0.0D, d5 + topY2))
        {
            d1 = 0.0D;
            flag = true;
        }
        break;

            case 5: // '\005'
            if(isBlocked(d4 + width, d5 + 0.0D))
            {
                d = 0.0D;
                flag = true;
            }
            switch((isBlocked(d4 + rightX, d5 + topY) ? 1 : 0) | ((isBlocked(d4 + rightX2, d5 + bottomY2) ? 1 : 0) << 1))
            {
            case 1: // '\001'
                d *= 0.5D;
                d1 = d1 < stepSize ? stepSize : d1;
                flag = true;
                break;

            case 2: // '\002'
                d *= 0.5D;
                d1 = d1 > -stepSize ? -stepSize : d1;
                flag = true;
                break;

            case 3: // '\003'
                d = 0.0D;
                flag = true;
                break;
            }
            if(d1 > 0.0D && isBlocked(d4 + 0.0D, d5 + bottomY))
            {
                d1 = 0.0D;
                flag = true;
            }
            if(d1 < 0.0D && isBlocked(d4 + 0.0D, d5 + topY2))
            {
                d1 = 0.0D;
                flag = true;
            }
            break;

        case 7: // '\007'
            if(isBlocked(d4 + 0.0D, d5 + bottomY))
            {
                d1 = 0.0D;
                flag = true;
            }
            switch((isBlocked(d4 + leftX3, d5 + height) ? 1 : 0) | ((isBlocked(d4 + rightX2, d5 + bottomY2) ? 1 : 0) << 1))
            {
            case 1: // '\001'
                d1 *= 0.5D;
                d = d < stepSize ? stepSize : d;
                flag = true;
                break;

            case 2: // '\002'
                d1 *= 0.5D;
                d = d > -stepSize ? -stepSize : d;
                flag = true;
                break;

            case 3: // '\003'
                d1 = 0.0D;
                flag = true;
                break;
            }
            if(d > 0.0D && isBlocked(d4 + width, d5 + 0.0D))
            {
                d = 0.0D;
                flag = true;
            }
            if(d < 0.0D && isBlocked(d4 + leftX2, d5 + 0.0D))
            {
                d = 0.0D;
                flag = true;
            }
            break;

        case 0: // '\0'
            if(isBlocked(d4 + leftX4, d5 + midY2) || isBlocked(d4 + leftX5, d5 + midY3))
            {
                d = 0.0D;
                flag = true;
            }
            if(isBlocked(d4 + leftHalfX, d5 + topY5) || isBlocked(d4 + halfRightX, d5 + topY4))
            {
                d1 = 0.0D;
                flag = true;
            }
            break;

        case 6: // '\006'
            if(isBlocked(d4 + leftX5, d5 + midY3) || isBlocked(d4 + leftX4, d5 + midY2))
            {
                d = 0.0D;
                flag = true;
            }
            if(isBlocked(d4 + leftHalfX2, d5 + bottomY3) || isBlocked(d4 + halfRightX2, d5 + bottomY4))
            {
                d1 = 0.0D;
                flag = true;
            }
            break;

        case 8: // '\b'
            if(isBlocked(d4 + rightX4, d5 + midY4) || isBlocked(d4 + rightX3, d5 + midY))
            {
                d = 0.0D;
                flag = true;
            }
            if(isBlocked(d4 + halfRightX2, d5 + bottomY4) || isBlocked(d4 + leftHalfX2, d5 + bottomY3))
            {
                d1 = 0.0D;
                flag = true;
            }
            break;

        case 2: // '\002'
            if(isBlocked(d4 + rightX3, d5 + midY) || isBlocked(d4 + rightX4, d5 + midY4))
            {
                d = 0.0D;
                flag = true;
            }
            if(isBlocked(d4 + halfRightX, d5 + topY4) || isBlocked(d4 + leftHalfX, d5 + topY5))
            {
                d1 = 0.0D;
                flag = true;
            }
            break;
        }
        setPosition(x + d, y + d1);
        moved = x != d2 || y != d3;
        touched.removeAllElements();
        return flag;
    }

    public final void checkPlayerRange(Obstacle other)
    {
        double d = other.x - x;
        double d1 = other.y - (y - 22D);
        /* farther than 164 units (164 * 164 = 26896) */
        if(d * d + d1 * d1 > 26896D)
        {
            onHit();
        } 
    }

    public final void setExpression(byte abyte0[])
    {
        playSequence(abyte0, 2);
    }

    public final void playSequence(byte abyte0[], int i)
    {
        if(i >= dataLength)
        {
            dataLength = i;
            dataBytes = abyte0;
            dataPos = 0;
            dataCountdown = 0;
            readNextByte();
        }
    }

    public final void resetAnimation()
    {
        dataBytes = null;
        dataLength = 0;
    }

    protected final void readNextByte()
    {
        if(dataCountdown-- == 0)
            if(dataPos < dataBytes.length)
            {
                dataByte = dataBytes[dataPos++];
                dataCountdown = dataBytes[dataPos++];
            } else
            {
                resetAnimation();
            }
    }

    public final void shakeTo(double d, double d1)
    {
        double d2 = x;
        double d3 = y;
        x = d;
        y = d1;
        super.paint();
        x = d2;
        y = d3;
    }

    protected final boolean fireAt(Vector vector, Marker marker)
    {
        if(vector.size() > 0)
        {
            marker.game = game;
            int i = random.nextInt(vector.size());
            Point point = (Point)vector.elementAt(i);
            vector.removeElementAt(i);
            point.y += jitter(20D);
            point.x += jitter(20D);
            marker.setPosition(x, y);
            marker.setBehavior(point);
            Entity entity;
            (entity = marker.unitData).x = (short)(int)point.x;
            entity.y = (short)(int)point.y;
            marker.onStart();
            game.addEntity(entity);
            return true;
        } else
        {
            return false;
        }
    }

    public void onIdle()
    {
    }

    public abstract void onHit();

    public boolean isDirectionHeld()
    {
        return false;
    }

    public void startDelay(int i)
    {
        actionDelay = i;
    }

    protected abstract boolean isBlocked(double d, double d1);
    
    public final void perform(int i)
    {
        say(i, 80);
    }

    public final void say(int i, int j)
    {
        animTicks = j;
        spriteFrames = random.getText(i).wrap(columnCount, spriteInfo);
        totalWidth = spriteInfo.lineHeight * spriteFrames.length;
    }

    public final void ensureSprite(int i)
    {
        if(canSpeak())
            say(i, 50);
    }

    public final boolean canSpeak()
    {
        return spriteFrames == null && playerShip.overlay == null;
    }

    public final void clearSprite()
    {
        animTicks = 0;
        spriteFrames = null;
    }

    public final void drawSpeech()
    {
        if(spriteFrames != null && isOnScreen())
        {
            int i;
            // only the current target is kept from leaving the top edge
            if((i = (int)(y + GameWorld.cameraY) - canvas.unscaleY(totalWidth) - 80) < 0 && GameWorld.player == this)
                i = 0;
            canvas.setFont(spriteInfo);
            canvas.drawTextBlockAt(spriteFrames, (int)(x + GameWorld.cameraX), i, 17);
            if(animTicks > 0 && --animTicks == 0)
                clearSprite();
        }
    }
}
