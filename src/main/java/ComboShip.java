/**
 * A SpriteBase that passes onStart, onEnd and setActive on to a second AnimatedSprite after
 * handling them itself. secondary is not assigned here, so a subclass must set it before any of
 * these calls.
 */
abstract class ComboShip extends SpriteBase {
   AnimatedSprite secondary;

   public ComboShip(GameWorld game, Entity owner, double[] offsetX, double[] offsetY, int[] spriteIds, int[] transforms, int[][] frameTable, Frame[] hitAreas) {
      super(game, owner, offsetX, offsetY, spriteIds, transforms, frameTable, hitAreas);
   }

   public void onStart() {
      super.onStart();
      this.secondary.onStart();
   }

   public final void onEnd() {
      super.onEnd();
      this.secondary.onEnd();
   }

   public final void setActive(boolean active) {
      super.setActive(active);
      this.secondary.setActive(active);
   }
}
