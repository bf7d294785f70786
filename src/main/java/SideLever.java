final class SideLever
        extends StaticSprite
{
    private static int lockSprites[] = {209, 209};
    private static int lockOffsets[] = {0, 2};
    private static final double offsetX[] = {-8D, -9D};
    private static final double offsetY[] = {-66D, -66D};
    private static final CollisionRect shapes[] = {new CollisionRect(-8D, -12D, 16D, 18D), new CollisionRect(-8D, -12D, 16D, 18D)};
    Owner parent;

    protected final void setOwner(Entity entity)
    {
    }

    public SideLever(GameCanvas game, LeverTile room, Owner owner, int side)
    {
        super(game, room, offsetX, offsetY, lockSprites, lockOffsets, toggleSequences, shapes);
        kind = 4;
        parent = owner;
        state = side;
        posY += 30D;
        if (state == 0)
        {
            posX -= 44D;
        } else
        {
            posX += 44D;
        }
        refreshState();
    }

    public final boolean canHit(Actor other)
    {
        repel(other, 4);
        return true;
    }

    public final void checkCrossing(Actor impact)
    {
        if (state == 0)
        {
            if (impact.posX < posX + 8D)
            {
                parent.onLeverCrossed();
            }
        } else if (impact.posX > posX - 8D)
        {
            parent.onLeverCrossed();
        }
    }
}
