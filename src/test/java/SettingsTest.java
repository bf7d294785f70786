/*
 * Tests the options screen reached from the main menu: the sound toggle, the volume's steps and
 * limits, and Back. Then the volume saved to VAMPY_CFG on exit. Name order keeps
 * b_volumeKeptAfterExit after a_optionsSoundVolumeBack, whose final volume of 30 it expects, on
 * the menu that a_ returns to. Unlike MenusTest, shown() reads the caption at frameOffset, the one
 * on screen now.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The options screen, and the volume kept over an exit and the next start. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SettingsTest {
    static CarouselRow row() {
        return (CarouselRow) GameScreen.widgets.elementAt(0);
    }

    static CarouselItem item(int i) throws Exception {
        return (CarouselItem) ((java.util.Vector) GameRun.field(row(), "items")).elementAt(i);
    }

    static String shown(int i) throws Exception {
        // frameOffset selects the caption for the item's current value, such as sound on or off.
        return item(i).frames[item(i).frameOffset].getText();
    }

    static void select(int index) throws Exception {
        for (int i = 0; i < 10 && !GameRun.field(row(), "selectedIndex").equals(index); i++) {
            GameRun.press(GameRun.UP);
            GameRun.frames(6);
        }
        assertEquals(index, GameRun.field(row(), "selectedIndex"));
    }

    /** Sound on/off flips both ways, the volume steps 10 % per key and stops at 10 % and 100 %, Back goes back. */
    @Test
    public void a_optionsSoundVolumeBack() throws Exception {
        GameRun.start();
        GameRun.frames(2);
        // FIRE takes the first language; on the next row DOWN moves off the sound-off entry, so
        // FIRE leaves sound enabled, as asserted below.
        GameRun.press(GameRun.FIRE);
        GameRun.frames(3);
        GameRun.press(GameRun.DOWN);
        GameRun.frames(6);
        GameRun.press(GameRun.FIRE);
        GameRun.pressUntil(GameRun.FIRE, MenuScreen.class);
        GameRun.frames(2);
        assertTrue(Layout.soundPlayer.enabled);
        select(2);
        GameRun.press(GameRun.FIRE);
        GameRun.waitFor("the options", () -> GameRun.screen() instanceof OptionsMenu);
        GameRun.frames(2);
        assertTrue(GameRun.showsBuffer(120, 110, 60, 190, 180, 250));
        // Text 11 is the caption while sound is on, and text 12 while it is off.
        assertEquals(Layout.engine.getText(11).getText(), shown(0));
        GameRun.press(GameRun.RIGHT);
        assertFalse(Layout.soundPlayer.enabled);
        assertEquals(Layout.engine.getText(12).getText(), shown(0));
        GameRun.press(GameRun.RIGHT);
        assertTrue(Layout.soundPlayer.enabled);
        GameRun.press(GameRun.DOWN);
        GameRun.frames(6);
        assertEquals(Layout.engine.getText(18).getText(), shown(1));
        // Seven LEFT presses reach the 10 % floor from anything up to 80 %; from 60 % the steps
        // are 50, 40, 30, 20, 10 and the last two are ignored.
        for (int i = 0; i < 7; i++) {
            GameRun.press(GameRun.LEFT);
        }
        assertEquals(10, Layout.soundPlayer.volume);
        assertEquals(Layout.engine.getText(13).getText(), shown(1));
        // Twelve RIGHT presses go 10 to 100 in nine steps; the other three stop at the top.
        for (int i = 0; i < 12; i++) {
            GameRun.press(GameRun.RIGHT);
        }
        assertEquals(100, Layout.soundPlayer.volume);
        // Seven LEFT presses from 100 give 30, which b_volumeKeptAfterExit expects in VAMPY_CFG.
        for (int i = 0; i < 7; i++) {
            GameRun.press(GameRun.LEFT);
        }
        assertEquals(30, Layout.soundPlayer.volume);
        assertEquals(Layout.engine.getText(15).getText(), shown(1));
        // DOWN from the volume entry selects Back.
        GameRun.press(GameRun.DOWN);
        GameRun.frames(6);
        GameRun.press(GameRun.FIRE);
        GameRun.waitFor("the menu", () -> GameRun.screen() instanceof MenuScreen);
    }

    /** Exit saves the volume in VAMPY_CFG; the next start reads it from there (GameApp.initialize). */
    @Test
    public void b_volumeKeptAfterExit() throws Exception {
        GameRun.frames(2);
        select(4);
        GameRun.press(GameRun.FIRE);
        // FIRE on Exit brings up the question, which the soft key below answers yes.
        GameRun.frames(3);
        Renderer.mainCanvas.keyPressed(GameRun.SOFT);
        GameRun.frames(2);
        Renderer.mainCanvas.keyReleased(GameRun.SOFT);
        GameRun.waitFor("the end", () -> !(org.microemu.MIDletBridge.getCurrentMIDlet() instanceof VampyMIDlet));
        assertTrue(Layout.store.open(new Text("VAMPY_CFG"), 0));
        // The volume is the first int of VAMPY_CFG.
        assertEquals(30, Layout.store.readInt());
        Layout.store.close();
    }
}
