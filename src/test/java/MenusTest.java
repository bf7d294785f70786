/*
 * Plays the game's first screens as a player meets them, in one running game. The language menu
 * comes first, then the splash, the intro, the title and the main menu with its help card, the
 * score table and exit. JUnit runs the tests in name order, and only a_languageThenSound calls
 * GameRun.start. Each later test therefore starts on the screen the one before it left, and shares
 * that game's static state: GameScreen.widgets, Layout and the sound player. Private fields are
 * read by name through GameRun.field, and the helpers treat the first widget as the menu row.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The screens before the game, played in order from the start, as a player meets them (one JVM, one game). */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenusTest {
    /**
     * Requires a carousel to be the first widget; on any other screen the cast throws
     * ClassCastException.
     */
    static CarouselRow row() {
        return (CarouselRow) GameScreen.widgets.elementAt(0);
    }

    static String itemText(CarouselRow row, int i) throws Exception {
        // Always reads frames[0], the item's first caption, not the one picked by frameOffset.
        return ((CarouselItem) ((java.util.Vector) GameRun.field(row, "items")).elementAt(i)).frames[0].getText();
    }

    /** Moves the menu's selection up to the given entry. */
    static void select(int index) throws Exception {
        // Presses UP at most 10 times and waits 6 frames after each, so the move lands before
        // selectedIndex is read again. The boxed field is compared by equals with the autoboxed
        // index; if the entry is never reached, the assert below fails.
        for (int i = 0; i < 10 && !GameRun.field(row(), "selectedIndex").equals(index); i++) {
            GameRun.press(GameRun.UP);
            GameRun.frames(6);
        }
        assertEquals(index, GameRun.field(row(), "selectedIndex"));
    }

    /**
     * Vector.lastElement throws NoSuchElementException when no playback has started, so this must
     * only be called after a sound is expected.
     */
    static SoundPlayback lastSound() {
        return (SoundPlayback) Layout.soundPlayer.activePlayers.lastElement();
    }

    /** A second language shows its own texts and is kept for the next start; then sound on/off. */
    @Test
    public void a_languageThenSound() throws Exception {
        GameRun.start();
        assertTrue(GameRun.screen() instanceof LocaleSelectState);
        // Two frames let the row build its items before their texts are read.
        GameRun.frames(2);
        assertEquals("English", itemText(row(), 0));
        // DOWN moves to the second language and FIRE picks it; the row is then rebuilt in that
        // language.
        GameRun.press(GameRun.DOWN);
        GameRun.frames(6);
        GameRun.press(GameRun.FIRE);
        GameRun.frames(3);
        // A separate Geometry set to English supplies the English text 12. The next asserts then
        // prove the row shows the chosen language's text and not the English one.
        Geometry english = new Geometry();
        english.setLanguage(Geometry.LANG_EN);
        assertEquals("fr", Layout.engine.language.getText());
        assertEquals(Layout.engine.getText(12).getText(), itemText(row(), 0));
        assertNotEquals(english.getText(12).getText(), itemText(row(), 0));
        // The choice is stored under VAMPY_LANG at once, before any exit, so the next start can
        // read it.
        assertTrue(Layout.store.open(new Text("VAMPY_LANG"), 0));
        assertEquals("fr", Layout.store.readFrame().getText());
        Layout.store.close();
        // The row now on screen begins with text 12, the caption the options screen shows for
        // sound off, and FIRE takes that entry; hence the sound is disabled afterwards.
        GameRun.press(GameRun.FIRE);
        GameRun.waitFor("the splash", () -> GameRun.screen() instanceof MenuState);
        assertFalse(Layout.soundPlayer.enabled);
    }

    /** A white splash with the logo and the jingle played once, then the intro by itself. */
    @Test
    public void b_splashWithJingle() throws Exception {
        GameRun.frames(2);
        // The corner at (40,50) is white background, and (120,150) in the middle is covered by the
        // logo.
        assertEquals(0xffffff, GameRun.pixel(40, 50));
        assertNotEquals(0xffffff, GameRun.pixel(120, 150));
        assertEquals(0, lastSound().soundId);
        // A loopCount of 1 plays the jingle once; the intro's music below uses -1 to loop.
        assertEquals(1, GameRun.field(lastSound(), "loopCount"));
        GameRun.waitFor("the intro", () -> GameRun.screen() instanceof ResultScreen);
    }

    /** The story page, then lightning over the castle, then the title by itself; the menu music loops. */
    @Test
    public void c_introWithLightning() throws Exception {
        GameRun.frames(2);
        assertEquals(1, lastSound().soundId);
        assertEquals(-1, GameRun.field(lastSound(), "loopCount"));
        // cursor 1 is the story page, drawn in the middle while the corner at (40,50) stays black.
        GameRun.waitFor("the story page", () -> GameRun.screen().cursor == 1 && GameRun.pixel(120, 150) != 0);
        assertEquals(0, GameRun.pixel(40, 50));
        // A flash lights (120,50) once cursor reaches 3; the next wait needs that pixel dark
        // again, so at least one flash must end.
        GameRun.waitFor("a flash", () -> GameRun.screen().cursor >= 3 && GameRun.pixel(120, 50) != 0);
        GameRun.waitFor("the dark between flashes", () -> GameRun.pixel(120, 50) == 0);
        GameRun.waitFor("the title", () -> GameRun.screen() instanceof ProgressState);
    }

    /** The title picture, then the story pages 182 and 183; a key opens the main menu. */
    @Test
    public void d_titleThenStoryPages() throws Exception {
        GameRun.frames(2);
        // The title's pixel is kept to show below that the story page replaced the picture.
        int title = GameRun.pixel(120, 100);
        assertNotEquals(0, title);
        GameRun.waitFor("the first story page", () -> GameRun.screen().cursor == 3);
        GameRun.frames(2);
        // The card's first line is the start of text 182, so the page is laid out from that text.
        assertTrue(Layout.engine.getText(182).getText().startsWith(GameScreen.cards[0].getText()));
        assertNotEquals(title, GameRun.pixel(120, 100));
        GameRun.press(GameRun.FIRE);
        // FIRE opens the menu at once, with no frames in between.
        assertTrue(GameRun.screen() instanceof MenuScreen);
        GameRun.frames(2);
    }

    /** The menu is drawn (background, buttons, the selected one lit); Help shows the paged card, OK goes back. */
    @Test
    public void e_mainMenuWithHelpCard() throws Exception {
        GameRun.frames(2);
        CarouselRow menu = row();
        assertEquals(5, GameRun.field(menu, "itemCount"));
        // The five entries are texts 7, 8, 9, 10 and 23 in this order, so select(1) is the score
        // table, select(2) the options, select(3) Help and select(4) Exit.
        int[] texts = {7, 8, 9, 10, 23};
        for (int i = 0; i < 5; i++) {
            assertEquals(Layout.engine.getText(texts[i]).getText(), itemText(menu, i));
        }
        Rect[] slots = (Rect[]) GameRun.field(menu, "slots");
        // x is the horizontal middle of the first button; the points used below lie 3 px above a
        // slot (background) or 4 px inside its bottom (button face).
        int x = (slots[0].left + slots[0].right) / 2;
        assertTrue(GameRun.showsBuffer(x, slots[1].top - 3, x + 40, slots[2].top - 3));
        assertNotEquals(GameRun.pixel(x, slots[1].top - 3), GameRun.pixel(x + 4, slots[1].bottom - 4));
        // Entry 0 is selected on entry, so its face differs from the unselected entry 1.
        assertNotEquals(GameRun.pixel(x + 4, slots[0].bottom - 4), GameRun.pixel(x + 4, slots[1].bottom - 4));
        select(3);
        // After selecting Help, entries 0 and 1 both look unselected while entry 3 is lit.
        assertEquals(GameRun.pixel(x + 4, slots[0].bottom - 4), GameRun.pixel(x + 4, slots[1].bottom - 4));
        assertNotEquals(GameRun.pixel(x + 4, slots[0].bottom - 4), GameRun.pixel(x + 4, slots[3].bottom - 4));
        GameRun.press(GameRun.FIRE);
        GameRun.frames(3);
        // The help card is pushed as a second widget above the row and is popped again by OK.
        assertEquals(2, GameScreen.widgets.size());
        PagedList card = (PagedList) GameScreen.widgets.elementAt(1);
        Text[] lines = (Text[]) GameRun.field(card, "items");
        assertTrue(Layout.engine.getText(30).getText().startsWith(lines[0].getText()));
        // pageTotal 2 with 0-based currentPage: one RIGHT reaches page 1, the last.
        assertEquals(2, GameRun.field(card, "pageTotal"));
        GameRun.press(GameRun.RIGHT);
        assertEquals(1, GameRun.field(card, "currentPage"));
        GameRun.press(GameRun.FIRE);
        GameRun.frames(3);
        // assertSame on the class requires exactly MenuScreen, not a subclass.
        assertSame(MenuScreen.class, GameRun.screen().getClass());
        assertEquals(1, GameScreen.widgets.size());
    }

    /** The table of six scores is shown; a key goes back; left alone, menu -> table -> title (attract). */
    @Test
    public void f_highScoreTable() throws Exception {
        select(1);
        GameRun.press(GameRun.FIRE);
        GameRun.waitFor("the table", () -> GameRun.screen() instanceof HighScoreTable);
        GameRun.frames(2);
        assertTrue(GameRun.showsBuffer(120, 150, 120, 110, 60, 60, 180, 200));
        GameRun.press(GameRun.FIRE);
        assertTrue(GameRun.screen() instanceof MenuScreen);
        // Left idle, the menu gives way to the table and the table to the title, the attract loop
        // that later tests leave from.
        GameRun.waitFor("the table after 200 idle frames", () -> GameRun.screen() instanceof HighScoreTable);
        GameRun.frames(2);
        assertTrue(GameRun.showsBuffer(120, 150, 120, 110, 60, 60, 180, 200));
        GameRun.waitFor("the title after 200 more", () -> GameRun.screen() instanceof ProgressState);
    }

    /** Exit asks first (fire = no); the soft key ends the MIDlet: settings saved, then the host takes over. */
    @Test
    public void g_exitWithConfirm() throws Exception {
        // Starts from the title that f_highScoreTable ends on.
        GameRun.pressUntil(GameRun.FIRE, MenuScreen.class);
        GameRun.frames(2);
        select(4);
        GameRun.press(GameRun.FIRE);
        GameRun.frames(3);
        // frameCounter 1 means the exit question is up; FIRE answers no and resets it to 0.
        assertEquals(1, GameRun.screen().frameCounter);
        GameRun.press(GameRun.FIRE);
        GameRun.frames(3);
        assertEquals(0, GameRun.screen().frameCounter);
        select(4);
        GameRun.press(GameRun.FIRE);
        GameRun.frames(3);
        assertEquals(1, GameRun.screen().frameCounter);
        assertTrue(org.microemu.MIDletBridge.getCurrentMIDlet() instanceof VampyMIDlet);
        // The soft key goes straight to the canvas, held 2 frames, and answers yes; the MIDlet
        // then ends and the host's launcher becomes current.
        Renderer.mainCanvas.keyPressed(GameRun.SOFT);
        GameRun.frames(2);
        Renderer.mainCanvas.keyReleased(GameRun.SOFT);
        GameRun.waitFor("the host's launcher", () -> !(org.microemu.MIDletBridge.getCurrentMIDlet() instanceof VampyMIDlet));
        assertTrue(Layout.engine.quit);
        assertTrue(Layout.store.open(new Text("VAMPY_CFG"), 0));
        // The first int of VAMPY_CFG is the volume, as SettingsTest reads it too; no test in this
        // class changes it, and it is 60 here.
        assertEquals(60, Layout.store.readInt());
        Layout.store.close();
    }
}
