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

	public UnitCollider(GameWorld g, Entity e, Unit u){
		super(g, e, hitboxTable[u.state][u.facing]);
		owner = u;
	}

	public final boolean canHit(Obstacle e){
		if(e.kind == 6 || e.kind == 7){
			tryHit(e, 8);
		}

		return false;
	}
}
