/**
 * A sprite bound to an Entity record. Each position change is copied into the entity's short x and
 * y fields. It has two modes. While a behavior is set, onStart places the marker on the top layer
 * and each tick steps that behavior. When step reports completion, the behavior is dropped, the
 * marker leaves the top layer, and it is registered normally and joined to the obstacles. onStart,
 * onEnd and canHit all branch on whether a behavior is present. enter moves the marker and its
 * entity into another world.
 */
class Marker extends GameSprite {
    public static final int[] spriteIds = new int[] {250, 248, 260, 251, 249, 264, 263, 265, 266, 267, 268, 269, 270, 273, 283, 284, 285, 0, 274, 275, 277, 278, 279, 280, 281, 287, 288, 289, 290, 291, 292, 293, 282, 43, 78};
    static final Frame defaultShape;
    private static Frame[] shapeSet;
    Holder holder;
    GuardedAction behavior;
    Entity unitData;

    public Marker(GameWorld world, Entity owner, int[] ids, double[] offsetsX, double[] offsetsY) {
        super(world, owner, offsetsX, offsetsY, ids, ZERO_FRAME, FRAME_TABLE, shapeSet);
        updateCollider();
    }

    public Marker(GameWorld world, Entity owner, int[] ids, double[] offsetsX, double[] offsetsY, int[] columns, int[][] rows, Frame[] shapes) {
        super(world, owner, offsetsX, offsetsY, ids, columns, rows, shapes);
        updateCollider();
    }

    protected final void setOwner(Entity owner) {
        unitData = owner;
    }

    public final void setPosition(double newX, double newY) {
        super.setPosition(newX, newY);
        // The value is truncated to an int and then narrowed to a short, so fractions are dropped
        // and values outside the short range wrap.
        unitData.x = (short)((int)newX);
        unitData.y = (short)((int)newY);
    }

    public final void onStart() {
        if(behavior == null) {
            super.onStart();
        } else {
            drawTop();
        }

        // The marker is added to the world in both branches.
        game.add(this);
    }

    public final void enter(GameWorld newWorld, Point location) {
        // The world must be switched before setPosition and onStart, because onStart adds the
        // marker to game. The entity is added to the new world last.
        game = newWorld;
        setPosition(location.x, location.y);
        onStart();
        game.addEntity(unitData);
    }

    public final void onEnd() {
        if(behavior == null) {
            super.onEnd();
        } else {
            game.collisionMap.topLayer.markRemoval(this);
        }
        game.remove(this);
    }

    public final boolean canHit(Obstacle obstacle) {
        if(behavior == null) {
            // Kinds 6 and 7 are notified through obstacle.canHit(this) and then fall through. The
            // answer is false for every obstacle in either mode.
            switch(obstacle.kind) {
                case 6:
                case 7:
                    obstacle.canHit(this);
                default:
                    return false;
            }
        } else {
            return false;
        }
    }

    public void onTick() {
        // A step that returns true ends the behavior, and the marker switches from the top layer
        // to normal registration.
        if(this.behavior != null && this.behavior.step()) {
            this.behavior = null;
            game.collisionMap.topLayer.markRemoval(this);
            register();
            joinObstacles();
        }
    }

    public final void setBehavior(Point target) {
        // Replaces any current behavior. It must be set before onStart for the marker to start on
        // the top layer.
        behavior = new SpiralMover(this, target);
    }

    public final void flash() {
        // The shell starts 48 units below the marker plus the engine's nextDouble as a small
        // random offset.
        new Shell(game, x, y + 48.0D + Layout.engine.nextDouble(), Shell.pathA, 1, 0, 0.0D).onStart();
    }

    static {
        // A 20 by 20 box centred on the origin, which is also the only entry of the shape set used
        // by the first constructor.
        defaultShape = new Frame(-10.0D, -10.0D, 20.0D, 20.0D);
        shapeSet = new Frame[]{defaultShape};
    }
}
