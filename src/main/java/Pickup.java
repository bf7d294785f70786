final class Pickup extends AnimatedSprite {
    public static Pickup createPickup(GameWorld world, double x, double y, int[] imageIds) {
        return new Pickup(world, x, y, ZERO_D, ZERO_DOUBLE, imageIds, DEFAULT_CELLS, FRAME_TABLE);
    }

    public static Pickup createPickupWithIndex(GameWorld world, double x, double y, int[] imageIds, int idx) {
        Pickup pickup = new Pickup(world, x, y, OFFSETS_X, OFFSETS_Y, imageIds, FRAMES_A, ROW_TABLE);
        pickup.frameIndex = idx;
        return pickup;
    }

    public Pickup(GameWorld world, double x, double y, double[] offsetX, double[] offsetY, int[] imageIds, int[] cells, int[][] frameTable) {
        super(world, x, y, offsetX, offsetY, imageIds, cells, frameTable);
    }

    public final void onStart() {
        super.onStart();
        this.drawFront();
    }

    public final void onEnd() {
        this.world.collisionSystem.pickupHandler.remove(this);
    }
}
