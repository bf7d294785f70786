/**
 * One entry per frame; xOffsets[i] and yOffsets[i] place frame i, all using sprite 215.
 */
final class LeftFlightPath extends Turret {
   private static final int[] spriteIds = new int[] {215, 215, 215, 215};
   private static final double[] xOffsets = new double[] {
      -18D, -18D, -13D, -13D
   };
   private static final double[] yOffsets = new double[] {
      -13D, -13D, -18D, -18D
   };

   public LeftFlightPath(GameWorld game, Entity owner) {
      super(game, owner, xOffsets, yOffsets, spriteIds, ROTATIONS, ROW_TABLE,
         squareHitBoxes);
   }
}
