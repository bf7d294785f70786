import java.lang.reflect.Field;

import javax.microedition.lcdui.Canvas;

import org.microemu.app.Headless;

/**
 * Runs the real game in MicroEmulator's headless host inside the test's JVM (through the system class loader,
 * so the test sees the game's statics) and plays it through the keys, as a player would.
 */
final class GameRun {
    /**
     * SOFT is a raw key code: press sends negative values unmapped.
     */
    static final int UP = Canvas.UP, DOWN = Canvas.DOWN, LEFT = Canvas.LEFT, RIGHT = Canvas.RIGHT,
            FIRE = Canvas.FIRE, SOFT = -6;

    interface Condition {
        boolean holds() throws Exception;
    }

    /** Starts the MIDlet once per JVM (options after the class, e.g. "--propertiesjad", file) and waits until its first screen runs. */
    static void start(String... options) throws Exception {
        // mainCanvas is set once the MIDlet runs, so a later call skips the launch and ignores its
        // options; it only waits for the first screen.
        if (Renderer.mainCanvas == null) {
            // The system class loader puts the game's classes in the test's loader, so Layout,
            // GameCore and the rest are the running game's statics.
            String[] args = {"--usesystemclassloader", "--quiet", "VampyMIDlet"};
            String[] all = new String[args.length + options.length];
            System.arraycopy(args, 0, all, 0, args.length);
            System.arraycopy(options, 0, all, args.length, options.length);
            Headless.main(all);
        }
        waitFor("the first screen", () -> GameState.app != null && screen() != null);
    }

    /** The colour (0xRRGGBB) the player sees at the game's point (x, y) (logical 240x300, centred on the screen). */
    static int pixel(int x, int y) throws Exception {
        int[] rgb = new int[1];
        // The offscreen buffer is the whole device screen, so the game's logical point is shifted
        // by the canvas padding.
        x += (Integer) field(Layout.canvas, "padLeft");
        y += (Integer) field(Layout.canvas, "padTop");
        ((javax.microedition.lcdui.Image) field(Renderer.mainCanvas, "offscreenBuffer")).getRGB(rgb, 0, 1, x, y, 1, 1);
        // The mask drops alpha so results compare with 0xRRGGBB values.
        return rgb[0] & 0xffffff;
    }

    /** True when the screen shows, at each of these points (x, y, x, y...), what the game drew into its background
     *  buffer (slot 321): the menus draw their background and panels there and then copy it to the screen. */
    static boolean showsBuffer(int... points) throws Exception {
        for (int i = 0; i < points.length; i += 2) {
            int[] rgb = new int[1];
            // The buffer is read at the logical point; pixel() adds the padding for the screen.
            Layout.canvas.sprites[321].getRGB(rgb, 0, 1, points[i], points[i + 1], 1, 1);
            if ((rgb[0] & 0xffffff) != pixel(points[i], points[i + 1])) {
                return false;
            }
        }
        return true;
    }

    /** Runs r while the game loop waits between two frames (blocked on the key latch), as if the game did it. */
    static void betweenFrames(Runnable r) throws Exception {
        Thread loop = null;
        // Call only after start(): with no thread in MainCanvas.run, loop stays null. If more than
        // one matches, the last one found wins.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            for (StackTraceElement e : t.getStackTrace()) {
                loop = e.getClassName().equals("MainCanvas") && e.getMethodName().equals("run") ? t : loop;
            }
        }
        while (true) {
            // While this thread holds Layout.engine, a loop found BLOCKED in latchKeys cannot go
            // on, so r runs between two frames.
            synchronized (Layout.engine) {
                StackTraceElement[] at = loop.getStackTrace();
                if (loop.getState() == Thread.State.BLOCKED && at.length > 0 && at[0].getMethodName().equals("latchKeys")) {
                    r.run();
                    return;
                }
            }
            // The lock is let go between checks so the loop can reach latchKeys.
            Thread.sleep(1);
        }
    }

    /** The screen GameApp runs now. */
    static GameScreen screen() throws Exception {
        return (GameScreen) field(GameState.app, "currentScreen");
    }

    static Object field(Object owner, String name) throws Exception {
        // A Class as owner reads a static field, got with a null instance.
        Class<?> c = owner instanceof Class ? (Class<?>) owner : owner.getClass();
        while (true) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(owner instanceof Class ? null : owner);
            } catch (NoSuchFieldException e) {
                // getDeclaredField sees one class only, so the search climbs superclasses;
                // NoSuchFieldException once none has the field.
                c = c.getSuperclass();
                if (c == null) {
                    throw e;
                }
            }
        }
    }

    /** Presses and releases a game action (or a raw key code when negative), one frame apart. */
    static void press(int action) throws Exception {
        int code = action < 0 ? action : Renderer.mainCanvas.getKeyCode(action);
        Renderer.mainCanvas.keyPressed(code);
        frames(2);
        Renderer.mainCanvas.keyReleased(code);
        frames(2);
    }

    /** Holds a game action down for n frames. */
    static void hold(int action, int n) throws Exception {
        int code = Renderer.mainCanvas.getKeyCode(action);
        Renderer.mainCanvas.keyPressed(code);
        frames(n);
        Renderer.mainCanvas.keyReleased(code);
        frames(2);
    }

    /** Holds a game action down until the condition holds (at most max frames); true if it came to hold. */
    static boolean holdUntil(int action, int max, Condition c) throws Exception {
        int code = Renderer.mainCanvas.getKeyCode(action);
        Renderer.mainCanvas.keyPressed(code);
        // The condition is checked before each frame; the key is released even when max runs out,
        // and the result is checked again after the release frames.
        for (int i = 0; i < max && !c.holds(); i++) {
            frames(1);
        }
        Renderer.mainCanvas.keyReleased(code);
        frames(2);
        return c.holds();
    }

    /** Waits until the game loop has run n more frames. */
    static void frames(int n) throws Exception {
        // The target is fixed now from Layout.elapsed, so n counts frames from this call.
        final int end = Layout.elapsed + n;
        waitFor(n + " frames", () -> Layout.elapsed >= end);
    }

    static void waitFor(String what, Condition c) throws Exception {
        // Every wait ends after 30 seconds with an AssertionError naming what was awaited; the
        // condition is polled every 10 ms.
        long end = System.currentTimeMillis() + 30000;
        while (!c.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(10);
        }
    }

    /** Starts a new game from the first screens (the first entry of each) and skips its intro: play has begun. */
    static void play() throws Exception {
        start();
        pressUntil(FIRE, GameCore.class);
        waitFor("the level intro", () -> Layout.gameCore.overlay != null);
        // At most 40 presses to get through the intro; the waitFor below then fails if play never
        // began.
        for (int i = 0; i < 40 && (GameCore.state != 0 || Layout.gameCore.overlay != null); i++) {
            press(FIRE);
        }
        waitFor("play", () -> GameCore.state == 0 && Layout.gameCore.overlay == null);
    }

    /** Presses a key until the given screen runs. */
    static void pressUntil(int action, Class<?> screen) throws Exception {
        // The screen is checked before each press, so no press is spent once it runs.
        for (int i = 0; i < 40 && !screen.isInstance(screen()); i++) {
            press(action);
        }
        waitFor(screen.getName(), () -> screen.isInstance(screen()));
    }
}
