/**
 * A text widget that wraps a Text to its width and shows it one page of lines at a time. When the
 * text needs more than one page, it also shows left and right arrows and a "page/total" label.
 * update reads the engine's left and right key states to turn pages cyclically and sets dirty
 * flags, and paint redraws only the flagged parts (the text area, each arrow) and then clears the
 * flags. pending records that some part still needs drawing.
 */
final class PagedList extends Widget {
   private boolean dirtyFrame;
   private boolean dirtyRight;
   private boolean dirtyLeft;
   private boolean movingLeft;
   private boolean movingRight;
   private int[] arrowImageIds;
   private int[] arrowTransformIds;
   private int gap;
   private Rect[] pageBounds;
   private TextLabel textFont;
   private TextLabel pageNumberFont;
   private int alignment;
   private int pageWidth;
   private int textHeight;
   private int pageTotal;
   private int currentPage;
   private int itemsPerPage;
   private Text[] items;
   private Movable listener;
   private boolean fillBackground = true;

   public PagedList(Text text, TextLabel textFont, TextLabel pageNumberFont, Rect bounds, int[] arrowImageIds, int[] arrowTransformIds, int gap, Movable listener) {
      super(5);
      this.bounds = bounds;
      this.textFont = textFont;
      this.alignment = 17;
      this.pageNumberFont = pageNumberFont;
      this.arrowImageIds = arrowImageIds;
      this.arrowTransformIds = arrowTransformIds;
      this.gap = gap;
      this.listener = listener;
      this.pageWidth = this.bounds.right - this.bounds.left;
      int height = this.bounds.bottom - this.bounds.top;
      this.items = text.wrap(this.pageWidth, this.textFont);
      // The height must fit at least one line, or itemsPerPage is 0 and the page count below
      // divides by zero.
      this.itemsPerPage = height / this.textFont.lineHeight;
      // Ceiling division: 25 lines at 10 per page gives 24 / 10 + 1 = 3 pages; no lines at all
      // still gives 1 page.
      this.pageTotal = (this.items.length - 1) / this.itemsPerPage + 1;
      if (this.pageTotal > 1) {
         // Leave room below the text for the page arrows.
         this.bounds.bottom -= canvas.imageHeight(this.arrowImageIds[0]);
         // The height lost to the arrows can lower itemsPerPage and so raise the page count, which
         // is why both are worked out again.
         height = this.bounds.bottom - this.bounds.top;
         this.itemsPerPage = height / this.textFont.lineHeight;
         this.pageTotal = (this.items.length - 1) / this.itemsPerPage + 1;
      }

      this.textHeight = this.itemsPerPage * this.textFont.lineHeight;
      // Splits the unused height evenly above and below: a height of 105 with 10 lines of 10
      // leaves 5, so 2 is trimmed from each side.
      int margin = height - this.textHeight >> 1;
      this.bounds.top += margin;
      this.bounds.bottom -= margin;
      // The decorator changes the bounds after centring, and the arrow rectangles below are placed
      // from the changed bounds.
      if (this.textFont.decorator != null) {
         this.textFont.decorator.apply(this.bounds);
      }

      if (this.pageTotal > 1) {
         int arrowWidth = canvas.imageWidth(this.arrowImageIds[0]);
         int arrowHeight = canvas.imageHeight(this.arrowImageIds[0]);
         this.pageBounds = new Rect[2];
         // Arrows sit gap pixels below the text area, one at each side edge; the right rectangle
         // copies the left one's top and bottom.
         this.pageBounds[0] = new Rect(this.bounds.left, this.bounds.bottom + this.gap, this.bounds.left + arrowWidth, this.bounds.bottom + this.gap + arrowHeight);
         this.pageBounds[1] = new Rect(this.bounds.right - arrowWidth, this.pageBounds[0].top, this.bounds.right, this.pageBounds[0].bottom);
      }

      this.currentPage = 0;
      // Flags everything so the first paint draws the text, the label and both arrows.
      this.markDirty();
   }

