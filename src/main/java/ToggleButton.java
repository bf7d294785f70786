/**
 * Entity with type code 80 whose createEntity builds a ToggleView bound to itself and keeps it in
 * view, and whose hitbox spans x-50 to x+14 and y-36 to y+34, a 64 by 70 box.
 */
final class ToggleButton extends Entity
{
    ToggleHolder controller;
    ToggleView view;
    boolean pressed;
    Entity child;
    
    public ToggleButton() {
        super((byte)80);
    }
    
    @Override
    public final AnimatedSprite createEntity(final GameWorld world) {
        return this.view = new ToggleView(world, this);
    }
    
    @Override
    public final void fillBounds(final Hitbox hitbox) {
        hitbox.left = this.x - 50;
        hitbox.top = this.y - 36;
        hitbox.right = this.x + 14;
        hitbox.bottom = this.y + 34;
    }
}
