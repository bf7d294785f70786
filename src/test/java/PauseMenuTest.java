/*
 * Plays a level and uses the pause menu that the soft key opens. It resumes, toggles sound,
 * changes the volume, and tries Quit first with no and then with yes. selected() reads the caption
 * the player sees from the top widget through GameRun.field. Layout.ticks shows whether play runs,
 * and GameScreen.dirty whether the menu is up.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The in-game pause menu (soft key): resume, sound on/off, volume, quit with its confirm back to the title. */
public class PauseMenuTest {
    /** The row of the open pause menu and the caption of its selected entry as the player reads it. */
    private static String selected() throws Exception {
        // The pause menu is the last widget, drawn above the game.
        CarouselRow menu = (CarouselRow) GameScreen.widgets.lastElement();
        CarouselItem item = (CarouselItem) ((java.util.Vector) GameRun.field(menu, "items"))
                .elementAt((Integer) GameRun.field(menu, "selectedIndex"));
        Text[] frames = (Text[]) GameRun.field(item, "frames");
        // frameOffset picks the item's current caption, so a toggle reads "Sound on" or "Sound
        // off" by its state.
        return frames[(Integer) GameRun.field(item, "frameOffset")].getText();
    }

    private static void move(int key) throws Exception {
        GameRun.press(key);
        // Six frames let the carousel finish its move before the selection is read.
        GameRun.frames(6);
    }

    @Test
    public void pauseMenuResumesSetsSoundAndVolumeAndQuitsWithConfirm() throws Exception {
        GameRun.play();
        GameRun.press(GameRun.SOFT);
        assertTrue("the pause menu is up", GameScreen.dirty);
        assertEquals("Resume", selected());
        int ticks = Layout.ticks;
        GameRun.frames(10);
        // No ticks pass while the menu is up, so play is frozen.
        assertEquals("play stands still under the menu", ticks, Layout.ticks);

        boolean sound = Layout.soundPlayer.enabled;
        move(GameRun.DOWN);
        move(GameRun.RIGHT);
        assertEquals(!sound, Layout.soundPlayer.enabled);
        assertEquals(sound ? "Sound off" : "Sound on", selected());

        move(GameRun.DOWN);
        int volume = Layout.soundPlayer.volume;
        // The volume steps by 10 and cannot rise past 100, so RIGHT is used unless it is at 100;
        // for example 60 becomes 70, shown as "Volume 70%".
        move(volume < 100 ? GameRun.RIGHT : GameRun.LEFT);
        int changed = volume < 100 ? volume + 10 : volume - 10;
        assertEquals(changed, Layout.soundPlayer.volume);
        assertEquals("Volume " + changed + "%", selected());

        move(GameRun.UP);
        move(GameRun.UP);
        assertEquals("Resume", selected());
        move(GameRun.FIRE);
        assertFalse("resumed", GameScreen.dirty);
        ticks = Layout.ticks;
        GameRun.frames(10);
        assertTrue("play goes on", Layout.ticks > ticks);

        GameRun.press(GameRun.SOFT);
        // One UP from the entry the menu opens on reaches Quit.
        move(GameRun.UP);
        assertEquals("Quit", selected());
        move(GameRun.FIRE);
        // frameCounter 3 means the quit question is up; FIRE answers no and sets it back to 0.
        assertEquals("the quit question (text 188) is asked", 3, Layout.gameCore.frameCounter);
        move(GameRun.FIRE);
        assertEquals("no: back to the game", 0, Layout.gameCore.frameCounter);
        assertTrue(GameRun.screen() instanceof GameCore);

        GameRun.press(GameRun.SOFT);
        move(GameRun.UP);
        move(GameRun.FIRE);
        // This time the soft key answers yes: the game is dropped (Layout.gameCore null) and the
        // title pages follow.
        GameRun.press(GameRun.SOFT);
        GameRun.waitFor("the title pages", () -> GameRun.screen() instanceof ProgressState);
        assertEquals("the game is left", null, Layout.gameCore);
    }
}
