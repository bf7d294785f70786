/**
 * Moves a target along the same eased line as LinearArcMover at speed 3.5, while lifting it above
 * the line in hops. Each hop is half a sine wave. After each hop the hop step grows 1.6 times and
 * the height shrinks to 40 percent.
 */
final class SpiralMover extends LinearArcMover {
   /**
    * Runs after the superclass constructor, so totalLength is already set. A 50-pixel move gives
    * 30, and a 300-pixel move gives 180, which the constructor caps at 100.
    */
   private double radius = this.totalLength * 0.6D;
   private double angle;
   private double bounceAngleStep;

   public SpiralMover(Obstacle target, Point destination) {
      super(target, destination, 3.5D);
      this.radius = this.radius > 100.0D ? 100.0D : this.radius;
      this.radius = this.radius < 20.0D ? 20.0D : this.radius;
      // At four times the travel's rate, the first hop spans the first half of the steps.
      this.bounceAngleStep = this.angleStep * 4.0D;
   }

   public final boolean step() {
      this.angleDeg = Math.min(this.angleDeg + this.angleStep, 90.0D);
      double progress = Geometry.sin(this.angleDeg * 0.017453292519943295D);
      double x = this.startX + progress * this.deltaX;
      double y = this.startY + progress * this.deltaY;
      // bounces along the path, each bounce faster and lower
      this.target.setPosition(x, y - Geometry.sin(this.angle * 0.017453292519943295D) * this.radius);
      this.angle += this.bounceAngleStep;
      if (this.angle > 180.0D) {
         // Subtracting 180 keeps the overshoot, so the next hop starts in phase.
         this.angle -= 180.0D;
         this.bounceAngleStep *= 1.6D;
         this.radius *= 0.4D;
      }

      if (this.angleDeg >= 90.0D) {
         return true;
      } else {
         return false;
      }
   }
}
