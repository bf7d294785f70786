/**
 * A connector on the 80-pixel grid that links one world to a partner unit in the world at
 * targetRoomIndex. Its state selects the row of every per-type table and its facing selects the
 * column. start registers wall and path-end hitboxes, a blocker collider, and either a passage
 * sprite (forward units) or an active blocker. advance and reverse switch the unit and its partner
 * chain between the two modes. paintTile writes the matching tile codes and collision values into
 * the world.
 */
final class Unit extends Layout{
	/**
	 * The WALL values are facings and index the inner table arrays. PAIR_TILE_OFFSET is added to
	 * the tile code of the second cell of a two-cell type.
	 */
	private static final int
		WALL_TOP = 0,
		WALL_BOTTOM = 1,
		WALL_RIGHT = 2,
		WALL_LEFT = 3,
		PAIR_TILE_OFFSET = 4;


	/**
	 * TYPE values are the state and index the outer level of the per-type tables, each of which
	 * has seven rows.
	 */
	public static final int

		//types:
		TYPE_HIDDEN = 0,
		TYPE_OPEN = 1,
		TYPE_TALL = 2,
		TYPE_ASCENDING = 3,
		TYPE_DESCENDING = 4,
		TYPE_UP = 5,
		TYPE_DOWN = 6;

	private static byte[]
		oppositeWall;
	
	private static byte[]
		backTileCodes;
	
	private static byte[][]
		tileCodes;

	private static int[]
		doorImagesA,
		doorImagesB,
		doorImagesC,
		doorImagesD;

	private static int[][]
		doorImages;

	private static double[]
		passageXA,
		passageXB;

	private static double[][]
		passageX;

	private static double[]
		passageYA,
		passageYB;

	private static double[][]
		passageY;

	private static double[]
		passageOffsetXA,
		passageOffsetXB;

	private static double[][]
		passageOffsetX;

	private static double[]
		passageOffsetYA,
		passageOffsetYB;

	private static double[][]
		passageOffsetY;

	private static final Frame[]
		hitboxes;

	private static final double[][]
		boxLeftsA,
		boxLeftsB;

	private static final double[][][]
		boxLefts;

	private static final double[][]
		boxRightsA,
		boxRightsB;

	private static final double[][][]
		boxRights;

	private static final double[][]
		boxTopsA,
		boxTopsB;

	private static final double[][][]
		boxTops;

	private static final double[][]
		boxBottomsA,
		boxBottomsB;

	private static final double[][][]
		boxBottoms;
	
	public static final byte[][]
		skipTable;
	
	private static byte[][]
		turnTable;

