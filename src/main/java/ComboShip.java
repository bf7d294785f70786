abstract class ComboShip extends SpriteBase {
   AnimatedSprite secondary;

   public ComboShip(GameWorld game, Entity owner, double[] offsetX, double[] offsetY, int[] spriteIds, int[] HitBoxes, int[][] sequences, Frame[] altSpriteIds) {
      super(game, owner, offsetX, offsetY, spriteIds, HitBoxes, sequences, altSpriteIds);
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
