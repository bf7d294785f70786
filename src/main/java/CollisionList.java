class CollisionList
        extends ObjectList
{
    public CollisionList()
    {
        super(100);
    }

    public final boolean findCollision(Actor actor)
    {
        Box shape = actor.collider;
        int i = 0;
        while (i < count)
        {
            // a set halt flag ends the scan early
            if (haltFlag != 0)
            {
                break;
            }
            Actor other = (Actor) items[i];
            if (pendingRemovals.contains(other))
            {
                pendingRemovals.removeElement(other);
                removeAt(i);
                continue;
            }
            if (actor != other && other.intersects(shape) && other.canHit(actor))
            {
                return true;
            }
            i++;
        }

        return false;
    }
}