	static{
		oppositeWall = new byte[]{(byte)WALL_BOTTOM, (byte)WALL_TOP, (byte)WALL_LEFT, (byte)WALL_RIGHT};
		backTileCodes = new byte[]{(byte)WALL_TOP, (byte)WALL_RIGHT, (byte)WALL_BOTTOM, (byte)WALL_LEFT};

		// Read by index as facing (top, bottom, right, left), so TYPE_TALL facing WALL_RIGHT gives
		// 37, and its paired cell gets 41.
		tileCodes = new byte[][]{
			//direction key: right, left, up, down
			{12, 14, 13, 15}, //hidden
			{64, 66, 65, 67}, //open
			{36, 38, 37, 39}, // tall
			{28, 30, 29, 31}, //ascend
			{20, 22, 21, 23}, //descend
			{106, 108, 107, 109}, //up
			{102, 104, 103, 105}}; //down

		doorImagesA = new int[]{199, 199, 199, 199};
		doorImagesB = new int[]{200, 200, 200, 200};
		doorImagesC = new int[]{201, 201, 201, 201};
		doorImagesD = new int[]{202, 202, 202, 202};

		doorImages = new int[][]{doorImagesA, doorImagesC, doorImagesA, doorImagesA, doorImagesB, doorImagesD, doorImagesD};

		passageXA = new double[]{80.0, 80.0, 40.0, 40.0};
		passageXB = new double[]{40.0, 40.0, 40.0, 40.0};

		// Rows follow state: the one-cell types OPEN, UP and DOWN use the B values and the
		// two-cell types use the A values. The other per-type tables follow the same pattern.
		passageX = new double[][]{passageXA, passageXB, passageXA, passageXA, passageXA, passageXB, passageXB};

		passageYA = new double[]{50.0, 60.0, 100.0, 100.0};
		passageYB = new double[]{50.0, 60.0, 60.0, 60.0};

		passageY = new double[][]{passageYA, passageYB, passageYA, passageYA, passageYA, passageYB, passageYB};

		passageOffsetXA = new double[]{-42.0, -41.0, -18.0, -60.0};
		passageOffsetXB = new double[]{-40.0, -39.0, -18.0, -60.0};

		passageOffsetX = new double[][]{passageOffsetXA, passageOffsetXB, passageOffsetXA, passageOffsetXA, passageOffsetXA, passageOffsetXB, passageOffsetXB};

		passageOffsetYA = new double[]{-70.0, -38.0, -63.0, -61.0};
		passageOffsetYB = new double[]{-70.0, -38.0, -60.0, -60.0};

		passageOffsetY = new double[][]{passageOffsetYA, passageOffsetYB, passageOffsetYA, passageOffsetYA, passageOffsetYA, passageOffsetYB, passageOffsetYB};

		// There is one box per facing; createPassage picks the box by setting the passage sprite's
		// frameIndex to facing.
		hitboxes = new Frame[]{
			new Frame(-40.0, -60.0, 80.0, 40.0),
			new Frame(-40.0, 30.0, 80.0, 30.0),
			new Frame(20.0, -60.0, 30.0, 80.0),
			new Frame(-50.0, -60.0, 30.0, 80.0)};

		// Entries 0 and 1 are wall boxes and entry 2 is the bounds box. Lefts and tops carry a
		// fourth entry used only by getCenter.
		boxLeftsA = new double[][]{{0.0, 110.0, 60.0, 80.0}, {0.0, 110.0, 60.0, 80.0}, {0.0, 0.0, 6.0, -60.0}, {0.0, 0.0, 0.0, 140.0}};
		boxLeftsB = new double[][]{{0.0, 70.0, 20.0, 40.0}, {0.0, 70.0, 20.0, 40.0},  {0.0, 0.0, 6.0, -60.0},  {0.0, 0.0, 0.0, 140.0}};

		boxLefts = new double[][][]{boxLeftsA, boxLeftsB, boxLeftsA, boxLeftsA, boxLeftsA, boxLeftsB, boxLeftsB};

		boxRightsA = new double[][]{{50.0, 160.0, 100.0}, {50.0, 160.0, 100.0}, {80.0, 80.0, 80.0}, {80.0, 80.0, 74.0}};
		boxRightsB = new double[][]{{10.0, 80.0, 60.0},   {10.0, 80.0, 60.0},   {80.0, 80.0, 80.0}, {80.0, 80.0, 74.0}};

		boxRights = new double[][][]{boxRightsA, boxRightsB, boxRightsA, boxRightsA, boxRightsA, boxRightsB, boxRightsB};

		boxTopsA = new double[][]{{0.0, 0.0, 10.0, 140.0}, {0.0, 0.0, 6.0, -60.0},   {0.0, 118.0, 60.0, 100.0}, {0.0, 118.0, 60.0, 100.0}};
		boxTopsB = new double[][]{{0.0, 0.0, 10.0, 140.0}, {0.0, 0.0, 6.0, -60.0},   {0.0, 78.0, 20.0, 60.0},   {0.0, 78.0, 20.0, 60.0}};

		boxTops = new double[][][]{boxTopsA, boxTopsB, boxTopsA, boxTopsA, boxTopsA, boxTopsB, boxTopsB};

		boxBottomsA = new double[][]{{80.0, 80.0, 74.0}, {80.0, 80.0, 96.0}, {60.0, 160.0, 100.0}, {60.0, 160.0, 100.0}};
		boxBottomsB = new double[][]{{80.0, 80.0, 74.0}, {80.0, 80.0, 96.0}, {20.0, 80.0, 60.0},   {20.0, 80.0, 60.0}};

		boxBottoms = new double[][][]{boxBottomsA, boxBottomsB, boxBottomsA, boxBottomsA, boxBottomsA, boxBottomsB, boxBottomsB};

		skipTable = new byte[][]{
			{1, 127}, 
			{7, 127}, 
			{5, 127},
			{3, 127}
		};

		// turnTable[facing] is the script that enter plays on a mover; each row ends with 127.
		turnTable = new byte[][]{
			{7, 127}, 
			{1, 127}, 
			{3, 127},
			{5, 127}
		};
	}


