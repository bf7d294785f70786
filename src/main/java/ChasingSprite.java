final class ChasingSprite extends GuardedAction {
    private double angle;
    private double angularSpeed;
    private double orbitRadius;
    private double wobbleX;
    private double wobbleY;
    private double baseHeight;
    private Point target2;

    public ChasingSprite(Obstacle sprite, Point point) {
        super(sprite);
        this.target2 = point;
        this.orbitRadius = 4.2 + random.nextDouble() * 2;
        this.wobbleX = 3.5;
        this.wobbleY = 2.5;
        this.baseHeight = 24.0;
        this.angle = random.nextDouble() * 360.0;
        this.resetAngle();
    }

    public final boolean isSatisfied() {
        double originalX = this.target.x;
        double originalY = this.target.y;
        double posX = originalX;
        double posY = originalY;

        double dx = this.target2.x - originalX;
        double dy = this.target2.y - originalY;
        double distance = Geometry.sqrt(dx * dx + dy * dy);
        if (distance > 0) {
            double scale = this.orbitRadius / distance;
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
        this.angularSpeed = this.jitter(this.baseHeight);
    }
}
