/**
 * A list of delayed actions with 20 fixed slots. schedule appends while there is room, and
 * removeOwner deletes every entry whose target is the given owner, closing each gap by shifting
 * later entries down.
 */
final class ObjectList extends Position {
   DelayedAction[] objects;

   public ObjectList() {
      this.capacity = 20;
      this.objects = new DelayedAction[this.capacity];
   }

   public final boolean schedule(DelayedAction entry) {
      // With all 20 slots used, the entry is not stored and false is returned.
      if (this.count < this.capacity) {
         this.objects[this.count] = entry;
         ++this.count;
         return true;
      } else {
         return false;
      }
   }

   public final void removeOwner(Timed owner) {
      int index = 0;

      while(index < this.count) {
         if (this.objects[index].target == owner) {
            // The index does not advance after a removal, because the next entry has moved into
            // this slot.
            this.removeAt(index);
         } else {
            ++index;
         }
      }

   }

   final void removeAt(int index) {
      Geometry.copyArray(this.objects, index + 1, this.objects, index, this.count - index - 1);
      --this.count;
      // The freed last slot is cleared so the list no longer refers to that action.
      this.objects[this.count] = null;
   }
}
