final class ObjectList extends Position {
   DelayedAction[] objects;

   public ObjectList() {
      this.x = 20;
      this.objects = new DelayedAction[this.x];
   }

   public final boolean schedule(DelayedAction entry) {
      if (this.y < this.x) {
         this.objects[this.y] = entry;
         ++this.y;
         return true;
      } else {
         return false;
      }
   }

   public final void removeOwner(Timed owner) {
      int index = 0;

      while(index < this.y) {
         if (this.objects[index].target == owner) {
            this.removeAt(index);
         } else {
            ++index;
         }
      }

   }

   final void removeAt(int index) {
      Geometry.copyArray(this.objects, index + 1, this.objects, index, this.y - index - 1);
      --this.y;
      this.objects[this.y] = null;
   }
}
