import java.util.Vector;

final class Owner extends StaticSprite implements Holder
{
    private static int baseSprites[] = {206};
    private static int leverSprites[] = {207};
    private static final double baseX[] = {-46D};
    private static final double baseY[] = {-40D};
    private static final double leverX[] = {-48D};
    private static final double leverY[] = {-84D};
    private static final CollisionRect collisions[] = {new CollisionRect(-36D, -22D, 72D, 12D)};
    boolean isOpen;
    private CenterLever centerLever;
    private SideLever leftLever;
    private SideLever rightLever;
    private Sprite mover;
    Box bounds;
    Vector items = new Vector();
    private Block target;
    private LeverTile owner;

    protected final void setOwner(Entity entity)
    {
        owner = (LeverTile) entity;
    }

    public Owner(GameCanvas gamecanvas, LeverTile tile)
    {
        super(gamecanvas, tile, baseX, baseY, baseSprites, defaultMap, defaultSequences, collisions);
        refreshState();
        leftLever = new SideLever(game, tile, this, 0);
        rightLever = new SideLever(game, tile, this, 1);
        centerLever = new CenterLever(game, tile, this);
        mover = new Mover(game, tile.createBelow(), leverX, leverY, leverSprites, defaultMap, defaultSequences, collisionBoxes);
        game.room.children.add(new Box(posX - 50D, posY - 16D, (posX - 50D) + 16D, posY + 26D));
        game.room.children.add(new Box((posX + 50D) - 16D, posY - 16D, posX + 50D, posY + 26D));
        bounds = new Box(posX - 32D, posY - 25D, posX + 32D, posY);
        updateLevers();
        if(tile.child != null)
        {
            setTarget((Block)tile.child.createEntity(gamecanvas));
        }
    }

    public final void onStart()
    {
        super.onStart();
        leftLever.onStart();
        rightLever.onStart();
        centerLever.onStart();
        mover.onStart();
        if (target != null && owner.active)
        {
            target.onStart();
        }
    }

    public final void onActivate()
    {
        if (!owner.active)
        {
            toggleState();
            owner.ready2 = false;
            if (target != null)
            {
                target.onStart();
            }
            for (int i = items.size() - 1; i >= 0; i--)
            {
                ((Passenger) items.elementAt(i)).owner = null;
            }

            items.removeAllElements();
        }
    }

    public final void onLeverCrossed()
    {
        if (owner.active)
        {
            if (leader.isInside(this))
            {
                addItem((Passenger)leader);
            }
            if (partner.isInside(this))
            {
                addItem((Passenger)partner);
            }
            if (follower.isInside(this))
            {
                addItem(follower);
            }

            toggleState();
            if (target != null)
            {
                target.onEnd();
            }
            isOpen = true;
        }
    }

    public final boolean isActive()
    {
        return owner.active;
    }

    public final void addItem(Passenger item)
    {
        owner.ready2 = false;
        items.addElement(item);
        item.attachTo(this);
    }

    public final void toggleState()
    {
        owner.active = !owner.active;
        if (owner.active)
        {
            sounds.play(19);
        } else
        {
            sounds.play(20);
        }
        updateLevers();
    }

    public final void setActive(boolean active)
    {
        super.setActive(active);
        mover.setActive(active);
        if (active)
        {
            updateLevers();
        } else
        {
            leftLever.setActive(active);
            rightLever.setActive(active);
            centerLever.setActive(active);
        }
    }

    private void updateLevers()
    {
        boolean flag = owner.active;
        leftLever.setActive(flag);
        rightLever.setActive(flag);
        centerLever.setActive(!flag);
    }

    public final boolean canHit(Actor other)
    {
        switch (other.kind)
        {
            case 6:
            case 7:
                repel(other, 4);
                break;
        }
        return true;
    }

    public final boolean hasTarget(BlockPushCoordinator blockpushcoordinator)
    {
        if (target != null)
        {
            return true;
        } else
        {
            return false;
        }
    }

    public final Block takeTarget(BlockPushCoordinator blockpushcoordinator, boolean flag)
    {
        Block target1 = target;
        if (flag)
        {
            releaseTarget();
        }
        return target1;
    }

    public final void attachTarget(BlockPushCoordinator blockpushcoordinator, Block target1)
    {
        setTarget(target1);
        owner.child = target.entity;
        target.moveTo(owner.getLeftX(), owner.getTopY());
        if (owner.active)
        {
            target.onStart();
        }
    }

    private void setTarget(Block target1)
    {
        target = target1;
        target.holder = this;
        target.game = game;
    }

    public final void onTargetLost(byte byte1)
    {
        if (target != null && target.kind == byte1)
        {
            releaseTarget();
        }
    }

    private void releaseTarget()
    {
        target.onEnd();
        owner.child = null;
        target = null;
    }

    public final void onRemove()
    {
        if (target != null)
        {
            target.onRemove();
        }
    }

    public final Area getBounds()
    {
        return centerLever.getStatusText();
    }

    public final void onReset()
    {
        if (target != null)
        {
            target.onReset();
        }
        super.onReset();
    }
}
