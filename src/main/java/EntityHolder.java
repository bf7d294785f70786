/**
 * Looks up a held entity by its type byte; put hands one over and returns a boolean result.
 */
interface EntityHolder {
    Entity find(byte type);

    boolean put(Entity entity);
}
