import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** What the host does to the running MIDlet: pause and resume it, turn the device, end it. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AppLifecycleTest {
    /**
     * The host side of the running MIDlet, through which the tests pause, resume and end it as the
     * device would.
     */
    static org.microemu.MIDletAccess host() {
        return org.microemu.MIDletBridge.getMIDletAccess();
    }

    /** Paused by the host during the intro, the intro's timeline waits for as long as the pause lasted. */
    @Test
    public void a_pauseAndResume() throws Exception {
        GameRun.start();
        GameRun.frames(2);
        GameRun.press(GameRun.FIRE);
        GameRun.frames(3);
        GameRun.press(GameRun.FIRE);
        GameRun.waitFor("the intro", () -> GameRun.screen() instanceof ResultScreen);
        GameRun.waitFor("the story page", () -> GameRun.screen().cursor == 1);
        long[] timeline = (long[]) GameRun.field(GameRun.screen(), "timeline");
        // The value in slot 4 before the pause; after 1500 ms paused it must have moved on by at
        // least that much.
        long end = timeline[4];
        host().pauseApp();
        Thread.sleep(1500);
        host().startApp();
        GameRun.frames(2);
        assertTrue(timeline[4] - end >= 1500);
        assertEquals(1, GameRun.screen().cursor);
    }

    /** Turned the wrong way, the screen is white; turned back, the menu is drawn again at once. */
    @Test
    public void b_wrongOrientation() throws Exception {
        GameRun.pressUntil(GameRun.FIRE, MenuScreen.class);
        GameRun.frames(2);
        // A size wider than tall is the wrong orientation: mode -1 and a white screen.
        Renderer.mainCanvas.sizeChanged(220, 176);
        GameRun.frames(2);
        assertEquals(-1, Layout.displayController.mode);
        assertEquals(0xffffff, GameRun.pixel(120, 150));
        assertEquals(0xffffff, GameRun.pixel(60, 250));
        // Back to 176x220 the menu must come back within two frames, with no key press.
        Renderer.mainCanvas.sizeChanged(176, 220);
        GameRun.frames(2);
        assertEquals(0, Layout.displayController.mode);
        assertTrue(GameRun.showsBuffer(120, 70, 60, 120, 180, 170));
        assertFalse(GameRun.showsBuffer(120, 150));
    }

    /** Ended by the host, the game saves its settings (VAMPY_CFG: volume, six scores) and stops its sounds. */
    @Test
    public void c_endedByTheHost() throws Exception {
        // The record must not exist before the host ends the game, so the save on destroyApp is
        // what creates it.
        assertFalse(Layout.store.open(new Text("VAMPY_CFG"), 0));
        assertEquals(1, ((SoundPlayback) Layout.soundPlayer.activePlayers.lastElement()).soundId);
        host().destroyApp(true);
        assertTrue(Layout.soundPlayer.activePlayers.isEmpty());
        assertTrue(Layout.store.open(new Text("VAMPY_CFG"), 0));
        // The volume comes first in the record, then the scores; only the first score is read
        // back.
        assertEquals(60, Layout.store.readInt());
        assertEquals("RHO", Layout.store.readFrame().getText());
        Layout.store.close();
    }
}
