class GameSprite extends Sprite {
   public GameSprite(GameWorld world, Entity entity, double[] xOffsets, double[] yOffsets, int[] types, int[] totalFrames, int[][] frames1, Frame[] hitAreas) {
      super(world, entity, xOffsets, yOffsets, types, totalFrames, frames1, hitAreas);
   }

   public void onStart() {
      super.onStart();
      this.register();
   }

   protected void setOwner(Entity owner) {
   }

   public void onEnd() {
      super.onEnd();
      this.game.collisionMap.bigCache.markRemoval(this);
   }
}
