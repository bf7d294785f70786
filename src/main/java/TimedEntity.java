/**
 * An animation that waits an optional delay, then steps one cell every ticksPerCell ticks and ends
 * itself when advanceCell reports true; it is not painted during the delay.
 */
class TimedEntity extends AnimatedSprite {
    private int counter;
    private int ticksPerCell;

    public TimedEntity(GameWorld world, double x, double y, double[] offsetX, double[] offsetY, int[] imageIds, int[] transforms, int[][] frameTable) {
        super(world, x, y, offsetX, offsetY, imageIds, transforms, frameTable);
        this.ticksPerCell = 2;
    }

    public TimedEntity(GameWorld world, double x, double y, double[] offsetX, double[] offsetY, int[] imageIds, int[] transforms, int[][] frameTable, int ticksPerCell, int delay) {
        super(world, x, y, offsetX, offsetY, imageIds, transforms, frameTable);
        this.ticksPerCell = ticksPerCell;
        this.counter = -delay;
    }

    public void onTick() {
        this.counter++;
        // By default the counter reaches 2 on the second tick, the first step, then 4, 6 and so
        // on; with delay 3 and two ticks per cell it shows from the third tick and first steps on
        // the fifth.
        if (this.counter <= 1) {
            return;
        }
        if (this.counter % this.ticksPerCell != 0) {
            return;
        }

        if (this.advanceCell()) {
            this.onEnd();
        }
    }

    public void paint() {
        if (this.counter < 0) {
            return;
        }
        super.paint();
    }
}
