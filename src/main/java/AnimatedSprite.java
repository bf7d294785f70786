/**
 * Draws one cell of an animation: frameIndex picks a row of frameTable, cellIndex picks an entry
 * in that row, and that entry indexes the parallel imageIds, offsetX, offsetY and cellTransforms
 * arrays. advanceCell and randomizeCell move cellIndex within the current row, and paint adds the
 * cell's offset and the camera offset to the position before drawing. The four draw methods put
 * the sprite into one of the collision map's layers, and the empty hooks are left for subclasses
 * to fill.
 */
class AnimatedSprite extends TargetSprite {
   boolean active = true;
   double[] offsetX;
   double[] offsetY;
   int frameIndex = 0;
   int cellIndex = 0;
   int[][] frameTable;
   int[] imageIds;
   private int[] cellTransforms;
   public static final int[] ZERO_FRAME = new int[]{0};
   public static final int[] ZERO_PAIR = new int[]{0, 0};
   public static final int[] ROTATIONS = new int[]{0, 3, 5, 6};
   public static final int[] ROTATIONS_AND_MIRRORS = new int[]{0, 3, 5, 6, 2, 1, 7, 4};
   public static final int[][] FRAME_TABLE = new int[][]{{0}};
   public static final int[][] PAIR_TABLE = new int[][]{{0, 1}};
   public static final int[][] ROW_TABLE = new int[][]{{0}, {1}, {2}, {3}};
   /**
    * Eight one-entry rows, so frameIndex alone picks the cell and advanceCell wraps on every call.
    */
   public static final int[][] CELL_TABLE = new int[][]{{0}, {1}, {2}, {3}, {4}, {5}, {6}, {7}};
   public static final double[] ZERO_D = new double[]{0.0D};
   public static final double[] ZERO_DOUBLE = new double[]{0.0D};
   public static final double[] OFFSETS_X = new double[]{0.0D, 0.0D, 0.0D, 0.0D};
   public static final double[] OFFSETS_Y = new double[]{0.0D, 0.0D, 0.0D, 0.0D};

   public AnimatedSprite(GameWorld world, double x, double y, double[] offsetX, double[] offsetY, int[] imageIds, int[] transforms, int[][] frameTable) {
      super(world, x, y);
      this.offsetX = offsetX;
      this.offsetY = offsetY;
      this.imageIds = imageIds;
      this.cellTransforms = transforms;
      this.frameTable = frameTable;
   }

   /**
    * Copies position and both animation indices but not the tables, so a sprite built with other
    * images on the same frame table shows the matching pose.
    */
   public final void copyState(AnimatedSprite other) {
      this.copyPosition(other);
      this.frameIndex = other.frameIndex;
      this.cellIndex = other.cellIndex;
   }

   public final void copyPosition(AnimatedSprite other) {
      this.x = other.x;
      this.y = other.y;
   }

   public void onStart() {
   }

   public void onEnd() {
   }

   public final void drawFront() {
      this.game.collisionMap.frontLayer.add(this);
   }

   public final void drawMiddle() {
      this.game.collisionMap.middleLayer.add(this);
   }

   public final void drawBack() {
      this.game.collisionMap.backLayer.add(this);
   }

   public final void drawTop() {
      this.game.collisionMap.topLayer.add(this);
   }

   /**
    * Returns true only when the row wraps to its first entry; with row {0, 1, 2, 1} and cellIndex
    * 3, the step to 4 resets to 0 and returns true.
    */
   public final boolean advanceCell() {
      if (++this.cellIndex >= this.frameTable[this.frameIndex].length) {
         this.cellIndex = 0;
         return true;
      } else {
         return false;
      }
   }

   public final void randomizeCell() {
      // Chooses a start point inside the current row, so sprites of one kind need not animate in
      // step.
      this.cellIndex = engine.nextInt(this.frameTable[this.frameIndex].length);
   }

   public void paint() {
      if (this.active) {
         // The row entry is an index into four parallel arrays, so each of them must be longer
         // than the largest entry in frameTable.
         int cell = this.frameTable[this.frameIndex][this.cellIndex];
         int imageId = this.imageIds[cell];
         double drawX = this.x + this.offsetX[cell];
         drawX += GameWorld.cameraX;
         double shiftedY = this.y + this.offsetY[cell];
         double drawY = shiftedY + GameWorld.cameraY;
         canvas.drawImage(imageId, drawX, drawY, 20, this.cellTransforms[cell]);
      }

   }

   /**
    * When false, paint draws nothing, but the sprite stays in its lists and keeps ticking.
    */
   public void setActive(boolean active) {
      this.active = active;
   }

   public void onTick() {
   }

   public void onReset() {
   }
}
