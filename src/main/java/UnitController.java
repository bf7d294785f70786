/**
 * A toggle that advances its template's unit when cellIndex is 0 and reverses it otherwise.
 */
final class UnitController extends ToggleBase{

	private Unit unit;

	public UnitController(GameWorld world, UnitTemplate template, int index){
		super(world, template, index);
		unit = template.owner;
	}

	protected final void onToggle(){
		if(cellIndex == 0)
			unit.advance();
		else
			unit.reverse();
	}
}
