final class Guardian extends Turret
{
    private static final int[] GUARD_OFFSET_X = {
        205
    };
    private static final double[] GUARD_OFFSET_Y = {
        -25D
    };
    private static final double[] GUARD_RANGE = {
        -85D
    };
    private static Frame[] GUARD_BOUNDS = {
        new Frame(0.0D, 0.0D, 76D, 40D)
    };
    static int instanceCount;

    public Guardian(GameWorld level, Entity entity)
    {
        super(level, entity, GUARD_OFFSET_Y, GUARD_RANGE, GUARD_OFFSET_X, ZERO_FRAME, FRAME_TABLE, GUARD_BOUNDS);
    }

    public final void onStart()
    {
        onExit();
        drawBack();
    }

    public final void onEnd()
    {
        game.collisionMap.openSet.markRemoval(this);
        game.collisionMap.smallCache.markRemoval(this);
    }

    public final void paint()
    {
        Rect saved = canvas.getClip();
        canvas.resetClip();
        super.paint();
        canvas.setClipRectObj(saved);
    }
}
