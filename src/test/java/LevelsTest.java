import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** A level ends when a hero reaches the courtyard, the summary shows, and the next level starts; levels 0-3. */
public class LevelsTest {
    /** Starts a game from the first screen and skips its intro until the hero can be walked. */
    static void intoPlay() throws Exception {
        GameRun.start();
        GameRun.pressUntil(GameRun.FIRE, GameCore.class);
        skipUntilPlay();
    }

    /** Presses a key that does nothing in play (0) until the level's scenes are over and the hero can be walked. */
    static void skipUntilPlay() throws Exception {
        GameRun.waitFor("a game", () -> Layout.gameCore != null);
        // At most 100 rounds. The assert below fails if play has still not begun.
        for (int i = 0; i < 100 && !(Layout.gameCore.overlay == null && GameCore.state == 0 && Layout.activePlayer != null); i++) {
            // Down, 2 frames, up: a real key press. A key only pressed and released at once
            // between frames could be missed.
            Renderer.mainCanvas.keyPressed(Canvas.KEY_NUM0);
            framesWithoutTheHunter(2);
            Renderer.mainCanvas.keyReleased(Canvas.KEY_NUM0);
            framesWithoutTheHunter(4);
        }
        assertTrue("in play", Layout.gameCore.overlay == null && GameCore.state == 0);
        // the hunter's random visits would decide the route: keep him off, as the game's own scenes do
        Layout.gameCore.pendingRestart = false;
    }

    /** Waits n frames keeping the hunter off all the while: the level lets him call (ActionState's resetGame) a frame
     *  before play's first tick, and his roll (at level 1 about one tick in 300) could come before the loop above sees play. */
    static void framesWithoutTheHunter(int n) throws Exception {
        // The end is fixed before waiting. Layout.elapsed counts frames.
        final int end = Layout.elapsed + n;
        GameRun.waitFor(n + " frames", () -> {
            // Cleared on every poll, not only once, because the level can set it again on any
            // frame.
            Layout.gameCore.pendingRestart = false;
            return Layout.elapsed >= end;
        });
    }

    /** GameRun.betweenFrames at the next frame: with the engine held the loop stops at latchKeys on its next frame
     *  (alone it can miss it for a hundred frames, more than the level's timing here leaves). */
    static void atNextFrame(Runnable r) throws Exception {
        synchronized (Layout.engine) {
            GameRun.betweenFrames(r);
        }
    }

