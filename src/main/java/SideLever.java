/**
 * One of an Owner platform's two side levers, placed 44 units left or right of the tile and 30
 * units lower, with side 0 or 1 choosing its frame and transform. Every obstacle that reaches
 * canHit is passed to tryHit. checkCrossing tells the platform when an impact has passed the
 * lever's inner edge.
 */
final class SideLever
        extends SpriteBase
{
    private static int lockSprites[] = {209, 209};
    private static int lockTransforms[] = {0, 2};
    private static final double offsetX[] = {-8D, -9D};
    private static final double offsetY[] = {-66D, -66D};
    private static final Frame shapes[] = {new Frame(-8D, -12D, 16D, 18D), new Frame(-8D, -12D, 16D, 18D)};
    Owner parent;

    protected final void setOwner(Entity entity)
    {
    }

    public SideLever(GameWorld game, LeverTile tile, Owner owner, int side)
    {
        super(game, tile, offsetX, offsetY, lockSprites, lockTransforms, PAIR_TABLE, shapes);
        kind = 4;
        parent = owner;
        // The side is kept in cellIndex, which the constructor and checkCrossing both read.
        cellIndex = side;
        y += 30D;
        if (cellIndex == 0)
        {
            x -= 44D;
        } else
        {
            x += 44D;
        }
        updateCollider();
    }

    public final boolean canHit(Obstacle other)
    {
        tryHit(other, 4);
        return true;
    }

    public final void checkCrossing(Obstacle impact)
    {
        // For a tile at x=100 the left lever sits at 56 and triggers for any impact x below 64.
        // The right lever sits at 144 and triggers above 136.
        if (cellIndex == 0)
        {
            if (impact.x < x + 8D)
            {
                parent.onLeverCrossed();
            }
        } else if (impact.x > x - 8D)
        {
            parent.onLeverCrossed();
        }
    }
}
