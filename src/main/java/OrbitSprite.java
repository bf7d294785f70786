/**
 * Smoke-like sprite that drifts left by a random step each tick while bobbing 10 units around its
 * starting y along a sine curve. Its angle starts at a random point in a full turn and advances by
 * 0.25 per tick. It draws on top at start and marks itself for removal from the collision map's
 * top layer when it ends.
 */
final class OrbitSprite extends TimedEntity
{
    private static int[] frameIds;
    private static int[] smokeTransforms;
    private static double[] smokeOffsets;
    private static int[][] paths;
    private double driftX;
    private double baseY;
    private double angle;
    
    static {
        OrbitSprite.frameIds = new int[] { 147, 147, 148, 149 };
        OrbitSprite.smokeTransforms = new int[] { 0, 0, 0, 0 };
        OrbitSprite.smokeOffsets = new double[] { -8.0, -8.0, -8.0, -8.0 };
        OrbitSprite.paths = new int[][] { { 3, 2, 1, 0, 0, 1, 2, 3, 2, 1, 0, 1, 2, 3 } };
    }
    
    public OrbitSprite(final GameWorld world, final double posX, final double posY) {
        super(world, posX, posY, OrbitSprite.smokeOffsets, OrbitSprite.smokeOffsets, OrbitSprite.frameIds, OrbitSprite.smokeTransforms, OrbitSprite.paths);
        // The step is -(2 + 3·r) for r = engine.nextDouble(), e.g. r = 0.5 gives -3.5 per tick.
        this.driftX = -(2.0 + OrbitSprite.engine.nextDouble() * 3.0);
        // baseY is fixed at construction, so the bob never accumulates drift: y is always baseY +
        // 10·sin(angle).
        this.baseY = this.y;
        this.angle = OrbitSprite.engine.nextDouble() * 3.141592653589793 * 2.0;
    }
    
    @Override
    public final void onStart() {
        this.drawTop();
    }
    
    @Override
    public final void onEnd() {
        this.game.collisionMap.topLayer.markRemoval(this);
    }
    
    @Override
    public final void onTick() {
        this.x += this.driftX;
        this.y = this.baseY + Geometry.sin(this.angle) * 10.0;
        this.angle += 0.25;
        // Position is updated before the base tick runs, so the base class sees this tick's
        // coordinates.
        super.onTick();
    }
}
