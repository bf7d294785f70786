// Sprite of entity 80: a box that a floor toggle opens and shuts; holds one item.
final class ToggleView extends SpriteBase implements Holder {
    private static final int[] imageIds = new int[]{195, 196, 197, 198};
    private static final int[] transforms = new int[]{0, 0, 0, 0};
    private static final double[] offsetX = new double[]{-50.0D, -50.0D, -50.0D, -50.0D};
    private static final double[] offsetY = new double[]{-56.0D, -56.0D, -56.0D, -56.0D};
    private static final int[][] cells = new int[][]{{0, 1, 2, 3}};
    private static final Frame shape = new Frame(-50.0D, -36.0D, 64.0D, 70.0D);
    private static final Frame[] shapes = new Frame[]{shape, shape, shape, shape};
    /**
     * The owning ToggleButton; its pressed and child fields hold the box's state, which this
     * sprite mirrors.
     */
    private ToggleButton button;
    private Marker item;

    protected final void setOwner(Entity owner) {
        this.button = (ToggleButton)owner;
    }

    public ToggleView(GameWorld world, ToggleButton button) {
        super(world, button, offsetX, offsetY, imageIds, transforms, cells, shapes);
        if (button.child != null) {
            // An item already set on the button is made into an entity of this world and held.
            this.hold((Marker)button.child.createEntity(world));
        }

        this.showState();
    }

    // the toggle opened or shut the box
    public final void toggle() {
        this.button.pressed = !this.button.pressed;
        this.showState();
    }

    private void showState() {
        // Variant is 2 when open plus 1 when full: 0 shut and empty, 1 shut and full, 2 open and
        // empty, 3 open and full.
        this.setVariant((this.button.pressed ? 2 : 0) + (this.item != null ? 1 : 0));
    }

    private void hold(Marker marker) {
        this.item = marker;
        // Keeps the button's child in step with the held marker.
        this.button.child = marker.unitData;
        marker.holder = this;
        marker.game = this.game;
        // The item sits 18 left of and 4 above the box's position.
        marker.setPosition(this.x - 18.0D, this.y - 4.0D);
    }

    public final boolean hasItemFor(Creature hero) {
        // True for a shut box too; take still returns null in that case.
        return this.item != null;
    }

    // only an open box gives its item
    public final Marker take(Creature hero, boolean remove) {
        Marker taken = this.button.pressed ? this.item : null;
        // With remove false, take only looks at the item.
        if (remove && taken != null) {
            this.item = null;
            this.button.child = null;
            this.showState();
        }

        return taken;
    }

    public final void store(Creature hero, Marker marker) {
        this.hold(marker);
        this.showState();
    }

    public final void removeItem(byte kind) {
        // Removes the item only if its kind matches.
        if (this.item != null && this.item.kind == kind) {
            this.item = null;
            this.button.child = null;
            this.showState();
        }
    }

    public final void paint() {
        super.paint();
        // The held item is drawn only while the box is open.
        if (this.item != null && this.button.pressed) {
            this.item.paint();
        }
    }
}
