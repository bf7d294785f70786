import java.util.Hashtable;

abstract class CooldownSprite extends ActorSprite {
   private Hashtable hitLog = new Hashtable();

   public CooldownSprite(GameWorld game, Entity owner, double[] offsetX,
      double[] offsetY, int[] spriteIds, int[] HitBoxes,
      int[][] sequences, Frame[] altSpriteIds) {
      super(game, owner, offsetX, offsetY, spriteIds, HitBoxes, sequences,
         altSpriteIds);
   }

   public final boolean tryHit(Obstacle target, int targetID) {
      Hashtable log = hitLog;
      Stamp stamp;
      if ((stamp = (Stamp) log.get(target)) == null) {
         stamp = new Stamp(targetID);
         hitLog.put(target, stamp);
      }

      // a hit only counts once per tick and only on consecutive ticks
      Stamp current = stamp;
      boolean hit;
      if (stamp.lastTick == Stamp.config.flags) {
         hit = false;
      } else {
         hit = false;
         if (current.lastTick == Stamp.config.flags - 1) {
            ++current.x;
            hit = current.x == current.needed;
         } else {
            current.x = 0;
         }

         current.lastTick = Stamp.config.flags;
      }

      if (hit) {
         target.hitBy(this);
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
