/*
 * Tests demo builds. start writes a temporary JAD with the demo properties, launches the MIDlet
 * with it and collects the texts the emulator reports. playDemo steers the menu into a demo game.
 * Test a sets a five-second limit and checks that the game stops ticking at the buy prompt and
 * that the soft key sends the buy request. Test b runs after a in name order on the same running
 * MIDlet and checks that quitting also leads to the buy prompt.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.util.Vector;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.app.ui.Message;

/** A demo build (Glu-Demo-* JAD entries) stops the game when its time is up and offers to buy the game. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class DemoTest {
    static Vector requests;

    /** Starts the MIDlet with the demo entries on; the URLs the game asks the host to open go into `requests`. */
    static Vector start(int seconds, int levels) throws Exception {
        File jad = File.createTempFile("demo", ".jad");
        jad.deleteOnExit();
        FileWriter out = new FileWriter(jad);
        // Demo on, with the given time limit in seconds and the given level limit.
        out.write("MIDlet-1: Vampy,,VampyMIDlet\nMIDlet-Name: Vampy\nMIDlet-Vendor: Vampy\nMIDlet-Version: 1.0\n"
                + "Glu-Demo-Enabled: true\nGlu-Demo-URL: http://example.com/buy\nGlu-Demo-Time-Limit: " + seconds
                + "\nGlu-Demo-Game-Limit: " + levels + "\n");
        out.close();
        final Vector requests = new Vector();
        // Every emulator message's text is appended; test a looks for the buy link at the end of
        // the last one.
        Message.addListener((level, title, text, e) -> requests.addElement(text));
        GameRun.start("--propertiesjad", jad.getPath());
        return requests;
    }

    /** From the first screen to a demo game: the menu's "play the demo", its terms, then the soft key to play. */
    static void playDemo() throws Exception {
        GameRun.pressUntil(GameRun.FIRE, MenuScreen.class);
        GameRun.frames(5);
        CarouselRow menu = (CarouselRow) GameScreen.widgets.elementAt(0);
        // Presses down at most 10 times until entry 1 is selected, waiting 6 frames after each
        // press.
        for (int i = 0; i < 10 && !GameRun.field(menu, "selectedIndex").equals(1); i++) {
            GameRun.press(GameRun.DOWN);
            GameRun.frames(6);
        }
        GameRun.press(GameRun.FIRE);
        // On this screen, frameCounter 5 marks the terms page.
        GameRun.waitFor("the demo's terms", () -> (Integer) GameRun.field(GameRun.screen(), "frameCounter") == 5);
        GameRun.press(GameRun.SOFT);
        GameRun.waitFor("the game", () -> GameRun.screen() instanceof GameCore);
        LevelsTest.skipUntilPlay();
    }

    @Test
    public void a_theTimeLimitStopsTheGameAndTheBuyPromptOpensTheShop() throws Exception {
        requests = start(5, 1);
        playDemo();
        final GameCore core = Layout.gameCore;
        GameRun.waitFor("the time limit", () -> (Integer) GameRun.field(core, "frameCounter") == 4);
        // Once the limit has run out, Layout.lastTime lies in the past.
        assertTrue(System.currentTimeMillis() > Layout.lastTime);
        int ticks = Layout.ticks;
        // Twenty frames of held input must leave ticks unchanged.
        GameRun.hold(GameRun.RIGHT, 20);
        assertEquals("the game stands still", ticks, Layout.ticks);
        GameRun.press(GameRun.SOFT);
        GameRun.waitFor("the shop", () -> requests.size() > 0);
        assertTrue(requests.lastElement().toString().endsWith("http://example.com/buy"));
        // Opening the shop leaves the game stopped on the prompt.
        assertEquals("still the prompt", ticks, Layout.ticks);
        GameRun.press(GameRun.FIRE);
        GameRun.waitFor("the title", () -> GameRun.screen() instanceof ProgressState);
    }

    @Test
    public void b_quittingADemoGameOffersToBuyIt() throws Exception {
        playDemo();
        GameRun.press(GameRun.SOFT);
        // From the pause menu, up and fire choose quit; frameCounter 4 means the buy prompt came
        // instead of the quit question.
        GameRun.press(GameRun.UP);
        GameRun.frames(6);
        GameRun.press(GameRun.FIRE);
        GameRun.frames(3);
        assertEquals("the buy prompt, not the quit question", 4, Layout.gameCore.frameCounter);
        GameRun.press(GameRun.FIRE);
        GameRun.waitFor("the title", () -> GameRun.screen() instanceof ProgressState);
    }
}
