/*
 * Starts the game with a JAD written to a temporary file and checks how its optional entries shape
 * the first screens. The locale entry sets the language, and the demo and upsell entries add menu
 * items that open their URLs after a confirm. Test b relies on the game that test a left running,
 * which is why the tests run in name order. Messages the emulator shows are caught by a listener
 * and stored in requests, so each opened URL can be counted and checked.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.util.Vector;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The JAD's optional Glu-* entries: the language it names, and Buy and More games in the main menu. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class JadTest {
    /**
     * Static so both tests share it; test b expects each URL to add exactly one element.
     */
    static final Vector requests = new Vector();

    static CarouselRow row() {
        return (CarouselRow) GameScreen.widgets.elementAt(0);
    }

    static void choose(int index) throws Exception {
        // DOWN is pressed at most 10 times, with 6 frames after each press, until selectedIndex
        // equals index; the int is boxed for equals.
        for (int i = 0; i < 10 && !GameRun.field(row(), "selectedIndex").equals(index); i++) {
            GameRun.press(GameRun.DOWN);
            GameRun.frames(6);
        }
        GameRun.press(GameRun.FIRE);
        GameRun.frames(3);
    }

    /** Glu-Locale names the language: the language menu is skipped, the sound question comes in that language. */
    @Test
    public void a_languageFromTheJad() throws Exception {
        File jad = File.createTempFile("vampy", ".jad");
        // The file is removed when the JVM exits.
        jad.deleteOnExit();
        FileWriter w = new FileWriter(jad);
        w.write("MIDlet-1: Vampy,,VampyMIDlet\nMIDlet-Name: Vampy\nMIDlet-Vendor: Vampy\nMIDlet-Version: 1.0\n"
                + "Glu-Demo-Enabled: true\nGlu-Demo-URL: http://buy.example/vampy\n"
                + "Glu-Upsell-Enabled: TRUE\nGlu-Upsell-URL: http://more.example/games\nGlu-Locale: de-DE\n");
        w.close();
        // Every message text is stored, so the counts in test b hold only if no other message is
        // shown first.
        org.microemu.app.ui.Message.addListener((level, title, text, e) -> requests.addElement(text));
        GameRun.start("--propertiesjad", jad.getPath());
        GameRun.frames(2);
        assertEquals("de", Layout.engine.language.getText());
        assertEquals(Layout.engine.getText(12).getText(), ((CarouselItem) ((Vector) GameRun.field(row(), "items")).elementAt(0)).frames[0].getText());
    }

    /** The menu offers Buy, Play demo and More games; Buy and More games open their URLs after a confirm. */
    @Test
    public void b_buyAndMoreGames() throws Exception {
        GameRun.pressUntil(GameRun.FIRE, MenuScreen.class);
        GameRun.frames(2);
        // Text ids of the expected labels, one per menu item, in menu order.
        int[] texts = {193, 194, 187, 8, 9, 10, 23};
        for (int i = 0; i < texts.length; i++) {
            CarouselItem item = (CarouselItem) ((Vector) GameRun.field(row(), "items")).elementAt(i);
            assertEquals(Layout.engine.getText(texts[i]).getText(), item.frames[0].getText());
        }
        choose(0);
        assertEquals(4, GameRun.screen().frameCounter);
        GameRun.press(GameRun.SOFT);
        GameRun.waitFor("the buy URL", () -> requests.size() == 1);
        // The space before the URL makes endsWith check that the URL is the last word of the
        // message.
        assertTrue(((String) requests.elementAt(0)).endsWith(" http://buy.example/vampy"));
        GameRun.press(GameRun.FIRE);
        GameRun.frames(2);
        assertEquals(0, GameRun.screen().frameCounter);
        choose(2);
        assertEquals(2, GameRun.screen().frameCounter);
        GameRun.press(GameRun.SOFT);
        GameRun.waitFor("the more-games URL", () -> requests.size() == 2);
        assertTrue(((String) requests.elementAt(1)).endsWith(" http://more.example/games"));
    }
}
