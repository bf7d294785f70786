/**
 * Cooldown sprite base that registers itself after the base start, is marked for removal from the
 * main layer on end, and through moveTo writes a byte into the collision map cell at a world
 * position.
 */
abstract class SpriteBase extends CooldownSprite {
   public SpriteBase(GameWorld world, Entity entity, double[] xOffsets, double[] yOffsets, int[] imageIds, int[] transforms, int[][] frameTable, Frame[] hitAreas) {
      super(world, entity, xOffsets, yOffsets, imageIds, transforms, frameTable, hitAreas);
   }

   public void onStart() {
      super.onStart();
      this.register();
   }

   public final void moveTo(double x, double y, byte value) {
      this.game.collisionMap.markCell(x, y, value);
   }

   public void onEnd() {
      super.onEnd();
      this.game.collisionMap.mainLayer.markRemoval(this);
   }
}
