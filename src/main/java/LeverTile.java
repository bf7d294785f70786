/**
 * Type-3 entity that can hold one child entity and carries the active and locked flags that its
 * Owner platform and CenterLever read and change.
 */
final class LeverTile extends Entity
        implements EntityHolder
{

    Entity child;
    boolean active;
    boolean leverLocked;

    public LeverTile(double x, double y)
    {
        super((byte) 3, x, y);
    }

    public final Entity find(byte type)
    {
        // Returns the child only when its type matches; otherwise it returns null, including when
        // no child is held.
        if (child != null && child.type == type)
        {
            return child;
        } else
        {
            return null;
        }
    }

    public final boolean put(Entity entity)
    {
        // The child is snapped to the anchor that getLeftX and getTopY report, with each value
        // truncated through int to short. Any earlier child is replaced, and the call always
        // reports success.
        entity.x = (short) (int) getLeftX();
        entity.y = (short) (int) (y + 2);
        child = entity;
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

    public final AnimatedSprite createEntity(GameWorld world)
    {
        return new Owner(world, this);
    }
}
