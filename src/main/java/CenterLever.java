final class CenterLever extends StaticSprite
{
    private static int offsetSprites[] = {208};
    private static int typeSprites[] = {276};
    private static final double offsetX[] = {0.0D};
    private static final double offsetY[] = {-26D};
    private static final double xEdge[] = {-42D};
    private static final double yEdge[] = {-59D};
    private static final CollisionRect boundingBox[] = {new CollisionRect(-36D, -18D, 72D, 25D)};
    Owner panel;
    LeverTile owner;
    private Drawable display;

    protected final void setOwner(Entity entity)
    {
        owner = (LeverTile) entity;
    }

    public CenterLever(GameCanvas spritecontainer, LeverTile room, Owner leverPanel)
    {
        super(spritecontainer, room, xEdge, yEdge, offsetSprites, defaultMap, defaultSequences, boundingBox);
        kind = 5;
        panel = leverPanel;
        posY += 18D;
        display = new Drawable(null, posX, posY, offsetX, offsetY, typeSprites, defaultMap, defaultSequences);
        refreshState();
    }

    public final boolean canHit(Actor impact)
    {
        switch (impact.kind)
        {
            case 6:
            case 7:
            case 78:
                repel(impact, 4);
                break;
        }
        return true;
    }

    public final Area getStatusText()
    {
        Area statusText = null;
        if (visible)
        {
            statusText = sprite.getArea();
        }
        return statusText;
    }

    public final void paint()
    {
        if (visible)
        {
            super.paint();
            if (owner.ready2)
            {
                display.paint();
            }
        }
    }
}
