// The sprite of entity 20: a box a hero opens once with a key.
final class Bonus extends Obstacle {
    boolean claimed;

    public Bonus(GameWorld world, Entity entity) {
        super(world, entity.x, entity.y, ZERO_D, ZERO_D, ZERO_FRAME, ZERO_FRAME, FRAME_TABLE, ZERO_BOUNDS, (byte)20);
    }

    public final void claim() {
        claimed = true;
    }
}