   public final void markDirty() {
      this.dirtyFrame = true;
      this.pending = true;
      // Arrow flags are set only when there are arrows, because paint reads pageBounds for them.
      if (this.pageTotal > 1) {
         this.dirtyLeft = true;
         this.dirtyRight = true;
      }

   }

   public final void update() {
      if (this.active && this.pageTotal > 1) {
         // Left is checked first, so a left state wins over any right state in the same update;
         // state 1 turns the page and sets movingLeft, and state 2 clears it.
         if (engine.leftState == 1) {
            // Adding pageTotal before subtracting keeps the result from going negative: page 0 of
            // 3 goes to (0 + 3 - 1) % 3 = 2.
            this.currentPage = (this.currentPage + this.pageTotal - 1) % this.pageTotal;
            this.movingLeft = true;
            this.dirtyLeft = true;
            this.dirtyFrame = true;
            this.pending = true;
            if (this.listener != null) {
               Movable notified = this.listener;
            }
         } else if (engine.leftState == 2) {
            this.movingLeft = false;
            this.dirtyLeft = true;
            this.pending = true;
         } else if (engine.rightState == 1) {
            // Forward turns wrap too: the last page of 3 (index 2) goes to 0.
            this.currentPage = (this.currentPage + 1) % this.pageTotal;
            this.movingRight = true;
            this.dirtyRight = true;
            this.dirtyFrame = true;
            this.pending = true;
            if (this.listener != null) {
               Movable notified = this.listener;
            }
         } else if (engine.rightState == 2) {
            this.movingRight = false;
            this.dirtyRight = true;
            this.pending = true;
         }

      }
   }

   public final void paint() {
      if (this.active && this.pending) {
         if (this.dirtyFrame) {
            canvas.setFont(this.textFont);
            if (this.fillBackground) {
               canvas.fillClippedRect(this.bounds);
            }

            int anchorX = this.bounds.left;
            // Alignment 17 anchors the text at the horizontal centre and 24 at the right edge; any
            // other value keeps the left edge.
            switch(this.alignment) {
            case 17:
               anchorX = this.bounds.left + this.bounds.right >> 1;
               break;
            case 24:
               anchorX = this.bounds.right;
            }

            int first;
            int end;
            int last = (end = (first = this.currentPage * this.itemsPerPage) + this.itemsPerPage) > this.items.length ? this.items.length : end;
            canvas.drawTextBlock(this.items, anchorX, this.bounds.top, this.alignment, first, last);
            if (this.pageTotal > 1) {
               canvas.setFont(this.pageNumberFont);
               // Shows the page as 1-based: currentPage 1 of 3 gives "2/3".
               Text pageLabel = new Text((new StringBuffer()).append(this.currentPage + 1).append("/").append(this.pageTotal).toString());
               if (this.fillBackground) {
                  // Only the strip between the two arrows is cleared, so the arrows are not
                  // erased.
                  canvas.fillBox(this.pageBounds[0].right + 1, this.pageBounds[0].top, this.pageBounds[1].left - 1, this.pageBounds[0].bottom);
               }

               canvas.drawText(pageLabel, this.pageBounds[0].left + this.pageBounds[1].right >> 1, this.pageBounds[0].top + this.pageBounds[0].bottom >> 1, 3);
            }

            this.dirtyFrame = false;
         }

         if (this.dirtyLeft) {
            // Image slots 0 and 1 are the left arrow, plain and while moving, and 2 and 3 the
            // right arrow, so both id arrays need four entries.
            int arrow = 0;
            if (this.movingLeft) {
               ++arrow;
            }

            canvas.drawImage(this.arrowImageIds[arrow], this.pageBounds[0].left, this.pageBounds[0].top, 20, this.arrowTransformIds[arrow]);
            this.dirtyLeft = false;
         }

         if (this.dirtyRight) {
            int arrow = 2;
            if (this.movingRight) {
               ++arrow;
            }

            canvas.drawImage(this.arrowImageIds[arrow], this.pageBounds[1].left, this.pageBounds[1].top, 20, this.arrowTransformIds[arrow]);
            this.dirtyRight = false;
         }

         this.pending = false;
      }
   }
}
