/*
 * Runs the game loop on its own thread and passes platform events into the shared engine. run
 * builds and initializes a GameApp. Each pass then latches keys, updates the app, flushes the
 * renderer and sleeps out the rest of a 60 ms frame, until the engine's quit flag is set; it then
 * destroys the MIDlet and reports it destroyed. Key presses and releases reach the engine with
 * their game action, size changes reach the renderer, and hide or show sets frozen and pauses or
 * restarts the MIDlet.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

/** The full-screen canvas: runs the game loop and passes keys, size and visibility on. */
final class MainCanvas extends GameCanvas implements Runnable {
    /** True while hidden. */
    boolean frozen;
    /**
     * Read when the canvas is built, so Layout.displayController must already be set, as
     * VampyMIDlet.startApp does before creating this canvas.
     */
    DisplayMonitor displayController = Layout.displayController;
    private VampyMIDlet midlet;

    MainCanvas(VampyMIDlet midlet) {
        super(false);
        this.midlet = midlet;
        setFullScreenMode(true);
    }

    public final void run() {
        GameApp app = new GameApp();
        app.initialize();
        while (!Layout.engine.quit) {
            long start = System.currentTimeMillis();
            Layout.engine.latchKeys();
            app.update();
            Renderer.flush();
            // Time left in a 60 ms frame: a pass that took 45 ms sleeps 15 ms, and an overrun
            // still sleeps 1 ms.
            long rest = start + 60 - System.currentTimeMillis();
            try {
                Thread.sleep(rest > 1 ? rest : 1);
            } catch (InterruptedException e) {
            }
        }
        midlet.destroyApp(true);
        midlet.notifyDestroyed();
    }

    /** Public for Renderer. */
    public final Graphics getGraphics() {
        return super.getGraphics();
    }

    protected final void keyPressed(int keyCode) {
        Layout.engine.keyEvent(keyCode, action(keyCode), true);
    }

    protected final void keyReleased(int keyCode) {
        Layout.engine.keyEvent(keyCode, action(keyCode), false);
    }

    private int action(int keyCode) {
        try {
            // getGameAction throws for a key code the device does not define; such keys reach the
            // engine with action 0.
            return getGameAction(keyCode);
        } catch (Exception e) {
            return 0;
        }
    }

    protected final void sizeChanged(int w, int h) {
        Layout.canvas.onResize(w, h);
    }

    protected final void hideNotify() {
        frozen = true;
        midlet.pauseApp();
    }

    protected final void showNotify() {
        frozen = false;
        midlet.startApp();
    }
}
