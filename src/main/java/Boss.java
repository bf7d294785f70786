/**
 * Drives a boss body that wanders the level with two arm sprites attached. Each tick advances the
 * body's animation cell, lets the wandering movement shift it, then copies the body's state onto
 * both arms so they follow; activation is passed on to the arms in the same way. Two shapes are
 * kept: the shapes handed to the base class are all the 50×30 hit shape, while a separate 100×100
 * zone, refreshed each time the collider is, is what the movement tests against blocked areas of
 * the collision map.
 */
class Boss extends Mover {
    private static int[] bossImageIds = {218, 218, 218};
    public static final int[] armImageIds = {219, 220, 221};
    private static int[] bossTransforms = {0, 0, 0};
    public static final int[] leftArmTransforms = {0, 0, 0};
    public static final int[] rightArmTransforms = {2, 2, 2};
    public static final int[][] frameSets = {{0, 1, 2}};
    private static double[] bossOffsetsX = {-7, -7, -7};
    /**
     * Across the three cells the body rises one unit per cell while the arm offsets stay fixed, so
     * the body bobs against its arms.
     */
    private static double[] bossOffsetsY = {-6.5, -7.5, -8.5};
    public static final double[] leftArmOffsetsX = {-31, -31, -31};
    public static final double[] rightArmOffsetsX = {3, 3, 3};
    public static final double[] armOffsetsY = {-15, -15, -15};
    private static final Frame hitShape = new Frame(-25, 0, 50, 30);
    private static final Frame moveShape = new Frame(-50, -50, 100, 100);
    private static final Frame[] shapes = {hitShape, hitShape, hitShape};

    private Hitbox zoneShape;

    AnimatedSprite leftArm;
    AnimatedSprite rightArm;

    private WanderingSprite wanderMove;

    public Boss(GameWorld world) {
        super(world, bossOffsetsX, bossOffsetsY, bossImageIds, bossTransforms, frameSets, shapes, (byte)72);
        this.zoneShape = new Hitbox();
        this.leftArm = new AnimatedSprite(this.game, 0, 0, leftArmOffsetsX, armOffsetsY, armImageIds, leftArmTransforms, frameSets);
        this.rightArm = new AnimatedSprite(this.game, 0, 0, rightArmOffsetsX, armOffsetsY, armImageIds, rightArmTransforms, frameSets);
        this.wanderMove = new WanderingSprite(this, 4.8);
    }

    public final void setActive(boolean active) {
        super.setActive(active);
        this.leftArm.setActive(active);
        this.rightArm.setActive(active);
    }

    public final void onStart() {
        this.joinWalkers();
        this.drawBack();
    }

    public final void onEnd() {
        this.game.collisionMap.walkers.markRemoval(this);
        this.game.collisionMap.backLayer.markRemoval(this);
    }

    public void onTick() {
        this.advanceCell();
        this.wanderMove.step();
        this.leftArm.copyState(this);
        this.rightArm.copyState(this);
    }

    public void paint() {
        this.leftArm.paint();
        this.rightArm.paint();
        super.paint();
    }

    public final void updateCollider() {
        super.updateCollider();
        this.zoneShape.update(this, moveShape);
    }

    public boolean placeAtSpawn() {
        return this.moveAlong(LevelData.bossPath);
    }

    protected final boolean isSolid() {
        return this.game.collisionMap.isRectBlocked(this.zoneShape);
    }

    /**
     * Kinds 6 and 7 get to run their own hit check against the boss, but the boss reports no hit
     * on them; kinds 72, 73 and 76 count as hits, and any other kind does not.
     */
    public final boolean canHit(Obstacle other) {
        switch (other.kind) {
            case 6:
            case 7: {
                other.canHit(this);
                break;
            }
            case 72:
            case 73:
            case 76: {
                return true;
            }
        }
        return false;
    }
}
