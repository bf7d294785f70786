/**
 * An entity of type 63 that carries a variant byte; createEntity builds an EnemySprite from it.
 */
final class EnemyData extends Entity {
   byte variant;

   public EnemyData(double x, double y, byte variant) {
      super((byte)63, x, y);
      this.variant = variant;
   }

   public final AnimatedSprite createEntity(GameWorld world) {
      return new EnemySprite(world, this);
   }
}
