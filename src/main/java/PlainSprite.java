class PlainSprite extends SpriteBase {

    protected final void setOwner(Entity owner) {
    }

    public PlainSprite(GameWorld world, Entity owner, Frame[] shapes) {
        super(world, owner, null, null, null, null, FRAME_TABLE, shapes);
        updateCollider();
    }

    public final void onStart() {
        onExit();
    }

    public final void onEnd() {
        game.collisionMap.openSet.markRemoval(this);
    }

    public final void paint() {
    }
}
