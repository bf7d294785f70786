abstract class SpriteBase extends CooldownSprite {
   public SpriteBase(GameWorld world, Entity entity, double[] xOffsets, double[] yOffsets, int[] types, int[] totalFrames, int[][] frames1, Frame[] hitAreas) {
      super(world, entity, xOffsets, yOffsets, types, totalFrames, frames1, hitAreas);
   }

   public void onStart() {
      super.onStart();
      this.register();
   }

   public final void moveTo(double x, double y, byte type) {
      this.world.level.placeAt(x, y, type);
   }

   public void onEnd() {
      super.onEnd();
      this.world.level.objects.remove(this);
   }
}
