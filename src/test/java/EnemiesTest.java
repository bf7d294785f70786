/*
 * Plays the real game through keys and reflection to check enemies, hazards and signs, with all
 * tests sharing one running game in the JVM. Each test first reaches play, either with newGame
 * from the title or with toLevel through the game's own load step. It then places the hero in a
 * room with visit and looks up that room's enemies by kind with enemy. The other helpers advance
 * frames (walk, played, settle) or read private state (said, fear) through GameRun.field. Because
 * inPlay reuses a running game, a test may begin in whatever level an earlier test left.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.Test;

/** Enemies and hazards of the levels: the bug, the monsters 70-77 the level builder places, the signs. */
public class EnemiesTest {
    /** What a hero (or the hunter) says in the speech bubble over his head, or null. */
    static String said(Walker hero) throws Exception {
        // GameRun.field walks up the superclasses, so the bubble is found wherever it is declared;
        // lines are joined with single spaces, so the two lines "Ouch!" and "A bug!" compare as
        // "Ouch! A bug!".
        Text[] lines = (Text[]) GameRun.field(hero, "speechLines");
        if (lines == null) {
            return null;
        }
        String text = "";
        for (int i = 0; i < lines.length; i++) {
            text += (i > 0 ? " " : "") + lines[i].getText();
        }
        return text;
    }

    /**
     * The reflective read hands back a boxed Double, which the cast unboxes.
     */
    static double fear(Creature hero) throws Exception {
        return (Double) GameRun.field(hero, "fearLevel");
    }

    /** In play (from the game's start if need be). */
    static void inPlay() throws Exception {
        GameRun.start();
        // A new game starts only when play is not already running; otherwise the current game, in
        // whatever level it is, is kept.
        if (!(GameRun.screen() instanceof GameCore) || Layout.gameCore == null) {
            GameRun.play();
        }
    }

    /** A new game from the title, as a player starts one (a running game is left through the pause menu first). */
    static void newGame() throws Exception {
        GameRun.start();
        // A running game is first brought to plain play so that SOFT opens the pause menu; the
        // six-frame waits let the menu react before the next key.
        if (GameRun.screen() instanceof GameCore && Layout.gameCore != null) {
            GameRun.waitFor("play", () -> GameCore.state == 0 && Layout.gameCore.overlay == null);
            GameRun.press(GameRun.SOFT);
            GameRun.press(GameRun.UP);
            GameRun.frames(6);
            GameRun.press(GameRun.FIRE);
            GameRun.frames(6);
            GameRun.press(GameRun.SOFT);
            GameRun.waitFor("the title", () -> !(GameRun.screen() instanceof GameCore));
        }
        GameRun.play();
        settle();
    }

