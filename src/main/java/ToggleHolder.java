final class ToggleHolder extends StateSprite
{
    ToggleButton button;
    ToggleSprite view;
    
    public ToggleHolder(final double n, final double n2, final ToggleButton button) {
        super(n, n2);
        button.controller = this;
        this.button = button;
    }
    
    @Override
    public final AnimatedSprite createEntity(final GameWorld world) {
        return this.view = new ToggleSprite(world, this, this.state);
    }
}
