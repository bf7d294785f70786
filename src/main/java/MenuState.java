/**
 * Shows a logo screen. enter loads image 0, queues a sound and sets a deadline 100 elapsed units
 * ahead. paint moves to state 2 as soon as anyKeyState is 2 or the deadline passes. onShow fills
 * the whole logical area with colour -1 and draws sprite 0 at the centre, but only while showing
 * is set. onPause unloads the image and clears showing, so nothing refers to the unloaded image
 * afterwards.
 */
final class MenuState extends GameScreen
{
    private int deadline;
    /** The logo is shown. */
    private boolean showing;

    @Override
    public final void enter() {
        canvas.load(0, 2130706448);
        soundPlayer.playQueued(0, 1);
        this.deadline = this.elapsed + 100;
        this.showing = true;
    }
    
    @Override
    public final void paint() {
        if (engine.anyKeyState == 2) {
            setState(2, true);
        }
        else if (this.elapsed >= this.deadline) {
            setState(2, true);
        }
    }
    
    @Override
    public final void onPause() {
        canvas.unload(0);
        this.showing = false;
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
            canvas.setColor(-1);
            canvas.strokeMode = 0;
            canvas.resetClip();
            canvas.fillBox(0, 0, canvas.logicalWidth, canvas.logicalHeight);
            canvas.drawSprite(0, canvas.centerX, canvas.centerY, 3);
        }
    }
    
    @Override
    public final void onDestroy() {
    }
}
