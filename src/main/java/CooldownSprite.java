/*
 * Turns a run of touches on consecutive ticks into a single hit, tracked per Obstacle. canHit asks
 * tryHit for an 8-tick run, for targets of kind 6, 7 or 78 only. When a run completes, tryHit
 * calls back target.canHit with this sprite.
 */
import java.util.Hashtable;

abstract class CooldownSprite extends Sprite {
   /**
    * Keyed by target. Entries are added but never removed.
    */
   private Hashtable hitLog = new Hashtable();

   public CooldownSprite(GameWorld game, Entity owner, double[] offsetX,
      double[] offsetY, int[] spriteIds, int[] transforms,
      int[][] frameTable, Frame[] hitAreas) {
      super(game, owner, offsetX, offsetY, spriteIds, transforms, frameTable,
         hitAreas);
   }

   public final boolean tryHit(Obstacle target, int ticksNeeded) {
      StampedEvent contact;
      if ((contact = (StampedEvent) hitLog.get(target)) == null) {
         contact = new StampedEvent(ticksNeeded);
         hitLog.put(target, contact);
      }

      // a touch counts once, when it has lasted the given number of ticks in a row
      boolean hit;
      // A second call in the same tick neither counts nor resets.
      if (contact.stamp == elapsed) {
         hit = false;
      } else {
         hit = false;
         // For example, with touches on ticks 100 to 108, tick 100 resets streak to 0 and tick 108
         // brings it to 8, which is a hit. Touching longer adds no more hits until a gap resets
         // the streak.
         if (contact.stamp == elapsed - 1) {
            ++contact.streak;
            hit = contact.streak == contact.ticksNeeded;
         } else {
            contact.streak = 0;
         }

         contact.stamp = elapsed;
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

      // Returns true for every target, whether or not a hit landed.
      return true;
   }
}
