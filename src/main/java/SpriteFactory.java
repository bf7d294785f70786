/**
 * Entity of kind 27 whose createEntity builds a Marker in the given world. It passes itself as the
 * Marker's entity, with the single image 250 drawn at offset (-17, -28).
 */
final class SpriteFactory extends Entity
{
    private static int[] keySprites;
    private static final double[] keyOffsetX;
    private static final double[] keyOffsetY;
    
    static {
        SpriteFactory.keySprites = new int[] { 250 };
        keyOffsetX = new double[] { -17.0 };
        keyOffsetY = new double[] { -28.0 };
    }
    
    public SpriteFactory() {
        super((byte)27);
    }
    
    @Override
    public final AnimatedSprite createEntity(final GameWorld world) {
        return new Marker(world, this, SpriteFactory.keySprites, SpriteFactory.keyOffsetX, SpriteFactory.keyOffsetY);
    }
}
