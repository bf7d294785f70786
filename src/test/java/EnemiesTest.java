import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.Test;

/** Enemies and hazards of the levels: the bug, the monsters 70-77 the level builder places, the signs. */
public class EnemiesTest {
    /** What the hero says in the speech bubble over his head, or null. */
    static String said(Creature hero) throws Exception {
        Frame2[] lines = (Frame2[]) GameRun.field(hero, "spriteFrames");
        if (lines == null) {
            return null;
        }
        String text = "";
        for (int i = 0; i < lines.length; i++) {
            text += (i > 0 ? " " : "") + lines[i].getText();
        }
        return text;
    }

    static double fear(Creature hero) throws Exception {
        return (Double) GameRun.field(hero, "energyLevel");
    }

    /** In play (from the game's start if need be). */
    static void inPlay() throws Exception {
        GameRun.start();
        if (!(GameRun.screen() instanceof GameCore) || Layout.playerShip == null) {
            GameRun.play();
        }
    }

    /** A new game from the title, as a player starts one (a running game is left through the pause menu first). */
    static void newGame() throws Exception {
        GameRun.start();
        if (GameRun.screen() instanceof GameCore && Layout.playerShip != null) {
            GameRun.waitFor("play", () -> GameCore.state == 0 && Layout.playerShip.overlay == null);
            GameRun.press(GameRun.SOFT);
            GameRun.press(GameRun.UP);
            GameRun.frames(6);
            GameRun.press(GameRun.FIRE);
            GameRun.frames(6);
            GameRun.press(GameRun.SOFT);
            GameRun.waitFor("the title", () -> !(GameRun.screen() instanceof GameCore));
        }
        GameRun.play();
    }