    /**
     * The index of the active hero's world in the level's worlds, or -1 if none. In use: 0 home, 1
     * hall, 2 kitchen, 4 courtyard.
     */
    static int room() {
        GameWorld[] rooms = Layout.levelState.worlds;
        for (int i = 0; i < rooms.length; i++) {
            if (rooms[i] == Layout.activePlayer.game) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Obstacles within 100 of the hero on both axes, and the bot: used only in assert messages.
     */
    static String near() {
        String s = "";
        CollisionList l = Layout.activePlayer.game.collisionMap.obstacles;
        for (int i = 0; i < l.count; i++) {
            AnimatedSprite o = l.items[i];
            if (Math.abs(o.x - Layout.activePlayer.x) < 100 && Math.abs(o.y - Layout.activePlayer.y) < 100) s += " [" + o.kind + " " + (int) o.x + "," + (int) o.y + "]";
        }
        return s + " bot " + Layout.combatBot.state + (Layout.combatBot.game == Layout.activePlayer.game ? " here " + (int) Layout.combatBot.x + "," + (int) Layout.combatBot.y : "");
    }

    /**
     * Read by reflection. On any failure it gives "" so that the message is still built.
     */
    static String fear() {
        try {
            return GameRun.field(Layout.leftRunner, "fearLevel") + "/" + GameRun.field(Layout.rightRunner, "fearLevel") + " mode " + GameRun.field(Layout.activePlayer, "mode");
        } catch (Exception e) {
            return "";
        }
    }

    static String where() {
        return "level " + Layout.levelIndex + " room " + room() + " at " + (int) Layout.activePlayer.x + "," + (int) Layout.activePlayer.y
                + " state " + GameCore.state + " ticks " + Layout.ticks + " gate " + Layout.levelState.worlds[1].units[3].state + near() + " fear " + fear();
    }

    /** Walks the active hero along one axis to `to` (or into the next room), holding the key down as a player does,
     * turning the pages of any message and stepping aside when something (a monster, the partner) is in the way. */
    static void walk(boolean across, double to) throws Exception {
        int from = room(), still = 0, side = GameRun.UP;
        double last = Double.NaN;
        int held = 0;
        for (int i = 0; i < 600 && room() == from; i++) {
            double at = across ? Layout.activePlayer.x : Layout.activePlayer.y;
            int key = across ? (to > at ? GameRun.RIGHT : GameRun.LEFT) : (to > at ? GameRun.DOWN : GameRun.UP);
            // Within 30 the key is tapped one frame at a time instead of held, so the hero does
            // not run far past the target. Within 10 counts as arrived.
            boolean near = Math.abs(at - to) < 30;
            // Lets go when the direction flips, when near, when a message is up or when stuck. The
            // release costs 2 frames, and the loop then looks again.
            if (held != 0 && (held != key || near || GameCore.state != 0 || still > 8)) {
                Renderer.mainCanvas.keyReleased(Renderer.mainCanvas.getKeyCode(held));
                held = 0;
                GameRun.frames(2);
                continue;
            }
            if (GameCore.state == 2 || GameCore.state == 3) {
                GameRun.press(GameRun.RIGHT);
                continue;
            }
            // No key is ever held here: within 30 the release above runs first, so returning never
            // leaves a key down.
            if (Math.abs(at - to) < 10) {
                return;
            }
            if (still > 8) {
                // Steps across the direction of travel, to the other side each time the hero is
                // stuck for more than 8 frames.
                side = across ? (side == GameRun.UP ? GameRun.DOWN : GameRun.UP) : (side == GameRun.LEFT ? GameRun.RIGHT : GameRun.LEFT);
                GameRun.hold(side, 4);
                still = 0;
            }
            if (near) {
                GameRun.hold(key, 1);
            } else {
                if (held == 0) {
                    Renderer.mainCanvas.keyPressed(Renderer.mainCanvas.getKeyCode(key));
                    held = key;
                }
                GameRun.frames(1);
            }
            double now = across ? Layout.activePlayer.x : Layout.activePlayer.y;
            // Counts the frames in a row in which the hero has not moved along the axis.
            still = now == last ? still + 1 : 0;
            last = now;
        }
        if (held != 0) {
            Renderer.mainCanvas.keyReleased(Renderer.mainCanvas.getKeyCode(held));
            GameRun.frames(2);
        }
    }

    /** The way out of every level: through the hall (round its coin) to the kitchen, onto the floor toggle that opens the gate in the
     * hall's top wall, back to the hall and through the gate into the courtyard. */
    static void walkToCourtyard() throws Exception {
        walkToCourtyard(450);
    }

    /** As above, setting out `lead` ticks before the level lets the heroes out. */
    static void walkToCourtyard(int lead) throws Exception {
        // the route is what is tried here, the monsters' knocks are EnemiesTest's: as after the level's strongest
        // potion (84, Creature's status flags 31), they leave the hero be
        atNextFrame(() -> Layout.activePlayer.statusFlags = 31);
        // a level lets the heroes out only after 700 ticks (ActionState's delayTicks): wait at home, where no monster
        // walks, so that they reach the courtyard about then
        while (Layout.ticks < Layout.gameCore.delayTicks - lead) {
            // Message pages are turned while waiting, or they would hold the game up.
            if (GameCore.state == 2 || GameCore.state == 3) {
                GameRun.press(GameRun.RIGHT);
            }
            GameRun.frames(5);
        }
        walk(false, 280);
        walk(true, 800);
        assertEquals("the hall" + where(), 1, room());
        walk(false, 200);
        walk(true, 680);
        walk(false, 300);
        walk(true, 800);
        assertEquals("the kitchen" + where(), 2, room());
        walk(false, 290);
        walk(true, 470);
        walk(false, 420);
        walk(true, 550);
        // Pushes onto the floor toggle. Gate state 5 is the open gate.
        GameRun.hold(GameRun.RIGHT, 14);
        assertEquals("the gate is open" + where(), 5, Layout.levelState.worlds[1].units[3].state);
        walk(false, 290);
        walk(true, 150);
        walk(false, 300);
        // A target outside the room: the walk ends as soon as the room changes, not on reaching
        // -50.
        walk(true, -50);
        assertEquals("the hall" + where(), 1, room());
        walk(false, 200);
        walk(true, 360);
        walk(false, -50);
        assertEquals("the courtyard" + where(), 4, room());
    }

    @Test
    public void everyLevelEndsInTheCourtyardAndTheNextBeginsWithTheHeroesWhoGotThrough() throws Exception {
        intoPlay();
        // After level 3 the index wraps to 0 (next % 4), and the tutorial comes instead of a
        // level.
        for (int level = 0; level < 4; level++) {
            assertEquals(level, Layout.levelIndex);
            if (level == 1) {
                // the monsters' knocks make a hero afraid for good: the girl takes every other level
                GameRun.press(GameRun.FIRE);
                assertEquals(Layout.rightRunner, Layout.activePlayer);
            }
            // On level 2 the heroes set out 600 ticks early, so the boy is in the courtyard at
            // least 60 ticks before the release.
            walkToCourtyard(level == 2 ? 600 : 450);
            if (level == 2) {
                // the hunter catches the boy in the courtyard (Creature.stun is his catch) before the level lets them out
                assertTrue("early in the courtyard" + where(), Layout.ticks < Layout.gameCore.delayTicks - 60);
                atNextFrame(() -> Layout.leftRunner.stun());
            }
            GameRun.waitFor("the level's end", () -> Layout.gameCore.overlay != null);
            // Level 0 ends with RewardStateA, every later level with RewardStateB.
            assertEquals(level == 0 ? RewardStateA.class : RewardStateB.class, Layout.gameCore.overlay.getClass());
            GameRun.waitFor("the summary", () -> GameCore.state == 1);
            Renderer.mainCanvas.keyPressed(Canvas.KEY_NUM0);
            GameRun.frames(2);
            Renderer.mainCanvas.keyReleased(Canvas.KEY_NUM0);
            final int next = level + 1;
            // RewardStateB can still be up once the index has changed; the wait goes on until the
            // next level's own overlay shows.
            GameRun.waitFor("the next level", () -> Layout.levelIndex == next % 4 && Layout.gameCore.overlay != null
                    && !(Layout.gameCore.overlay instanceof RewardStateB));
            if (next == 4) {
                assertEquals(TutorialSequence.class, Layout.gameCore.overlay.getClass());
                return;
            }
            assertEquals(BonusStage.class, Layout.gameCore.overlay.getClass());
            GameRun.waitFor("the level start", () -> Layout.gameCore.overlay instanceof ActionState);
            skipUntilPlay();
            assertEquals("the heroes start at home", 0, room());
            if (next == 3) {
                // he fainted as the level ended: he stays behind, the girl plays on without him
                assertSame(Layout.rightRunner, Layout.activePlayer);
                assertNull(Layout.leftRunner.game);
            }
        }
    }
}
