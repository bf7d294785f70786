/**
 * Toggle sprite that also toggles its holder's button view on every toggle, and clears the
 * holder's view reference when it ends, before the base onEnd runs.
 */
final class ToggleSprite extends ToggleBase
{
    public ToggleSprite(final GameWorld world, final ToggleHolder toggleHolder, final int state) {
        super(world, toggleHolder, state);
    }
    
    @Override
    protected final void onToggle() {
        ((ToggleHolder)this.owner).button.view.toggle();
    }
    
    @Override
    public final void onEnd() {
        ((ToggleHolder)this.owner).view = null;
        super.onEnd();
    }
}
