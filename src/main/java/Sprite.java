/**
 * Base for sprites built from a placement Entity. It copies the entity's position and type into
 * the Obstacle, then hands the entity to the subclass through setOwner. onStart joins the obstacle
 * set, and onEnd marks the sprite for removal.
 */
abstract class Sprite extends Obstacle
{
    public Sprite(GameWorld world, Entity entity, double offsetX[], double offsetY[], int imageIds[], int transforms[], int frameTable[][], 
            Frame hitAreas[])
    {
        super(world, entity.x, entity.y, offsetX, offsetY, imageIds, transforms, frameTable, hitAreas, entity.type);
        // setOwner runs before the subclass's own field initializers and constructor body.
        setOwner(entity);
    }

    public void onStart()
    {
        super.onStart();
        joinObstacles();
    }

    public void onEnd()
    {
        game.collisionMap.obstacles.markRemoval(this);
    }

    protected abstract void setOwner(Entity ent);
}
