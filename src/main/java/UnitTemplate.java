/**
 * Holds a Unit and builds a UnitController for it from the template's current state.
 */
final class UnitTemplate extends StateSprite{

	Unit owner;
	public UnitTemplate(double x, double y, Unit unit){
		super(x, y);
		owner = unit;
	}

	public final AnimatedSprite createEntity(GameWorld world){
		return new UnitController(world, this, state);
	}
}
