/**
 * An animated decoration drawn on the front layer, created either with shared zero offsets or on a
 * chosen frame row, and taken off the front layer when it ends.
 */
final class Pickup extends AnimatedSprite {
    byte behavior;

    public static Pickup createPickup(GameWorld world, double x, double y, int[] imageIds) {
        return new Pickup(world, x, y, ZERO_D, ZERO_DOUBLE, imageIds, ZERO_FRAME, FRAME_TABLE);
    }

    public static Pickup createPickupWithIndex(GameWorld world, double x, double y, int[] imageIds, int idx) {
        Pickup pickup = new Pickup(world, x, y, OFFSETS_X, OFFSETS_Y, imageIds, ROTATIONS, ROW_TABLE);
        // Picks which row of the frame table the animation cycles through.
        pickup.frameIndex = idx;
        return pickup;
    }

    public Pickup(GameWorld world, double x, double y, double[] offsetX, double[] offsetY, int[] imageIds, int[] transforms, int[][] frameTable) {
        super(world, x, y, offsetX, offsetY, imageIds, transforms, frameTable);
    }

    public final void onStart() {
        super.onStart();
        this.drawFront();
    }

    // the looping decoration turns one cell a tick, backwards when its mode is set
    public final void onTick() {
        if (this.behavior == 0) {
            this.advanceCell();
        } else if (--this.cellIndex < 0) {
            // Wraps to the last cell of the current row: in a row of 4 cells, stepping back from
            // cell 0 lands on cell 3.
            this.cellIndex = this.frameTable[this.frameIndex].length - 1;
        }
    }

    public final void onEnd() {
        this.game.collisionMap.frontLayer.markRemoval(this);
    }
}
