/**
 * A static collider placed at a unit's tile with a single hitbox chosen by the unit's state and
 * facing. For top and bottom facings the hitbox is a vertical 40-wide strip, and for side facings
 * a horizontal one. The strip is offset 60 for two-cell types and 20 for one-cell types. canHit
 * applies tryHit with 8 to kinds 6 and 7 and always returns false.
 */
final class UnitCollider extends PlainSprite{

	private static final Frame[][]
		hitboxesA,
		hitboxesB;

	private static final Frame[][][]
		hitboxTable;

	static{
		hitboxesA = new Frame[][]{
			{new Frame(60.0, 0.0, 40.0, 80.0)},
			{new Frame(60.0, 0.0, 40.0, 80.0)},
			{new Frame(0.0, 60.0, 80.0, 40.0)},
			{new Frame(0.0, 60.0, 80.0, 40.0)}
		};

		hitboxesB = new Frame[][]{
			{new Frame(20.0, 0.0, 40.0, 80.0)},
			{new Frame(20.0, 0.0, 40.0, 80.0)},
			{new Frame(0.0, 20.0, 80.0, 40.0)},
			{new Frame(0.0, 20.0, 80.0, 40.0)}
		};

		hitboxTable = new Frame[][][]{hitboxesA, hitboxesB, hitboxesA, 
			hitboxesA,
			hitboxesA, hitboxesB, hitboxesB};
	}

	Unit owner;

	public UnitCollider(GameWorld world, Entity entity, Unit unit){
		super(world, entity, hitboxTable[unit.state][unit.facing]);
		owner = unit;
	}

	public final boolean canHit(Obstacle other){
		if(other.kind == 6 || other.kind == 7){
			tryHit(other, 8);
		}

		return false;
	}
}
