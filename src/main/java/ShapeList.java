/**
 * Fixed list of up to 100 hitboxes that answers whether a point lies inside any of them.
 */
final class ShapeList
        extends Position
{
    Hitbox[] shapes;

    public ShapeList()
    {
        capacity = 100;
        shapes = new Hitbox[capacity];
    }

    public final boolean add(Hitbox box)
    {
        // When full, the box is dropped and false is returned; the array never grows.
        if (count < capacity)
        {
            shapes[count] = box;
            count++;
            return true;
        }
        return false;
    }

    public final boolean containsPoint(double px, double py)
    {
        // Stops at the first box that contains the point; an empty list returns false.
        for (int i = 0; i < count; i++)
        {
            if (shapes[i].contains(px, py))
            {
                return true;
            }
        }

        return false;
    }
}
