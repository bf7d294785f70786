/**
 * Item storage keyed by hero: check, take (optionally removing), store, or drop a Marker by kind.
 */
interface Holder {
    boolean hasItemFor(Creature hero);

    Marker take(Creature hero, boolean remove);

    void store(Creature hero, Marker item);

    void removeItem(byte kind);
}
