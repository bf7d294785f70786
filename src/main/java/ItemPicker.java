import java.util.Vector;

final class ItemPicker extends Layout {
    // a random room of the list
    static GameWorld pickRoom(Vector rooms) {
        // rooms must not be empty, since Random.nextInt(0) throws.
        return (GameWorld)rooms.elementAt(engine.nextInt(rooms.size()));
    }
}
