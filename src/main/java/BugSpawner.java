final class BugSpawner extends Entity {
   boolean spawned = false;
   byte kind2;

   public BugSpawner(double x, double y, byte kind2) {
      super((byte)69, x, y);
      this.kind2 = kind2;
   }

   public final AnimatedSprite createEntity(GameWorld world) {
      return new BugEnemy(world, this);
   }
}
