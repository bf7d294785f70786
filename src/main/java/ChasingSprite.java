/**
 * Moves a sprite one fixed step toward a leader point each call, adding a sideways and vertical
 * wobble driven by a turning angle. A move that leaves the sprite solid is undone, and the wobble
 * angle turns by 90 degrees with a new turn speed.
 */
final class ChasingSprite extends GuardedAction {
    private double angle;
    private double angularSpeed;
    private double stepLength;
    private double wobbleX;
    private double wobbleY;
    private double turnJitter;
    private Point leader;

    public ChasingSprite(Obstacle sprite, Point leader) {
        super(sprite);
        this.leader = leader;
        this.stepLength = 4.2 + engine.nextDouble() * 2;
        this.wobbleX = 3.5;
        this.wobbleY = 2.5;
        this.turnJitter = 24.0;
        this.angle = engine.nextDouble() * 360.0;
        this.resetAngle();
    }

    public final boolean step() {
        double originalX = this.target.x;
        double originalY = this.target.y;
        double posX = originalX;
        double posY = originalY;

        double dx = this.leader.x - originalX;
        double dy = this.leader.y - originalY;
        double distance = Geometry.sqrt(dx * dx + dy * dy);
        if (distance > 0) {
            // Scales the offset down to one step: with step 5 and a leader 30 right and 40 down,
            // distance 50 gives a move of (3, 4). The distance check avoids dividing by zero when
            // already on the leader.
            double scale = this.stepLength / distance;
            dx *= scale;
            dy *= scale;
            posX = originalX + dx;
            posY = originalY + dy;
        }

        this.angle += this.angularSpeed;
        double radians = this.angle * (Math.PI / 180.0);
        posX += Geometry.sin(radians) * this.wobbleX;
        posY -= Geometry.cos(radians * 1.7) * this.wobbleY;

        this.target.setPosition(posX, posY);

        if (this.target.isSolid()) {
            this.resetAngle();
            this.target.setPosition(originalX, originalY);
        }
        return false;
    }

    private void resetAngle() {
        this.angle += 90.0;
        this.angularSpeed = this.jitter(this.turnJitter);
    }
}
