import java.util.Vector;

class SpriteList extends Position {
   Vector removed = new Vector();
   AnimatedSprite[] items;
   int cursor;

   public SpriteList(int capacity) {
      this.x = capacity;
      this.items = new AnimatedSprite[this.x];
   }

   public final AnimatedSprite findFirst(byte kind) {
      this.cursor = 0;
      return this.findNext(kind);
   }

   public final AnimatedSprite findNext(byte kind) {
      while(this.cursor < this.y) {
         if (this.items[this.cursor].kind == kind) {
            return this.items[this.cursor++];
         }

         ++this.cursor;
      }

      return null;
   }

   public final boolean add(AnimatedSprite sprite) {
      if (this.y < this.x) {
         this.items[this.y] = sprite;
         ++this.y;
         return true;
      } else {
         return false;
      }
   }

   public final void markRemoval(AnimatedSprite sprite) {
      this.removed.addElement(sprite);
   }

   public final void removeAt(int index) {
      Geometry.copyArray(this.items, index + 1, this.items, index, this.y - index - 1);
      --this.y;
      this.items[this.y] = null;
   }

   public final void purgeAndTick() {
      int index = 0;

      while(index < this.y) {
         if (this.removed.contains(this.items[index])) {
            this.removed.removeElement(this.items[index]);
            this.removeAt(index);
         } else {
            this.items[index].onTick();
            ++index;
         }
      }

   }

   public void paintAll() {
      for(int index = 0; index < this.y; ++index) {
         this.items[index].paint();
      }

   }

   public final void resetAll() {
      for(int index = 0; index < this.y; ++index) {
         this.items[index].onReset();
      }

   }
}
