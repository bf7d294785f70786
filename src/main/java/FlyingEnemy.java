/**
 * A flying enemy drawn as a body with two wing sprites that share one frame table. Each onTick
 * steps the animation only while it moves on both axes, counts down turnTimer and picks a new
 * heading when it runs out, moves by the velocity, and steps back and picks again if the new spot
 * is blocked. The wings then copy the body's position and pose, and paint draws them before the
 * body. onStart and onEnd add it to and remove it from the walkers list and the middle layer.
 */
final class FlyingEnemy extends Mover {
   private static int[] BODY_IMAGE_IDS = new int[]{224, 224, 224};
   private static int[] WING_IMAGE_IDS = new int[]{225, 226, 227};
   private static int[] BODY_TRANSFORMS = new int[]{0, 0, 0};
   private static int[] LEFT_WING_TRANSFORMS = new int[]{0, 0, 0};
   private static int[] RIGHT_WING_TRANSFORMS = new int[]{2, 2, 2};
   private static int[][] FRAMES = new int[][]{{0, 1, 2, 1}};
   private static double[] BODY_OFFSETS_X = new double[]{-16.0D, -16.0D, -16.0D};
   private static double[] BODY_OFFSETS_Y = new double[]{-15.5D, -16.5D, -17.5D};
   private static double[] LEFT_WING_OFFSETS_X = new double[]{-27.0D, -27.0D, -27.0D};
   private static double[] RIGHT_WING_OFFSETS_X = new double[]{5.0D, 5.0D, 5.0D};
   private static double[] WING_OFFSETS_Y = new double[]{-21.0D, -21.0D, -21.0D};
   private static final Frame HIT_BOX = new Frame(-16.0D, -16.0D, 32.0D, 32.0D);
   private static final Frame[] HIT_BOXES = new Frame[]{HIT_BOX, HIT_BOX, HIT_BOX};
   private AnimatedSprite leftWing;
   private AnimatedSprite rightWing;
   private int turnTimer;
   private double velocityX;
   private double velocityY;

   public FlyingEnemy(GameWorld world) {
      super(world, BODY_OFFSETS_X, BODY_OFFSETS_Y, BODY_IMAGE_IDS, BODY_TRANSFORMS, FRAMES, HIT_BOXES, (byte)77);
      // The wings reuse FRAMES and WING_IMAGE_IDS and differ only in x offset and transform, so
      // copyState alone keeps them in step with the body.
      this.leftWing = new AnimatedSprite(game, 0.0D, 0.0D, LEFT_WING_OFFSETS_X, WING_OFFSETS_Y, WING_IMAGE_IDS, LEFT_WING_TRANSFORMS, FRAMES);
      this.rightWing = new AnimatedSprite(game, 0.0D, 0.0D, RIGHT_WING_OFFSETS_X, WING_OFFSETS_Y, WING_IMAGE_IDS, RIGHT_WING_TRANSFORMS, FRAMES);
      // Starts with a short wait before the first choice of heading.
      this.setTurnTimer(3);
   }

   public final void onStart() {
      this.startMover();
      this.drawMiddle();
   }

   private void startMover() {
      game.collisionMap.walkers.add(this);
   }

   public final void onEnd() {
      game.collisionMap.walkers.markRemoval(this);
      game.collisionMap.middleLayer.markRemoval(this);
   }

   public final void onTick() {
      // Animation needs both velocity parts non-zero; hovering, or a heading with one part exactly
      // zero such as angle 0, leaves the cell unchanged.
      if (this.velocityX != 0.0D && this.velocityY != 0.0D) {
         this.advanceCell();
      }

      if (this.turnTimer > 0) {
         --this.turnTimer;
      } else {
         this.chooseNewHeading();
      }

      // The old position is kept so a move into a blocked spot can be undone within the same tick.
      double previousX = this.x;
      double previousY = this.y;
      this.setPosition(this.x + this.velocityX, this.y + this.velocityY);
      if (this.isSolid()) {
         this.setPosition(previousX, previousY);
         this.chooseNewHeading();
      }

      // Wings follow after the body has settled, so they never show a rejected position.
      this.leftWing.copyState(this);
      this.rightWing.copyState(this);
      leftRunner.onSideHit(this, 1);
      rightRunner.onSideHit(this, 1);
   }

   // Either heads for the player, wanders in a random direction or hovers in place.
   private void chooseNewHeading() {
      // One roll decides between moving and hovering; a second roll, plus checks on the target,
      // decides between chasing and wandering.
      if (engine.nextInt(100) > 40) {
         Creature player;
         // A chase is possible only if a target exists, is not on a platform and has status bit 2
         // clear.
         if ((player = game.findTarget()) != null && player.platform == null && (player.statusFlags & 2) == 0 && engine.nextInt(100) <= 70) {
            double dx = player.x - this.x;
            double dy = player.y - this.y;
            double distance = Geometry.sqrt(dx * dx + dy * dy);
            // Chase speed is 9.6 plus a random share of a further 3.6.
            double speed = 9.6D + engine.nextDouble() * 3.5999999999999996D;
            this.setVelocity(Geometry.angle(dx, dy), speed);
            // The timer covers the trip plus one tick: a target 100 away at speed 10 gives
            // (int)(10.0) + 1 = 11 ticks before the next choice.
            this.turnTimer = (int)(distance / speed) + 1;
         } else {
            // Wandering uses a random angle in degrees and a slower speed of 3.6 plus a random
            // share of 3.6.
            this.setVelocity(engine.nextDouble() * 360.0D, 3.5999999999999996D + engine.nextDouble() * 3.5999999999999996D);
            this.setTurnTimer(6);
         }
      } else {
         // Hovering clears both velocity parts and shows the first cell, which stays put because
         // onTick animates only while moving.
         this.velocityY = 0.0D;
         this.velocityX = 0.0D;
         this.cellIndex = 0;
         this.setTurnTimer(15);
      }
   }

   private void setTurnTimer(int minimum) {
      // The wait is minimum plus engine.nextInt(minimum), so setTurnTimer(6) waits at least 6
      // ticks.
      this.turnTimer = minimum + engine.nextInt(minimum);
   }

   private void setVelocity(double angle, double speed) {
      // Converts degrees to radians; x takes the sine part and y the negated cosine part, so angle
      // 0 gives velocity (0, -speed).
      double radians = angle * 0.017453292519943295D;
      this.velocityX = Geometry.sin(radians) * speed;
      this.velocityY = -Geometry.cos(radians) * speed;
   }

   public final void paint() {
      this.leftWing.paint();
      this.rightWing.paint();
      super.paint();
   }

   public final boolean placeAtSpawn() {
      return this.moveAlong(LevelData.FLYING);
   }

   protected final boolean isSolid() {
      // Blocked terrain or overlap with another walker both count as solid.
      return !this.isBlocked() && !game.collisionMap.walkers.findCollision(this) ? false : true;
   }

   public final boolean canHit(Obstacle obstacle) {
      // Kinds 6 and 7 are notified but give no hit; kinds 73, 74, 77 and 78 report a hit, 77 being
      // this enemy's own kind; anything else gives no hit.
      switch(obstacle.kind) {
      case 6:
      case 7:
         obstacle.canHit(this);
         break;
      case 73:
      case 74:
      case 77:
      case 78:
         return true;
      }

      return false;
   }
}
