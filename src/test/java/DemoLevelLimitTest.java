import static org.junit.Assert.assertEquals;

import java.util.Vector;

import org.junit.Test;

/** A demo build of one level offers to buy the game when that level is done, instead of the next one. */
public class DemoLevelLimitTest {
    @Test
    public void theLevelLimitStopsTheGameAfterItsLastLevel() throws Exception {
        // 600 seconds keeps the time limit out of reach, so the level limit of 1 is what stops the
        // game.
        Vector requests = DemoTest.start(600, 1);
        DemoTest.playDemo();
        // Keeps the hunter away, as in the game's scenes.
        Layout.gameCore.pendingRestart = false;
        LevelsTest.walkToCourtyard();
        final GameCore core = Layout.gameCore;
        GameRun.waitFor("the summary", () -> GameCore.state == 1);
        GameRun.waitFor("the buy prompt", () -> (Integer) GameRun.field(core, "frameCounter") == 4);
        // A hundred frames more, and still the prompt with level 0: the next level never loads.
        GameRun.frames(100);
        assertEquals("no next level", 0, Layout.levelIndex);
        assertEquals(4, GameRun.field(core, "frameCounter"));
        GameRun.press(GameRun.SOFT);
        GameRun.waitFor("the shop", () -> requests.size() > 0);
        GameRun.press(GameRun.FIRE);
        GameRun.waitFor("the title", () -> GameRun.screen() instanceof ProgressState);
    }
}
