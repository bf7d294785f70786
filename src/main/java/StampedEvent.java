final class StampedEvent extends Layout
{
    int x;
    int type;
    int stamp;

    public StampedEvent(int type)
    {
        this.type = type;
        stamp = elapsed;
        x = 0;
    }
}
