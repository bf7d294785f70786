/**
 * Base for walking enemies that hands the Mover constructor twenty-entry per-frame tables (sprite
 * ids, transforms, x and y draw offsets, hit boxes) plus four rows of frame indices. On start it
 * joins the walkers collection and registers itself, and on end it is marked for removal from both
 * the walkers and main collision layers. isSolid reports whether the enemy is blocked or overlaps
 * another walker, and each tick it notifies both runners with a side-hit call.
 */
abstract class AbstractEnemy extends Mover {
   private static int[] spriteIds = new int[]{228, 229, 230, 231, 232, 233, 234, 235, 236, 237, 228, 229, 230, 231, 232, 238, 239, 240, 241, 242};
   /**
    * Frames 10 to 14 reuse sprite ids 228 to 232 from the first five frames but draw them with
    * transform 2 instead of 0.
    */
   private static int[] enemyTransforms = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 2, 2, 2, 2, 2, 0, 0, 0, 0, 0};
   /**
    * Four rows of ten indices into the twenty-entry tables above; each row climbs and then comes
    * back down (5,5,6,7,8,9,9,8,7,6), so the animation ping-pongs rather than jumping back to its
    * start.
    */
   private static int[][] directionFrames = new int[][]{{5, 5, 6, 7, 8, 9, 9, 8, 7, 6}, {15, 15, 16, 17, 18, 19, 19, 18, 17, 16}, {0, 0, 1, 2, 3, 4, 4, 3, 2, 1}, {10, 10, 11, 12, 13, 14, 14, 13, 12, 11}};
   private static double[] xOffsets = new double[]{-23.0, -21.0, -19.0, -20.0, -22.0, -25.0, -25.0, -25.0, -25.0, -25.0, -35.0, -33.0, -31.0, -32.0, -34.0, -26.0, -26.0, -26.0, -25.0, -25.0};
   private static double[] yOffsets = new double[]{-54.0, -54.0, -53.0, -53.0, -55.0, -64.0, -66.0, -67.0, -66.0, -64.0, -54.0, -54.0, -53.0, -53.0, -55.0, -50.0, -49.0, -48.0, -49.0, -50.0};
   private static final Frame hitBox = new Frame(-20.0, -25.0, 40.0, 40.0);
   private static final Frame[] hitBoxes;

   public AbstractEnemy(GameWorld world, byte type) {
      super(world, xOffsets, yOffsets, spriteIds, enemyTransforms, directionFrames, hitBoxes, type);
   }

   public void onStart() {
      this.joinWalkers();
      this.register();
   }

   protected final boolean isSolid() {
      // The ternary reduces to blocked OR colliding; the walker collision search runs only when
      // isBlocked is false.
      return !this.isBlocked() && !this.game.collisionMap.walkers.findCollision(this) ? false : true;
   }

   public final void onEnd() {
      // Declared final so no subclass can drop these removals; both layers need them because
      // onStart joined the walkers and registered the enemy.
      this.game.collisionMap.walkers.markRemoval(this);
      this.game.collisionMap.mainLayer.markRemoval(this);
   }

   public void onTick() {
      this.rightRunner.onSideHit(this, 0);
      this.leftRunner.onSideHit(this, 0);
   }

   static {
      // The same Frame object fills all twenty slots, so changing the animation frame does not
      // change the hit area.
      hitBoxes = new Frame[]{hitBox, hitBox, hitBox, hitBox, hitBox, hitBox, hitBox, hitBox, hitBox, hitBox, hitBox, hitBox, hitBox, hitBox, hitBox, hitBox, hitBox, hitBox, hitBox, hitBox};
   }
}
