import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** After the last level the house of level 0 comes back for the ending scene, then the run is over. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class EndingTest {
    /**
     * Spaces are dropped, so a text broken over lines at other places still compares equal; null
     * lines give an empty string.
     */
    static String text(Text[] lines) {
        String s = "";
        for (int i = 0; lines != null && i < lines.length; i++) {
            s += lines[i].getText();
        }
        return s.replace(" ", "");
    }

    /** True while the full-screen message (or, for a hero, the speech bubble) shows text `id`. */
    static boolean shows(Text[] lines, int id) {
        return text(lines).equals(Layout.engine.getText(id).getText().replace(" ", ""));
    }

    static TutorialSequence ending() {
        return (TutorialSequence) Layout.gameCore.overlay;
    }

    /** Plays level 1 to its end, with the girl lost on the way or not, as the last level: the ending loads next. */
    static void finishTheLastLevel(boolean girlLost) throws Exception {
        LevelsTest.intoPlay();
        // on to level 1 the way the game moves on between levels
        GameRun.betweenFrames(() -> Layout.gameCore.resumeIfSameLevel());
        GameRun.waitFor("level 1", () -> Layout.levelIndex == 1 && Layout.gameCore.overlay != null);
        LevelsTest.skipUntilPlay();
        if (girlLost) {
            // Stunning the girl makes her faint, which counts as lost on the way.
            GameRun.betweenFrames(() -> Layout.rightRunner.stun());
            GameRun.waitFor("the girl to faint", () -> GameOverTest.mode(Layout.rightRunner) == 5);
        }
        LevelsTest.walkToCourtyard();
        GameRun.waitFor("the summary", () -> GameCore.state == 1);
        // level 1 was the last one: the game's next level index is 4, the ending
        GameRun.betweenFrames(() -> Layout.levelIndex = 3);
        GameRun.waitFor("the ending", () -> Layout.gameCore.overlay instanceof TutorialSequence);
        // The ending takes place in level 0's house, so the index falls back to 0.
        assertEquals(0, Layout.levelIndex);
        assertTrue("level 0's house, its ending variant", Layout.gameCore.resumed);
    }

    @Test
    public void a_bothChildrenHomeSeeTheEndingThenTheRunIsOver() throws Exception {
        finishTheLastLevel(false);
        final GameCore core = Layout.gameCore;
        assertNull("nobody was lost", GameRun.field(ending(), "lostHero"));
        GameRun.waitFor("text 171", () -> shows(GameScreen.cards, 171));
        GameRun.waitFor("the heroes walk home", () -> ending().phase == 2);
        // exiting turns true with the end picture; 400 more frames let it run on to text 181.
        GameRun.waitFor("the end picture", () -> core.exiting);
        GameRun.frames(400);
        GameRun.waitFor("text 181", () -> shows(GameScreen.cards, 181));
        // the phase is set before its start puts the camera on him: wait for both
        GameRun.waitFor("the hunter at his hiding place", () -> ending().phase == 6 && GameWorld.cameraTarget == Layout.combatBot);
        assertSame(Layout.levelState.hidingRoom, Layout.combatBot.game);
        GameRun.waitFor("the title", () -> GameRun.screen() instanceof ProgressState);
    }

    @Test
    public void b_aChildLostOnTheWayComesBackInTheEnding() throws Exception {
        finishTheLastLevel(true);
        assertSame("the girl was lost", Layout.rightRunner, GameRun.field(ending(), "lostHero"));
        assertTrue(Layout.gameCore.wasLost);
        GameRun.waitFor("text 172", () -> shows(GameScreen.cards, 172));
        GameRun.waitFor("text 173", () -> shows(GameScreen.cards, 173));
        GameRun.waitFor("she fainted", () -> shows(Layout.rightRunner.speechLines, 178));
        // Key 0 pressed and released on the canvas itself, not through the key helpers; after it
        // the game goes to the title.
        Renderer.mainCanvas.keyPressed(Canvas.KEY_NUM0);
        Renderer.mainCanvas.keyReleased(Canvas.KEY_NUM0);
        GameRun.waitFor("the title", () -> GameRun.screen() instanceof ProgressState);
    }
}
