/**
 * A marker with two frame states, 0 for idle and 1 for holding a child marker, kept in step with
 * the state field of its MarkerData. The constructor takes its frame state from that data.
 * attachChild switches to state 1, stores the child, records this world as the level's combat
 * world and plays sounds when the active player is in this world. detachChild does the reverse and
 * hands back the child. While in state 1, onTick advances the animation cell on every other frame.
 */
final class GroupMarker extends Marker {
    private static int[] frameIds;
    private static final double[] markerOffsetsX;
    private static final double[] markerOffsetsY;
    private static int[] zeros;
    private static int[][] groups;
    private static Frame[] shapeList;
    private Marker child;

    public GroupMarker(GameWorld world, MarkerData data) {
        super(world, data, frameIds, markerOffsetsX, markerOffsetsY, zeros, groups, shapeList);
        frameIndex = data.state;
        if (hasChild()) {
            // A marker built while the data already says state 1 gets a newly created child from
            // an Entity made with code 38.
            child = (Marker)(new Entity((byte)38)).createEntity(this.game);
        }
    }

    public final void onTick() {
        super.onTick();
        // (elapsed & 1) == 0 holds on even frames only, so the held animation runs at half the
        // frame rate.
        if (frameIndex == 1 && (Layout.elapsed & 1) == 0) {
            advanceCell();
        }
    }

    public final void attachChild(Marker attached) {
        MarkerData data = (MarkerData)this.unitData;
        this.frameIndex = 1;
        data.state = 1;
        this.child = attached;
        // detachChild sets this back to null, so attach and detach must be paired.
        Layout.levelState.inCombat = this.game;
        // Sounds are skipped when the active player is in a different world. Only the combat state
        // and the aim time are still updated.
        if (Layout.activePlayer.game == this.game) {
            Layout.soundPlayer.playQueued(1, 0);
            Layout.soundPlayer.play(16);
        }

        Layout.combatBot.markAimTime();
    }

    public final Marker detachChild() {
        Layout.levelState.inCombat = null;
        Layout.soundPlayer.stopSound(1);
        Layout.soundPlayer.play(16);
        MarkerData data = (MarkerData)this.unitData;
        frameIndex = 0;
        // Resetting the cell restarts the idle row from its first cell instead of leaving a cell
        // index taken from the longer held row.
        cellIndex = 0;
        data.state = 0;
        Marker detached = this.child;
        this.child = null;
        return detached;
    }

    public final boolean hasChild() {
        return frameIndex == 1;
    }

    static {
        frameIds = new int[]{270, 271, 272};
        markerOffsetsX = new double[]{-25.0D, -25.0D, -25.0D};
        markerOffsetsY = new double[]{-23.0D, -23.0D, -23.0D};
        zeros = new int[]{0, 0, 0};
        // Row 0 holds the single cell 0, and row 1 alternates cells 1 and 2.
        groups = new int[][]{new int[1], {1, 2}};
        shapeList = new Frame[]{defaultShape, defaultShape, defaultShape};
    }
}
