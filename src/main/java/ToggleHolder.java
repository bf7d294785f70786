/**
 * Holds a toggle's state and links it to a ToggleButton: the constructor makes itself the button's
 * controller, and createEntity builds a ToggleSprite in the current state and keeps it as view.
 */
final class ToggleHolder extends StateSprite
{
    ToggleButton button;
    ToggleSprite view;
    
    public ToggleHolder(final double x, final double y, final ToggleButton button) {
        super(x, y);
        button.controller = this;
        this.button = button;
    }
    
    @Override
    public final AnimatedSprite createEntity(final GameWorld world) {
        return this.view = new ToggleSprite(world, this, this.state);
    }
}
