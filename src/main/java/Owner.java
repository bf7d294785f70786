import java.util.Vector;

/**
 * Lever platform built from a LeverTile: a base sprite with two side levers, a center lever and a
 * lever sprite, plus two wall boxes added to the world. The tile's active flag is the shared
 * state. toggleState flips it, plays a sound and shows either the side levers or the center lever.
 * Crossing a side lever while active boards eligible walkers and deactivates the platform, and
 * onActivate reactivates it and releases them. It also holds one Marker target, kept in step with
 * the tile's child slot.
 */
final class Owner extends SpriteBase implements Holder
{
    private static int baseSprites[] = {206};
    private static int leverSprites[] = {207};
    private static final double baseX[] = {-46D};
    private static final double baseY[] = {-40D};
    private static final double leverX[] = {-48D};
    private static final double leverY[] = {-84D};
    private static final Frame collisions[] = {new Frame(-36D, -22D, 72D, 12D)};
    boolean isOpen;
    private CenterLever centerLever;
    private SideLever leftLever;
    private SideLever rightLever;
    private Sprite leverSprite;
    Hitbox bounds;
    Vector items = new Vector();
    private Marker target;
    private LeverTile owner;
    /**
     * Countdown of ticks left in a rocking motion; 0 means still.
     */
    private int rocking;

    protected final void setOwner(Entity entity)
    {
        owner = (LeverTile) entity;
    }

    public Owner(GameWorld world, LeverTile tile)
    {
        super(world, tile, baseX, baseY, baseSprites, ZERO_FRAME, FRAME_TABLE, collisions);
        updateCollider();
        leftLever = new SideLever(game, tile, this, 0);
        rightLever = new SideLever(game, tile, this, 1);
        centerLever = new CenterLever(game, tile, this);
        // The lever sprite is anchored on a new type-79 entity 16 units below the tile, not on the
        // tile itself.
        leverSprite = new GameSprite(game, tile.createBelow(), leverX, leverY, leverSprites, ZERO_FRAME, FRAME_TABLE, ZERO_BOUNDS);
        // Two 16-wide walls flank the platform from y-16 to y+26. For x=200 they span 150 to 166
        // and 234 to 250. They are added on every construction.
        game.collisionMap.walls.add(new Hitbox(x - 50D, y - 16D, (x - 50D) + 16D, y + 26D));
        game.collisionMap.walls.add(new Hitbox((x + 50D) - 16D, y - 16D, x + 50D, y + 26D));
        bounds = new Hitbox(x - 32D, y - 25D, x + 32D, y);
        // The levers are set from the tile's current flag before any toggle, so a tile placed
        // active starts with its side levers shown.
        updateLevers();
        if(tile.child != null)
        {
            // The cast requires the child's createEntity to return a Marker; a type that builds
            // another class would fail here.
            setTarget((Marker)tile.child.createEntity(world));
        }
    }

    public final void onStart()
    {
        super.onStart();
        leftLever.onStart();
        rightLever.onStart();
        centerLever.onStart();
        leverSprite.onStart();
        // The target starts only while the tile is active, matching store and onActivate.
        if (target != null && owner.active)
        {
            target.onStart();
        }
    }

    public final void onActivate()
    {
        // Acts only when inactive, so a repeated call does nothing.
        if (!owner.active)
        {
            toggleState();
            owner.leverLocked = false;
            if (target != null)
            {
                target.onStart();
            }
            // Each rider's platform link is cleared before the list is emptied, so no walker keeps
            // pointing at this platform.
            for (int i = items.size() - 1; i >= 0; i--)
            {
                ((Walker) items.elementAt(i)).platform = null;
            }

            items.removeAllElements();
        }
    }

