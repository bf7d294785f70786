/**
 * An invisible sprite used only for collision, with no images and no owner binding, that joins the
 * obstacles on start and is marked for removal from them on end.
 */
class PlainSprite extends SpriteBase {

    protected final void setOwner(Entity owner) {
    }

    public PlainSprite(GameWorld world, Entity owner, Frame[] shapes) {
        super(world, owner, null, null, null, null, FRAME_TABLE, shapes);
        updateCollider();
    }

    public final void onStart() {
        joinObstacles();
    }

    public final void onEnd() {
        game.collisionMap.obstacles.markRemoval(this);
    }

    public final void paint() {
    }
}
