/**
 * An axis-aligned box in world coordinates, rebuilt by update from an origin plus a Frame's offset
 * and size. intersects uses strict comparisons, so boxes that only share an edge do not overlap.
 * contains is half-open: a box spanning 0 to 10 contains x = 0 but not x = 10. center returns a
 * new Point at the midpoint.
 */
final class Hitbox {
    double left;
    double top;
    double right;
    double bottom;

    public Hitbox() {
    }

    public Hitbox(double left, double top, double right, double bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public final void update(Point origin, Frame frame) {
        this.left = origin.x + frame.x;
        this.top = origin.y + frame.y;
        this.right = this.left + frame.width;
        this.bottom = this.top + frame.height;
    }

    public final boolean intersects(Hitbox other) {
        return this.left < other.right && other.left < this.right
                && this.top < other.bottom && other.top < this.bottom;
    }

    public final boolean contains(double x, double y) {
        return x >= this.left && x < this.right && y >= this.top && y < this.bottom;
    }

    public final Point center() {
        return new Point((this.left + this.right) / 2.0, (this.top + this.bottom) / 2.0);
    }
}