    public final void onLeverCrossed()
    {
        if (owner.active)
        {
            // Boarding is checked before toggleState, while the tile is still active.
            if (leftRunner.canBoard(this))
            {
                addItem(leftRunner);
            }
            if (rightRunner.canBoard(this))
            {
                addItem(rightRunner);
            }
            if (combatBot.canBoard(this))
            {
                addItem(combatBot);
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

    /**
     * Any rider that boards clears the lock flag, which hides the CenterLever lock sign.
     */
    public final void addItem(Walker item)
    {
        owner.leverLocked = false;
        items.addElement(item);
        item.enterCarrier(this);
    }

    public final void toggleState()
    {
        // Sound 19 plays on turning active and 20 on turning inactive; TimedSwitch uses the same
        // pair.
        owner.active = !owner.active;
        if (owner.active)
        {
            soundPlayer.play(19);
        } else
        {
            soundPlayer.play(20);
        }
        updateLevers();
    }

    public final void setActive(boolean active)
    {
        super.setActive(active);
        leverSprite.setActive(active);
        // When activated, the levers follow the tile flag rather than the argument, so only one
        // side of the set shows. When deactivated, all three are hidden.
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
        boolean tileActive = owner.active;
        leftLever.setActive(tileActive);
        rightLever.setActive(tileActive);
        // The center lever is always in the opposite state to the two side levers.
        centerLever.setActive(!tileActive);
    }

    public final boolean canHit(Obstacle other)
    {
        // Only kinds 6 and 7 are hit here; CenterLever also hits kind 78.
        switch (other.kind)
        {
            case 6:
            case 7:
                tryHit(other, 4);
                break;
        }
        return true;
    }

    public final boolean hasItemFor(Creature hero)
    {
        if (target != null)
        {
            return true;
        } else
        {
            return false;
        }
    }

    public final Marker take(Creature hero, boolean remove)
    {
        // The current target is returned, possibly null, and is detached only when remove is set.
        Marker taken = target;
        if (remove)
        {
            releaseTarget();
        }
        return taken;
    }

    public final void store(Creature hero, Marker item)
    {
        setTarget(item);
        // The item must be non-null, since its unitData becomes the tile's child. It is then
        // placed at the tile's left anchor.
        owner.child = target.unitData;
        target.setPosition(owner.getLeftX(), owner.getTopY());
        if (owner.active)
        {
            target.onStart();
        }
    }

    private void setTarget(Marker item)
    {
        target = item;
        target.holder = this;
        target.game = game;
    }

    public final void removeItem(byte kind)
    {
        if (target != null && target.kind == kind)
        {
            releaseTarget();
        }
    }

    private void releaseTarget()
    {
        // Both the tile's child slot and target are cleared, keeping them in step.
        target.onEnd();
        owner.child = null;
        target = null;
    }

    public final void onTick()
    {
        if (rocking > 0)
        {
            rocking--;
        }
        if (target != null)
        {
            target.onTick();
        }
    }

    // where a walker stands to step onto the platform
    public final Point entrance()
    {
        return new Point(x, y + 40D);
    }

    // a hero bumps into the platform: it rocks
    public final void ride()
    {
        // Always restarts a full 8-tick rock, even if one is under way.
        rocking = 8;
    }

    // a rider moves on it: it rocks a little
    public final void jolt()
    {
        // An ongoing rock is never shortened; the value 4 is set only once rocking has run out.
        if (rocking == 0)
        {
            rocking = 4;
        }
    }

    public final void paint()
    {
        double y0 = y;
        // (rocking & 2) >> 1 is 1 when bit 1 is set, so a rock of 8 draws offsets 0,1,1,0,0,1,1,0
        // over its ticks. y is restored right after drawing, so game logic never sees the offset.
        y += (double) ((rocking & 2) >> 1);
        super.paint();
        y = y0;
    }

    public final Hitbox getBounds()
    {
        // This comes from the center lever, so it is null while the platform is active, and the
        // bounds field is not used here.
        return centerLever.activeCollider();
    }

    public final void onReset()
    {
        if (target != null)
        {
            // The target is reset before the platform's own reset.
            target.onReset();
        }
        super.onReset();
    }
}
