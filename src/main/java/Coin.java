// The entity behind a coin (Marker kind 21) or a treasure (kind 59): it gets its number the first time a hero finds it.
final class Coin extends Entity {
    byte number = -1;

    public Coin(byte type, double x, double y) {
        super(type, x, y);
    }

    public Coin(double x, double y) {
        this((byte)59, x, y);
    }
}
