/*
 * Checks what play shows over the rooms, using the running game and EnemiesTest's helpers. Tests
 * switch heroes with FIRE, pick up the hall's key, read a note that halts play, find the secret
 * bonus and measure the heart beat at two fear levels.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.Test;

/** What play shows over the rooms: the hero's name and load, his fear beat, the score, notes and messages. */
public class HudTest {
    /**
     * Lines are joined with single spaces; null or no lines give "".
     */
    static String text(Text[] lines) {
        String text = "";
        for (int i = 0; lines != null && i < lines.length; i++) {
            text += (i > 0 ? " " : "") + lines[i].getText();
        }
        return text;
    }

    private static void calmNewGame() throws Exception {
        // Clearing pendingRestart keeps the hunter away for the whole test.
        EnemiesTest.newGame();
        GameRun.betweenFrames(() -> Layout.gameCore.pendingRestart = false);
    }

    @Test
    public void theHudNamesTheHeroShowsHisLoadAndANoteComesAndGoes() throws Exception {
        calmNewGame();
        assertEquals("Max", Layout.activePlayer.label.getText());
        // Each FIRE switches the played hero, so two presses come back to Max.
        GameRun.press(GameRun.FIRE);
        assertEquals("Mia", Layout.activePlayer.label.getText());
        GameRun.press(GameRun.FIRE);
        Creature max = Layout.activePlayer;
        assertEquals("Max", max.label.getText());

        GameWorld hall = Layout.levelState.worlds[1];
        GameRun.holdUntil(GameRun.DOWN, 100, () -> max.y >= 290);
        GameRun.holdUntil(GameRun.RIGHT, 200, () -> max.game == hall);
        GameRun.frames(20);
        GameRun.holdUntil(GameRun.RIGHT, 100, () -> max.x >= 280);
        // Walking up to the key ends once carriedCount turns positive; the first carried item must
        // then have kind 27.
        GameRun.holdUntil(GameRun.UP, 60, () -> (Integer) GameRun.field(max, "carriedCount") > 0);
        assertEquals("the key is in his hands (and its icon in the HUD)", 27,
                ((Marker[]) GameRun.field(max, "carriedItems"))[0].kind);

        GameRun.holdUntil(GameRun.DOWN, 100, () -> max.y >= 340);
        GameRun.holdUntil(GameRun.RIGHT, 150, () -> max.x >= 600);
        assertTrue(GameRun.holdUntil(GameRun.UP, 60, () -> GameCore.state == 2));
        assertTrue("a note to read", text(GameCore.currentBanner).startsWith("A note:"));
        // Layout.elapsed counts frames while ticks stays the same under the note, so play is
        // halted while frames still run.
        int ticks = Layout.ticks;
        GameRun.frames(10);
        assertEquals("play waits while it is read", ticks, Layout.ticks);
        GameRun.press(GameRun.RIGHT);
        assertEquals("turning its last page closes it", 0, GameCore.state);
        assertEquals("and Max is still the one played", max, Layout.activePlayer);
    }

    @Test
    public void theSecretBonusScoresAndItsMessageGoesByItself() throws Exception {
        calmNewGame();
        int score = Creature.score;
        Creature hero = EnemiesTest.visit(4, 200, 280);
        // as after the level's potions (Creature's status flags 4 and 8): the courtyard's monsters 73/74 leave him be
        GameRun.betweenFrames(() -> hero.statusFlags = 12);
        // The bonus adds exactly 400, and the score is the same after its message goes.
        assertTrue(EnemiesTest.walk(GameRun.UP, 60, () -> HunterTest.banner().equals("Secret bonus found!")));
        assertEquals("Secret bonus found!", HunterTest.banner());
        assertEquals(score + 400, Creature.score);
        GameRun.waitFor("the message to go", () -> GameCore.state == 0);
        assertEquals(score + 400, Creature.score);
        assertEquals(hero, Layout.activePlayer);
    }

    /** How often the HUD's fear heart (sprite 313 + heartFrame) changes in 100 frames at the given fear. */
    private static int beats(Creature hero, double fear) throws Exception {
        Field level = Creature.class.getDeclaredField("fearLevel");
        Field phase = Creature.class.getDeclaredField("heartFrame");
        level.setAccessible(true);
        phase.setAccessible(true);
        // Fear is set between frames so the next frame already uses it; changes of heartFrame are
        // then counted over 100 frames.
        GameRun.betweenFrames(() -> {
            try {
                level.setDouble(hero, fear);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        int changes = 0, last = phase.getInt(hero), end = Layout.elapsed + 100;
        while (Layout.elapsed < end) {
            GameRun.frames(1);
            changes += phase.getInt(hero) != last ? 1 : 0;
            last = phase.getInt(hero);
        }
        return changes;
    }

    @Test
    public void theFearHeartBeatsFasterTheMoreAfraidTheHeroIs() throws Exception {
        calmNewGame();
        Creature hero = Layout.activePlayer;
        int calm = beats(hero, 0.0), afraid = beats(hero, 0.9);
        // The afraid count must be over three times the calm one, e.g. 2 calm changes need at
        // least 7.
        assertTrue(calm + " beats calm, " + afraid + " afraid", calm > 0 && afraid > 3 * calm);
    }
}
