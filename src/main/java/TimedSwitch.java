final class TimedSwitch extends Prop
{
    private static int base[] = {194, 193};
    private static int offsets[] = {188};
    private static double baseX[] = {-35D, -35D};
    private static double baseY[] = {-40D, -40D};
    private static final CollisionRect shapes[] = {new CollisionRect(-30D, -30D, 65D, 84D), new CollisionRect(-30D, -30D, 75D, 84D)};
    private int cooldown = 0;

    protected final void setOwner(Entity docnpc)
    {
    }

    public TimedSwitch(GameCanvas canvas, Entity room)
    {
        super(canvas, room, baseX, baseY, base, toggleMap, toggleSequences, shapes);
        overlay = SpriteFactory.create(game, (posX + 23D) - 0.0D + baseX[0], posY + baseY[0], offsets);
        refreshState();
    }

    public final void onStart()
    {
        super.onStart();
        double d = posX - 40D;
        double d1 = d + 80D;
        placeMarker(d, posY, (byte) 2);
        placeMarker(d1, posY, (byte) 2);
        placeMarker(d, posY + 80D, (byte) 2);
        placeMarker(d1, posY + 80D, (byte) 2);
    }

    public final void onActivate()
    {
        setState(1);
        cooldown = 130;
        if (settings.soundEnabled)
        {
            sounds.play(19);
        }
    }

    public final boolean isActive()
    {
        if (state == 1)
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
                setState(0);
                cooldown = 0;
                if (settings.soundEnabled)
                {
                    sounds.play(20);
                }
            }
        }
    }
}
