/**
 * A one-shot twinkle effect. It starts at a random cell of its single pattern row and is drawn on
 * the top layer once spawned. Each tick advances one cell, and when advanceCell reports the end it
 * is marked for removal. paint draws the current image four times at the camera-shifted position,
 * each call with a different pair of arguments.
 */
final class SparkSprite extends AnimatedSprite {

    private static int[] spriteIds;
    private static int[][] patterns;

    public SparkSprite(GameWorld world, double startX, double startY) {
        super(world, startX, startY, null, null, spriteIds, null, patterns);
        // The starting cell is picked at random within the pattern row.
        cellIndex = Layout.engine.nextInt(frameTable[frameIndex].length);
    }

    public final void paint() {
        if(active) {
            int image = imageIds[frameTable[frameIndex][cellIndex]];
            double screenX = x + GameWorld.cameraX;
            double screenY = y + GameWorld.cameraY;
            Renderer renderer = Layout.canvas;
            renderer.drawImage(image, screenX, screenY, 40, 0);
            renderer.drawImage(image, screenX, screenY, 36, 5);
            renderer.drawImage(image, screenX, screenY, 20, 3);
            renderer.drawImage(image, screenX, screenY, 24, 6);
        }
    }

    public final void spawn() {
        drawTop();
    }

    // one twinkle, then it is gone
    public final void onTick() {
        // advanceCell returning true ends the effect after the first pass through the row.
        if(advanceCell()) {
            game.collisionMap.topLayer.markRemoval(this);
        }
    }

    static {
        spriteIds = new int[]{244, 245};
        // Each entry selects spriteIds[0] (244) or spriteIds[1] (245).
        patterns = new int[][]{{1, 0, 0, 1, 0, 1, 1, 0, 0, 1, 0}};
    }
}
