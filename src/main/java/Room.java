/*
 * Keeps a list of child entities positioned around the room and places new ones on the room's
 * edges so they do not overlap. put hands the entity to placeChild with random placement on.
 * placeChild tries candidate offsets, checks the candidate's bounds against the bounds of the
 * existing children, and adds the entity through addChild only when it finds a free spot.
 * createEntity builds the RoomView that shows this list.
 */
import java.util.Vector;

final class Room extends Entity implements EntityHolder {
   Vector children = new Vector();
   byte tableKind;

   public Room(double x, double y) {
      super((byte)18, x, y);
   }

   /**
    * Scans from the newest child backwards, so it returns the most recently added child of that
    * type, or null when none matches.
    */
   public final Entity find(byte kind) {
      for(int i = this.children.size() - 1; i >= 0; --i) {
         Entity child;
         if ((child = (Entity)this.children.elementAt(i)).type == kind) {
            return child;
         }
      }

      return null;
   }

   public final boolean put(Entity entity) {
      return this.placeChild(entity, 0.0D, 0.0D, true);
   }

   /**
    * The counter is raised before it is checked, so at most 99 placements are tried before this
    * returns false. With randomize off, the first pass adds the entity directly.
    */
   public final boolean placeChild(Entity entity, double offsetX, double offsetY, boolean randomize) {
      Hitbox bounds = new Hitbox();
      Hitbox otherBounds = new Hitbox();
      int attempts = 0;

      // when randomizing, retry until a spot free of other children is found or attempts run out
      while(true) {
         ++attempts;
         if (attempts == 100) {
            return false;
         }

         // Each candidate lies on one side of a box around the room. Cases 0 and 1 pin x to -45 or
         // 45 with y in [0,45), and cases 2 and 3 pin y to 0 or 45 with x in [-13,13). For
         // example, case 2 with x at 5.2 gives the offset (5.2, 0).
         if (randomize) {
            offsetX = -13.0D + engine.nextDouble() * 26.0D;
            offsetY = 0.0D + engine.nextDouble() * 45.0D;
            switch(engine.nextInt(4)) {
            case 0:
               offsetX = -45.0D;
               break;
            case 1:
               offsetX = 45.0D;
               break;
            case 2:
               offsetY = 0.0D;
               break;
            case 3:
               offsetY = 45.0D;
            }
         }

         entity.x = (short)((int)(this.x + offsetX));
         entity.y = (short)((int)(this.y + offsetY));
         if (randomize) {
            entity.fillBounds(bounds);

            int i;
            for(i = this.children.size() - 1; i >= 0; --i) {
               ((Entity)this.children.elementAt(i)).fillBounds(otherBounds);
               if (otherBounds.intersects(bounds)) {
                  break;
               }
            }

            if (i >= 0) {
               continue;
            }

            randomize = false;
         }

         if (!randomize) {
            this.addChild(entity);
            return true;
         }
      }
   }

   public final void addChild(Entity child) {
      this.children.addElement(child);
   }

   public final void removeChild(Entity child) {
      this.children.removeElement(child);
   }

   public final AnimatedSprite createEntity(GameWorld world) {
      return new RoomView(world, this);
   }
}
