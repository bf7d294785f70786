/**
 * A sprite list of capacity 100 that, on each paintAll, sorts its sprites in place by ascending y
 * with a quicksort and then paints them in that order. An empty list is neither sorted nor
 * painted.
 */
final class DepthSorter extends SpriteList {
   public DepthSorter() {
      super(100);
   }

   public final void paintAll() {
      if (count > 0) {
         this.quickSort(0, count - 1);
         super.paintAll();
      }

   }

   // Orders the sprites by vertical position so that lower ones are painted last.
   private void quickSort(int lo, int hi) {
      // The left part is sorted by recursion and the right part by looping with a new lo, so
      // recursion depth follows only the left splits.
      while (true) {
         int left = lo;
         int right = hi;
         // The pivot is the y of the middle element; + binds tighter than >>, so this is (lo + hi)
         // / 2.
         double pivot = ((AnimatedSprite)items[lo + hi >> 1]).y;

         while (true) {
            if (((AnimatedSprite)items[left]).y < pivot) {
               ++left;
               continue;
            }

            while (((AnimatedSprite)items[right]).y > pivot) {
               --right;
            }

            // Elements equal to the pivot are swapped as well, which stops both scans from running
            // past the range; sprites with equal y may change their order.
            if (left <= right) {
               AnimatedSprite tmp = items[left];
               items[left] = items[right];
               items[right] = tmp;
               ++left;
               --right;
            }

            if (left > right) {
               if (lo < right) {
                  this.quickSort(lo, right);
               }

               if (left < hi) {
                  lo = left;
                  break;
               }

               return;
            }
         }
      }
   }
}
