/**
 * Sprite that registers itself after the base start and, on end, also marks itself for removal
 * from the main collision layer; setOwner is overridden to do nothing.
 */
class GameSprite extends Sprite {
   public GameSprite(GameWorld world, Entity entity, double[] xOffsets, double[] yOffsets, int[] imageIds, int[] transforms, int[][] frameTable, Frame[] hitAreas) {
      super(world, entity, xOffsets, yOffsets, imageIds, transforms, frameTable, hitAreas);
   }

   public void onStart() {
      super.onStart();
      this.register();
   }

   protected void setOwner(Entity owner) {
   }

   public void onEnd() {
      super.onEnd();
      this.game.collisionMap.mainLayer.markRemoval(this);
   }
}
