import java.lang.reflect.Field;

import javax.microedition.lcdui.Canvas;

import org.microemu.app.Headless;

/**
 * Runs the real game in MicroEmulator's headless host inside the test's JVM (through the system class loader,
 * so the test sees the game's statics) and plays it through the keys, as a player would.
 */
final class GameRun {
    static final int UP = Canvas.UP, DOWN = Canvas.DOWN, LEFT = Canvas.LEFT, RIGHT = Canvas.RIGHT,
            FIRE = Canvas.FIRE, SOFT = -6;

    interface Condition {
        boolean holds() throws Exception;
    }

    /** Starts the MIDlet once per JVM and waits until its first screen runs. */
    static void start() throws Exception {
        if (Renderer.canvas == null) {
            Headless.main(new String[] {"--usesystemclassloader", "--quiet", "VampyMIDlet"});
        }
        waitFor("the first screen", () -> GameState.app != null && screen() != null);
    }

    /** The screen GameApp runs now. */
    static GameScreen screen() throws Exception {
        return (GameScreen) field(GameState.app, "currentScreen");
    }

    static Object field(Object owner, String name) throws Exception {
        Class<?> c = owner instanceof Class ? (Class<?>) owner : owner.getClass();
        while (true) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(owner instanceof Class ? null : owner);
            } catch (NoSuchFieldException e) {
                c = c.getSuperclass();
                if (c == null) {
                    throw e;
                }
            }
        }
    }

    /** Presses and releases a game action (or a raw key code when negative), one frame apart. */
    static void press(int action) throws Exception {
        int code = action < 0 ? action : Renderer.canvas.getKeyCode(action);
        Renderer.canvas.keyPressed(code);
        frames(2);
        Renderer.canvas.keyReleased(code);
        frames(2);
    }

    /** Holds a game action down for n frames. */
    static void hold(int action, int n) throws Exception {
        int code = Renderer.canvas.getKeyCode(action);
        Renderer.canvas.keyPressed(code);
        frames(n);
        Renderer.canvas.keyReleased(code);
        frames(2);
    }

    /** Waits until the game loop has run n more frames. */
    static void frames(int n) throws Exception {
        final int end = Layout.elapsed + n;
        waitFor(n + " frames", () -> Layout.elapsed >= end);
    }

    static void waitFor(String what, Condition c) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!c.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(10);
        }
    }

    /** Presses a key until the given screen runs. */
    static void pressUntil(int action, Class<?> screen) throws Exception {
        for (int i = 0; i < 40 && !screen.isInstance(screen()); i++) {
            press(action);
        }
        waitFor(screen.getName(), () -> screen.isInstance(screen()));
    }
}
