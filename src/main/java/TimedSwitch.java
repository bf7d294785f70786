/**
 * Switch that turns on when activated and turns itself off after a 130-tick countdown, playing
 * sound 19 on and 20 off when sound is enabled. Its on state is variant 1, which isActive reads
 * back through cellIndex.
 */
final class TimedSwitch extends ComboShip
{
    private static int base[] = {194, 193};
    private static int pickupSprites[] = {188};
    private static double baseX[] = {-35D, -35D};
    private static double baseY[] = {-40D, -40D};
    private static final Frame shapes[] = {new Frame(-30D, -30D, 65D, 84D), new Frame(-30D, -30D, 75D, 84D)};
    private int cooldown = 0;

    protected final void setOwner(Entity entity)
    {
    }

    public TimedSwitch(GameWorld world, Entity entity)
    {
        super(world, entity, baseX, baseY, base, ZERO_PAIR, PAIR_TABLE, shapes);
        // The pickup sits at (x + 23 - 35, y - 40), which is (x - 12, y - 40).
        secondary = Pickup.createPickup(game, (x + 23D) - 0.0D + baseX[0], y + baseY[0], pickupSprites);
        updateCollider();
    }

    public final void onStart()
    {
        super.onStart();
        // The four moveTo calls hit the corners of an 80-by-80 square whose left edge is 40 units
        // left of the switch. For x=100, y=50 those corners are (60,50), (140,50), (60,130) and
        // (140,130).
        double left = x - 40D;
        double right = left + 80D;
        moveTo(left, y, (byte) 2);
        moveTo(right, y, (byte) 2);
        moveTo(left, y + 80D, (byte) 2);
        moveTo(right, y + 80D, (byte) 2);
    }

    public final void onActivate()
    {
        setVariant(1);
        // Activating again while on restarts the full countdown.
        cooldown = 130;
        if (soundPlayer.enabled)
        {
            soundPlayer.play(19);
        }
    }

    public final boolean isActive()
    {
        if (cellIndex == 1)
        {
            return true;
        } else
        {
            return false;
        }
    }

    public final void onTick()
    {
        if (isActive())
        {
            cooldown--;
            // After activation the count reaches 0 on the 130th tick, and the reset to 0 keeps it
            // from going negative.
            if (cooldown <= 0)
            {
                setVariant(0);
                cooldown = 0;
                if (soundPlayer.enabled)
                {
                    soundPlayer.play(20);
                }
            }
        }
    }
}
