import java.util.Hashtable;

abstract class CooldownSprite extends Sprite {
   private Hashtable hitLog = new Hashtable();

   public CooldownSprite(GameWorld game, Entity owner, double[] offsetX,
      double[] offsetY, int[] spriteIds, int[] HitBoxes,
      int[][] sequences, Frame[] altSpriteIds) {
      super(game, owner, offsetX, offsetY, spriteIds, HitBoxes, sequences,
         altSpriteIds);
   }

   public final boolean tryHit(Obstacle target, int targetID) {
      Hashtable log = hitLog;
      StampedEvent stamp;
      if ((stamp = (StampedEvent) log.get(target)) == null) {
         stamp = new StampedEvent(targetID);
         hitLog.put(target, stamp);
      }

      // a hit only counts once per tick and only on consecutive ticks
      StampedEvent current = stamp;
      boolean hit;
      if (stamp.stamp == elapsed) {
         hit = false;
      } else {
         hit = false;
         if (current.stamp == elapsed - 1) {
            ++current.x;
            hit = current.x == current.type;
         } else {
            current.x = 0;
         }

         current.stamp = elapsed;
      }

      if (hit) {
         target.canHit(this);
         return true;
      } else {
         return false;
      }
   }

   public boolean canHit(Obstacle target) {
      if (target.kind == 6 || target.kind == 7 || target.kind == 78) {
         this.tryHit(target, 8);
      }

      return true;
   }
}
