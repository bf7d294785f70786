/**
 * Spawn descriptor with Entity type code 64 that keeps a position and a mode byte. createEntity
 * turns it into a Pickup at that position, animated by one 32-frame loop, and copies the mode into
 * the pickup's behavior field.
 */
final class EnemyFactory extends Entity
{
	/**
	 * A single loop row that plays each of the 32 frame slots once, in order.
	 */
	private static final int[][] loopFrames = { { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31 } };

	private static int[] loopTransforms = { 5, 7, 5, 2, 0, 2, 0, 4, 6, 4, 6, 1, 3, 1, 3, 7, 5, 7, 5, 2, 0, 2, 0, 4, 6, 4, 6, 1, 3, 1, 3, 7 };

	/**
	 * The first sixteen frames alternate images 100 and 101 in pairs, and the last sixteen
	 * alternate 102 and 103; transforms and offsets vary per frame alongside them.
	 */
	private static int[] loopImages = { 100, 100, 101, 101, 100, 100, 101, 101, 100, 100, 101, 101, 100, 100, 101, 101, 102, 102, 103,
	        103, 102, 102, 103, 103, 102, 102, 103, 103, 102, 102, 103, 103 };

	private static double[] loopOffsetX = { -4, -4, -11, 0, -11, 3, -11, 0, -4, -4, 0, -11, 3, -11, 0, -11, -4, -4, -11, 0, -11, 3, -11, 0, -4, -4, 0, -11, 3, -11, 0, -11 };

	private static double[] loopOffsetY = { -11, 3, -11, 0, -6.5, -6.5, 0, -11, 3, -11, 0, -11, -6, -6, -11, 0, -11, 3, -11, 0, -6.5, -6.5, 0, -11, 3, -11, 0, -11, -6, -6, -11, 0 };
	private byte mode;

	public EnemyFactory(double x, double y, byte mode)
	{
		super((byte) 64, x, y);
		this.mode = mode;
	}

	public final AnimatedSprite createEntity(GameWorld world)
	{
		Pickup pickup;
		(pickup = new Pickup(world, this.x, this.y, loopOffsetX, loopOffsetY, loopImages, loopTransforms, loopFrames)).behavior = this.mode;
		return pickup;
	}
}
