/**
 * Abstract base for the game screens. It holds the app reference, score, lives and the redrawAll
 * flag that every screen shares, and declares the lifecycle hooks each screen implements.
 */
abstract class GameState extends Layout {
   static GameApp app;
   static int score = 0;
   static int lives;
   public static boolean redrawAll = false;

   public abstract void enter();

   public abstract void paint();

   public abstract void onPause();

   public abstract void onDestroy();

   public abstract void onShow();
}
