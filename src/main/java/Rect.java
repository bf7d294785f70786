/**
 * A mutable box of four int edges; the no-argument constructor leaves all four at zero.
 */
final class Rect {
    int left;
    int top;
    int right;
    int bottom;

    public Rect() {
    }

    public Rect(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }
}
