/**
 * A Point tied to a GameWorld, with a kind byte that defaults to -1. isOnScreen only checks that
 * the camera target shares this world and ignores this point's position.
 */
abstract class TargetSprite extends Point {
   GameWorld game;
   byte kind = -1;

   public TargetSprite(GameWorld game, double x, double y) {
      super(x, y);
      this.game = game;
   }

   public final boolean isOnScreen() {
      if (GameWorld.cameraTarget != null && GameWorld.cameraTarget.game == this.game) {
         return true;
      } else {
         return false;
      }
   }
}
