class PlainSprite extends SpriteBase {

    protected final void setOwner(Entity owner) {
    }

    public PlainSprite(GameWorld world, Entity owner, Frame[] shapes) {
        super(world, owner, null, null, null, null, FRAME_TABLE, shapes);
        updateCollider();
    }

    public final void onStart() {
        activate();
    }

    public final void onEnd() {
        world.sprites.spawnGroup.remove(this);
    }

    public final void paint() {
    }
}
