/**
 * Moves a target along a straight line to a destination, easing out as it goes. Each step adds
 * angleStep degrees, capped at 90, and places the target sin(angle) of the way along. angleStep is
 * 90 divided by the whole number of speed-sized pieces in the distance. A 100-pixel move at speed
 * 10 therefore takes 10 steps of 9 degrees, and step returns true on the tenth.
 */
class LinearArcMover extends GuardedAction {
   double startX;
   double startY;
   double deltaX;
   double deltaY;
   double angleDeg;
   double angleStep;
   double totalLength;

   public LinearArcMover(Obstacle target, Point destination, double speed) {
      super(target);
      this.startX = target.x;
      this.startY = target.y;
      this.deltaX = destination.x - this.startX;
      this.deltaY = destination.y - this.startY;
      this.totalLength = Geometry.sqrt(this.deltaX * this.deltaX + this.deltaY * this.deltaY);
      // A distance shorter than speed gives 0 steps and an infinite angleStep. The 90-degree cap
      // then finishes the move on the first step.
      double steps = (double)((int)(this.totalLength / speed));
      this.angleDeg = 0.0D;
      this.angleStep = 90.0D / steps;
   }

   public boolean step() {
      this.angleDeg = Math.min(this.angleDeg + this.angleStep, 90.0D);
      double progress = Geometry.sin(this.angleDeg * 0.017453292519943295D);
      this.target.setPosition(this.startX + progress * this.deltaX,
         this.startY + progress * this.deltaY);
      if (this.angleDeg >= 90.0D) {
         return true;
      } else {
         return false;
      }
   }
}
