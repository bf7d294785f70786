/**
 * A Turret with one image, 213, in four orientations. The offset, image and collision box tables
 * line up by index, and the box alternates between 32 by 40 and 40 by 32 across the four entries.
 */
final class StandardTurret extends Turret {

    private static final int[] portraitImageIds = new int[]{213, 213, 213, 213};
    private static final double[] xOffsets = new double[]{-40.0D, -40.0D, -36.0D, -20.0D};
    private static final double[] yOffsets = new double[]{-20.0D, -36.0D, -40.0D, -40.0D};
    private static Frame[] shapes;

    public StandardTurret(GameWorld world, Entity owner) {
        super(world, owner, xOffsets, yOffsets, portraitImageIds, ROTATIONS, ROW_TABLE, shapes);
    }

    static {
        shapes = new Frame[]{new Frame(-40.0D, 0.0D, 32.0D, 40.0D), new Frame(-40.0D, -40.0D, 32.0D, 40.0D), new Frame(-40.0D, -40.0D, 40.0D, 32.0D), new Frame(0.0D, -40.0D, 40.0D, 32.0D)};
    }
}
