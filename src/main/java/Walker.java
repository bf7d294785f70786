/*
 * Moves an abstract obstacle through a room and between rooms. The constructor turns the
 * half-width and half-height into probe points around the centre. move then tests the side facing
 * moveDirection through the subclass's isBlocked and trims or nudges the step. Scripts are byte
 * pairs of direction and ticks, run with a priority so lower-priority sequences can't interrupt.
 * onStart and onEnd register with the current world's movers. updateDoorTransit hands the walker
 * to the next world, and say and drawSpeech show timed wrapped text above it.
 */
import java.util.Vector;

abstract class Walker extends Obstacle implements Timed
{
    // direction lookup tables
    public static double[] DIRECTION_ANGLES = {315.0, 0.0, 45.0, 270.0, 0.0, 90.0, 225.0, 180.0, 135.0};
    /**
     * Maps the octant from updateDirection (0 to 7) to a moveDirection code on a 3 by 3 grid,
     * where 0 to 2 are the -y row, 3 to 5 the middle and 6 to 8 the +y row; 4, the centre, gets no
     * probing in move. E.g. octant 2 gives 5, the +x side, matching 90 in DIRECTION_ANGLES.
     */
    public static int[] DIRECTION_INDEX = {1, 2, 5, 8, 7, 6, 3, 0};
    /**
     * Script pairs with direction 4 (centre) and a tick count; WAIT_2 ends on the third
     * advanceScript call after it starts.
     */
    public static final byte[] WAIT_2 = {4, 2};
    public static final byte[] WAIT_3 = {4, 3};
    public static final byte[] WAIT_6 = {4, 6};
    public static final byte[] WAIT_15 = {4, 15};
    public static final byte[] WAIT_25 = {4, 25};
    /**
     * A count of -1 only goes more negative on each call, so the wait lasts until another sequence
     * replaces it or endScript runs.
     */
    public static final byte[] WAIT_UNTIL_ENDED = {4, -1};
    byte[] pushFrames = {4, 1};
    /**
     * Probe offsets from the centre, all set in the constructor: corners sit at the full half
     * sizes, "inner" points at half the half-width on the top and bottom edges, and
     * "upper"/"lower" points at half the half-height on the side edges.
     */
    private double rightCenterX;
    private double topRightX;
    private double topRightY;
    private double topCenterY;
    private double topLeftX;
    private double topLeftY;
    private double leftCenterX;
    private double bottomLeftX;
    private double bottomLeftY;
    private double bottomCenterY;
    private double bottomRightX;
    private double bottomRightY;
    private double rightUpperX;
    private double rightUpperY;
    private double topInnerRightX;
    private double topInnerRightY;
    private double topInnerLeftX;
    private double topInnerLeftY;
    private double leftUpperX;
    private double leftUpperY;
    private double leftLowerX;
    private double leftLowerY;
    private double bottomInnerLeftX;
    private double bottomInnerLeftY;
    private double bottomInnerRightX;
    private double bottomInnerRightY;
    private double rightLowerX;
    private double rightLowerY;
    int mode;
    int moveDirection;
    double walkSpeed;
    int direction;
    double angle;
    double speed;
    /**
     * Smallest sideways nudge move gives when one corner is blocked; setSpeed keeps it at 0.4
     * times speed.
     */
    double stepSize;
    Owner platform;
    boolean moved;
    boolean blocked;
    boolean pendingCheck;
    boolean updated;
    int startIndex;
    /**
     * Door being walked through; non-null while a transit is in progress.
     */
    Unit unit;
    AnimatedSprite spriteShadow;
    ObjectList events;
    /**
     * resolveFor reports this walker as an obstacle only while this is above zero.
     */
    int lightLevel;
    AnimatedSprite leftPart;
    AnimatedSprite rightPart;
    WanderingSprite wanderer;
    Hitbox hitbox = new Hitbox();
    boolean dirty;
    private int scriptPos;
    byte[] currentScript;
    /**
     * Only sequences of this priority or higher may replace the running one; endScript resets it
     * to 0.
     */
    private int scriptPriority = 0;
    int scriptDirection;
    private int scriptTicksLeft;
    Vector touched = new Vector();
    TextLabel speechFont;
    /**
     * Counts down only while the speech is drawn on screen; 0 means the text stays until
     * clearSpeech.
     */
    private int speechTicks;
    Text[] speechLines;
    /**
     * Height of the wrapped speech in pixels, line height times line count.
     */
    private int speechHeight;
    int actionDelay;
    boolean transiting;
    int savedDir;
    int currentDir;

