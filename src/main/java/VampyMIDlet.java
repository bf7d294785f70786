/*
 * startApp serves both for the first start and for resuming. The first call, with no engine yet,
 * builds the shared Layout objects, shows a MainCanvas and starts its loop thread; later calls
 * resume the current app, its sounds and repaint. pauseApp and destroyApp pass pause or destroy on
 * to the current app when there is one, and pause also pauses sound.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/** Starts the game: builds the engine objects and shows the canvas that runs the loop. */
public final class VampyMIDlet extends MIDlet {
    protected final void startApp() {
        if (Layout.engine == null) {
            Layout.engine = new Geometry();
            Layout.engine.app = this;
            Layout.canvas = new Renderer();
            Layout.soundPlayer = new SoundPlayerManager();
            Layout.store = new ConfigStore();
            Layout.displayController = new DisplayMonitor();
            Renderer.mainCanvas = new MainCanvas(this);
            Display.getDisplay(this).setCurrent(Renderer.mainCanvas);
            new Thread(Renderer.mainCanvas).start();
        } else if (GameState.app != null) {
            GameState.app.resume();
            Layout.soundPlayer.resume();
            GameApp.requestRepaint();
        }
    }

    protected final void pauseApp() {
        if (GameState.app != null) {
            GameState.app.pause();
        }
        Layout.soundPlayer.pause();
    }

    protected final void destroyApp(boolean unconditional) {
        if (GameState.app != null) {
            GameState.app.destroy();
        }
    }
}
