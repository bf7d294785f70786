final class StampedEvent extends Entry
{
    int x;
    int type;
    int stamp;

    public StampedEvent(int type)
    {
        this.type = type;
        stamp = clock.ticks;
        x = 0;
    }
}
