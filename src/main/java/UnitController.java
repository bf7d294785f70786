final class UnitController extends ToggleBase{

	private Unit unit;

	public UnitController(GameWorld b, UnitTemplate t, int index){
		super(b, t, index);
		unit = t.owner;
	}

	protected final void onToggle(){
		if(cellIndex == 0)
			unit.advance();
		else
			unit.reverse();
	}
}