	public final byte getOppositeFacing(){
		return oppositeWall[facing];}

	/**
	 * targetRoomIndex indexes levelState.worlds, and a negative value means no target.
	 * partnerIndex is looked up inside that target world.
	 */
	GameWorld board;
	int targetRoomIndex;
	int partnerIndex;
	private Obstacle passageSprite;
	private UnitCollider blocker;
	private Hitbox bounds;

	boolean isForward;
	int gridX, gridY;
	byte facing, state;
	
	public Unit(GameWorld world, int targetIndex, int x, int y, byte face, byte type){
		board = world;
		targetRoomIndex = targetIndex;

		gridX = x; gridY = y;
		facing = face;
		state = type;

		// ASCENDING and DOWN are the states advance produces; only units in these states are taken
		// as non-forward.
		isForward = (state != TYPE_ASCENDING && state != TYPE_DOWN);
	}

	public final Point getCenter(){
		// For example, OPEN facing WALL_LEFT at grid (2, 1) gives (160+140, 80+60) = (300, 140).
		return new Point(gridX*80+boxLefts[state][facing][3], 
			gridY*80+boxTops[state][facing][3]);
	}

	/**
	 * Must run before any bounds or passage checks. Until it runs, and again after reset, bounds,
	 * blocker and passageSprite are null.
	 */
	public final void start(){
		double tile_x = gridX*80;
		double tile_y = gridY*80;

		for(int i = 0; i < 2; i++)
			board.collisionMap.walls.add(
				new Hitbox(
					tile_x+boxLefts[state][facing][i],
					tile_y+boxTops[state][facing][i],
					tile_x+boxRights[state][facing][i],
					tile_y+boxBottoms[state][facing][i]));

		// Only side facings get a path-end box: wall box 0 trimmed by 18 on one horizontal side
		// and extended 20 downward.
		switch(facing){
			case WALL_RIGHT:
				board.collisionMap.pathEnd.add(
				new Hitbox(
					tile_x+boxLefts[state][facing][0]+18,
					tile_y+boxTops[state][facing][0],
					tile_x+boxRights[state][facing][0],
					tile_y+boxBottoms[state][facing][0]+20));
				break;
			case WALL_LEFT:
				board.collisionMap.pathEnd.add(
				new Hitbox(
					tile_x+boxLefts[state][facing][0],
					tile_y+boxTops[state][facing][0],
					tile_x+boxRights[state][facing][0]-18,
					tile_y+boxBottoms[state][facing][0]+20));
				break;
		}
			
		// Every started unit gets a blocker, but it is switched on only while the unit is not
		// forward.
		blocker = new UnitCollider(board, 
			new Entity((byte)70, tile_x, tile_y), this);

		if(isForward){
			createPassage();
		}
		else{
			blocker.onStart();}

		bounds = new Hitbox(
			tile_x+boxLefts[state][facing][2],
			tile_y+boxTops[state][facing][2],
			tile_x+boxRights[state][facing][2],
			tile_y+boxBottoms[state][facing][2]);
	}

	public final boolean overlapsBounds(Walker mover){
		if(bounds != null && mover.collidesWith(bounds))
			return true;

		return false;
	}

	/**
	 * Returns -1 when there is no passage sprite, which is the case for non-forward or unstarted
	 * units.
	 */
	public final int indexIn(Obstacle mover){
		if(passageSprite != null)
			if(mover.collidesWith(passageSprite.collider))
				return targetRoomIndex;

		return -1;
	}

	public final boolean intersects(Hitbox box){
		if(bounds != null)
			return bounds.intersects(box);

		return false;
	}

