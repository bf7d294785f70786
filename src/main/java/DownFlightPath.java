/**
 * A Turret whose four frames all use sprite 216, with per-frame x and y offsets, the shared
 * rotation and row tables, and square hit boxes.
 */
final class DownFlightPath extends Turret {
   private static final int[] spriteIds = new int[] {216, 216, 216, 216};
   private static final double[] xOffsets = new double[] {
      -26D, -26D, -56D, -20D
   };
   private static final double[] yOffsets = new double[] {
      -20D, -56D, -26D, -26D
   };

   public DownFlightPath(GameWorld game, Entity owner) {
      super(game, owner, xOffsets, yOffsets, spriteIds, ROTATIONS, ROW_TABLE,
         squareHitBoxes);
   }
}
