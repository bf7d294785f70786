abstract class Sprite extends Actor
{
    public Sprite(GameCanvas canvas, Entity Entity, double basex[], double basey[], int sprites[], int spriteMap[], int sprites2[][], 
            CollisionRect collisions[])
    {
        super(canvas, Entity.x, Entity.y, basex, basey, sprites, spriteMap, sprites2, collisions, Entity.type);
        setOwner(Entity);
    }

    public void onStart()
    {
        super.onStart();
        updatePosition();
    }

    public void onEnd()
    {
        game.room.actors.remove(this);
    }

    protected abstract void setOwner(Entity ent);
}
