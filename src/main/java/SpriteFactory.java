final class SpriteFactory extends Entity
{
    private static int[] spawnIds;
    private static final double[] gravities;
    private static final double[] offsets;
    
    static {
        SpriteFactory.spawnIds = new int[] { 250 };
        gravities = new double[] { -17.0 };
        offsets = new double[] { -28.0 };
    }
    
    public SpriteFactory() {
        super((byte)27);
    }
    
    @Override
    public final AnimatedSprite createEntity(final GameWorld world) {
        return new Marker(world, this, SpriteFactory.spawnIds, SpriteFactory.gravities, SpriteFactory.offsets);
    }
}
