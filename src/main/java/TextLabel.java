import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

final class TextLabel extends Layout
{
    private static Font[][] fontTable;
    Font font;
    int lineHeight;
    Decorator decorator;
    
    static {
        TextLabel.fontTable = new Font[][] { { Font.getFont(0, 0, 8), Font.getFont(0, 2, 8), Font.getFont(0, 1, 8), Font.getFont(0, 3, 8) }, { Font.getFont(0, 0, 0), Font.getFont(0, 2, 0), Font.getFont(0, 1, 0), Font.getFont(0, 3, 0) }, { Font.getFont(0, 0, 16), Font.getFont(0, 2, 16), Font.getFont(0, 1, 16), Font.getFont(0, 3, 16) } };
    }
    
    public TextLabel() {
        this.selectFont(16);
    }
    
    public TextLabel(final int n, final Decorator decorator) {
        this.decorator = decorator;
        this.selectFont(n);
    }
    
    private void selectFont(final int n) {
        int style = 0;
        if (this.decorator != null) {
            style = this.decorator.style;
        }
        final int n2 = n - TextLabel.fontTable[0][style].getHeight();
        final int n3 = n - TextLabel.fontTable[1][style].getHeight();
        final int n4 = n - TextLabel.fontTable[2][style].getHeight();
        final int abs = Math.abs(n2);
        final int abs2 = Math.abs(n3);
        final int abs3 = Math.abs(n4);
        int n5 = 0;
        if (abs > abs2) {
            if (abs2 > abs3) {
                n5 = 2;
            }
            else {
                n5 = 1;
            }
        }
        this.font = TextLabel.fontTable[n5][style];
        this.lineHeight = this.font.getHeight();
        if (this.decorator != null) {
            this.lineHeight += this.decorator.extraHeight();
        }
    }
    
    public final int measureWidth(final Frame2 frame2) {
        int n = this.font.stringWidth(frame2.getText());
        if (this.decorator != null) {
            n += this.decorator.width();
        }
        return n;
    }
    
    public final void drawText(final String s, final int n, final int n2, final Graphics graphics) {
        if (this.decorator != null) {
            this.decorator.draw(s, n, n2, graphics);
            TextLabel.canvas.colorDirty = true;
        }
        else {
            graphics.drawString(s, n, n2, 20);
        }
    }
}
