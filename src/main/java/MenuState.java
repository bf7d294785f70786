final class MenuState extends GameScreen
{
    @Override
    public final void enter() {
        MenuState.renderer.setColor(0, 2130706448);
        this.displayController.show(0, 1);
        this.deadline = this.elapsed + 100;
        this.showing = true;
    }
    
    @Override
    public final void paint() {
        if (MenuState.geometry.state == 2) {
            setState(2, true);
        }
        else if (this.elapsed >= this.deadline) {
            setState(2, true);
        }
    }
    
    @Override
    public final void onPause() {
        this.renderer.setMode(0);
        this.geometry.active = false;
    }
    
    @Override
    public final void markPauseStart() {
    }
    
    @Override
    public final void markPauseEnd() {
    }
    
    @Override
    public final void onShow() {
        if (this.showing) {
            MenuState.renderer.setOffset(-1);
            final Renderer renderer = MenuState.renderer;
            renderer.clipX = 0;
            renderer.render();
            renderer.setClip(0, 0, renderer.clipWidth, renderer.clipHeight);
            renderer.drawAt(0, renderer.originX, renderer.originY, 3);
        }
    }
    
    @Override
    public final void onDestroy() {
    }
}
