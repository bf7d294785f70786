/**
 * A fixed enemy whose frame row is chosen by its spawner's variant; all eight cells share one
 * image, offset and 12-by-12 hit box and differ only in transform. onStart joins the obstacle
 * list, draws in the front layer and marks its cell in the collision map, and onEnd queues removal
 * from those two lists. markDone records on the spawner that this bug has been dealt with.
 */
final class BugEnemy extends GameSprite {
   private static final int[] SPRITE_IDS = new int[]{217, 217, 217, 217, 217, 217, 217, 217};
   private static final double[] OFFSET_X = new double[]{-30.0D, -30.0D, -30.0D, -30.0D, -30.0D, -30.0D, -30.0D, -30.0D};
   private static final double[] OFFSET_Y = new double[]{-35.0D, -35.0D, -35.0D, -35.0D, -35.0D, -35.0D, -35.0D, -35.0D};
   private static final Frame HIT_BOX = new Frame(-6.0D, -6.0D, 12.0D, 12.0D);
   private static final Frame[] HIT_BOXES = new Frame[]{HIT_BOX, HIT_BOX, HIT_BOX, HIT_BOX, HIT_BOX, HIT_BOX, HIT_BOX, HIT_BOX};
   private BugSpawner spawner;

   protected final void setOwner(Entity owner) {
      // The owner must be a BugSpawner, or the cast throws ClassCastException.
      this.spawner = (BugSpawner)owner;
   }

   public BugEnemy(GameWorld world, BugSpawner spawner) {
      super(world, spawner, OFFSET_X, OFFSET_Y, SPRITE_IDS, ROTATIONS_AND_MIRRORS, CELL_TABLE, HIT_BOXES);
      this.frameIndex = spawner.bugVariant;
      this.updateCollider();
   }

   public final boolean canHit(Obstacle obstacle) {
      // Obstacles of kind 6 or 7 are told about the bug only while the spawner is not yet marked
      // spawned; this method itself always reports no hit.
      if ((obstacle.kind == 6 || obstacle.kind == 7) && !this.spawner.spawned) {
         obstacle.canHit(this);
      }

      return false;
   }

   public final void onStart() {
      this.joinObstacles();
      this.drawFront();
      this.game.collisionMap.markCell(this.x, this.y, (byte)2);
   }

   public final void onEnd() {
      this.game.collisionMap.obstacles.markRemoval(this);
      this.game.collisionMap.frontLayer.markRemoval(this);
   }

   public final void markDone() {
      this.spawner.spawned = true;
   }
}
