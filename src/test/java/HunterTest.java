/*
 * Drives the vampire hunter, the CombatBot held in Layout, through whole games. Each test starts a
 * fresh game with newGame and sets a scene inside GameRun.betweenFrames, so game objects change
 * only between ticks. It then runs frames and waits on the hunter's state, room, speech or
 * platform. Because the hunter's own visits are switched off, the ambush, hiding or platform ride
 * that each test sets up is the one being checked. Hero flags are forced through reflection with
 * set, and banner reads the text on screen from GameScreen's cards.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.Test;

/** The vampire hunting the heroes (CombatBot): it comes, catches, grabs, walks through doors, dies or flees. */
public class HunterTest {
    /**
     * Layout.combatBot is read at each call, so every test gets the bot that the current game
     * holds, not one held over from an earlier game.
     */
    private static final CombatBot bot() {
        return Layout.combatBot;
    }

    /** The message GameCore shows full screen (a timed scene or banner), as the player reads it. */
    static String banner() throws Exception {
        // The cards array is null when no message is up; the loop's null check then returns an
        // empty string.
        Text[] cards = (Text[]) GameRun.field(GameScreen.class, "cards");
        String text = "";
        for (int i = 0; cards != null && i < cards.length; i++) {
            // Cards are joined with single spaces, so a message split over cards compares as one
            // sentence.
            text += (i > 0 ? " " : "") + cards[i].getText();
        }
        return text;
    }

    /** A new game in play; the hunter comes only when the test calls it (no rolls of chance, as in the scenes). */
    private static void newGame() throws Exception {
        EnemiesTest.newGame();
        // The flag is cleared between frames so the write cannot land in the middle of a tick.
        GameRun.betweenFrames(() -> Layout.gameCore.pendingRestart = false);
    }

    private static void set(Creature hero, String field, boolean value) {
        try {
            // getDeclaredField sees only fields declared on Creature itself, and setAccessible
            // lets a private flag be written.
            Field f = Creature.class.getDeclaredField(field);
            f.setAccessible(true);
            f.setBoolean(hero, value);
        } catch (Exception e) {
            // The failure is rethrown unchecked so set can be called from the Runnable lambdas
            // passed to betweenFrames.
            throw new RuntimeException(e);
        }
    }

    @Test
    public void theHunterStalksCatchesAndGrabsAHeroThenWalksOffThroughTheDoors() throws Exception {
        newGame();
        // Fire switches the active hero; the assert below checks that the switch went to the right
        // runner.
        GameRun.press(GameRun.FIRE);
        Creature mia = Layout.rightRunner;
        assertEquals("Fire switched to Mia", mia, Layout.activePlayer);
        GameWorld home = mia.game;
        GameRun.betweenFrames(() -> {
            assertTrue(bot().ambush(mia));
            assertEquals("the hunter appears in her room", home, bot().game);
            // The spawn distance must be 164 units within 1.5 either way, checked before any tick
            // can move either of them.
            assertEquals("a few steps behind her", 164.0, Math.sqrt(bot().distanceSq(mia)), 1.5);
        });
        // One frame passes so the hunter has been placed and drawn before isOnScreen is asked.
        GameRun.frames(1);
        assertTrue(bot().isOnScreen());
        // Either outcome counts: the hunter charging at her, or her mode already being 2 if the
        // catch came first.
        GameRun.waitFor("the hunter to catch her", () -> bot().isChargingAt(mia) || mia.mode == 2);
        GameRun.waitFor("sparks", () -> EnemiesTest.count(home.collisionMap.topLayer, SparkSprite.class) > 0);
        GameRun.waitFor("the hunter to grab a hero", () -> "Come with me!".equals(EnemiesTest.said(bot())));
        assertTrue("her fright grew", EnemiesTest.fear(mia) > 0 || EnemiesTest.fear(Layout.leftRunner) > 0);
        // The hunter has used a door once his room is neither home nor null; the next assert pins
        // which room.
        GameRun.waitFor("the hunter to go through a door", () -> bot().game != home && bot().game != null);
        assertTrue("into the next room", bot().game == Layout.levelState.worlds[1]);
    }

    @Test
    public void theHuntersAmbushNeverSetsHimInsideTheWallBehindAHero() throws Exception {
        newGame();
        Creature mia = Layout.rightRunner;
        GameRun.press(GameRun.FIRE);
        // DOWN is held for at most 10 frames, stopping as soon as her angle is exactly 180.
        GameRun.holdUntil(GameRun.DOWN, 10, () -> mia.angle == 180.0);
        GameRun.press(GameRun.FIRE);
        assertEquals("Mia faces down, her back to the top wall", 180.0, mia.angle, 0.0);
        GameRun.betweenFrames(() -> {
            assertTrue(bot().ambush(mia));
            // The floor check runs right after ambush, before any tick could move him off the spot
            // he was given.
            EnemiesTest.assertOnTheFloor(bot());
        });
        GameRun.press(GameRun.FIRE);
        // She walks down for 40 frames, so the wait below shows the hunter can move from his spawn
        // and reach her.
        GameRun.hold(GameRun.DOWN, 40);
        GameRun.waitFor("the hunter to reach her", () -> bot().isChargingAt(mia) || mia.mode == 2);
    }

