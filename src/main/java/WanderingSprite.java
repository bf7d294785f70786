/**
 * Moves a sprite along curving legs: each leg sets a random length in ticks, turns the heading by
 * 90 degrees and picks a new turn rate and per-axis speeds, then every step curves the heading and
 * moves. A move into a solid spot is undone and ends the leg at once.
 */
final class WanderingSprite extends GuardedAction {
    private int turnTimer;
    private double heading;
    private double turnRate;
    private double speed;
    private double moveX;
    private double moveY;

    public WanderingSprite(Obstacle sprite, double speed) {
        super(sprite);
        this.speed = speed + engine.nextDouble() * 2;
        this.heading = engine.nextDouble() * 360.0;
    }

    public final boolean step() {
        if (this.turnTimer > 0) {
            --this.turnTimer;
        } else {
            this.turnTimer = 30 + engine.nextInt(100);
            this.heading += 90.0;
            this.turnRate = engine.nextDouble() * 16.0 - 8.0;
            this.turnRate *= 1.2;
            this.moveX = this.speed + engine.nextDouble() * this.speed;
            this.moveY = this.speed + engine.nextDouble() * this.speed;
        }

        double originalX = this.target.x;
        double originalY = this.target.y;

        this.heading += this.turnRate;
        double radians = this.heading * (Math.PI / 180.0);
        double dx = Geometry.sin(radians) * this.moveX;
        // Heading 0 moves by -moveY in y and 0 in x; heading 90 moves by moveX in x.
        double dy = -Geometry.cos(radians) * this.moveY;

        this.target.setPosition(this.target.x + dx, this.target.y + dy);

        if (this.target.isSolid()) {
            this.turnTimer = 0;
            this.target.setPosition(originalX, originalY);
        }
        return false;
    }
}
