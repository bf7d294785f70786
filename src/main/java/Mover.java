/*
 * Gives movable obstacles three checks. isNear tests whether a creature's position falls inside a
 * fixed 480 by 800 frame placed around this object. moveAlong keeps asking the world to pick a
 * spawn tile matching the given codes and stops at the first tile where the object is not solid.
 * isBlocked reports overlap with other obstacles, with wall shapes, or with blocking 80-pixel grid
 * cells. The frame and the probe hitbox are static and shared by every instance.
 */
import java.util.Vector;

abstract class Mover extends Obstacle{

	private static Frame
		bounds;

	private static Hitbox
		probe;

	static{
		bounds = new Frame(-240, -400, 480, 800);
		probe = new Hitbox();
	}

	public final boolean isNear(Creature creature){
		probe.update(this, bounds);

		return probe.contains(creature.x, creature.y);
	}

	public Mover(GameWorld world, double[] xOffsets, double[] yOffsets, int[] imageIds, int[] transforms, int[][] frameTable, Frame[] hitAreas, byte kind){
		super(world, 0, 0, xOffsets, yOffsets, imageIds, transforms, frameTable, hitAreas, kind);
	}

	public abstract boolean placeAtSpawn();

	protected final boolean moveAlong(byte[] tileCodes){
		Tile tile = new Tile();
		Vector candidates = game.spawnPoints();

		while(candidates.size() > 0 && game.pickSpawn(candidates, tileCodes, tile)){
			setPosition(GameWorld.columnToX(tile.column), GameWorld.rowToY(tile.row));

			if(!isSolid())
				return true;
		}

		return false;
	}

	protected final boolean isBlocked(){
		if(game.collisionMap.obstacles.findCollision(this)){
			return true;
		}

		CollisionMap map;

		ShapeList walls = game.collisionMap.walls;

		boolean blocked = false;

		for(int i = 0; i < walls.count; i++){
			if(walls.shapes[i].intersects(collider)){
				blocked = true;
				break;
			}
		}

		if(blocked == true)
			return true;

		map = game.collisionMap;
		Hitbox box = collider;

		// A top-left corner outside the world counts as unblocked, which also keeps the cell
		// lookups below in range.
		if(box.left < 0 || box.left >= map.game.width ||
			box.top < 0 || box.top >= map.game.height)
			return false;

		// grid cells with a value of 4 or more block movement
		int gridX = (int)box.left/80, gridY = (int)box.top/80;

		// Corners are checked in the order top-left, top-right, bottom-right, bottom-left. For
		// example, left 170 and top 90 give cell (2, 1).
		if(map.cells[gridX][gridY] >= 4){
			return true;
		}

		// A right edge past the world's width returns false without checking either bottom corner.
		if(box.right >= map.game.width){
			return false;
		}

		gridX = (int)box.right/80;

		if(map.cells[gridX][gridY] >= 4)
			return true;

		if(box.bottom >= map.game.height)
			return false;

		gridY = (int)box.bottom/80;

		if(map.cells[gridX][gridY] >= 4 ||
			map.cells[(int)box.left/80][gridY] >= 4)
			return true;

		return false;
	}
}