    public final void updateDirection()
    {
        // Adds half an octant before dividing so each 45-degree sector is centred on its heading,
        // e.g. 100 gives 122.5 / 45 = 2.72, truncated to 2. The next line folds negatives and 8
        // back into 0 to 7, e.g. 350 gives 8, which becomes 0.
        direction = (int)((angle + 22.5) / 45D);
        direction = (direction + 8) % 8;
    }

    protected final void aimAt(Point point)
    {
        angle = Geometry.angle(point.x - x, point.y - y);
        updateDirection();
        // Keeps moveDirection in step with the new heading so move probes the side it now faces.
        moveDirection = DIRECTION_INDEX[direction];
    }

    public boolean canBoard(Owner owner)
    {
        // Boarding needs the same world and an overlap of the owner's bounds with this collider.
        if(game == owner.game && owner.bounds.intersects(collider))
            return true;
        else
            return false;
    }

    public void enterCarrier(Owner owner)
    {
        platform = owner;
        // Keeps x and places y 7 below the platform, plus engine.nextDouble().
        setPosition(x, platform.y + 7D + engine.nextDouble());
    }

    public final Obstacle resolveFor(GameWorld level)
    {
        if(game == level && lightLevel > 0)
            return this;
        else
            return null;
    }

    protected final boolean isSolid()
    {
        return game.collisionMap.isRectBlocked(hitbox);
    }

    public Walker(double offsetX[], double offsetY[], int imageIds[], int transforms[], int frameTable[][], Frame boxes[], byte kind, AnimatedSprite shadow, double walkingSpeed, 
    		double halfWidth, double halfHeight)
    {
        // Starts with no world at (0, 0); setLevel or setRoom must set game before onStart or
        // move.
        super(null, 0.0D, 0.0D, offsetX, offsetY, imageIds, transforms, frameTable, boxes, kind);
        rightCenterX = halfWidth;
        topRightX = halfWidth;
        topRightY = -halfHeight;
        topCenterY = -halfHeight;
        topLeftX = -halfWidth;
        topLeftY = -halfHeight;
        leftCenterX = -halfWidth;
        bottomLeftX = -halfWidth;
        bottomLeftY = halfHeight;
        bottomCenterY = halfHeight;
        bottomRightX = halfWidth;
        bottomRightY = halfHeight;
        rightUpperX = halfWidth;
        rightUpperY = -halfHeight / 2D;
        topInnerRightX = halfWidth / 2D;
        topInnerRightY = -halfHeight;
        topInnerLeftX = -halfWidth / 2D;
        topInnerLeftY = -halfHeight;
        leftUpperX = -halfWidth;
        leftUpperY = -halfHeight / 2D;
        leftLowerX = -halfWidth;
        leftLowerY = halfHeight / 2D;
        bottomInnerLeftX = -halfWidth / 2D;
        bottomInnerLeftY = halfHeight;
        bottomInnerRightX = halfWidth / 2D;
        bottomInnerRightY = halfHeight;
        rightLowerX = halfWidth;
        rightLowerY = halfHeight / 2D;
        // Shares the core's timer list rather than owning one.
        events = gameCore.timers;
        walkSpeed = walkingSpeed;
        moveDirection = 7;
        spriteShadow = shadow;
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
        // Clearing game marks the walker as detached, which vanish checks before calling onEnd
        // again.
        game = null;
    }

    protected final void sendToBack()
    {
        // Each layer change marks removal from one layer, then draws into the other.
        game.collisionMap.frontLayer.markRemoval(this);
        drawBack();
    }

    protected final void bringToFront()
    {
        game.collisionMap.backLayer.markRemoval(this);
        drawFront();
    }

    public void setState(int index)
    {
        cellIndex = 0;
        startIndex = index;
        // Resets to the bottom-centre code (7), the same start the constructor gives.
        moveDirection = 7;
    }

    public void setSpeed(double newSpeed)
    {
        speed = newSpeed;
        // E.g. speed 2.5 gives a step size of 1.0.
        stepSize = 0.40000000000000002D * speed;
    }

    public final void setAnimation(Unit door)
    {
        // Plays the door's sequence at priority 2 and sets dirty, which updateDoorTransit clears
        // once the door is left.
        playSequence(Unit.skipTable[door.facing], 2);
        dirty = true;
    }

