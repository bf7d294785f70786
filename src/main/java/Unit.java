final class Unit extends Layout{
	private static final int
		DIRECTION_RIGHT = 0,
		DIRECTION_LEFT = 1,
		DIRECTION_UP = 2,
		DIRECTION_DOWN = 3,
		TILE_KEY_1 = 4;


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
		reverseDir;
	
	private static byte[]
		swapDir;
	
	private static byte[][]
		tileCodes;

	private static int[]
		colorA,
		colorB,
		colorC,
		colorD;

	private static int[][]
		frameIndexA;

	private static double[]
		widthA,
		widthB;

	private static double[][]
		widths;

	private static double[]
		rangeA,
		rangeB;

	private static double[][]
		ranges;

	private static double[]
		offsetA,
		offsetB;

	private static double[][]
		offsets;

	private static double[]
		offsetC,
		offsetD;

	private static double[][]
		offsetsAll;

	private static final Frame[]
		hitboxes;

	private static final double[][]
		sideRectsA,
		sideRectsB;

	private static final double[][][]
		sideRects;

	private static final double[][]
		spanSizesA,
		spanSizesB;

	private static final double[][][]
		spanSizes;

	private static final double[][]
		spanOffsetsA,
		spanOffsetsB;

	private static final double[][][]
		spanOffsets;

	private static final double[][]
		boundsSizesA,
		boundsSizesB;

	private static final double[][][]
		boundsSizes;
	
	public static final byte[][]
		skipTable;
	
	private static byte[][]
		turnTable;

	static{
		reverseDir = new byte[]{(byte)DIRECTION_LEFT, (byte)DIRECTION_RIGHT, (byte)DIRECTION_DOWN, (byte)DIRECTION_UP};
		swapDir = new byte[]{(byte)DIRECTION_RIGHT, (byte)DIRECTION_UP, (byte)DIRECTION_LEFT, (byte)DIRECTION_DOWN};

		tileCodes = new byte[][]{
			//direction key: right, left, up, down
			{12, 14, 13, 15}, //hidden
			{64, 66, 65, 67}, //open
			{36, 38, 37, 39}, // tall
			{28, 30, 29, 31}, //ascend
			{20, 22, 21, 23}, //descend
			{106, 108, 107, 109}, //up
			{102, 104, 103, 105}}; //down

		colorA = new int[]{199, 199, 199, 199};
		colorB = new int[]{200, 200, 200, 200};
		colorC = new int[]{201, 201, 201, 201};
		colorD = new int[]{202, 202, 202, 202};

		frameIndexA = new int[][]{colorA, colorC, colorA, colorA, colorB, colorD, colorD};

		widthA = new double[]{80.0, 80.0, 40.0, 40.0};
		widthB = new double[]{40.0, 40.0, 40.0, 40.0};

		widths = new double[][]{widthA, widthB, widthA, widthA, widthA, widthB, widthB};

		rangeA = new double[]{50.0, 60.0, 100.0, 100.0};
		rangeB = new double[]{50.0, 60.0, 60.0, 60.0};

		ranges = new double[][]{rangeA, rangeB, rangeA, rangeA, rangeA, rangeB, rangeB};

		offsetA = new double[]{-42.0, -41.0, -18.0, -60.0};
		offsetB = new double[]{-40.0, -39.0, -18.0, -60.0};

		offsets = new double[][]{offsetA, offsetB, offsetA, offsetA, offsetA, offsetB, offsetB};

		offsetC = new double[]{-70.0, -38.0, -63.0, -61.0};
		offsetD = new double[]{-70.0, -38.0, -60.0, -60.0};

		offsetsAll = new double[][]{offsetC, offsetD, offsetC, offsetC, offsetC, offsetD, offsetD};

		hitboxes = new Frame[]{
			new Frame(-40.0, -60.0, 80.0, 40.0),
			new Frame(-40.0, 30.0, 80.0, 30.0),
			new Frame(20.0, -60.0, 30.0, 80.0),
			new Frame(-50.0, -60.0, 30.0, 80.0)};

		sideRectsA = new double[][]{{0.0, 110.0, 60.0, 80.0}, {0.0, 110.0, 60.0, 80.0}, {0.0, 0.0, 6.0, -60.0}, {0.0, 0.0, 0.0, 140.0}};
		sideRectsB = new double[][]{{0.0, 70.0, 20.0, 40.0}, {0.0, 70.0, 20.0, 40.0},  {0.0, 0.0, 6.0, -60.0},  {0.0, 0.0, 0.0, 140.0}};

		sideRects = new double[][][]{sideRectsA, sideRectsB, sideRectsA, sideRectsA, sideRectsA, sideRectsB, sideRectsB};

		spanSizesA = new double[][]{{50.0, 160.0, 100.0}, {50.0, 160.0, 100.0}, {80.0, 80.0, 80.0}, {80.0, 80.0, 74.0}};
		spanSizesB = new double[][]{{10.0, 80.0, 60.0},   {10.0, 80.0, 60.0},   {80.0, 80.0, 80.0}, {80.0, 80.0, 74.0}};

		spanSizes = new double[][][]{spanSizesA, spanSizesB, spanSizesA, spanSizesA, spanSizesA, spanSizesB, spanSizesB};

		spanOffsetsA = new double[][]{{0.0, 0.0, 10.0, 140.0}, {0.0, 0.0, 6.0, -60.0},   {0.0, 118.0, 60.0, 100.0}, {0.0, 118.0, 60.0, 100.0}};
		spanOffsetsB = new double[][]{{0.0, 0.0, 10.0, 140.0}, {0.0, 0.0, 6.0, -60.0},   {0.0, 78.0, 20.0, 60.0},   {0.0, 78.0, 20.0, 60.0}};

		spanOffsets = new double[][][]{spanOffsetsA, spanOffsetsB, spanOffsetsA, spanOffsetsA, spanOffsetsA, spanOffsetsB, spanOffsetsB};

		boundsSizesA = new double[][]{{80.0, 80.0, 74.0}, {80.0, 80.0, 96.0}, {60.0, 160.0, 100.0}, {60.0, 160.0, 100.0}};
		boundsSizesB = new double[][]{{80.0, 80.0, 74.0}, {80.0, 80.0, 96.0}, {20.0, 80.0, 60.0},   {20.0, 80.0, 60.0}};

		boundsSizes = new double[][][]{boundsSizesA, boundsSizesB, boundsSizesA, boundsSizesA, boundsSizesA, boundsSizesB, boundsSizesB};

		skipTable = new byte[][]{
			{1, 127}, 
			{7, 127}, 
			{5, 127},
			{3, 127}
		};

		turnTable = new byte[][]{
			{7, 127}, 
			{1, 127}, 
			{3, 127},
			{5, 127}
		};
	}


	public final byte getOppositeFacing(){
		return reverseDir[facing];}

	GameWorld board;
	int boardIndex;
	int partnerIndex;
	private Obstacle path;
	private UnitCollider attack;
	private Hitbox bounds;

	boolean isForward;
	int gridX, gridY;
	byte facing, state;
	
	public Unit(GameWorld b, int bIndex, int x, int y, byte face, byte t){
		board = b;
		boardIndex = bIndex;

		gridX = x; gridY = y;
		facing = face;
		state = t;

		isForward = (state != TYPE_ASCENDING && state != TYPE_DOWN);
	}

	public final Point getCenter(){
		return new Point(gridX*80+sideRects[state][facing][3], 
			gridY*80+spanOffsets[state][facing][3]);
	}

	public final void start(){
		double tile_x = gridX*80;
		double tile_y = gridY*80;

		for(int i = 0; i < 2; i++)
			board.collisionMap.pathStart.add(
				new Hitbox(
					tile_x+sideRects[state][facing][i],
					tile_y+spanOffsets[state][facing][i],
					tile_x+spanSizes[state][facing][i],
					tile_y+boundsSizes[state][facing][i]));

		switch(facing){
			case DIRECTION_UP:
				board.collisionMap.pathEnd.add(
				new Hitbox(
					tile_x+sideRects[state][facing][0]+18,
					tile_y+spanOffsets[state][facing][0],
					tile_x+spanSizes[state][facing][0],
					tile_y+boundsSizes[state][facing][0]+20));
				break;
			case DIRECTION_DOWN:
				board.collisionMap.pathEnd.add(
				new Hitbox(
					tile_x+sideRects[state][facing][0],
					tile_y+spanOffsets[state][facing][0],
					tile_x+spanSizes[state][facing][0]-18,
					tile_y+boundsSizes[state][facing][0]+20));
				break;
		}
			
		attack = new UnitCollider(board, 
			new Entity((byte)70, tile_x, tile_y), this);

		if(isForward){
			createPath();
		}
		else{
			attack.onStart();}

		bounds = new Hitbox(
			tile_x+sideRects[state][facing][2],
			tile_y+spanOffsets[state][facing][2],
			tile_x+spanSizes[state][facing][2],
			tile_y+boundsSizes[state][facing][2]);
	}

	public final boolean overlapsBounds(Mover2 m){
		if(bounds != null && m.collidesWith(bounds))
			return true;

		return false;
	}

	public final int indexIn(Obstacle col){
		if(path != null)
			if(col.collidesWith(path.collider))
				return boardIndex;

		return -1;
	}

	public final boolean intersects(Hitbox hb){
		if(bounds != null)
			return bounds.intersects(hb);

		return false;
	}

	public final void enter(Mover2 m){
		m.unit = this;
		m.transiting = true;
		m.setPosition(
			((Obstacle)path).x, 
			((Obstacle)path).y + random.nextDouble());
		m.setExpression(turnTable[facing]);
		m.savedDir = m.currentDir;

		if(state == TYPE_UP && 
			(m.kind == 6 || m.kind == 7)){
			playerShip.startTimedScene(163, 50);
			levelState.unitEntered(this);
			combatBot.tryTakeDoor((Creature)m);
		}

		if(m == GameWorld.player){
			GameWorld.playerEntered();
		}
	}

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

			if(unit.hasGrid() == true){
				unit.createPath();
				unit.attack.onEnd();

				if(unit.isFocused())
					if(!soundPlayer.isPlaying(19))
						soundPlayer.play(19);
			}

			unit.isForward = true;
			unit = unit.getPartner();
		}
	}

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
				Unit unit2 = unit;
				if(unit2.path != null){
					unit2.board.collisionMap.smallCache.markRemoval(unit2.path);
					unit2.path = null;
				}

				unit.attack.onStart();

				if(unit.isFocused())
					if(!soundPlayer.isPlaying(20))
						soundPlayer.play(20);
			}

			unit.isForward = false;
			unit = unit.getPartner();
		}
	}

	public final void markDone(){
		state = TYPE_DESCENDING;
		paintTile();
	}

	public final void finish(){
		markDone();
		getPartner().markDone();
	}

	private void createPath(){
		path = new Obstacle(board, gridX*80+widths[state][facing], 
				gridY*80+ranges[state][facing],
			offsets[state], offsetsAll[state],
			frameIndexA[state], AnimatedSprite.FRAMES_A,
			AnimatedSprite.ROW_TABLE, hitboxes, (byte)8 );
		path.frameIndex = facing;
		path.updateCollider();
		path.drawBack();
	}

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
					case DIRECTION_RIGHT:
						tx++;
						break;
					case DIRECTION_LEFT:
						fx++;
						break;
					case DIRECTION_UP:
						ty++;
						break;
					case DIRECTION_DOWN:
						fy++;
						break;
				}

				grid[fx][fy] = code;
				grid[tx][ty] = (byte)(code+TILE_KEY_1);
				break;

			case TYPE_OPEN:
			case TYPE_UP:
			case TYPE_DOWN:
				grid[gridX][gridY] = code;
				break;
		}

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

	public final void paintBackTile(){
		byte[][] grid = board.grid;
		byte code = swapDir[facing];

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
					case DIRECTION_RIGHT:
						tx++;
						break;
					case DIRECTION_LEFT:
						fx++;
						break;
					case DIRECTION_UP:
						ty++;
						break;
					case DIRECTION_DOWN:
						fy++;
						break;
				}

				grid[tx][ty] = code;
				grid[fx][fy] = code;
				break;
		}
	}

	public final GameWorld getBoard(){
		if(boardIndex >= 0)
			return levelState.worlds[boardIndex];

		return null;
	}

	public final Unit getPartner(){
		return getBoard().unitAt(partnerIndex);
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
		if(GameWorld.player != null)
			if(GameWorld.player.game == board)
				return true;

		return false;
	}

	public final void reset(){
		path = null;
		bounds = null;
		attack = null;
	}

	public final Point getBaseCenter(){
		Point p = bounds.center();

		if(facing == DIRECTION_DOWN || facing == DIRECTION_UP)
			p.y += 20;

		return p;
	}

	public final Point getShiftedCenter(){
		Point p = getBaseCenter();

		switch(facing){
			case DIRECTION_RIGHT:
				p.y += 50;
				break;

			case DIRECTION_LEFT:
				p.y += - 38;
				break;

			case DIRECTION_UP:
				p.x -= 44;
				break;

			case DIRECTION_DOWN:
				p.x += 44;
				break;
		}

		return p;
	}

	public final boolean belongsTo(GameWorld g){
		if(board != g && getPartner().board != g)
			return false;

		return true;
	}
}
