/**
 * A sprite that updates its collider once built and ignores its owner; it offers two shared sets
 * of four hit boxes, a square 36x36 set and a wide set that is 80x40 for entries 0 and 1 and 40x80
 * for entries 2 and 3.
 */
class Turret extends SpriteBase {
   public static final Frame[] squareHitBoxes = new Frame[]{new Frame(-18.0D, -18.0D, 36.0D, 36.0D), new Frame(-18.0D, -18.0D, 36.0D, 36.0D), new Frame(-18.0D, -18.0D, 36.0D, 36.0D), new Frame(-18.0D, -18.0D, 36.0D, 36.0D)};
   public static final Frame[] wideHitBoxes = new Frame[]{new Frame(-40.0D, -20.0D, 80.0D, 40.0D), new Frame(-40.0D, -20.0D, 80.0D, 40.0D), new Frame(-20.0D, -40.0D, 40.0D, 80.0D), new Frame(-20.0D, -40.0D, 40.0D, 80.0D)};

   public Turret(GameWorld world, Entity entity, double[] xOffsets, double[] yOffsets, int[] imageIds, int[] transforms, int[][] frameTable, Frame[] hitAreas) {
      super(world, entity, xOffsets, yOffsets, imageIds, transforms, frameTable, hitAreas);
      this.updateCollider();
   }

   protected void setOwner(Entity owner) {
   }
}
