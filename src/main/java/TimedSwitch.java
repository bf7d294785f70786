final class TimedSwitch extends ComboShip
{
    private static int base[] = {194, 193};
    private static int offsets[] = {188};
    private static double baseX[] = {-35D, -35D};
    private static double baseY[] = {-40D, -40D};
    private static final Frame shapes[] = {new Frame(-30D, -30D, 65D, 84D), new Frame(-30D, -30D, 75D, 84D)};
    private int cooldown = 0;

    protected final void setOwner(Entity docnpc)
    {
    }

    public TimedSwitch(GameWorld canvas, Entity room)
    {
        super(canvas, room, baseX, baseY, base, ZERO_PAIR, PAIR_TABLE, shapes);
        secondary = Pickup.createPickup(game, (x + 23D) - 0.0D + baseX[0], y + baseY[0], offsets);
        updateCollider();
    }

    public final void onStart()
    {
        super.onStart();
        double d = x - 40D;
        double d1 = d + 80D;
        moveTo(d, y, (byte) 2);
        moveTo(d1, y, (byte) 2);
        moveTo(d, y + 80D, (byte) 2);
        moveTo(d1, y + 80D, (byte) 2);
    }

    public final void onActivate()
    {
        setVariant(1);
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

    public final void onRemove()
    {
        if (isActive())
        {
            cooldown--;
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
