import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Text label that picks the nearest of three system font sizes to a requested pixel height and
 * measures and draws strings with it. The style comes from the decorator, or is 0 when there is
 * none. When a decorator is present it adds to the width and line height and does the drawing
 * itself.
 */
final class TextLabel extends Layout
{
    private static Font[][] fontTable;
    Font font;
    int lineHeight;
    Decorator decorator;
    
    static {
        // Rows are Font.SIZE_SMALL, SIZE_MEDIUM and SIZE_LARGE of FACE_SYSTEM; columns are styles
        // 0 to 3 (plain, italic, bold, bold italic), indexed directly by decorator.style.
        TextLabel.fontTable = new Font[][] { { Font.getFont(0, 0, 8), Font.getFont(0, 2, 8), Font.getFont(0, 1, 8), Font.getFont(0, 3, 8) }, { Font.getFont(0, 0, 0), Font.getFont(0, 2, 0), Font.getFont(0, 1, 0), Font.getFont(0, 3, 0) }, { Font.getFont(0, 0, 16), Font.getFont(0, 2, 16), Font.getFont(0, 1, 16), Font.getFont(0, 3, 16) } };
    }
    
    public TextLabel() {
        // Requests a height of 16 pixels with no decorator, so the plain style is used.
        this.selectFont(16);
    }
    
    public TextLabel(final int height, final Decorator decorator) {
        this.decorator = decorator;
        // The decorator must be set before selectFont, which reads its style and extraHeight.
        this.selectFont(height);
    }
    
    private void selectFont(final int height) {
        int style = 0;
        if (this.decorator != null) {
            style = this.decorator.style;
        }
        final int smallDiff = height - TextLabel.fontTable[0][style].getHeight();
        final int mediumDiff = height - TextLabel.fontTable[1][style].getHeight();
        final int largeDiff = height - TextLabel.fontTable[2][style].getHeight();
        final int smallDistance = Math.abs(smallDiff);
        final int mediumDistance = Math.abs(mediumDiff);
        final int largeDistance = Math.abs(largeDiff);
        int sizeIndex = 0;
        // Large is considered only when medium is strictly closer than small, and ties go to the
        // smaller font; e.g. with heights 12, 14, 16, a request of 16 gives distances 4, 2, 0 and
        // picks large, while a request of 13 gives 1, 1, 3 and keeps small.
        if (smallDistance > mediumDistance) {
            if (mediumDistance > largeDistance) {
                sizeIndex = 2;
            }
            else {
                sizeIndex = 1;
            }
        }
        this.font = TextLabel.fontTable[sizeIndex][style];
        this.lineHeight = this.font.getHeight();
        if (this.decorator != null) {
            this.lineHeight += this.decorator.extraHeight();
        }
    }
    
    public final int measureWidth(final Text text) {
        int width = this.font.stringWidth(text.getText());
        if (this.decorator != null) {
            width += this.decorator.width();
        }
        return width;
    }
    
    public final void drawText(final String s, final int x, final int y, final Graphics graphics) {
        if (this.decorator != null) {
            this.decorator.draw(s, x, y, graphics);
            // The decorator draws straight into graphics, so the canvas is flagged to set its
            // colour again.
            TextLabel.canvas.colorDirty = true;
        }
        else {
            // Anchor 20 is Graphics.TOP | Graphics.LEFT, so (x, y) is the top-left corner of the
            // text.
            graphics.drawString(s, x, y, 20);
        }
    }
}
