/**
 * A timed effect with five frames and per-frame offsets, drawn on the top layer when it starts and
 * queued for removal from that layer when it ends. While painting, it shifts the shared camera x
 * by its own shiftX and then undoes the shift, so it appears displaced without its position
 * changing. Static tables hold frame sequences and direction values for other code.
 */
final class Shell extends TimedEntity{

	private static int[]
		frameIds;

	private static int[]
		zeros;

	private static double[]
		dustOffsetsX, dustOffsetsY;

	private static int[][]
		pathC;

	public static final int[][][]
		paths;
	
	public static final int[][]
		pathA;
	
	private static int[][]
		pathB;

	public static final double[]
		dirX,
		dirY;

	public static final int[]
		dirGroup;

	static{
		frameIds = new int[]{151, 152, 153, 154, 155};
		zeros = new int[]{0, 0, 0, 0, 0};

		dustOffsetsX = new double[]{-12.0, -22.0, -28.0, -32.0, -35.0};
		dustOffsetsY = new double[]{-60.0, -70.0, -76.0, -79.0, -82.0};

		// Each path rises from 0 to 4, bounces between 2 and 4, and falls back to 0. pathA, pathB
		// and pathC differ only in how many bounces they make, and paths lists them longest first.
		pathA = new int[][]{{0, 1, 2, 3, 4, 3, 2, 3, 4, 3, 2, 3, 4, 3, 2, 3, 4, 3, 2, 1, 0}};
		pathB = new int[][]{{0, 1, 2, 3, 4, 3, 2, 3, 4, 3, 2, 3, 4, 3, 2, 3, 4, 3, 2, 3, 4, 3, 2, 3, 4, 3, 2, 1, 0}};
		pathC = new int[][]{{0, 1, 2, 3, 4, 3, 2, 3, 4, 3, 2, 3, 4, 3, 2, 3, 4, 3, 2, 3, 4, 3, 2, 3, 4, 3, 2, 3, 4, 3, 2, 1, 0}};

		paths = new int[][][]{pathC, pathB, pathA, pathA};

		dirX = new double[]{0.0, 1.0, 0.0, -1.0, 0.0, 0.7, -0.7, -0.7, 0.7};
		dirGroup = new int[]{0, 1, 1, 1, 1, 2, 2, 2, 2};

		dirY = new double[]{1.0, 1.0, 0.0, 1.0, 2.0, 0.30000000000000004, 0.30000000000000004, 1.7, 1.7};
	}

	private double shiftX;

	public Shell(GameWorld world, double x, double y, int[][] frameTable, int ticksPerCell, int delay, double shiftX){
		super(world, x, y, dustOffsetsX,
			dustOffsetsY,
			frameIds, zeros, frameTable, ticksPerCell, delay);

		this.shiftX = shiftX;
	}

	public final void onStart(){
		drawTop();
	}

	public final void onEnd(){
		game.collisionMap.topLayer.markRemoval(this);
	}
	
	
	public final void paint(){
		// The shift must be undone after super.paint, because cameraX is static and would
		// otherwise move every later sprite.
		GameWorld.cameraX += shiftX;
		
		super.paint();
		
		GameWorld.cameraX -= shiftX;
	}
}
