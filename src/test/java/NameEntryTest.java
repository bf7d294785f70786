import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The name entry: a run that ends with a high score asks for three letters and puts them in the table. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class NameEntryTest {
    static String entered() throws Exception {
        return ((Text) GameRun.field(GameRun.screen(), "entered")).getText();
    }

    static void step(int key, int times) throws Exception {
        for (int i = 0; i < times; i++) {
            GameRun.press(key);
            GameRun.frames(6);
        }
    }

    /** A score below the table's last one asks for no name: the run ends on the title pages. */
    @Test
    public void a_lowScoreEndsOnTheTitle() throws Exception {
        GameRun.play();
        // Set between frames, so that no game frame sees the score without the run's end.
        GameRun.betweenFrames(() -> {
            // scores[5] is the last of the six. One less makes no place in the table.
            Creature.score = HighScoreTable.scores[5] - 1;
            GameCore.finishRun();
        });
        GameRun.frames(2);
        assertTrue(GameRun.screen() instanceof ProgressState);
    }

    /** Letters, the delete key, and the third letter puts the name and score in the table, which is shown lit. */
    @Test
    public void b_nameEntryThenTable() throws Exception {
        GameRun.play();
        GameRun.betweenFrames(() -> {
            Creature.score = 5000;
            GameCore.finishRun();
        });
        GameRun.frames(2);
        assertTrue(GameRun.screen() instanceof NameEntryScreen);
        assertTrue(GameRun.showsBuffer(60, 60, 180, 250));
        // Fire takes the letter under the cursor. From A, down gives B and up twice reaches the
        // delete key, which takes off B. Down three times goes from delete to C.
        step(GameRun.FIRE, 1);
        step(GameRun.DOWN, 1);
        step(GameRun.FIRE, 1);
        assertEquals("AB", entered());
        step(GameRun.UP, 2);
        step(GameRun.FIRE, 1);
        assertEquals("A", entered());
        step(GameRun.DOWN, 3);
        step(GameRun.FIRE, 1);
        assertEquals("AC", entered());
        // The third letter ends the entry.
        step(GameRun.FIRE, 1);
        assertTrue(GameRun.screen() instanceof HighScoreTable);
        assertEquals("ACC", ((Text[]) GameRun.field(HighScoreTable.class, "names"))[1].getText());
        // 5000 goes in at row 1 and pushes 3000 down to row 2.
        assertEquals(5000, HighScoreTable.scores[1]);
        assertEquals(3000, HighScoreTable.scores[2]);
        assertEquals(1, GameRun.field(HighScoreTable.class, "highlightIndex"));
        assertTrue(GameRun.showsBuffer(120, 150, 120, 110, 60, 60, 180, 200));
    }

    /** The table is written to VAMPY_CFG when the MIDlet ends and read back as the next start reads it. */
    @Test
    public void c_tableKeptForTheNextStart() throws Exception {
        org.microemu.MIDletBridge.getMIDletAccess().destroyApp(true);
        // Cleared, so the 5000 below can only come from the store.
        HighScoreTable.scores[1] = 0;
        assertTrue(Layout.store.open(new Text("VAMPY_CFG"), 0));
        // Skips the leading int, so loadScores reads from the table's start.
        Layout.store.readInt();
        HighScoreTable.loadScores();
        Layout.store.close();
        assertEquals(5000, HighScoreTable.scores[1]);
        assertEquals("ACC", ((Text[]) GameRun.field(HighScoreTable.class, "names"))[1].getText());
    }
}
