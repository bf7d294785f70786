/**
 * Enemy of type 75 bound to a door unit index. placeAtSpawn puts it at that door's shifted center
 * facing opposite the door, and returns false if no unit is at that index. Touching an obstacle of
 * kind 6 or 7 calls back that obstacle and starts chasing, after which it advances a cell on even
 * ticks.
 */
final class PatrolEnemy extends AbstractEnemy
{
	private int doorIndex;
	private boolean chasing;

	public PatrolEnemy(GameWorld world, int doorIndex)
	{
		super(world, (byte) 75);
		this.doorIndex = doorIndex;
	}

	public final void onTick()
	{
		if (this.chasing && (elapsed & 1) == 0)
		{
			this.advanceCell();
		}

		super.onTick();
	}

	public final boolean placeAtSpawn()
	{
		Unit door;
		if ((door = this.game.unitAt(this.doorIndex)) != null)
		{
			Point center;
			this.setPosition((center = door.getShiftedCenter()).x, center.y);
			this.frameIndex = door.getOppositeFacing();
			this.cellIndex = 3;
			return true;
		}
		return false;
	}

	public final boolean canHit(Obstacle other)
	{
		switch (other.kind)
		{
			case 6:
			case 7:
                other.canHit(this);
                this.chasing = true;
                return false;
			default:
				return false;
		}
	}
}