    protected final boolean updateDoorTransit()
    {
        if(unit != null)
        {
            // The transit ends once the collider no longer overlaps the door; true is returned
            // only then.
            if(!unit.intersects(collider))
            {
                unit = null;
                transiting = false;
                endScript();
                dirty = false;
                if(this == GameWorld.cameraTarget)
                    checkGoal();
                return true;
            }
        } else
        {
            int roomIndex;
            // A non-negative index from the current world selects the world to move into, and the
            // walker enters it at the previous world's spawn.
            if((roomIndex = game.indexOf(this)) >= 0)
            {
                GameWorld next = levelState.worlds[roomIndex];
                GameWorld previous = game;
                setRoom(next);
                if(previous != null)
                    game.enter(this, previous.spawn);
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
        game = level;
        spriteShadow.game = level;
    }

    public void setRoom(GameWorld level)
    {
        if(game != level)
        {
            // Order matters: onEnd needs the old world, and onStart registers with the new one set
            // in between.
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
        // Both side parts copy this walker's position and cell each time, so they stay in sync
        // with the body.
        leftPart.copyPosition(this);
        leftPart.cellIndex = cellIndex;
        rightPart.copyPosition(this);
        rightPart.cellIndex = cellIndex;
    }

    protected final void drawFloating()
    {
        leftPart.paint();
        rightPart.paint();
        super.paint();
    }

    public boolean advanceFrame(boolean loop)
    {
        if(loop)
            return advanceCell();
        // Without looping, the cell stops at the last entry of the current frame and returns true
        // there on every call after.
        if(cellIndex < frameTable[frameIndex].length - 1)
        {
            cellIndex++;
            return false;
        } else
        {
            return true;
        }
    }

    public final void raiseDust(double x, double y, double w, double h, double spread, boolean big)
    {
        game.spawnDust(x, y, w, h, spread, spread, 1, Shell.dirX, Shell.dirY, Shell.dirGroup, big);
        // Holds the walker with a 25-tick wait at priority 2 after the dust spawns.
        playSequence(WAIT_25, 2);
    }

    // Moves by (dx, dy), probing the edges that face the current shape; returns whether the move was limited.
    protected final boolean move(double dx, double dy)
    {
        boolean limited = false;
        double oldX = x;
        double oldY = y;
        double newX = x + dx;
        double newY = y + dy;
        // The probed points use the original step (newX, newY) even after dx or dy has been
        // trimmed. Straight cases test the leading centre point, then both leading corners, and
        // then the cross-axis sides. Diagonal cases test two points on each leading side.
        switch(moveDirection)
        {
        default:
            break;

        case 1:
            if(isBlocked(newX + 0.0D, newY + topCenterY))
            {
                dy = 0.0D;
                limited = true;
            }
            // Bit 1 is the -x corner, bit 2 the +x corner. One corner blocked halves the forward
            // step and pushes sideways at least stepSize away from it. E.g. stepSize 1, dx 0, dy
            // -2 with only the -x corner blocked gives dy -1 and dx 1.
            switch((isBlocked(newX + topLeftX, newY + topLeftY) ? 1 : 0) | ((isBlocked(newX + topRightX, newY + topRightY) ? 1 : 0) << 1))
            {
            case 1:
                dy *= 0.5D;
                dx = dx < stepSize ? stepSize : dx;
                limited = true;
                break;

            case 2:
                dy *= 0.5D;
                dx = dx > -stepSize ? -stepSize : dx;
                limited = true;
                break;

            case 3:
                dy = 0.0D;
                limited = true;
                break;
            }
            // Side checks come after the corner nudge so a nudge into a wall is cancelled.
            if(dx > 0.0D && isBlocked(newX + rightCenterX, newY + 0.0D))
            {
                dx = 0.0D;
                limited = true;
            }
            if(dx < 0.0D && isBlocked(newX + leftCenterX, newY + 0.0D))
            {
                dx = 0.0D;
                limited = true;
            }
            break;

        case 3:
        if(isBlocked(newX + leftCenterX, newY + 0.0D))
        {
            dx = 0.0D;
            limited = true;
        }
        // Same corner scheme on the -x side: bit 1 is the -y corner, bit 2 the +y corner, and the
        // vertical step is nudged instead.
        switch((isBlocked(newX + topLeftX, newY + topLeftY) ? 1 : 0) | ((isBlocked(newX + bottomLeftX, newY + bottomLeftY) ? 1 : 0) << 1))
        {
        case 1:
            dx *= 0.5D;
            dy = dy < stepSize ? stepSize : dy;
            limited = true;
            break;

        case 2:
            dx *= 0.5D;
            dy = dy > -stepSize ? -stepSize : dy;
            limited = true;
            break;

        case 3:
            dx = 0.0D;
            limited = true;
            break;
        }
        if(dy > 0.0D && isBlocked(newX + 0.0D, newY + bottomCenterY))
        {
            dy = 0.0D;
            limited = true;
        }
        if(dy < 0.0D && isBlocked(newX + 0.0D, newY + topCenterY))
        {
            dy = 0.0D;
            limited = true;
        }
        break;

            case 5:
            if(isBlocked(newX + rightCenterX, newY + 0.0D))
            {
                dx = 0.0D;
                limited = true;
            }
            switch((isBlocked(newX + topRightX, newY + topRightY) ? 1 : 0) | ((isBlocked(newX + bottomRightX, newY + bottomRightY) ? 1 : 0) << 1))
            {
            case 1:
                dx *= 0.5D;
                dy = dy < stepSize ? stepSize : dy;
                limited = true;
                break;

            case 2:
                dx *= 0.5D;
                dy = dy > -stepSize ? -stepSize : dy;
                limited = true;
                break;

            case 3:
                dx = 0.0D;
                limited = true;
                break;
            }
            if(dy > 0.0D && isBlocked(newX + 0.0D, newY + bottomCenterY))
            {
                dy = 0.0D;
                limited = true;
            }
            if(dy < 0.0D && isBlocked(newX + 0.0D, newY + topCenterY))
            {
                dy = 0.0D;
                limited = true;
            }
            break;

        case 7:
            if(isBlocked(newX + 0.0D, newY + bottomCenterY))
            {
                dy = 0.0D;
                limited = true;
            }
            // Bit 1 is the -x corner on the +y edge, bit 2 the +x corner.
            switch((isBlocked(newX + bottomLeftX, newY + bottomLeftY) ? 1 : 0) | ((isBlocked(newX + bottomRightX, newY + bottomRightY) ? 1 : 0) << 1))
            {
            case 1:
                dy *= 0.5D;
                dx = dx < stepSize ? stepSize : dx;
                limited = true;
                break;

            case 2:
                dy *= 0.5D;
                dx = dx > -stepSize ? -stepSize : dx;
                limited = true;
                break;

            case 3:
                dy = 0.0D;
                limited = true;
                break;
            }
            if(dx > 0.0D && isBlocked(newX + rightCenterX, newY + 0.0D))
            {
                dx = 0.0D;
                limited = true;
            }
            if(dx < 0.0D && isBlocked(newX + leftCenterX, newY + 0.0D))
            {
                dx = 0.0D;
                limited = true;
            }
            break;

        case 0:
            // For the diagonal codes, either point on the side edge stops the horizontal step, and
            // either inner point on the top or bottom edge stops the vertical step.
            if(isBlocked(newX + leftUpperX, newY + leftUpperY) || isBlocked(newX + leftLowerX, newY + leftLowerY))
            {
                dx = 0.0D;
                limited = true;
            }
            if(isBlocked(newX + topInnerLeftX, newY + topInnerLeftY) || isBlocked(newX + topInnerRightX, newY + topInnerRightY))
            {
                dy = 0.0D;
                limited = true;
            }
            break;

        case 6:
            if(isBlocked(newX + leftLowerX, newY + leftLowerY) || isBlocked(newX + leftUpperX, newY + leftUpperY))
            {
                dx = 0.0D;
                limited = true;
            }
            if(isBlocked(newX + bottomInnerLeftX, newY + bottomInnerLeftY) || isBlocked(newX + bottomInnerRightX, newY + bottomInnerRightY))
            {
                dy = 0.0D;
                limited = true;
            }
            break;

        case 8:
            if(isBlocked(newX + rightLowerX, newY + rightLowerY) || isBlocked(newX + rightUpperX, newY + rightUpperY))
            {
                dx = 0.0D;
                limited = true;
            }
            if(isBlocked(newX + bottomInnerRightX, newY + bottomInnerRightY) || isBlocked(newX + bottomInnerLeftX, newY + bottomInnerLeftY))
            {
                dy = 0.0D;
                limited = true;
            }
            break;

        case 2:
            if(isBlocked(newX + rightUpperX, newY + rightUpperY) || isBlocked(newX + rightLowerX, newY + rightLowerY))
            {
                dx = 0.0D;
                limited = true;
            }
            if(isBlocked(newX + topInnerRightX, newY + topInnerRightY) || isBlocked(newX + topInnerLeftX, newY + topInnerLeftY))
            {
                dy = 0.0D;
                limited = true;
            }
            break;
        }
        setPosition(x + dx, y + dy);
        // Compared after setPosition, so a move trimmed to zero leaves moved false.
        moved = x != oldX || y != oldY;
        touched.removeAllElements();
        return limited;
    }

    public final void checkPlayerRange(Obstacle other)
    {
        double dx = other.x - x;
        // Measured from a point 22 above y, e.g. dx 100 and dy 140 give 29600, so onHit runs.
        double dy = other.y - (y - 22D);
        /* farther than 164 units (164 * 164 = 26896) */
        if(dx * dx + dy * dy > 26896D)
        {
            onHit();
        } 
    }

    public final void playScript(byte script[])
    {
        playSequence(script, 2);
    }

    public final void playSequence(byte script[], int priority)
    {
        // Equal priority also replaces, so a sequence can restart another of its own level.
        if(priority >= scriptPriority)
        {
            scriptPriority = priority;
            currentScript = script;
            scriptPos = 0;
            scriptTicksLeft = 0;
            // Reads the first pair at once, since scriptTicksLeft was set to 0.
            advanceScript();
        }
    }

    public final void endScript()
    {
        currentScript = null;
        scriptPriority = 0;
    }

    /**
     * Call once per tick with currentScript set; when the count hits 0 it loads the next direction
     * and tick pair, or ends the script after the last pair.
     */
    protected final void advanceScript()
    {
        if(scriptTicksLeft-- == 0)
            if(scriptPos < currentScript.length)
            {
                scriptDirection = currentScript[scriptPos++];
                scriptTicksLeft = currentScript[scriptPos++];
            } else
            {
                endScript();
            }
    }

    /**
     * Swaps in the draw position only for super.paint, then restores the real one.
     */
    public final void paintAt(double drawX, double drawY)
    {
        double savedX = x;
        double savedY = y;
        x = drawX;
        y = drawY;
        super.paint();
        x = savedX;
        y = savedY;
    }

    protected final boolean fireAt(Vector spots, Marker marker)
    {
        if(spots.size() > 0)
        {
            marker.game = game;
            // Picks a random spot and removes it, so each spot is used at most once across calls.
            int i = engine.nextInt(spots.size());
            Point point = (Point)spots.elementAt(i);
            spots.removeElementAt(i);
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
            // An empty list leaves the marker untouched.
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

    public void startDelay(int delay)
    {
        actionDelay = delay;
    }

    /**
     * Takes world coordinates; move passes the new centre plus a probe offset.
     */
    protected abstract boolean isBlocked(double x, double y);
    
    public final void say(int textId)
    {
        // Default speech lasts 80 ticks.
        say(textId, 80);
    }

    public final void say(int textId, int duration)
    {
        speechTicks = duration;
        speechLines = engine.getText(textId).wrap(textWidth, speechFont);
        speechHeight = speechFont.lineHeight * speechLines.length;
    }

    public final void sayIfQuiet(int textId)
    {
        // Quiet means no current speech and no core overlay; such lines last 50 ticks.
        if(canSpeak())
            say(textId, 50);
    }

    public final boolean canSpeak()
    {
        return speechLines == null && gameCore.overlay == null;
    }

    public final void clearSpeech()
    {
        speechTicks = 0;
        speechLines = null;
    }

    public final void drawSpeech()
    {
        if(speechLines != null && isOnScreen())
        {
            int top;
            // only the current target is kept from leaving the top edge
            if((top = (int)(y + GameWorld.cameraY) - canvas.unscaleY(speechHeight) - 80) < 0 && GameWorld.cameraTarget == this)
                top = 0;
            canvas.setFont(speechFont);
            canvas.drawTextBlockAt(speechLines, (int)(x + GameWorld.cameraX), top, 17);
            if(speechTicks > 0 && --speechTicks == 0)
                clearSpeech();
        }
    }
}
