final class BossPhaseTwo extends Boss {
    private static int[] phaseColors2 = {223, 223, 223};
    private static double[] phaseOffsetsX = {-13.5, -13.5, -13.5};
    private static double[] phaseOffsetsY2 = {-11.5, -12.5, -13.5};
    private static double[] pathXs2 = {-39, -39, -39};
    private static double[] pathYs2 = {11, 11, 11};

    private int phase = 0;
    private SpriteBase target;

    public BossPhaseTwo(GameWorld world) {
        super(world);

        this.imageIds = phaseColors2;
        this.offsetX = phaseOffsetsX;
        this.offsetY = phaseOffsetsY2;
        this.leftArm.offsetX = pathXs2;
        this.rightArm.offsetX = pathYs2;
        this.kind = 76;
    }

    public final boolean tick() {
        for (byte b = 10; this.target == null && b <= 12; ++b) {
            this.target = (SpriteBase) this.game.collisionMap.bigCache.findFirst(b);
        }
        if (this.target == null) {
            return false;
        }
        this.setPosition(this.target.x, this.target.y);
        return true;
    }

    public final void onRemove() {
        switch (this.phase) {
            case 0: {
                if (this.activePlayer.game != this.game || !this.activePlayer.canInteract || this.activePlayer.pickedItem != null) {
                    return;
                }
                double distX = this.x - this.activePlayer.x;
                double distY = this.y - this.activePlayer.y;
                if (distX * distX + distY * distY < 9000.0) {
                    this.target.onEnd();
                    this.target = null;
                    this.phase = 1;
                    super.onRemove();
                    this.activePlayer.setState(0);
                }
                break;
            }
            case 1: {
                super.onRemove();
            }
        }
    }

    public final void paint() {
        if (this.phase == 1) {
            super.paint();
        }
    }
}