	/**
	 * Needs a passage sprite, so it is only valid on a started forward unit. The mover lands on
	 * the passage position with engine.nextDouble() added to y.
	 */
	public final void enter(Walker mover){
		mover.unit = this;
		mover.transiting = true;
		mover.setPosition(
			passageSprite.x, 
			passageSprite.y + engine.nextDouble());
		mover.playScript(turnTable[facing]);
		mover.savedDir = mover.currentDir;

		// Only an UP unit entered by a kind 6 or 7 mover triggers the scene, the level
		// notification and the bot's door attempt.
		if(state == TYPE_UP && 
			(mover.kind == 6 || mover.kind == 7)){
			gameCore.startTimedScene(163, 50);
			levelState.unitEntered(this);
			combatBot.tryTakeDoor((Creature)mover);
		}

		if(mover == GameWorld.cameraTarget){
			GameWorld.playerEntered();
		}
	}

	/**
	 * Walks this unit and then its partners while each is non-forward. HIDDEN or ASCENDING becomes
	 * TALL, and DOWN becomes UP; any other state returns at once. Because isForward is set before
	 * moving on, a two-unit pair stops when the walk returns to the first unit.
	 */
	public final void reverse(){
		Unit unit = this;

		while(!unit.isForward){
			switch(unit.state){
				case TYPE_HIDDEN:
				case TYPE_ASCENDING:

					unit.state = TYPE_TALL;
					break;

				case TYPE_DOWN:
					unit.state = TYPE_UP;
					break;

				default:
					return;
			}

			unit.paintTile();

			// Worlds without a collision map only get their tiles and flag updated. Sound 19 plays
			// only when the camera target is in this world and the sound is not already playing.
			if(unit.hasGrid() == true){
				unit.createPassage();
				unit.blocker.onEnd();

				if(unit.isFocused())
					if(!soundPlayer.isPlaying(19))
						soundPlayer.play(19);
			}

			unit.isForward = true;
			unit = unit.getPartner();
		}
	}

	/**
	 * Mirror of reverse: HIDDEN or TALL becomes ASCENDING, and UP becomes DOWN. The passage sprite
	 * is removed from the back layer and the blocker is switched on.
	 */
	public final void advance(){
		Unit unit = this;

		while(unit.isForward){
			switch(unit.state){
				case TYPE_HIDDEN:
				case TYPE_TALL:
					unit.state = TYPE_ASCENDING;
					break;

				case TYPE_UP:
					unit.state = TYPE_DOWN;
					break;

				default:
					return;
			}

			unit.paintTile();

			if(unit.hasGrid() == true){
				if(unit.passageSprite != null){
					unit.board.collisionMap.backLayer.markRemoval(unit.passageSprite);
					unit.passageSprite = null;
				}

				unit.blocker.onStart();

				if(unit.isFocused())
					if(!soundPlayer.isPlaying(20))
						soundPlayer.play(20);
			}

			unit.isForward = false;
			unit = unit.getPartner();
		}
	}

	/**
	 * DESCENDING falls into the default branch of both advance and reverse, so a marked unit stops
	 * any later toggling at that unit.
	 */
	public final void markDone(){
		state = TYPE_DESCENDING;
		paintTile();
	}

	public final void finish(){
		markDone();
		getPartner().markDone();
	}

	/**
	 * frameIndex must be set before updateCollider so that the collider uses the facing's hitbox.
	 * drawBack puts the sprite on the back layer, which is where advance removes it from.
	 */
	private void createPassage(){
		passageSprite = new Obstacle(board, gridX*80+passageX[state][facing], 
				gridY*80+passageY[state][facing],
			passageOffsetX[state], passageOffsetY[state],
			doorImages[state], AnimatedSprite.ROTATIONS,
			AnimatedSprite.ROW_TABLE, hitboxes, (byte)8 );
		passageSprite.frameIndex = facing;
		passageSprite.updateCollider();
		passageSprite.drawBack();
	}

