final class CenterLever extends SpriteBase
{
    private static int offsetSprites[] = {208};
    private static int typeSprites[] = {276};
    private static final double offsetX[] = {0.0D};
    private static final double offsetY[] = {-26D};
    private static final double xEdge[] = {-42D};
    private static final double yEdge[] = {-59D};
    private static final Frame boundingBox[] = {new Frame(-36D, -18D, 72D, 25D)};
    Owner panel;
    LeverTile owner;
    private AnimatedSprite display;

    protected final void setOwner(Entity entity)
    {
        owner = (LeverTile) entity;
    }

    public CenterLever(GameWorld spritecontainer, LeverTile room, Owner leverPanel)
    {
        super(spritecontainer, room, xEdge, yEdge, offsetSprites, ZERO_FRAME, FRAME_TABLE, boundingBox);
        kind = 5;
        panel = leverPanel;
        y += 18D;
        display = new AnimatedSprite(null, x, y, offsetX, offsetY, typeSprites, ZERO_FRAME, FRAME_TABLE);
        updateCollider();
    }

    public final boolean canHit(Obstacle impact)
    {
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

    public final Hitbox getStatusText()
    {
        Hitbox statusText = null;
        if (active)
        {
            statusText = collider;
        }
        return statusText;
    }

    public final void paint()
    {
        if (active)
        {
            super.paint();
            if (owner.ready2)
            {
                display.paint();
            }
        }
    }
}
