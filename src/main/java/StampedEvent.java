/**
 * Records how many ticks are needed and the elapsed time at creation, with the streak starting at
 * zero.
 */
final class StampedEvent extends Layout
{
    int streak;
    int ticksNeeded;
    int stamp;

    public StampedEvent(int ticksNeeded)
    {
        this.ticksNeeded = ticksNeeded;
        stamp = elapsed;
        streak = 0;
    }
}
