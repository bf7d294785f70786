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

	public final boolean hitsTarget(Creature c){
		probe.update(this, bounds);

		return probe.contains(c.x, c.y);
	}

	public Mover(GameWorld g, double[] xOffsets, double[] yOffsets, int[] frameData, int[] bgFrames, int[][] animData, Frame[] frames, byte kind){
		super(g, 0, 0, xOffsets, yOffsets, frameData, bgFrames, animData, frames, kind);
	}

	public abstract boolean tick();

	protected final boolean moveAlong(byte[] path){
		Tile c = new Tile();
		Vector v = game.spawnPoints();

		while(v.size() > 0 && game.pickSpawn(v, path, c)){
			setPosition(GameWorld.columnToX(c.column), GameWorld.rowToY(c.row));

			if(!isSolid())
				return true;
		}

		return false;
	}

	protected final boolean isBlocked(){
		if(game.collisionMap.openSet.findCollision(this)){
			return true;
		}

		CollisionMap map;

		Hitbox bounds2;

		ShapeList path = game.collisionMap.pathStart;

		boolean blocked = false;

		bounds2 = collider;

		for(int i = 0; i < path.y; i++){
			if(path.shapes[i].intersects(bounds2)){
				blocked = true;
				break;
			}
		}

		if(blocked == true)
			return true;

		map = game.collisionMap;
		Hitbox bounds = collider;

		if(bounds.left < 0 || bounds.left >= map.game.width ||
			bounds.top < 0 || bounds.top >= map.game.height)
			return false;

		// grid cells with a value of 4 or more block movement
		int gridX = (int)bounds.left/80, gridY = (int)bounds.top/80;

		if(map.cells[gridX][gridY] >= 4){
			return true;
		}

		if(bounds.right >= map.game.width){
			return false;
		}

		gridX = (int)bounds.right/80;

		if(map.cells[gridX][gridY] >= 4)
			return true;

		if(bounds.bottom >= map.game.height)
			return false;

		gridY = (int)bounds.bottom/80;

		if(map.cells[gridX][gridY] >= 4 ||
			map.cells[(int)bounds.left/80][gridY] >= 4)
			return true;

		return false;
	}
}
