/**
 * An offset and size relative to an origin; Hitbox.update adds the origin's coordinates to place
 * it.
 */
final class Frame {
    final double x;
    final double y;
    final double width;
    final double height;

    public Frame(double x, double y, double width, double height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
}
