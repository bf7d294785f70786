/**
 * Center piece of a lever platform, anchored on a LeverTile and shifted 18 units down. A lock sign
 * is painted above it while the tile is locked. It is drawn, takes hits and exposes its collider
 * only while active, and Owner keeps it in the opposite state to the two side levers.
 */
final class CenterLever extends SpriteBase
{
    private static int centerSprites[] = {208};
    private static int lockSignSprites[] = {276};
    private static final double lockSignX[] = {0.0D};
    private static final double lockSignY[] = {-26D};
    private static final double centerOffsetX[] = {-42D};
    private static final double centerOffsetY[] = {-59D};
    private static final Frame boundingBox[] = {new Frame(-36D, -18D, 72D, 25D)};
    Owner panel;
    LeverTile owner;
    private AnimatedSprite lockSign;

    protected final void setOwner(Entity entity)
    {
        // This runs from the Sprite constructor before this class's constructor body, so owner is
        // already set when that body executes.
        owner = (LeverTile) entity;
    }

    public CenterLever(GameWorld world, LeverTile tile, Owner leverPanel)
    {
        super(world, tile, centerOffsetX, centerOffsetY, centerSprites, ZERO_FRAME, FRAME_TABLE, boundingBox);
        kind = 5;
        panel = leverPanel;
        // The shift comes after super placed the sprite, and lockSign is built from the shifted y,
        // so both sit at the same lowered anchor.
        y += 18D;
        lockSign = new AnimatedSprite(null, x, y, lockSignX, lockSignY, lockSignSprites, ZERO_FRAME, FRAME_TABLE);
        updateCollider();
    }

    public final boolean canHit(Obstacle impact)
    {
        // Kinds 6, 7 and 78 are passed to tryHit with 4; every kind, handled or not, returns true.
        switch (impact.kind)
        {
            case 6:
            case 7:
            case 78:
                tryHit(impact, 4);
                break;
        }
        return true;
    }

    public final Hitbox activeCollider()
    {
        // Null while inactive, so Owner.getBounds sees no bounds whenever the center lever is
        // hidden.
        Hitbox box = null;
        if (active)
        {
            box = collider;
        }
        return box;
    }

    public final void paint()
    {
        if (active)
        {
            super.paint();
            if (owner.leverLocked)
            {
                lockSign.paint();
            }
        }
    }
}
