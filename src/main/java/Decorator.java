import javax.microedition.lcdui.Graphics;

/** How a TextLabel draws its text. */
abstract class Decorator {
    /** Font style index into TextLabel's font table (0 plain, 1 italic, 2 bold, 3 both). */
    int style;

    /** Extra pixels per line. */
    int extraHeight() {
        return 0;
    }

    /** Extra pixels per text. */
    int width() {
        return 0;
    }

    /** Widens a text box so that what draw() adds around the letters lies inside it. */
    void apply(Rect box) {
    }

    /** Draws s with its top-left corner at (x, y). */
    abstract void draw(String s, int x, int y, Graphics g);
}
