/*
 * Goes from the start to play in one run: FIRE through the screens before the main menu, then FIRE
 * on its first entry. The run is then followed through Layout.gameCore.overlay: the intro scene
 * (MelodyState), then the countdown (ActionState), until it is null and GameCore.state is 0.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Play loads level 0, runs its intro scene and the countdown, then hands the heroes to the player. */
public class NewGameTest {
    @Test
    public void playLoadsLevelZeroRunsTheIntroAndTheCountdownThenPlayBegins() throws Exception {
        GameRun.start();
        GameRun.pressUntil(GameRun.FIRE, MenuScreen.class);
        GameRun.frames(2);
        GameRun.press(GameRun.FIRE);
        GameRun.waitFor("the intro", () -> Layout.gameCore.overlay instanceof MelodyState);
        assertEquals(0, Layout.levelIndex);
        // State 3 holds while the opening words are shown; it also marks the level's title below.
        assertEquals("the opening words", 3, GameCore.state);
        GameWorld home = Layout.levelState.world;
        Creature max = Layout.leftRunner, mia = Layout.rightRunner;

        GameRun.waitFor("the heroes to walk in", () -> Layout.gameCore.overlay.phase >= 2);
        assertSame(home, max.game);
        // Heroes walk in from the top doorway, so each stands below y 120 within 80 px of the
        // room's centre.
        assertTrue("Max came in through the doorway in the top wall: " + max.x + "," + max.y, max.y > 120
                && Math.abs(max.x - home.centerX()) < 80);
        assertTrue("Mia too: " + mia.x + "," + mia.y, mia.y > 120 && Math.abs(mia.x - home.centerX()) < 80);

        GameRun.waitFor("the countdown", () -> Layout.gameCore.overlay instanceof ActionState);
        GameRun.waitFor("the level's title", () -> Layout.gameCore.overlay.phase == 1 && GameCore.state == 3);
        GameRun.waitFor("play", () -> Layout.gameCore.overlay == null && GameCore.state == 0);
        assertSame("Max has the keys", max, Layout.activePlayer);
        assertSame("the camera is on him", max, GameWorld.cameraTarget);
        // Play places Max 30 px right of the centre and Mia 30 px left, both at y 130.
        assertEquals(home.centerX() + 30, max.x, 0.0);
        assertEquals(130.0, max.y, 0.0);
        assertSame(home, mia.game);
        assertEquals(home.centerX() - 30, mia.x, 0.0);
        // Layout.ticks only advances while the level updates.
        int ticks = Layout.ticks;
        GameRun.frames(10);
        assertTrue("the level runs", Layout.ticks > ticks);
    }
}
