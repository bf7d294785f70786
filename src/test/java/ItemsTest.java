/*
 * Walks a hero through picking up, carrying, dropping and throwing things. Tests run in name
 * order, and each starts from WalkTest.inPlay. DoorsTest.visit moves a hero to a room and spot,
 * then keys are held until the carried kinds, an entity's state or the score change. carried reads
 * the hero's carriedItems array and joins its kinds with commas. emptyHands clears that array
 * between frames so a test can start empty-handed, and entity finds the first entity of a kind in
 * a room. Messages are compared with texts from the engine's text table, not with fixed strings.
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

/** Items picked up and carried (two hands), put down, thrown; shelves, tables, the cauldron, hen, chest,
 *  notes, treasure and potions. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ItemsTest {
    /** The kinds of the items the hero carries, e.g. "33,28". */
    static String carried(Creature hero) throws Exception {
        // Slots fill from the front, so the loop stops at the first null; empty hands give an
        // empty string.
        Marker[] items = (Marker[]) GameRun.field(hero, "carriedItems");
        String kinds = "";
        for (int i = 0; i < items.length && items[i] != null; i++) {
            kinds += (i > 0 ? "," : "") + items[i].kind;
        }
        return kinds;
    }

    /** The hero's hands emptied (the things gone), for a test that starts empty-handed. */
    static void emptyHands(Creature hero) throws Exception {
        // The array is fetched once; the loop below rereads slot 0 on every pass.
        Marker[] items = (Marker[]) GameRun.field(hero, "carriedItems");
        GameRun.betweenFrames(() -> {
            // The loop ends only when slot 0 becomes null, so it depends on removeItemByCode
            // emptying slot 0 or moving a later item into it.
            while (items[0] != null) {
                hero.removeItemByCode(items[0].kind);
            }
        });
    }

    static Entity entity(GameWorld room, int type) {
        // The kind is cast to byte before the lookup; the kinds used in these tests are below 128,
        // so the cast keeps them.
        return room.findEntity((byte) type);
    }

    @Test
    public void a_maxPicksUpCarriesTwoThingsOpensTheBoxAndSwapsTheThirdForOne() throws Exception {
        WalkTest.inPlay();
        Creature max = Layout.activePlayer;
        GameWorld home = max.game;
        // RIGHT is held for up to 60 frames, stopping once x reaches 598.
        GameRun.holdUntil(GameRun.RIGHT, 60, () -> max.x >= 598);
        assertTrue("the bottle", GameRun.holdUntil(GameRun.DOWN, 40, () -> carried(max).equals("33")));
        assertNull("gone from the floor", entity(home, 33));

        GameRun.holdUntil(GameRun.DOWN, 60, () -> max.y >= 388);
        GameRun.holdUntil(GameRun.LEFT, 120, () -> max.x <= 202);
        // The box is the kind-80 ToggleButton in the home room; standing on it sets pressed, and
        // UP then takes its treasure, leaving child null.
        ToggleButton box = (ToggleButton) entity(home, 80);
        assertTrue("the floor toggle opens the box", GameRun.holdUntil(GameRun.DOWN, 40, () -> box.pressed));
        assertTrue("the treasure out of the box", GameRun.holdUntil(GameRun.UP, 40, () -> carried(max).equals("33,41")));
        assertNull(box.child);

        GameRun.holdUntil(GameRun.DOWN, 20, () -> max.y >= 388);
        GameRun.holdUntil(GameRun.RIGHT, 80, () -> max.x >= 438);
        // With both hands full, a third pick-up drops the oldest item in place, turning 33,41 into
        // 41,28. The bottle is then expected at exactly 440,440.
        assertTrue("a third thing: the first goes down in its place",
                GameRun.holdUntil(GameRun.DOWN, 40, () -> carried(max).equals("41,28")));
        Entity bottle = entity(home, 33);
        assertNotNull(bottle);
        assertEquals(440, bottle.x);
        assertEquals(440, bottle.y);
    }

    @Test
    public void b_potionsAreDrunkFromTheShelvesThingsTakenFromATableAndPutBack() throws Exception {
        WalkTest.inPlay();
        // visit moves the left runner to room 2 at 520,400 and returns him; the rest of the test
        // uses the hero it returns.
        Creature max = DoorsTest.visit(Layout.leftRunner, 2, 520, 400);
        GridSlot shelf = (GridSlot) entity(max.game, 15);
        assertEquals(23, shelf.linkedUnit.type);
        // Holding UP until the shelf slot's linkedUnit is null takes the kind-23 thing, and the
        // next asserts show it was drunk, not carried.
        assertTrue(GameRun.holdUntil(GameRun.UP, 30, () -> shelf.linkedUnit == null));
        assertEquals(Layout.engine.getText(139).getText(), WalkTest.said(max));
        assertFalse("drunk, not carried", carried(max).contains("23"));

        emptyHands(max);
        Room table = (Room) max.game.findEntity((byte) 18);
        // The loop steps to the next entity at least once and keeps stepping while tableKind is 1,
        // so it skips any table of kind 1. It needs each following entity to be a Room for the
        // cast.
        for (int i = 0; table.tableKind == 1 || i == 0; i++) {
            table = (Room) max.game.entities.elementAt(max.game.entities.indexOf(table) + 1);
        }
        Entity thing = (Entity) table.children.elementAt(0);
        // a hero reaches 40 units ahead of his feet facing up, 27 facing down (a thing at the table's back edge)
        boolean back = thing.y > 440;
        // For a thing past y 440 the hero stands 27 above it and presses DOWN; otherwise he stands
        // 40 below it and presses UP. For example, a thing at y 430 puts him at y 470.
        int key = back ? GameRun.DOWN : GameRun.UP;
        DoorsTest.visit(max, 2, thing.x, back ? thing.y - 27 : thing.y + 40);
        // t is a final copy of table so the lambdas below can use it.
        Room t = table;
        assertTrue("taken from the table", GameRun.holdUntil(key, 30, () -> t.children.size() == 0));
        // Only one thing is carried, so carried must equal its type written as a string.
        assertEquals("" + thing.type, carried(max));
        DoorsTest.visit(max, 2, thing.x, back ? thing.y - 27 : thing.y + 40);
        assertTrue("put back", GameRun.holdUntil(key, 30, () -> t.children.size() == 1));
        assertEquals("", carried(max));
    }

    @Test
    public void c_theRecipePairBrewsTheLevelsPotionInTheCauldronAnyOtherThingDoesNot() throws Exception {
        WalkTest.inPlay();
        Creature max = DoorsTest.visit(Layout.leftRunner, 2, 160, 200);
        emptyHands(max);
        Room cauldron = (Room) max.game.findEntity((byte) 18);
        assertEquals(1, cauldron.tableKind);
        // The cauldron is a tableKind-1 table; UP takes its kind-49 thing and leaves a kind-48 one
        // behind.
        assertTrue(GameRun.holdUntil(GameRun.UP, 30, () -> carried(max).equals("49")));
        Entity first = (Entity) cauldron.children.elementAt(0);
        assertEquals(48, first.type);
        int score = Creature.score;
        // He is sent to the other side of the cauldron from the remaining ingredient: x 395 if it
        // lies left of 360, else x 325.
        DoorsTest.visit(max, 2, first.x < 360 ? 395 : 325, 300);
        // Putting 49 back in beside 48 brews: kind 81 must appear, both ingredients must vanish
        // and the score must rise by exactly 200.
        assertTrue(GameRun.holdUntil(GameRun.UP, 30, () -> carried(max).equals("")));
        GameRun.waitFor("the brew", () -> cauldron.find((byte) 81) != null);
        assertNull(cauldron.find((byte) 48));
        assertNull(cauldron.find((byte) 49));
        assertEquals(score + 200, Creature.score);

        Entity potion = cauldron.find((byte) 81);
        DoorsTest.visit(max, 2, potion.x, 300);
        // UP is held for up to 60 frames until statusFlags is exactly 1.
        assertTrue("drunk", GameRun.holdUntil(GameRun.UP, 60, () -> max.statusFlags == 1));

        DoorsTest.visit(max, 0, 440, 380);
        GameRun.holdUntil(GameRun.DOWN, 30, () -> carried(max).equals("28"));
        DoorsTest.visit(max, 2, 360, 300);
        assertTrue(GameRun.holdUntil(GameRun.UP, 30, () -> carried(max).equals("")));
        GameRun.frames(20);
        // After 20 frames the cauldron must still hold one child and the score must still be +200,
        // so nothing else was brewed.
        assertEquals("food is no ingredient", 1, cauldron.children.size());
        assertEquals(score + 200, Creature.score);
    }

    @Test
    public void d_theHensEggIsTakenAndGivenBackTheChestStaysShutToEmptyHands() throws Exception {
        WalkTest.inPlay();
        Creature max = DoorsTest.visit(Layout.leftRunner, 2, 160, 465);
        MarkerData hen = (MarkerData) entity(max.game, 39);
        assertEquals("on her egg", 1, hen.state);
        assertTrue(GameRun.holdUntil(GameRun.UP, 20, () -> max.pickedItem != null));
        // Taking the egg flips the hen's state from 1 to 0 and puts kind 38 last in his hands;
        // giving it back restores state 1.
        assertEquals(0, hen.state);
        assertTrue(carried(max).endsWith("38"));
        GameRun.hold(GameRun.DOWN, 10);
        assertTrue(GameRun.holdUntil(GameRun.UP, 20, () -> max.pickedItem == null));
        assertEquals(1, hen.state);
        assertFalse(carried(max).contains("38"));

        DoorsTest.visit(max, 2, 600, 230);
        // The chest is the kind-63 entry in the room's obstacles; UP makes him say text 136, and
        // cellIndex 0 shows it stayed shut.
        EnemySprite chest = (EnemySprite) max.game.collisionMap.obstacles.findFirst((byte) 63);
        String wants = Layout.engine.getText(136).getText();
        GameRun.holdUntil(GameRun.UP, 30, () -> wants.equals(WalkTest.said(max)));
        assertEquals("the chest wants a shield or a potion", wants, WalkTest.said(max));
        assertEquals(0, chest.cellIndex);
    }

    @Test
    public void e_notesAndLettersAreRead() throws Exception {
        WalkTest.inPlay();
        Creature max = DoorsTest.visit(Layout.leftRunner, 1, 600, 380);
        // GameCore state 2 is a note on screen.
        assertTrue("the coin's note", GameRun.holdUntil(GameRun.UP, 30, () -> GameCore.state == 2));
        String note = "";
        for (int i = 0; i < GameCore.currentBanner.length; i++) {
            note += GameCore.currentBanner[i].getText();
        }
        // Whitespace is stripped from both sides, so only the characters count, not how the text
        // was split into cards.
        assertEquals(Layout.engine.getText(33).getText().replaceAll("\\s", ""), note.replaceAll("\\s", ""));
        GameRun.press(GameRun.FIRE);
        GameRun.waitFor("play", () -> GameCore.state == 0);
        assertNotNull("a coin's note stays where it is", entity(max.game, 21));

        Creature hero = DoorsTest.visit(Layout.activePlayer, 4, 400, 395); // fire closed the note and switched heroes
        assertTrue("the letter", GameRun.holdUntil(GameRun.UP, 60, () -> GameCore.state == 2));
        assertNull("a letter is taken", entity(hero.game, 59));
        GameRun.press(GameRun.FIRE);
        DoorsTest.visit(hero, 0, 200, 200); // away from the courtyard's monsters
    }

    @Test
    public void f_aFaintingHeroThrowsWhatHeCarriesOntoTheFloor() throws Exception {
        WalkTest.inPlay();
        Creature max = DoorsTest.visit(Layout.activePlayer, 3, 120, 420);
        emptyHands(max);
        assertTrue("a bottle from the shelf", GameRun.holdUntil(GameRun.UP, 30, () -> carried(max).equals("35")));
        // The stun is applied between frames; two frames after the collapse his hands must be
        // empty.
        GameRun.betweenFrames(() -> max.stun());
        GameRun.waitFor("the faint", () -> max.isCollapsed());
        GameRun.frames(2);
        assertEquals("", carried(max));
        Entity bottle = entity(max.game, 35);
        assertNotNull(bottle);
        GameWorld shop = max.game;
        // The landing shows as a kind-35 entry in obstacles, which must lie more than 80 units
        // inside each edge, match the bottle's x within 1, have no behavior left and belong to the
        // shop.
        GameRun.waitFor("the bottle to land", () -> shop.collisionMap.obstacles.findFirst((byte) 35) != null);
        Marker landed = (Marker) shop.collisionMap.obstacles.findFirst((byte) 35);
        assertTrue("on the floor: " + bottle.x + "," + bottle.y, bottle.x > 80 && bottle.x < shop.width - 80
                && bottle.y > 80 && bottle.y < shop.height - 80);
        assertEquals(landed.x, bottle.x, 1);
        assertNull(landed.behavior);
        assertSame(shop, landed.game);

        // thrown again a shorter way than one step of its flight: it lands where it was thrown
        Point near = new Point(landed.x + 3, landed.y);
        // onEnd, setBehavior and onStart in one step restart the flight toward a point 3 units
        // away. A null behavior marks the landing, and the 0.01 tolerance asks for that exact
        // point.
        GameRun.betweenFrames(() -> {
            landed.onEnd();
            landed.setBehavior(near);
            landed.onStart();
        });
        GameRun.waitFor("the second landing", () -> landed.behavior == null);
        assertEquals(near.x, landed.x, 0.01);
        assertEquals(near.y, landed.y, 0.01);
    }
}
