import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.midlet.MIDlet;

/** The engine: math and time helpers, random numbers, texts, languages and the key states. */
final class Geometry {
    static final Text LANG_EN = new Text("en");
    static final Text LANG_FR = new Text("fr");
    static final Text LANG_DE = new Text("de");
    static final Text LANG_ES = new Text("es");
    static final Text LANG_IT = new Text("it");
    static final Text LANG_PT = new Text("pt");
    private static final Text languageStoreName = new Text("VAMPY_LANG");

    /** The MIDlet, for application properties and platform requests. */
    MIDlet app;
    /** Set by back(): the main loop ends and the MIDlet is destroyed. */
    boolean quit;
    Text language;
    private Text[] texts = new Text[0];
    private Random rng = new Random();

    /** Key states for this frame: 0 idle, 1 pressed, 2 released. */
    int upState, downState, leftState, rightState, fireKey, backKey;
    /** The numeric keypad directions 2, 8, 4, 6. */
    int upAltState, downAltState, leftAltState, rightAltState;
    /** Any key. */
    int anyKeyState;
    boolean upHeld, downHeld, leftHeld, rightHeld;
    private int[] events = new int[11];
    private boolean[] held = new boolean[4];

    static void init() {
        SoundRegistry.populateSounds();
    }

    static long currentTime() {
        return System.currentTimeMillis();
    }

    static void collectGarbage() {
        System.gc();
    }

    static void copyArray(Object src, int srcPos, Object dst, int dstPos, int length) {
        System.arraycopy(src, srcPos, dst, dstPos, length);
    }

    static double sin(double radians) {
        return Math.sin(radians);
    }

    static double cos(double radians) {
        return Math.cos(radians);
    }

    static double sqrt(double value) {
        return Math.sqrt(value);
    }

    static double abs(double value) {
        return Math.abs(value);
    }

    static double distance(double x1, double y1, double x2, double y2) {
        return Math.sqrt((x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1));
    }

    /** Compass angle in degrees of the vector (dx, dy): 0 up, 90 right (y grows downwards). */
    static double angle(double dx, double dy) {
        // The angle is taken from the vertical with both parts made positive, then mirrored into
        // place: (1, -1) gives 45, (1, 1) gives 135, (-1, 0) gives 270.
        double x = Math.abs(-dy), y = Math.abs(dx);
        if (x == 0 && y == 0) {
            return 0;
        }
        // atan only ever gets ratios up to 1; above that, atan(t) = 90 - atan(1/t) is used.
        double a = y > x ? 90 - atan(x / y) : atan(y / x);
        if (dy > 0) {
            a = 180 - a;
        }
        return normalizeAngle(dx < 0 ? -a : a);
    }

    /** atan in degrees for 0 <= t <= 1 (CLDC has no Math.atan). */
    private static double atan(double t) {
        // This halves the angle first: t / (1 + sqrt(1 + t^2)) is at most about 0.414, where the
        // five series terms are enough. The result is then doubled back.
        t = t / (1 + Math.sqrt(1 + t * t));
        double t2 = t * t;
        return Math.toDegrees(2 * t * (1 - t2 * (1.0 / 3 - t2 * (1.0 / 5 - t2 * (1.0 / 7 - t2 / 9)))));
    }

    /** The angle in [0, 360). */
    static double normalizeAngle(double angle) {
        // Java's % keeps the sign, so -30 stays -30 here and becomes 330 below.
        angle %= 360.0;
        return angle < 0 ? angle + 360.0 : angle;
    }

    /** The turn from a to b in degrees, in [-180, 180). */
    static double angleDiff(double a, double b) {
        // From 350 to 10 gives 20; from 10 to 350 gives -20.
        return normalizeAngle(b - a + 180.0) - 180.0;
    }

    final int nextInt(int bound) {
        return rng.nextInt(bound);
    }

    final double nextDouble() {
        return rng.nextDouble();
    }

    final void seedRandom(long seed) {
        rng.setSeed(seed);
    }

    final Text getText(int id) {
        // With no language loaded, texts is empty and any id throws.
        return texts[id];
    }

