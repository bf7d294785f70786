/**
 * A boss variant that lies hidden under a button on the main layer and neither moves nor paints
 * until the active player, in the same world, able to interact and holding no item, comes within
 * range. It then removes the button, sets the player's state to 0 and from then on runs the base
 * boss tick each time. The constructor swaps in the hidden images and offsets and marks the kind
 * as 76.
 */
final class BossPhaseTwo extends Boss {
    private static int[] hiddenImageIds = {223, 223, 223};
    private static double[] hiddenOffsetsX = {-13.5, -13.5, -13.5};
    private static double[] hiddenOffsetsY = {-11.5, -12.5, -13.5};
    private static double[] hiddenLeftArmX = {-39, -39, -39};
    private static double[] hiddenRightArmX = {11, 11, 11};

    private int phase = 0;
    private SpriteBase coverButton;

    public BossPhaseTwo(GameWorld world) {
        super(world);

        this.imageIds = hiddenImageIds;
        this.offsetX = hiddenOffsetsX;
        this.offsetY = hiddenOffsetsY;
        this.leftArm.offsetX = hiddenLeftArmX;
        this.rightArm.offsetX = hiddenRightArmX;
        this.kind = 76;
    }

    public final boolean placeAtSpawn() {
        // Tries kinds 10, 11 and 12 in that order and stops at the first found; with none, the
        // spawn fails.
        for (byte buttonKind = 10; this.coverButton == null && buttonKind <= 12; ++buttonKind) {
            this.coverButton = (SpriteBase) this.game.collisionMap.mainLayer.findFirst(buttonKind);
        }
        if (this.coverButton == null) {
            return false;
        }
        this.setPosition(this.coverButton.x, this.coverButton.y);
        return true;
    }

    public final void onTick() {
        switch (this.phase) {
            case 0: {
                if (this.activePlayer.game != this.game || !this.activePlayer.canInteract || this.activePlayer.pickedItem != null) {
                    return;
                }
                double distX = this.x - this.activePlayer.x;
                double distY = this.y - this.activePlayer.y;
                // Squared distances are compared, so the trigger radius is about 94.9 units: a gap
                // of 60 by 70 gives 8500 and triggers, 70 by 70 gives 9800 and does not.
                if (distX * distX + distY * distY < 9000.0) {
                    this.coverButton.onEnd();
                    this.coverButton = null;
                    this.phase = 1;
                    super.onTick();
                    this.activePlayer.setState(0);
                }
                break;
            }
            case 1: {
                super.onTick();
            }
        }
    }

    public final void paint() {
        if (this.phase == 1) {
            super.paint();
        }
    }
}
