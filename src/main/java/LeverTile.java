final class LeverTile extends Entity
        implements EntityHolder
{

    Entity child;
    boolean active;
    boolean ready2;

    public LeverTile(double d, double d1)
    {
        super((byte) 3, d, d1);
    }

    public final Entity find(byte byte0)
    {
        if (child != null && ((Entity) child).type == byte0)
        {
            return child;
        } else
        {
            return null;
        }
    }

    public final boolean put(Entity docnpc)
    {
        docnpc.x = (short) (int) getLeftX();
        docnpc.y = (short) (int) (y + 2);
        child = docnpc;
        return true;
    }

    public final double getLeftX()
    {
        return x - 20;
    }

    public final double getTopY()
    {
        return y + 2;
    }

    public final AnimatedSprite createEntity(GameWorld canvas)
    {
        return new Owner(canvas, this);
    }
}
