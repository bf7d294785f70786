/**
 * Holds obstacles for collision tests and answers whether an actor overlaps any of them. Entries
 * found in the removed set are purged during the scan itself.
 */
class CollisionList
        extends SpriteList
{
    /** While set, scans end early. */
    static int haltFlag;

    public CollisionList()
    {
        super(100);
    }

    public final boolean findCollision(Obstacle actor)
    {
        Hitbox shape = actor.collider;
        int i = 0;
        while (i < count)
        {
            // a set halt flag ends the scan early
            if (haltFlag != 0)
            {
                break;
            }
            Obstacle other = (Obstacle) items[i];
            // A marked entry is dropped from both lists and i is left unchanged before the loop
            // continues.
            if (removed.contains(other))
            {
                removed.removeElement(other);
                removeAt(i);
                continue;
            }
            // canHit is reached only after a real overlap and can apply a hit through tryHit, so
            // the order of these tests matters.
            if (actor != other && other.collidesWith(shape) && other.canHit(actor))
            {
                return true;
            }
            i++;
        }

        return false;
    }
}
