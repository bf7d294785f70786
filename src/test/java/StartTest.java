/*
 * A fresh start opens on the language menu, LocaleSelectState, first.
 */
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {
    @Test
    public void theFirstScreenIsTheLanguageMenu() throws Exception {
        GameRun.start();
        assertTrue(GameRun.screen() instanceof LocaleSelectState);
    }
}
