/**
 * Adds a hitbox to an animated sprite, choosing its area from the hit-area array by the
 * frame-table entry at the current frame and cell, and refreshes it whenever the position or cell
 * changes. Inactive obstacles never report contact. The hit and solidity checks default to false
 * for subclasses to override.
 */
class Obstacle extends AnimatedSprite {
    private Frame[] frames;
    Hitbox collider;
    public static final Frame[] ZERO_BOUNDS = new Frame[] {
            new Frame(0, 0, 0, 0)
    };

    public Obstacle(GameWorld world, double x, double y, double[] offsetX, double[] offsetY, int[] imageIds, int[] transforms, int[][] frameTable, Frame[] hitAreas, byte kind) {
        super(world, x, y, offsetX, offsetY, imageIds, transforms, frameTable);
        this.collider = new Hitbox();
        this.frames = hitAreas;
        this.kind = kind;
    }

    public final void joinWalkers() {
        this.game.collisionMap.walkers.add(this);
    }

    public final void joinObstacles() {
        this.game.collisionMap.obstacles.add(this);
    }

    public final void register() {
        this.game.collisionMap.mainLayer.add(this);
    }

    public void setVariant(int cell) {
        this.cellIndex = cell;
        this.updateCollider();
    }

    public void setPosition(double x, double y) {
        this.x = x;
        this.y = y;
        this.updateCollider();
    }

    public void updateCollider() {
        // For the boss, frame table {{0,1,2}} at cell 2 selects hit area 2; the entry must index
        // inside the hit-area array.
        this.collider.update(this, this.frames[this.frameTable[this.frameIndex][this.cellIndex]]);
    }

    public final boolean collidesWith(Hitbox h) {
        if (!this.active || !this.collider.intersects(h)) {
            return false;
        } else {
            return true;
        }
    }

    public final boolean containsPoint(double x, double y) {
        if (!this.active || !this.collider.contains(x, y)) {
            return false;
        } else {
            return true;
        }
    }

    public boolean canHit(Obstacle other) {
        return false;
    }

    protected boolean isSolid() {
        return false;
    }
}