    /** Loads level n as GameCore does at the end of a level (its load step), then skips the level's intro. */
    static void toLevel(int n) throws Exception {
        inPlay();
        // Both writes happen between frames so the loop never sees the index changed without the
        // load step; with the index at n-1, e.g. 1 for toLevel(2), the game's load step moves on
        // to level n, which the wait below checks.
        GameRun.betweenFrames(() -> {
            try {
                Layout.levelIndex = n - 1;
                Field step = GameCore.class.getDeclaredField("loadStep");
                step.setAccessible(true);
                step.setInt(Layout.gameCore, 1);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        GameRun.waitFor("level " + n, () -> Layout.levelIndex == n && Layout.gameCore.overlay != null);
        // FIRE pages through the intro, stopping as soon as play runs with no overlay; at most 60
        // presses, then settle still waits for steady play.
        for (int i = 0; i < 60 && (GameCore.state != 0 || Layout.gameCore.overlay != null); i++) {
            GameRun.press(GameRun.FIRE);
        }
        settle();
        // Done after settle, so that the intro's end cannot undo it: the hunter stays idle and
        // away, as visit also keeps him.
        GameRun.betweenFrames(() -> {
            Layout.gameCore.pendingRestart = false;
            Layout.combatBot.resetToIdleState();
        });
    }

    /** Waits until play has run for a few frames in a row (no scene, no message). */
    static void settle() throws Exception {
        // The counter goes back to 0 on any frame with a non-zero state or an overlay, so the loop
        // ends only after 5 plain play frames in a row; a message in between restarts the count.
        for (int stable = 0; stable < 5; stable = GameCore.state == 0 && Layout.gameCore.overlay == null ? stable + 1 : 0) {
            GameRun.frames(1);
        }
    }

    /** Puts the controlled hero at (x, y) in room r of the level, fearless, as if he had walked in (the hunter sent
     *  away and kept away, as during the game's scenes, so that only the room's own enemies meet him). */
    static Creature visit(int r, double x, double y) throws Exception {
        // All moves are done in one betweenFrames call so the game never sees the hero with the
        // new room but the old position; the two frames afterwards let the room's update see him
        // there.
        Creature hero = Layout.activePlayer;
        GameWorld room = Layout.levelState.worlds[r];
        GameRun.betweenFrames(() -> {
            try {
                Layout.gameCore.pendingRestart = false;
                Layout.combatBot.resetToIdleState();
                hero.calmDown();
                hero.setRoom(room);
                hero.setPosition(x, y);
                Field f = Creature.class.getDeclaredField("fearLevel");
                f.setAccessible(true);
                f.setDouble(hero, 0.0);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        GameRun.frames(2);
        return hero;
    }

    /**
     * Returns the first walker of that kind in the room's collision list, or null when there is
     * none, which the sweeper test uses to see an enemy gone.
     */
    static Mover enemy(GameWorld room, int kind) {
        CollisionList list = room.collisionMap.walkers;
        for (int i = 0; i < list.count; i++) {
            if (list.items[i].kind == kind) {
                return (Mover) list.items[i];
            }
        }
        return null;
    }

    /** Walks with a key until the condition holds, pressing it again when a message stopped play and dropped the key. */
    static boolean walk(int key, int max, GameRun.Condition c) throws Exception {
        // At most four tries, each waiting for state 0 and then holding up to max frames, so up to
        // 4 × max frames of holding before giving up.
        for (int i = 0; i < 4 && !c.holds(); i++) {
            GameRun.waitFor("play", () -> GameCore.state == 0);
            GameRun.holdUntil(key, max, c);
        }
        return c.holds();
    }

    /** Lets n frames of play pass (frames under a message, when play stands still, do not count). */
    static void played(int n) throws Exception {
        // Frames under a message do not raise done, so the loop runs on until n frames of plain
        // play have passed; seen keeps the banner from being printed more than once.
        String seen = null;
        for (int done = 0; done < n; ) {
            GameRun.frames(1);
            if (GameCore.state == 0 && Layout.gameCore.overlay == null) {
                done++;
            } else if (seen == null) {
                System.out.println("play stood still under: " + (seen = HunterTest.banner()));
            }
        }
    }

    /**
     * isInstance also counts subclasses of the type.
     */
    static int count(SpriteList list, Class<?> type) {
        int n = 0;
        for (int i = 0; i < list.count; i++) {
            n += type.isInstance(list.items[i]) ? 1 : 0;
        }
        return n;
    }

    /** Fails unless the sprite is in its room and not over a wall (cell -1). */
    static void assertOnTheFloor(AnimatedSprite s) {
        // The cell is the coordinate divided by 80 and truncated, e.g. (250, 170) reads
        // cells[3][2]; the bounds are checked first, and && keeps an out-of-room sprite from
        // indexing the array.
        GameWorld room = s.game;
        assertTrue(s.getClass().getName() + " at " + s.x + "," + s.y, s.x >= 0 && s.x < room.width && s.y >= 0
                && s.y < room.height && room.collisionMap.cells[(int) s.x / 80][(int) s.y / 80] != -1);
    }

    @Test
    public void inTheHallTheBugStingsAndIsSquashedTheCritterRunsAndTheMirrorSpeaks() throws Exception {
        newGame();
        GameRun.betweenFrames(() -> Layout.gameCore.pendingRestart = false); // the hunter stays away, as in the scenes
        Creature hero = Layout.activePlayer;
        GameWorld hall = Layout.levelState.worlds[1];
        // Down to the hall's doorway height first, then right until the hero's room is the hall.
        GameRun.holdUntil(GameRun.DOWN, 100, () -> hero.y >= 290);
        assertTrue(GameRun.holdUntil(GameRun.RIGHT, 200, () -> hero.game == hall));
        GameRun.frames(20);
        Mover critter = enemy(hall, 71);
        assertNotNull("the critter lives in the hall", critter);
        // The critter's position is taken before the hero comes near, so any later change shows it
        // has moved.
        double x = critter.x, y = critter.y;
        GameRun.holdUntil(GameRun.RIGHT, 100, () -> hero.x >= 200);
        GameRun.waitFor("the critter to move", () -> critter.x != x || critter.y != y);
        assertOnTheFloor(critter);

        // The fear value just before the sting must be unchanged afterwards, within 1e-9.
        double before = fear(hero);
        GameRun.holdUntil(GameRun.UP, 60, () -> "Ouch! A bug!".equals(said(hero)) || hero.y < 150);
        assertEquals("Ouch! A bug!", said(hero));
        assertEquals("a sting is a fright, not a collapse", before, fear(hero), 1e-9);
        // A short step back down is expected to squash the bug, leaving at least one OrbitSprite
        // in the hall's top layer.
        GameRun.hold(GameRun.DOWN, 4);
        assertTrue("the hero walks on in a puff of smoke", count(hall.collisionMap.topLayer, OrbitSprite.class) > 0);
        GameRun.waitFor("the speech to end", () -> said(hero) == null);
        GameRun.holdUntil(GameRun.DOWN, 20, () -> hero.y > 260);
        // The same walk up as before must now end without the bug's line.
        GameRun.holdUntil(GameRun.UP, 40, () -> "Ouch! A bug!".equals(said(hero)) || hero.y < 150);
        assertFalse("the squashed bug stings no more", "Ouch! A bug!".equals(said(hero)));

        GameRun.holdUntil(GameRun.DOWN, 100, () -> hero.y >= 340);
        GameRun.holdUntil(GameRun.RIGHT, 150, () -> hero.x >= 600);
        // Along the bottom and to the right, then into the mirror from above.
        GameRun.holdUntil(GameRun.DOWN, 60, () -> "A creepy old mirror.".equals(said(hero)));
        assertEquals("A creepy old mirror.", said(hero));
    }

    @Test
    public void walkingAndFlyingMonstersHurtAFewHundredthsATouchAndStayInsideTheWalls() throws Exception {
        toLevel(1);
        Creature hero = visit(4, 280, 240);
        Mover flyer = enemy(hero.game, 77);
        assertNotNull(flyer);
        double last = 0;
        // At most 300 frames, until fear reaches 0.3; any frame may raise it by no more than 0.08,
        // within float tolerance.
        for (int i = 0; i < 300 && fear(hero) < 0.3; i++) {
            played(1);
            double now = fear(hero);
            assertTrue("fear " + last + " -> " + now, now - last <= 0.08 + 1e-9);
            last = now;
            assertOnTheFloor(flyer);
        }
        assertTrue("the flyer came for the hero", fear(hero) >= 0.3);
        assertFalse(hero.isCollapsed());

        toLevel(0);
        Creature target = visit(4, 280, 140);
        Mover walker = enemy(target.game, 74);
        assertNotNull(walker);
        // the courtyard's sweeper (73) is left out (the status flag of its potion): one touch of the walker at a time,
        // with at most the periodic fear of the dark (0.025) in the same frame
        GameRun.betweenFrames(() -> {
            // The walker starts 100 units left of the hero, so it reaches him within the loop.
            walker.setPosition(target.x - 100, target.y);
            target.statusFlags = 4;
        });
        last = 0;
        for (int i = 0; i < 500 && fear(target) < 0.2; i++) {
            played(1);
            double now = fear(target);
            // 0.04 + 0.025 allows at most 0.065 in one frame.
            assertTrue("fear " + last + " -> " + now, now - last <= 0.04 + 0.025 + 1e-9);
            last = now;
            assertOnTheFloor(walker);
        }
        assertTrue("the walker came for the hero (walker at " + walker.x + "," + walker.y + ")", fear(target) >= 0.2);

        Creature chaser = visit(1, 170, 170);
        Mover critter = enemy(chaser.game, 71);
        // The critter is put near the room's corner, and for 60 frames it must stay over the
        // floor.
        GameRun.betweenFrames(() -> critter.setPosition(120, 120));
        for (int i = 0; i < 60; i++) {
            GameRun.frames(1);
            assertOnTheFloor(critter);
        }
    }

    @Test
    public void theGhostWandersTheDoorGuardWaitsAndHiddenBossesRise() throws Exception {
        toLevel(1);
        Creature hero = visit(3, 280, 240);
        Mover ghost = enemy(hero.game, 72), guard = enemy(hero.game, 75);
        // The first unit's shifted centre marks the door; the guard's x must equal it exactly,
        // before and after 60 frames.
        Point door = hero.game.unitAt(0).getShiftedCenter();
        assertEquals("the guard stands at its door", door.x, guard.x, 0.0);
        double x = ghost.x, y = ghost.y;
        played(30);
        assertTrue("the ghost wanders", ghost.x != x || ghost.y != y);
        for (int i = 0; i < 60; i++) {
            GameRun.frames(1);
            assertOnTheFloor(ghost);
        }
        assertEquals(door.x, guard.x, 0.0);

        toLevel(2);
        hero = visit(1, 200, 330);
        Mover risen = enemy(hero.game, 72);
        // The first main-layer sprite with code 3 is taken as the platform; activating it between
        // frames lets the risen boss be checked.
        Owner platform = (Owner) hero.game.collisionMap.mainLayer.findFirst((byte) 3);
        x = risen.x;
        y = risen.y;
        played(30);
        assertFalse("the boss waits under the platform", risen.active);
        assertEquals(x, risen.x, 0.0);
        GameRun.betweenFrames(() -> platform.onActivate());
        played(30);
        // The long message records activity, position, platform state, whether the boss is in the
        // ticked back layer and the hero's room index, for diagnosing a failure.
        assertTrue("the boss rises with the platform (active " + risen.active + " at " + risen.x + "," + risen.y
                + ", platform up " + platform.isActive() + ", ticked " + java.util.Arrays.asList(hero.game.collisionMap.backLayer.items).contains(risen)
                + ", running " + hero.game.running + ", hero in " + java.util.Arrays.asList(Layout.levelState.worlds).indexOf(hero.game) + ")", risen.active && (risen.x != x || risen.y != y));

        Creature near = visit(4, 400, 320);
        Mover hidden = enemy(near.game, 76);
        x = hidden.x;
        y = hidden.y;
        GameRun.frames(20);
        assertEquals("hidden under its button while the hero is away", x, hidden.x, 0.0);
        // The sprite with code 12, the button, must exist before the walk up and be gone after it.
        assertNotNull(near.game.collisionMap.mainLayer.findFirst((byte) 12));
        walk(GameRun.UP, 60, () -> near.y < 200);
        GameRun.frames(2);
        assertEquals("the button is gone: the boss broke out (hero at " + near.y + " mode " + near.mode + " game state "
                + GameCore.state + ")", null, near.game.collisionMap.mainLayer.findFirst((byte) 12));
        played(30);
        assertTrue("and hunts", hidden.x != x || hidden.y != y);
    }

    @Test
    public void aSweeperCrossesAGrateCellAndIsGone() throws Exception {
        toLevel(0);
        Creature hero = visit(4, 280, 120);
        Mover sweeper = enemy(hero.game, 73);
        assertNotNull("a sweeper is on its way when the courtyard wakes", sweeper);
        // The sweeper's minimum x and y divided by 80 give its first grid cell, which must hold
        // 10, the grate.
        int column = (int) ((Double) GameRun.field(sweeper, "minX") / 80);
        int row = (int) ((Double) GameRun.field(sweeper, "minY") / 80);
        assertEquals("it crosses a grate cell", 10, hero.game.grid[column][row]);
        // The wait times out after 30 seconds, like every waitFor.
        GameRun.waitFor("the sweeper to pass", () -> enemy(hero.game, 73) == null);
    }

    @Test
    public void everySignSaysItsMessageWhenAHeroPushesAgainstIt() throws Exception {
        toLevel(0);
        Creature hero = visit(0, 530, 220);
        // Each sign is met by walking into it from a fixed spot; the condition stops the walk at
        // the first line of the expected kind.
        walk(GameRun.UP, 60, () -> said(hero) != null && said(hero).startsWith("It's locked"));
        assertEquals("the suit of armour at the stairs (19)", "It's locked. I need something to get past.", said(hero));
        visit(0, 120, 220);
        // State 4 shows a banner instead of a bubble, so its text is read from
        // GameCore.currentBanner.
        walk(GameRun.UP, 60, () -> GameCore.state == 4);
        assertEquals("the level-0 sign (67) opens its banner", "Dawn is coming! Hurry to the courtyard!",
                HudTest.text(GameCore.currentBanner));
        // One RIGHT closes the banner and play resumes at state 0.
        GameRun.press(GameRun.RIGHT);
        assertEquals(0, GameCore.state);
        visit(1, 96, 360);
        walk(GameRun.DOWN, 60, () -> said(hero) != null && said(hero).startsWith("An old"));
        assertEquals("the portrait (65)", "An old portrait. Its eyes follow me!", said(hero));

        toLevel(1);
        // In level 1 the same spot gives the armour's line instead.
        Creature other = visit(0, 120, 220);
        walk(GameRun.UP, 60, () -> said(other) != null && said(other).startsWith("A dusty"));
        assertEquals("the armour (66) of levels 1 and 3", "A dusty suit of armour.", said(other));
    }
}
