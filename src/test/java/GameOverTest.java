import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Both heroes lost ends the game with the end picture, then a high score is entered and shown in the table. */
public class GameOverTest {
    static int mode(Creature hero) throws Exception {
        return (Integer) GameRun.field(hero, "mode");
    }

    @Test
    public void bothHeroesLostEndTheGameAndAHighScoreGoesIntoTheTable() throws Exception {
        LevelsTest.intoPlay();
        final GameCore core = Layout.gameCore;
        // the hunter catches the boy (Creature.stun is his catch); the score stands for treasure found before
        GameRun.betweenFrames(() -> {
            Creature.score = 2000;
            Layout.leftRunner.stun();
        });
        // Mode 5 is what the test waits for as the boy's faint; only after it does the second
        // catch follow, so the end comes from both heroes lost.
        GameRun.waitFor("the boy to faint", () -> mode(Layout.leftRunner) == 5);
        // Forty frames pass first so the next check shows that one fainted hero does not end the
        // game.
        GameRun.frames(40);
        assertTrue("the girl plays on", Layout.rightRunner.canAct() && !core.exiting);
        GameRun.betweenFrames(() -> Layout.rightRunner.stun());
        GameRun.waitFor("the end picture", () -> core.exiting);
        assertEquals(4, GameCore.state);
        // Sampled once exiting is set, then compared after 100 frames to show the end picture
        // holds still.
        int picture = GameRun.pixel(120, 150);
        GameRun.frames(100);
        assertTrue("the end picture stays a while", GameRun.screen() == core && core.exiting && GameRun.pixel(120, 150) == picture);
        GameRun.waitFor("the name entry", () -> GameRun.screen() instanceof NameEntryScreen);
        for (int i = 0; i < 3; i++) {
            GameRun.press(GameRun.FIRE);
        }
        GameRun.waitFor("the table", () -> GameRun.screen() instanceof HighScoreTable);
        // The 2000 set at the start is expected in slot 2 of the table.
        assertEquals(2000, HighScoreTable.scores[2]);
    }
}