	/**
	 * Two-cell types write the code to one cell and the code plus 4 to a neighbour. For example,
	 * TALL facing WALL_TOP at (3, 5) writes 36 at (3, 5) and 40 at (4, 5). WALL_BOTTOM swaps which
	 * cell gets which code.
	 */
	public final void paintTile(){
		byte[][] grid = board.grid;
		int fx = gridX, 
		    fy = gridY,
		    tx = gridX,
		    ty = gridY;

		byte code = tileCodes[state][facing];

		switch(state){
			case TYPE_HIDDEN:
			case TYPE_TALL:
			case TYPE_ASCENDING:
			case TYPE_DESCENDING: 
				switch(facing){
					case WALL_TOP:
						tx++;
						break;
					case WALL_BOTTOM:
						fx++;
						break;
					case WALL_RIGHT:
						ty++;
						break;
					case WALL_LEFT:
						fy++;
						break;
				}

				grid[fx][fy] = code;
				grid[tx][ty] = (byte)(code+PAIR_TILE_OFFSET);
				break;

			case TYPE_OPEN:
			case TYPE_UP:
			case TYPE_DOWN:
				grid[gridX][gridY] = code;
				break;
		}

		// TALL and UP write 4, while ASCENDING and DOWN write 5; both reach the blocking threshold
		// of 4 used by Mover.isBlocked. HIDDEN, OPEN and DESCENDING leave the collision cells
		// unchanged.
		if(hasGrid() == true){
    		byte[][] colGrid = board.collisionMap.cells;

    		switch(state){
    			case TYPE_TALL:
					colGrid[tx][ty] = 4;
    				colGrid[fx][fy] = 4;
    				break;

    			case TYPE_ASCENDING:
					colGrid[tx][ty] = 5;
    				colGrid[fx][fy] = 5;
    				break;

    			case TYPE_UP:
    				colGrid[gridX][gridY] = 4;
    				break;

    			case TYPE_DOWN:
    				colGrid[gridX][gridY] = 5;
    				break;
    		}
		}
	}

	/**
	 * Covers the same cells as paintTile but writes one facing-based code to both cells of a pair.
	 */
	public final void paintBackTile(){
		byte[][] grid = board.grid;
		byte code = backTileCodes[facing];

		switch(state){
			case TYPE_OPEN:
			case TYPE_UP:
			case TYPE_DOWN:
				grid[gridX][gridY] = code;
				break;

			case TYPE_HIDDEN:
			case TYPE_TALL:
			case TYPE_ASCENDING:
			case TYPE_DESCENDING:
				int fx = gridX, fy = gridY,
						tx = gridX, ty = gridY;

				switch(facing){
					case WALL_TOP:
						tx++;
						break;
					case WALL_BOTTOM:
						fx++;
						break;
					case WALL_RIGHT:
						ty++;
						break;
					case WALL_LEFT:
						fy++;
						break;
				}

				grid[tx][ty] = code;
				grid[fx][fy] = code;
				break;
		}
	}

	public final GameWorld getTargetRoom(){
		if(targetRoomIndex >= 0)
			return levelState.worlds[targetRoomIndex];

		return null;
	}

	/**
	 * getTargetRoom returns null for a negative targetRoomIndex, and this method dereferences it
	 * directly.
	 */
	public final Unit getPartner(){
		return getTargetRoom().unitAt(partnerIndex);
	}

	public final boolean isPartnerReady(){
		if(getPartner().state == TYPE_OPEN)
			return true;

		return false;
	}

	private boolean hasGrid(){
		if(board.collisionMap != null)
			return true;

		return false;
	}

	private boolean isFocused(){
		if(GameWorld.cameraTarget != null)
			if(GameWorld.cameraTarget.game == board)
				return true;

		return false;
	}

	/**
	 * Drops the start-time objects, so bounds checks return false until start runs again.
	 */
	public final void reset(){
		passageSprite = null;
		bounds = null;
		blocker = null;
	}

	public final Point getBaseCenter(){
		// Uses the bounds from start. Side facings lower the point by 20.
		Point p = bounds.center();

		if(facing == WALL_LEFT || facing == WALL_RIGHT)
			p.y += 20;

		return p;
	}

	public final Point getShiftedCenter(){
		Point p = getBaseCenter();

		// Moves the point by a fixed amount per facing. For example, WALL_RIGHT moves it 44 to the
		// left and WALL_TOP moves it 50 down.
		switch(facing){
			case WALL_TOP:
				p.y += 50;
				break;

			case WALL_BOTTOM:
				p.y += - 38;
				break;

			case WALL_RIGHT:
				p.x -= 44;
				break;

			case WALL_LEFT:
				p.x += 44;
				break;
		}

		return p;
	}

	public final boolean belongsTo(GameWorld world){
		// True when either this unit or its partner lives in the given world.
		if(board != world && getPartner().board != world)
			return false;

		return true;
	}
}
