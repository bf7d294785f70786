/**
 * Stores a placement (entity kind 69) and a bug variant, builds a BugEnemy tied to itself, and
 * gets its spawned flag set by that enemy's markDone.
 */
final class BugSpawner extends Entity {
   boolean spawned = false;
   byte bugVariant;

   public BugSpawner(double x, double y, byte bugVariant) {
      super((byte)69, x, y);
      this.bugVariant = bugVariant;
   }

   public final AnimatedSprite createEntity(GameWorld world) {
      return new BugEnemy(world, this);
   }
}
