/**
 * A position in doubles; distanceSq skips the square root, so (0,0) to (3,4) gives 25.
 */
class Point extends Layout {
    double x;
    double y;

    public Point() {
    }

    public Point(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public final double distanceSq(Point other) {
        double dx = other.x - this.x;
        double dy = other.y - this.y;
        return dx * dx + dy * dy;
    }
}