    /** Selects a language and loads its texts: /lang/<code>.txt, UTF-8, line N is text N, "\n" a line break. */
    final void setLanguage(Text code) {
        language = code;
        Vector lines = new Vector();
        try {
            InputStream in = ResourceLoader.open("/lang/" + code.getText() + ".txt");
            Reader reader = new InputStreamReader(in, "UTF-8");
            StringBuffer line = new StringBuffer();
            for (int c = reader.read(); c != -1; c = reader.read()) {
                if (c == '\n') {
                    lines.addElement(new Text(line.toString()));
                    line.setLength(0);
                } else if (c == '\\') {
                    c = reader.read();
                    line.append(c == 'n' ? '\n' : (char) c);
                } else if (c != '\r' && c != 0xFEFF) {
                    line.append((char) c);
                }
            }
            // A last line without a newline is kept, and a trailing newline adds an empty last
            // text.
            lines.addElement(new Text(line.toString()));
            reader.close();
        } catch (Exception e) {
        }
        // On a read error, the lines read so far are kept.
        texts = new Text[lines.size()];
        lines.copyInto(texts);
    }

    /** Keeps the chosen language for the next start, or switches to the one kept before. */
    final void applyLanguage() {
        Text stored = storedLanguage();
        // This compares references. A code read from the store is a new Text, so this branch is
        // taken whenever a record is readable.
        if (stored != language) {
            setLanguage(stored);
        } else if (Layout.store.open(languageStoreName, 1)) {
            Layout.store.writeFrame(language);
            Layout.store.close();
        }
    }

    /** The language of this start: the one kept at an earlier start, else one set already (the JAD's Glu-Locale). */
    static Text storedLanguage() {
        Text code = Layout.engine.language;
        // With no store yet, open fails and the current language stays.
        if (Layout.store.open(languageStoreName, 0)) {
            code = Layout.store.readFrame();
            Layout.store.close();
        }
        return code;
    }

    /** Ends the application after this frame. */
    final void back() {
        quit = true;
    }

    /** Records a key event from the canvas; latchKeys() makes it visible to the next frame. */
    final synchronized void keyEvent(int code, int action, boolean down) {
        // A key pressed and released within one frame sets both bits, giving 3.
        int bit = down ? 1 : 2;
        int key = code == -6 || code == -7 ? 5 : action == Canvas.UP ? 0 : action == Canvas.DOWN ? 1
                : action == Canvas.LEFT ? 2 : action == Canvas.RIGHT ? 3 : action == Canvas.FIRE ? 4 : -1;
        int pad = code == Canvas.KEY_NUM2 ? 6 : code == Canvas.KEY_NUM8 ? 7 : code == Canvas.KEY_NUM4 ? 8
                : code == Canvas.KEY_NUM6 ? 9 : -1;
        if (key >= 0) {
            events[key] |= bit;
        }
        if (key >= 0 && key < 4) {
            held[key] = down;
        }
        if (pad >= 0) {
            events[pad] |= bit;
            // Keypad 2, 8, 4 and 6 also feed the held flags of up, down, left and right.
            held[pad - 6] = down;
        }
        // Every key, mapped or not, marks slot 10.
        events[10] |= bit;
    }

    final synchronized void latchKeys() {
        upState = take(0);
        downState = take(1);
        leftState = take(2);
        rightState = take(3);
        fireKey = take(4);
        backKey = take(5);
        upAltState = take(6);
        downAltState = take(7);
        leftAltState = take(8);
        rightAltState = take(9);
        anyKeyState = take(10);
        upHeld = held[0];
        downHeld = held[1];
        leftHeld = held[2];
        rightHeld = held[3];
    }

    private int take(int key) {
        int e = events[key];
        // Each event is seen by one frame only.
        events[key] = 0;
        // A release wins: a press and release in the same frame (3) reads as 2.
        return (e & 2) != 0 ? 2 : e;
    }

    /**
     * The held flags are left as they are.
     */
    final void clearKeys() {
        upState = downState = leftState = rightState = fireKey = backKey = 0;
        upAltState = downAltState = leftAltState = rightAltState = anyKeyState = 0;
    }
}
