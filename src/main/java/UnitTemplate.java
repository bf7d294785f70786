final class UnitTemplate extends StateSprite{

	Unit owner;
	public UnitTemplate(double x, double y, Unit u){
		super(x, y);
		owner = u;
	}

	public final AnimatedSprite createEntity(GameWorld b){
		return new UnitController(b, this, state);
	}
}
