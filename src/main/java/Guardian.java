/**
 * A turret with one image (id 205), drawn at offset (-25, -85) with a 76 by 40 box. onStart joins
 * the obstacle list and draws to the back layer, and onEnd marks it for removal from both. paint
 * lifts the canvas clip so the image can reach past the clipped area, then restores the saved
 * clip.
 */
final class Guardian extends Turret
{
    private static final int[] GUARD_IMAGE_IDS = {
        205
    };
    private static final double[] GUARD_OFFSETS_X = {
        -25D
    };
    private static final double[] GUARD_OFFSETS_Y = {
        -85D
    };
    private static Frame[] GUARD_BOUNDS = {
        new Frame(0.0D, 0.0D, 76D, 40D)
    };
    static int clipOverhang;

    public Guardian(GameWorld level, Entity entity)
    {
        super(level, entity, GUARD_OFFSETS_X, GUARD_OFFSETS_Y, GUARD_IMAGE_IDS, ZERO_FRAME, FRAME_TABLE, GUARD_BOUNDS);
    }

    public final void onStart()
    {
        joinObstacles();
        drawBack();
    }

    public final void onEnd()
    {
        game.collisionMap.obstacles.markRemoval(this);
        game.collisionMap.backLayer.markRemoval(this);
    }

    public final void paint()
    {
        Rect saved = canvas.getClip();
        canvas.resetClip();
        super.paint();
        canvas.setClipRectObj(saved);
    }
}
