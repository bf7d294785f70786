abstract class SpriteBase extends CooldownSprite {
   public SpriteBase(GameWorld world, Entity entity, double[] xOffsets, double[] yOffsets, int[] types, int[] totalFrames, int[][] frames1, Frame[] hitAreas) {
      super(world, entity, xOffsets, yOffsets, types, totalFrames, frames1, hitAreas);
   }

   public void onStart() {
      super.onStart();
      this.register();
   }

   public final void moveTo(double x, double y, byte type) {
      this.game.collisionMap.markCell(x, y, type);
   }

   public void onEnd() {
      super.onEnd();
      this.game.collisionMap.bigCache.markRemoval(this);
   }
}
