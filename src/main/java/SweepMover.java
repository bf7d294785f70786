/**
 * A hazard that crosses a single 80-unit path cell. placeAtSpawn picks a spawn tile into the
 * shared pathPoint and reads the travel direction from it. It then sets a random speed along that
 * axis, centres the sprite on the other axis, starts it one sprite size outside the cell and sets
 * its target one sprite size beyond the opposite edge. Each tick moves it by its velocity, reports
 * side hits to both runners, and ends it once it passes the target. paint clips the drawing to the
 * cell, so only the part inside the cell is visible.
 */
final class SweepMover extends Mover {
    private static int[] sweeperImageIds;
    private static int[] sweeperTransforms;
    private static int[][] sweeperFrames;
    private static double[] sweeperOffsetsX;
    private static double[] sweeperOffsetsY;
    private static final Frame defaultShape;
    private static final Frame[] shapeSet;
    public static double spriteWidth;
    public static double spriteHeight;
    private double minX;
    private double maxX;
    private double minY;
    private double maxY;
    /**
     * Shared by every instance. pickSpawn fills it, and it is read at once during placeAtSpawn and
     * its setup helpers.
     */
    private static Tile pathPoint;
    private byte direction;
    private double velocityX = 0.0D;
    private double velocityY = 0.0D;
    private double targetX;
    private double targetY;
    public SweepMover(GameWorld world) {
        super(world, sweeperOffsetsX, sweeperOffsetsY, sweeperImageIds, sweeperTransforms, sweeperFrames, shapeSet, (byte)73);
    }

    public final void onStart() {
        joinWalkers();
        drawMiddle();
    }

    public final void onEnd() {
        game.collisionMap.walkers.markRemoval(this);
        game.collisionMap.middleLayer.markRemoval(this);
    }

    public final void onTick() {
        // The animation advances one cell every fifth frame.
        if (Layout.elapsed % 5 == 0) {
            advanceCell();
        }

        // Hits are reported after the move, so runners are tested against the new position.
        this.setPosition(x + velocityX, y + velocityY);
        Layout.rightRunner.onSideHit(this, 2);
        Layout.leftRunner.onSideHit(this, 2);
        // Direction 0 moves down, 1 up, 2 left and 3 right, and each ends on passing its target
        // along that axis.
        switch(this.direction) {
            case 0:
                if (y > targetY) {
                    onEnd();
                    return;
                }
                break;
            case 1:
                if (y < targetY) {
                    onEnd();
                    return;
                }
                break;
            case 2:
                if (x < targetX) {
                    onEnd();
                    return;
                }
                break;
            // The default branch covers direction 3 and any other value.
            default:
                if (x > targetX) {
                    onEnd();
                }
        }

    }

    public final void paint() {
        // Converts the cell bounds to screen coordinates. The clip is reset right after drawing so
        // it does not affect other sprites.
        int left = (int)(minX + GameWorld.cameraX);
        int top = (int)(minY + GameWorld.cameraY);
        int right = (int)(maxX + GameWorld.cameraX);
        int bottom = (int)(maxY + GameWorld.cameraY);
        Layout.canvas.setClipRectScaled(left, top, right, bottom);
        super.paint();
        Layout.canvas.resetClip();
    }

    public final boolean placeAtSpawn() {
        if (game.pickSpawn(game.spawnPoints(), LevelState.sweeperSpawnTiles, pathPoint)) {
            direction = game.pathDirection(pathPoint);
            // Start just outside the cell and travel across it to the opposite side
            switch(direction) {
                case 0:
                    velocityY = randomSpeed();
                    // Vertical travel centres x on the cell's column. The helper also sets minX
                    // and maxX for the clip.
                    setupHorizontal();
                    minY = pathPoint.row * 80;
                    maxY = minY + 80.0D;
                    y = minY - spriteHeight;
                    targetY = maxY + spriteHeight;
                    break;
                case 1:
                    velocityY = -randomSpeed();
                    setupHorizontal();
                    minY = pathPoint.row * 80;
                    maxY = minY + 80.0D;
                    y = maxY + spriteHeight;
                    targetY = minY - spriteHeight;
                    break;
                case 2:
                    velocityX = -randomSpeed();
                    // Horizontal travel centres y on the cell's row and sets minY and maxY.
                    setupVertical();
                    minX = pathPoint.column * 80;
                    maxX = minX + 80.0D;
                    x = maxX + spriteWidth;
                    targetX = minX - spriteWidth;
                    break;
                case 3:
                    velocityX = randomSpeed();
                    setupVertical();
                    minX = pathPoint.column * 80;
                    maxX = minX + 80.0D;
                    x = minX - spriteWidth;
                    targetX = maxX + spriteWidth;
            }

            // The collider is refreshed once the start position is set.
            updateCollider();
            return true;
        } else {
            // When no spawn tile is picked, the mover is left unplaced.
            return false;
        }
    }

    private void setupHorizontal() {
        x = GameWorld.columnToX(pathPoint.column);
        minX = pathPoint.column * 80;
        maxX = minX + 80.0D;
    }

    private void setupVertical() {
        y = GameWorld.rowToY(pathPoint.row);
        minY = pathPoint.row * 80;
        maxY = minY + 80.0D;
    }

    private static double randomSpeed() {
        // Adds 9.6 times the engine's nextDouble to a base of 9.6. The caller applies the sign for
        // the direction.
        return 9.6D + Layout.engine.nextDouble() * 9.6D;
    }

    protected final boolean isSolid() {
        return false;
    }

    public final boolean canHit(Obstacle obstacle) {
        // Kinds 6 and 7 are notified and fall through. The result is false for every obstacle.
        switch(obstacle.kind) {
            case 6:
            case 7:
                obstacle.canHit(this);
            default:
                return false;
        }
    }

    static {
        sweeperImageIds = new int[]{222, 222};
        // Both cells use image 222 with different transforms.
        sweeperTransforms = new int[]{0, 2};
        sweeperFrames = new int[][]{{0, 1}};
        sweeperOffsetsX = new double[]{-30.5D, -30.5D};
        sweeperOffsetsY = new double[]{-36.5D, -36.5D};
        // A 50 by 60 box centred on the origin.
        defaultShape = new Frame(-25.0D, -30.0D, 50.0D, 60.0D);
        shapeSet = new Frame[]{defaultShape, defaultShape};
        pathPoint = new Tile();
    }
}
