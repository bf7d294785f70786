final class PatrolEnemy extends AbstractEnemy
{
	private int routeId;
	private boolean chasing;

	public PatrolEnemy(GameWorld world, int routeId)
	{
		super(world, (byte) 75);
		this.routeId = routeId;
	}

	public final void onRemove()
	{
		if (this.chasing && (elapsed & 1) == 0)
		{
			this.advanceCell();
		}

		super.onRemove();
	}

	public final boolean tick()
	{
		Unit unit;
		if ((unit = this.game.unitAt(this.routeId)) != null)
		{
			Point center;
			this.setPosition((center = unit.getShiftedCenter()).x, center.y);
			this.frameIndex = unit.getOppositeFacing();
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