    @Test
    public void theHuntersAmbushNeverWedgesHimAgainstAWallBesideAHero() throws Exception {
        newGame();
        Creature max = Layout.activePlayer;
        GameRun.hold(GameRun.LEFT, 2);
        GameRun.betweenFrames(() -> {
            // back in the hall by its right wall, facing left: the spot below him has the wall and a turret beside it
            max.setRoom(Layout.levelState.worlds[1]);
            max.setPosition(629, 300);
            assertTrue(bot().ambush(max));
        });
        GameRun.waitFor("the hunter to reach Max", () -> bot().isChargingAt(max) || max.mode == 2);
    }

    @Test
    public void anArmouredHeroDefeatsTheHunterWhoDropsTheLevelsBonus() throws Exception {
        newGame();
        Creature max = Layout.activePlayer;
        GameRun.betweenFrames(() -> {
            set(max, "hasArmor", true);
            assertTrue(bot().ambush(max));
        });
        // The dust check runs in the same frame that state 11 is seen; its message reports the top
        // layer's count and deathTicks in case no Shell is there yet.
        GameRun.waitFor("the blow", () -> bot().state == 11);
        SpriteList top = bot().game.collisionMap.topLayer;
        assertTrue("dust flies (" + top.count + " on top, " + GameRun.field(bot(), "deathTicks") + " ticks after)",
                EnemiesTest.count(top, Shell.class) > 0);
        assertFalse(bot().isActive());
        GameRun.waitFor("the hunter to be gone", () -> bot().state == 13);
        assertEquals("The vampire is gone... for now!", banner());
        // waitFor keeps polling the hero's main layer until an entry of kind 41 appears.
        GameRun.waitFor("the level's bonus he dropped to land", () -> max.game.collisionMap.mainLayer.findFirst((byte) 41) != null);
    }

    @Test
    public void aPoweredHeroStunsTheHunterAtHisCoffin() throws Exception {
        newGame();
        Creature max = Layout.activePlayer;
        GameWorld courtyard = Layout.levelState.exitRoom;
        // The score is taken before setup, so the check below sees exactly the 500 added by the
        // stun.
        int score = Creature.score;
        GameRun.betweenFrames(() -> {
            set(max, "hasTorch", true);
            set(max, "hasRope", true);
            max.setRoom(courtyard);
            max.setPosition(160, 360);
            // The coffin is the first kind-1 entry on the courtyard's main layer; the hunter hides
            // in it and beginSearch(5) starts him looking.
            TimedSwitch coffin = (TimedSwitch) courtyard.collisionMap.mainLayer.findFirst((byte) 1);
            bot().hideIn(coffin);
            bot().beginSearch(5);
        });
        GameRun.waitFor("the hunter to be stunned", () -> bot().state == 12);
        assertEquals("The vampire is scared! Run!", banner());
        assertEquals(score + 500, Creature.score);
        assertFalse("he hunts no more", bot().isActive());
    }

    @Test
    public void theHunterRidesTheLeverPlatform() throws Exception {
        newGame();
        GameWorld hall = Layout.levelState.worlds[1];
        Creature max = Layout.activePlayer;
        GameRun.betweenFrames(() -> {
            max.setRoom(hall);
            max.setPosition(200, 300);
        });
        // Two frames let the hero settle in the hall before the platform is looked up.
        GameRun.frames(2);
        Owner platform = (Owner) hall.collisionMap.mainLayer.findFirst((byte) 3);
        GameRun.betweenFrames(() -> {
            platform.onActivate();
            bot().setRoom(hall);
            // He is placed 8 units above the platform's point before onLeverCrossed, so the next
            // assert can find him riding it.
            bot().setPosition(platform.x, platform.y - 8);
            bot().faceFront();
            platform.onLeverCrossed();
        });
        assertEquals("he rides down with the platform", platform, bot().platform);
        // His position is copied before 100 frames run; the 0.0 tolerance below means he must not
        // move at all while he waits.
        double x = bot().x, y = bot().y;
        GameRun.frames(100);
        assertEquals("and waits there", platform, bot().platform);
        assertEquals(x, bot().x, 0.0);
        assertEquals(y, bot().y, 0.0);
        GameRun.waitFor("him to bring the platform up and step off", () -> bot().platform == null);
        assertTrue(platform.isActive());
        assertTrue(bot().isActive());
    }
}
