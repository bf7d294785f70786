/*
 * Plays level 0 through the emulator and checks the doors between rooms, floor toggles, the shop
 * door, the coffin's timed switch and the lever platform. visit moves a hero into a room and
 * position between frames, clears his fearLevel and lets two frames pass, so each test starts from
 * a known spot without walking there. Tests run in name order, so d runs before e, and each begins
 * with WalkTest.inPlay.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Doors between the rooms, floor toggles that open and shut doors, the timed switch, the lever platform. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class DoorsTest {
    static GameWorld room(int r) {
        // Rooms are looked up by index in levelState.worlds.
        return Layout.levelState.worlds[r];
    }

    /** Puts the hero at (x, y) in room r, as if he had walked there (once the banner on the screen, if any, is over),
     *  without the fear he gathered on the way (at 0.8 a banner stops the game for a while). */
    static Creature visit(Creature hero, int r, double x, double y) throws Exception {
        // Waits for state 0 first, so a banner is not showing when the hero is moved.
        GameRun.waitFor("play", () -> GameCore.state == 0);
        GameRun.betweenFrames(() -> {
            hero.setRoom(room(r));
            hero.setPosition(x, y);
            try {
                // fearLevel is private, so it is reached by reflection.
                java.lang.reflect.Field fear = Creature.class.getDeclaredField("fearLevel");
                fear.setAccessible(true);
                fear.setDouble(hero, 0.0);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        GameRun.frames(2);
        return hero;
    }

    @Test
    public void a_maxWalksThroughTheDoorIntoTheHallAndBack() throws Exception {
        WalkTest.inPlay();
        Creature max = Layout.activePlayer;
        GameWorld home = room(0), hall = room(1);
        // A room not visited yet has no collision map; entering it builds one.
        assertNull("the hall sleeps", hall.collisionMap);
        // Down to y 296 first, then right, which takes him into the hall.
        GameRun.holdUntil(GameRun.DOWN, 100, () -> max.y >= 296);
        assertTrue(GameRun.holdUntil(GameRun.RIGHT, 200, () -> max.game == hall));
        assertNotNull("the hall wakes", hall.collisionMap);
        assertSame("the camera goes along", max, GameWorld.cameraTarget);
        GameRun.frames(12);
        // After 12 frames he is past x 80, clear of the doorway.
        assertTrue("he walks in: " + max.x, max.x > 80);
        assertTrue(GameRun.holdUntil(GameRun.LEFT, 200, () -> max.game == home));
        GameRun.frames(12);
        assertTrue("back home: " + max.x, max.x < home.width - 80);
    }

    @Test
    public void b_theGateStaysShutUntilTheKitchenToggleOpensItAndShutsAgainWithIt() throws Exception {
        WalkTest.inPlay();
        Creature max = visit(Layout.activePlayer, 1, 360, 200);
        // units[3] of room 1 is the gate, following door-table order within the room.
        Unit gate = room(1).units[3];
        GameRun.hold(GameRun.UP, 40);
        assertSame("the shut gate stops him", room(1), max.game);
        // Forty frames of pressing up leave him below y 80.
        assertTrue("y " + max.y, max.y > 80);

        visit(max, 2, 600, 360);
        UnitTemplate toggle = (UnitTemplate) max.game.findEntity((byte) 2);
        // Stepping onto the toggle sets its state to 1 and raises the gate.
        assertTrue("toggle at " + max.x + "," + max.y + " room " + max.game, EnemiesTest.walk(GameRun.DOWN, 40, () -> toggle.state == 1));
        assertEquals("open", Unit.TYPE_UP, gate.state);
        visit(max, 1, 360, 200);
        // While the gate is open, its cell [4][0] holds 4.
        assertEquals("the open gate's cell lets walkers by", 4, room(1).collisionMap.cells[4][0]);
        assertTrue("through the gate", EnemiesTest.walk(GameRun.UP, 60, () -> max.game == room(4)));

        visit(max, 2, 600, 360);
        // Stepping onto it again sets state 0 and lowers the gate.
        assertTrue(EnemiesTest.walk(GameRun.DOWN, 40, () -> toggle.state == 0));
        assertEquals("shut again", Unit.TYPE_DOWN, gate.state);
    }

    @Test
    public void c_theShopDoorOpensOnlyToAHeroBringingFood() throws Exception {
        WalkTest.inPlay();
        Creature max = visit(Layout.activePlayer, 1, 200, 165);
        Unit door = room(1).units[2];
        GameRun.hold(GameRun.LEFT, 40);
        // Without food, the shop door stays ASCENDING and he speaks text 115.
        assertEquals(Unit.TYPE_ASCENDING, door.state);
        assertEquals(Layout.engine.getText(115).getText(), WalkTest.said(max));
        assertSame(room(1), max.game);

        visit(max, 0, 440, 380);
        // Picking up the food clears foodRoom.
        assertTrue("the food", GameRun.holdUntil(GameRun.DOWN, 30, () -> Layout.levelState.foodRoom == null));
        visit(max, 1, 200, 165);
        assertTrue(GameRun.holdUntil(GameRun.LEFT, 100, () -> max.game == room(3)));
        assertEquals("open", Unit.TYPE_TALL, door.state);
    }

    @Test
    public void e_theCoffinLidNeedsTheKeyThenOpensForAWhile() throws Exception {
        WalkTest.inPlay();
        // Uses the left runner, since the key is looked for on him.
        Creature max = visit(Layout.leftRunner, 3, 150, 130);
        TimedSwitch coffin = (TimedSwitch) max.game.collisionMap.mainLayer.findFirst((byte) 1);
        GameRun.hold(GameRun.RIGHT, 20);
        assertFalse(coffin.isActive());
        assertEquals(Layout.engine.getText(113).getText(), WalkTest.said(max));

        visit(max, 1, 520, 180);
        // The key is taken by pressing up at 520,180 in room 1.
        assertTrue("the key from the shelf", GameRun.holdUntil(GameRun.UP, 30, () -> max.hasKey));
        visit(max, 3, 150, 130);
        TimedSwitch lid = (TimedSwitch) max.game.collisionMap.mainLayer.findFirst((byte) 1);
        GameRun.betweenFrames(() -> { // the lid's noise may call the hunter (onSpotted): he is gone, as after his defeat
            Layout.combatBot.resetToIdleState();
            Layout.combatBot.state = 13;
        });
        assertTrue(EnemiesTest.walk(GameRun.RIGHT, 30, () -> lid.isActive()));
        // Still open 100 ticks after opening, and shut once 40 more have passed.
        EnemiesTest.played(100);
        assertTrue(lid.isActive());
        EnemiesTest.played(40);
        assertFalse("shut again after 130 ticks", lid.isActive());
    }

    @Test
    public void d_theCentreLeverOpensThePlatformASideLeverShutsItWithAHeroAboard() throws Exception {
        WalkTest.inPlay();
        Creature max = Layout.leftRunner, mia = Layout.rightRunner;
        LeverTile tile = (LeverTile) room(1).findEntity((byte) 3);
        visit(max, 1, 360, 450);
        assertTrue("the centre lever", EnemiesTest.walk(GameRun.UP, 30, () -> tile.active));
        // The open platform's child is the armour, type 31.
        assertEquals("the platform shows the armour it holds", 31, tile.child.type);
        assertTrue("Max takes it", GameRun.holdUntil(GameRun.UP, 10, () -> max.isArmored()));

        // Max stands at 280,427, and fire passes control to Mia.
        visit(max, 1, 280, 427);
        GameRun.press(GameRun.FIRE);
        assertSame(mia, Layout.activePlayer);
        visit(mia, 1, 360, 430);
        // Mia steps up onto the platform, then fire gives control back to Max.
        GameRun.hold(GameRun.UP, 8);
        GameRun.press(GameRun.FIRE);
        // Max walking right over the left lever shuts the platform with Mia inside.
        assertTrue("Max crosses the left lever", EnemiesTest.walk(GameRun.RIGHT, 30, () -> !tile.active));
        assertNotNull("Mia rides inside: " + LevelsTest.where(), mia.platform);
        assertNull(max.platform);

        // Back at the centre lever, Max opens it again and Mia is out.
        visit(max, 1, 340, 450);
        assertTrue(GameRun.holdUntil(GameRun.UP, 30, () -> tile.active));
        assertNull("out again", mia.platform);
    }
}
