/**
 * One entry per frame, all using sprite 214; unlike the other paths, this uses wideHitBoxes.
 */
final class RightFlightPath extends Turret {
   private static final int[] spriteIds = new int[] {214, 214, 214, 214};
   private static final double[] xOffsets = new double[] {
      -40D, -40D, -23D, -23D
   };
   private static final double[] yOffsets = new double[] {
      -23D, -23D, -40D, -40D
   };

   public RightFlightPath(GameWorld game, Entity owner) {
      super(game, owner, xOffsets, yOffsets, spriteIds, ROTATIONS, ROW_TABLE,
         wideHitBoxes);
   }
}
