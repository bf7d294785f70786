/*
 * Draws bold text with an outline by stamping it in the outline colour on a grid around the spot,
 * then once in the fill colour on top. extraHeight, width and apply grow the metrics by size on
 * each side so the outline fits.
 */
import javax.microedition.lcdui.Graphics;

/** Bold text in one colour with an outline of the given width in another. */
final class OutlineStyle extends Decorator {
    private int fill;
    private int outline;
    private int size;

    OutlineStyle(int fill, int outline, int size) {
        this.fill = fill;
        this.outline = outline;
        this.size = size;
        style = 2;
    }

    OutlineStyle(int size) {
        // Masked to 24 bits in draw, -1 becomes 0xFFFFFF (white fill) and -16777216 becomes 0
        // (black outline).
        this(-1, -16777216, size);
    }

    final int extraHeight() {
        return size + size;
    }

    final int width() {
        return size + size;
    }

    final void apply(Rect box) {
        box.left -= size;
        box.top -= size;
        box.right += size;
        box.bottom += size;
    }

    final void draw(String s, int x, int y, Graphics g) {
        // Shifting by size puts the leftmost and topmost stamps exactly at (x, y), inside the box
        // that apply widened.
        x += size;
        y += size;
        g.setColor(outline & 0xFFFFFF);
        // With size 2, dx and dy each take -2, 0 and 2, giving nine outline stamps, the middle one
        // included.
        for (int dx = -size; dx <= size; dx += size) {
            for (int dy = -size; dy <= size; dy += size) {
                g.drawString(s, x + dx, y + dy, 20);
            }
        }
        g.setColor(fill & 0xFFFFFF);
        g.drawString(s, x, y, 20);
    }
}
