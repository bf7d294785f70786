/*
 * A fixed-capacity sprite array with deferred removal: markRemoval queues a sprite in a Vector,
 * and purgeAndTick removes queued sprites from the array and calls onTick on the rest. A sprite
 * queued during a tick is removed on a later pass. findFirst and findNext search by kind through
 * one shared cursor, and paintAll and resetAll pass each call to every sprite in array order.
 */
import java.util.Vector;

class SpriteList extends Position {
   Vector removed = new Vector();
   AnimatedSprite[] items;
   int cursor;

   public SpriteList(int capacity) {
      this.capacity = capacity;
      this.items = new AnimatedSprite[this.capacity];
   }

   public final AnimatedSprite findFirst(byte kind) {
      // The cursor is shared, so only one search by kind can be in progress at a time.
      this.cursor = 0;
      return this.findNext(kind);
   }

   public final AnimatedSprite findNext(byte kind) {
      while(this.cursor < this.count) {
         if (this.items[this.cursor].kind == kind) {
            // The cursor moves past the match so the next findNext starts after it.
            return this.items[this.cursor++];
         }

         ++this.cursor;
      }

      return null;
   }

   public final boolean add(AnimatedSprite sprite) {
      // With the array full, the sprite is not stored and false is returned.
      if (this.count < this.capacity) {
         this.items[this.count] = sprite;
         ++this.count;
         return true;
      } else {
         return false;
      }
   }

   public final void markRemoval(AnimatedSprite sprite) {
      this.removed.addElement(sprite);
   }

   public final void removeAt(int index) {
      Geometry.copyArray(this.items, index + 1, this.items, index, this.count - index - 1);
      --this.count;
      this.items[this.count] = null;
   }

   public final void purgeAndTick() {
      int index = 0;

      while(index < this.count) {
         // Removal is checked before ticking, so a queued sprite is not ticked again on the pass
         // that removes it.
         if (this.removed.contains(this.items[index])) {
            this.removed.removeElement(this.items[index]);
            // The index does not advance after a removal, because the next sprite has moved into
            // this slot.
            this.removeAt(index);
         } else {
            this.items[index].onTick();
            ++index;
         }
      }

   }

   public void paintAll() {
      for(int index = 0; index < this.count; ++index) {
         this.items[index].paint();
      }

   }

   public final void resetAll() {
      for(int index = 0; index < this.count; ++index) {
         this.items[index].onReset();
      }

   }
}
