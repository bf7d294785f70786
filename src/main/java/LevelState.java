import java.util.Vector;

// One level: its rooms and the rooms that matter to the heroes, the hunter and the hints.
final class LevelState extends Layout {
    static byte[] sweeperSpawnTiles = new byte[]{10};
    GameWorld[] worlds;
    GameWorld world;
    GameWorld exitRoom;
    GameWorld hidingRoom;
    GameWorld shopRoom;
    GameWorld keyRoom;
    GameWorld foodRoom;
    GameWorld armorRoom;
    GameWorld clippedRoom;
    GameWorld currentRoom;
    GameWorld inCombat;
    boolean exitUnlocked;
    Vector keyRooms = new Vector();
    Vector keyEntities = new Vector();
    Vector units = new Vector();
    Vector entities = new Vector();
    Vector entityRooms = new Vector();

    public LevelState(GameWorld[] worlds) {
        this.worlds = worlds;
    }

    // a hero found something worth remembering in a lit room (a chest)
    public final void registerEntity(GameWorld room, Entity entity) {
        // entities and entityRooms are parallel, with an entity and its room at the same index, so
        // they are only ever added together.
        if (!this.entities.contains(entity)) {
            this.entities.addElement(entity);
            this.entityRooms.addElement(room);
        }
    }

    // a hero found a closed door
    public final void registerUnit(Unit unit) {
        // Each door is kept once.
        if (!this.units.contains(unit)) {
            this.units.addElement(unit);
        }
    }

    // a hero went through an up door: it is no longer a door to remember
    public final void unitEntered(Unit unit) {
        // Both sides of the door go; removing one that is not listed does nothing.
        this.units.removeElement(unit);
        this.units.removeElement(unit.getPartner());
    }

    // the rooms a lost follower may wander to: lit, not locked
    public final void collectRooms(Vector out) {
        for (int i = 0; i < this.worlds.length; ++i) {
            GameWorld room = this.worlds[i];
            // world itself is never offered.
            if (room.lit && !room.locked && room != this.world) {
                out.addElement(room);
            }
        }
    }

    // the end-of-level page: the heroes' score under the playfield title
    public final void drawSummary(Creature current, LeftRunner left, RightRunner right) {
        canvas.setFont(fonts[3]);
        canvas.drawText(new Text(Integer.toString(Creature.score)), canvas.centerX, canvas.centerY, 17);
    }
}
