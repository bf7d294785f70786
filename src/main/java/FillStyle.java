/*
 * Draws text in one flat colour with no outline, so it keeps Decorator's zero extra size.
 */
import javax.microedition.lcdui.Graphics;

/** Plain text in one colour. */
final class FillStyle extends Decorator {
    private int color;

    FillStyle(int color) {
        this.color = color;
    }

    final void draw(String s, int x, int y, Graphics g) {
        g.setColor(color & 0xFFFFFF);
        // Anchor 20 is TOP (16) plus LEFT (4), so (x, y) is the text's top-left corner.
        g.drawString(s, x, y, 20);
    }
}
