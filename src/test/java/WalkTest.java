import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The keys walk the controlled hero, walls stop him, the action key hands the keys over; the hints. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class WalkTest {
    /** In play: a new game the first time, else the running one; the hunter kept away, as during the game's scenes
     *  (he comes at random and would take the heroes out of the player's hands), and the level's end too (a hero who
     *  goes into the courtyard would end it). */
    static void inPlay() throws Exception {
        GameRun.start();
        // The tests share one running game, so a new game starts only when none is in play.
        if (!(GameRun.screen() instanceof GameCore) || Layout.gameCore == null) {
            GameRun.play();
        }
        GameRun.betweenFrames(() -> {
            Layout.gameCore.pendingRestart = false;
            // With MAX_VALUE the delay never runs out during a test.
            Layout.gameCore.delayTicks = Integer.MAX_VALUE;
        });
    }

    /** Holds a key for some frames and checks the hero went that way (dx, dy: -1, 0, 1) and no other. */
    static void walks(Creature hero, int key, int dx, int dy) throws Exception {
        double x = hero.x, y = hero.y;
        GameRun.hold(key, 6);
        // The hero must move more than 15 units in 6 frames along the tested axis and not at all
        // along the other.
        assertTrue(key + ": " + x + "," + y + " -> " + hero.x + "," + hero.y, dx == 0 ? hero.x == x : (hero.x - x) * dx > 15);
        assertTrue(key + ": " + x + "," + y + " -> " + hero.x + "," + hero.y, dy == 0 ? hero.y == y : (hero.y - y) * dy > 15);
    }

    static String said(Creature hero) throws Exception {
        Text[] lines = (Text[]) GameRun.field(hero, "speechLines");
        String text = null;
        for (int i = 0; lines != null && i < lines.length; i++) {
            // The lines are joined with single spaces. The result is null when the hero has no
            // speech lines.
            text = (i > 0 ? text + " " : "") + lines[i].getText();
        }
        return text;
    }

    @Test
    public void a_aHintThenTheKeysWalkEachHeroHisWayAndTheActionKeySwitchesHeroes() throws Exception {
        inPlay();
        Creature max = Layout.leftRunner, mia = Layout.rightRunner;
        assertSame(max, Layout.activePlayer);
        GameRun.waitFor("the first hint", () -> said(max) != null);
        // The first hint waits more than 90 ticks.
        assertTrue(Layout.ticks > 90);
        assertEquals(Layout.engine.getText(125).getText(), said(max));
        walks(max, GameRun.DOWN, 0, 1);
        walks(max, GameRun.RIGHT, 1, 0);
        walks(max, GameRun.UP, 0, -1);
        walks(max, GameRun.LEFT, -1, 0);

        GameRun.press(GameRun.FIRE);
        assertSame(mia, Layout.activePlayer);
        assertSame("the camera goes to Mia", mia, GameWorld.cameraTarget);
        // Max's position is saved to show that Mia's keys never move him.
        double x = max.x, y = max.y;
        walks(mia, GameRun.DOWN, 0, 1);
        walks(mia, GameRun.LEFT, -1, 0);
        walks(mia, GameRun.UP, 0, -1);
        walks(mia, GameRun.RIGHT, 1, 0);
        assertTrue("Max stays put", max.x == x && max.y == y);

        GameRun.press(GameRun.FIRE);
        assertSame(max, Layout.activePlayer);
        assertSame(max, GameWorld.cameraTarget);
    }

    @Test
    public void b_wallsStopTheHero() throws Exception {
        inPlay();
        Creature hero = Layout.activePlayer;
        GameWorld home = hero.game;
        // Leave the top row, where the doorway is, before running along the walls.
        GameRun.holdUntil(GameRun.DOWN, 40, () -> hero.y > 200);
        GameRun.hold(GameRun.LEFT, 60);
        // Each wall stops the hero at its 80-unit border plus half his size (16 across, 13 down),
        // give or take 10. For example, the left wall stops him near x 96.
        assertEquals("the left wall", 80 + 16, hero.x, 10);
        GameRun.hold(GameRun.DOWN, 80);
        assertEquals("the bottom wall", home.height - 80 - 13, hero.y, 10);
        GameRun.hold(GameRun.RIGHT, 120);
        assertEquals("the right wall", home.width - 80 - 16, hero.x, 10);
        GameRun.hold(GameRun.UP, 100);
        assertEquals("the top wall", 80 + 13, hero.y, 10);
        // the doorway the heroes came in through is a dead end
        GameRun.holdUntil(GameRun.DOWN, 40, () -> hero.y > 200);
        // Line up with the doorway at the room's centre, within 10.
        GameRun.holdUntil(GameRun.LEFT, 80, () -> hero.x <= home.centerX() + 10);
        GameRun.hold(GameRun.UP, 80);
        // He stops inside the doorway, with y between 0 and 40, and stays in the same room.
        assertTrue("stopped in the doorway: " + hero.x + "," + hero.y, hero.y < 40 && hero.y >= 0);
        GameRun.hold(GameRun.DOWN, 30);
        // Walking back down brings him past the top wall line (80 + 13) again.
        assertTrue(hero.y > 93);
        assertSame(home, hero.game);
    }

    @Test
    public void c_withHisPartnerGoneTheHeroAsksForHerInstead() throws Exception {
        inPlay();
        Creature max = Layout.leftRunner, mia = Layout.rightRunner;
        // Mia faints and is left behind: the next level starts without her
        GameRun.betweenFrames(() -> {
            // pendingRestart is cleared again while Mia is stunned, so the level does not end
            // while she faints.
            Layout.gameCore.pendingRestart = false;
            mia.stun();
        });
        GameRun.waitFor("Mia to faint", () -> mia.isCollapsed());
        GameRun.betweenFrames(() -> {
            try {
                // Level 0 with loadStep 1 makes the game load the next level, so levelIndex
                // becomes 1.
                Layout.levelIndex = 0;
                Field step = GameCore.class.getDeclaredField("loadStep");
                step.setAccessible(true);
                step.setInt(Layout.gameCore, 1);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        GameRun.waitFor("level 1", () -> Layout.levelIndex == 1 && Layout.gameCore.overlay != null);
        // FIRE skips the level's overlay screens, at most 60 presses, until play resumes.
        for (int i = 0; i < 60 && (GameCore.state != 0 || Layout.gameCore.overlay != null); i++) {
            GameRun.press(GameRun.FIRE);
        }
        GameRun.waitFor("play", () -> GameCore.state == 0 && Layout.gameCore.overlay == null);
        // The new level sets its own pendingRestart, so it is cleared again.
        GameRun.betweenFrames(() -> Layout.gameCore.pendingRestart = false);
        assertNull("Mia is in no room", mia.game);
        // Wait for silence, so the only speech left is the refusal.
        GameRun.waitFor("quiet", () -> said(max) == null);
        GameRun.press(GameRun.FIRE);
        assertSame("Max keeps the keys", max, Layout.activePlayer);
        assertNotEquals(0, max.switchRefusalTextId);
        assertEquals(Layout.engine.getText(max.switchRefusalTextId).getText(), said(max));
        GameRun.hold(GameRun.DOWN, 6);
        // 6 frames of DOWN must carry Max below y 140, which shows the refusal did not freeze him.
        assertTrue("and walks on: " + max.y + " mode " + max.mode + " state " + GameCore.state, max.y > 140);
    }
}
