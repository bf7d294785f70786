/**
 * Base for a two-state sprite whose cellIndex starts at the given state. toggle flips the lowest
 * bit of cellIndex, copies the result into the owner's state, calls the subclass hook, refreshes
 * the collider and plays sound 14. Because the owner is updated first, onToggle already sees the
 * new state. The eight image entries pair images 203 and 204 with four transforms, and
 * stateFrameTable groups index i with index i + 4.
 */
abstract class ToggleBase extends SpriteBase
{
    private static int[] stateIds;
    private static int[] stateTransforms;
    private static int[][] stateFrameTable;
    private static double[] stateX;
    private static double[] stateY;
    private static Frame[] stateFrames;
    /**
     * Four distinct Frame objects with identical 30 by 30 bounds centred on the origin.
     */
    static final Frame frameA = new Frame(-15.0, -15.0, 30.0, 30.0);
    static final Frame frameB = new Frame(-15.0, -15.0, 30.0, 30.0);
    static final Frame frameC = new Frame(-15.0, -15.0, 30.0, 30.0);
    static final Frame frameD = new Frame(-15.0, -15.0, 30.0, 30.0);
    StateSprite owner;
    
    protected final void setOwner(final Entity owner) {
        // The cast throws ClassCastException unless the entity is a StateSprite.
        this.owner = (StateSprite)owner;
    }
    
    static {
        ToggleBase.stateIds = new int[] { 203, 203, 203, 203, 204, 204, 204, 204 };
        ToggleBase.stateTransforms = new int[] { 0, 3, 5, 6, 0, 3, 5, 6 };
        // Row r holds index r for image 203 and r + 4 for image 204, which use the same transform.
        ToggleBase.stateFrameTable = new int[][] { { 0, 4 }, { 1, 5 }, { 2, 6 }, { 3, 7 } };
        ToggleBase.stateX = new double[] { -18.0, -18.0, -26.0, -16.0, -18.0, -18.0, -34.0, -2.0 };
        ToggleBase.stateY = new double[] { -16.0, -26.0, -18.0, -18.0, -2.0, -34.0, -18.0, -18.0 };
        ToggleBase.stateFrames = new Frame[] { ToggleBase.frameA, ToggleBase.frameB, ToggleBase.frameC, ToggleBase.frameD, ToggleBase.frameA, ToggleBase.frameB, ToggleBase.frameC, ToggleBase.frameD };
    }
    
    public ToggleBase(final GameWorld world, final StateSprite owner, final int state) {
        super(world, owner, ToggleBase.stateX, ToggleBase.stateY, ToggleBase.stateIds, ToggleBase.stateTransforms, ToggleBase.stateFrameTable, ToggleBase.stateFrames);
        this.cellIndex = state;
        this.updateCollider();
    }
    
    public final void toggle() {
        // XOR with 1 swaps 0 and 1; any higher bits are kept, e.g. 3 becomes 2.
        this.cellIndex ^= 0x1;
        this.owner.state = this.cellIndex;
        this.onToggle();
        this.updateCollider();
        this.soundPlayer.play(14);
    }
    
    protected abstract void onToggle();
}
