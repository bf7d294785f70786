final class ShapeList
        extends Position
{
    Hitbox[] shapes;

    public ShapeList()
    {
        x = 100;
        shapes = new Hitbox[x];
    }

    public final boolean add(Hitbox box)
    {
        if (y < x)
        {
            shapes[y] = box;
            y++;
            return true;
        }
        return false;
    }

    public final boolean containsPoint(double px, double py)
    {
        for (int i = 0; i < y; i++)
        {
            if (shapes[i].contains(px, py))
            {
                return true;
            }
        }

        return false;
    }
}