    /** Loads level n as GameCore does at the end of a level (its load step), then skips the level's intro. */
    static void toLevel(int n) throws Exception {
        inPlay();
        GameRun.betweenFrames(() -> {
            try {
                Layout.levelIndex = n - 1;
                Field step = GameCore.class.getDeclaredField("loadStep");
                step.setAccessible(true);
                step.setInt(Layout.playerShip, 1);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        GameRun.waitFor("level " + n, () -> Layout.levelIndex == n && Layout.playerShip.overlay != null);
        for (int i = 0; i < 60 && (GameCore.state != 0 || Layout.playerShip.overlay != null); i++) {
            GameRun.press(GameRun.FIRE);
        }
        GameRun.waitFor("play", () -> GameCore.state == 0 && Layout.playerShip.overlay == null);
    }

    /** Puts the controlled hero at (x, y) in room r of the level, fearless, as if he had walked in (the hunter kept
     *  away, as during the game's scenes, so that only the room's own enemies meet him). */
    static Creature visit(int r, double x, double y) throws Exception {
        Creature hero = Layout.activePlayer;
        GameWorld room = Layout.levelState.worlds[r];
        GameRun.betweenFrames(() -> {
            try {
                Layout.playerShip.pendingRestart = false;
                hero.setRoom(room);
                hero.setPosition(x, y);
                Field f = Creature.class.getDeclaredField("energyLevel");
                f.setAccessible(true);
                f.setDouble(hero, 0.0);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        GameRun.frames(2);
        return hero;
    }

    static Mover enemy(GameWorld room, int kind) {
        CollisionList list = room.collisionMap.walkers;
        for (int i = 0; i < list.y; i++) {
            if (list.items[i].kind == kind) {
                return (Mover) list.items[i];
            }
        }
        return null;
    }

    /** Fails unless the sprite stands on the room's floor, inside its walls. */
    static void assertOnTheFloor(AnimatedSprite s) {
        GameWorld room = s.game;
        assertTrue(s.getClass().getName() + " at " + s.x + "," + s.y, s.x > 80 && s.x < room.width - 80 && s.y > 80
                && s.y < room.height - 80);
    }

    @Test
    public void inTheHallTheBugStingsAndIsSquashedTheCritterRunsAndTheMirrorSpeaks() throws Exception {
        newGame();
        Creature hero = Layout.activePlayer;
        GameWorld hall = Layout.levelState.worlds[1];
        GameRun.holdUntil(GameRun.DOWN, 100, () -> hero.y >= 290);
        assertTrue(GameRun.holdUntil(GameRun.RIGHT, 200, () -> hero.game == hall));
        GameRun.frames(20);
        Mover critter = enemy(hall, 71);
        assertNotNull("the critter lives in the hall", critter);
        double x = critter.x, y = critter.y;
        GameRun.holdUntil(GameRun.RIGHT, 100, () -> hero.x >= 200);
        assertTrue("the critter moves", critter.x != x || critter.y != y);
        assertOnTheFloor(critter);

        GameRun.waitFor("the hero's first hint to pass", () -> Layout.ticks > 90 && said(hero) == null);
        double before = fear(hero);
        assertTrue(GameRun.holdUntil(GameRun.UP, 60, () -> said(hero) != null));
        assertEquals("Ouch! A bug!", said(hero));
        assertEquals("a sting is a fright, not a collapse", before, fear(hero), 1e-9);
        assertTrue("the hero leaves a trail of smoke", hall.collisionMap.nodeQueue.y > 0
                && hall.collisionMap.nodeQueue.items[0] instanceof OrbitSprite);
        GameRun.waitFor("the speech to end", () -> said(hero) == null);
        GameRun.holdUntil(GameRun.DOWN, 20, () -> hero.y > 260);
        GameRun.holdUntil(GameRun.UP, 40, () -> said(hero) != null);
        assertEquals("the squashed bug stings no more", null, said(hero));

        GameRun.holdUntil(GameRun.DOWN, 100, () -> hero.y >= 340);
        GameRun.holdUntil(GameRun.RIGHT, 150, () -> hero.x >= 600);
        assertTrue(GameRun.holdUntil(GameRun.DOWN, 60, () -> said(hero) != null));
        assertEquals("A creepy old mirror.", said(hero));
    }

    @Test
    public void walkingAndFlyingMonstersHurtAFewHundredthsATouchAndStayInsideTheWalls() throws Exception {
        toLevel(1);
        Creature hero = visit(4, 280, 240);
        Mover flyer = enemy(hero.game, 77);
        assertNotNull(flyer);
        double last = 0;
        for (int i = 0; i < 200 && fear(hero) < 0.3; i++) {
            GameRun.frames(1);
            double now = fear(hero);
            assertTrue("fear " + last + " -> " + now, now - last <= 0.08 + 1e-9);
            last = now;
            assertOnTheFloor(flyer);
        }
        assertTrue("the flyer came for the hero", fear(hero) >= 0.3);
        assertFalse(hero.isCollapsed());

        toLevel(0);
        hero = visit(4, 280, 240);
        Mover walker = enemy(hero.game, 74);
        assertNotNull(walker);
        last = 0;
        for (int i = 0; i < 200 && fear(hero) < 0.2; i++) {
            GameRun.frames(1);
            double now = fear(hero);
            assertTrue("fear " + last + " -> " + now, now - last <= 0.04 + 1e-9);
            last = now;
            assertOnTheFloor(walker);
        }
        assertTrue("the walker came for the hero", fear(hero) >= 0.2);
    }

    @Test
    public void theGhostWandersTheDoorGuardWaitsAndHiddenBossesRise() throws Exception {
        toLevel(1);
        Creature hero = visit(3, 280, 240);
        Mover ghost = enemy(hero.game, 72), guard = enemy(hero.game, 75);
        Point door = hero.game.unitAt(0).getShiftedCenter();
        assertEquals("the guard stands at its door", door.x, guard.x, 0.0);
        double x = ghost.x, y = ghost.y;
        GameRun.frames(30);
        assertTrue("the ghost wanders", ghost.x != x || ghost.y != y);
        assertTrue(ghost.x >= 0 && ghost.x < hero.game.width && ghost.y >= 0 && ghost.y < hero.game.height);
        assertEquals(door.x, guard.x, 0.0);

        toLevel(2);
        hero = visit(1, 200, 330);
        Mover risen = enemy(hero.game, 72);
        Owner platform = (Owner) hero.game.collisionMap.bigCache.findFirst((byte) 3);
        x = risen.x;
        y = risen.y;
        GameRun.frames(30);
        assertFalse("the boss waits under the platform", risen.active);
        assertEquals(x, risen.x, 0.0);
        GameRun.betweenFrames(() -> platform.onActivate());
        GameRun.frames(30);
        assertTrue("the boss rises with the platform", risen.active && (risen.x != x || risen.y != y));

        Creature near = visit(4, 440, 300);
        Mover hidden = enemy(near.game, 76);
        x = hidden.x;
        y = hidden.y;
        GameRun.frames(20);
        assertEquals("hidden under its button while the hero is away", x, hidden.x, 0.0);
        assertNotNull(near.game.collisionMap.bigCache.findFirst((byte) 12));
        GameRun.holdUntil(GameRun.UP, 60, () -> near.y < 200);
        GameRun.frames(2);
        assertEquals("the button is gone: the boss broke out", null, near.game.collisionMap.bigCache.findFirst((byte) 12));
        GameRun.frames(30);
        assertTrue("and hunts", hidden.x != x || hidden.y != y);
    }

    @Test
    public void aSweeperCrossesAGrateCellAndIsGone() throws Exception {
        toLevel(0);
        Creature hero = visit(4, 280, 120);
        Mover sweeper = enemy(hero.game, 73);
        assertNotNull("a sweeper is on its way when the courtyard wakes", sweeper);
        int column = (int) ((Double) GameRun.field(sweeper, "minX") / 80);
        int row = (int) ((Double) GameRun.field(sweeper, "minY") / 80);
        assertEquals("it crosses a grate cell", 10, hero.game.grid[column][row]);
        GameRun.waitFor("the sweeper to pass", () -> enemy(hero.game, 73) == null);
    }
}
