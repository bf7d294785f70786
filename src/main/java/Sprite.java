abstract class Sprite extends Obstacle
{
    public Sprite(GameWorld canvas, Entity Entity, double basex[], double basey[], int sprites[], int spriteMap[], int sprites2[][], 
            Frame collisions[])
    {
        super(canvas, Entity.x, Entity.y, basex, basey, sprites, spriteMap, sprites2, collisions, Entity.type);
        setOwner(Entity);
    }

    public void onStart()
    {
        super.onStart();
        onExit();
    }

    public void onEnd()
    {
        game.collisionMap.openSet.markRemoval(this);
    }

    protected abstract void setOwner(Entity ent);
}
