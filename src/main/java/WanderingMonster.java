/**
 * Moves a creature that wanders at random until findTarget returns a walker within squared
 * distance 9000, then runs along the angle of the offset from that walker to itself. onTick is a
 * two-state machine: state 0 walks a random heading for a timed spell, state 1 re-aims when its
 * timer expires and turns by widening angles around any block. setHeading also picks the sprite
 * frame, and moveForward turns heading and distance into the per-tick step dx, dy.
 */
final class WanderingMonster extends Mover {
	private int aiState;
	private int timer;
	private double heading;
	private double dx;
	private double dy;
	private double speed;
	private static int[] critterImageIds
			= {104, 106, 104, 106, 104, 106, 104, 106, 105, 107, 105, 107, 105,
			107, 105, 107};
	private static int[] critterTransforms
			= {5, 2, 0, 0, 4, 1, 1, 3, 5, 2, 0, 0, 4, 1, 1, 3};
	private static int[][] facingFrames
			= {{3}, {2}, {1}, {4}, null, {0}, {5}, {6}, {7}, {3, 11}, {2, 10},
			{1, 9}, {4, 12}, null, {0, 8}, {5, 13}, {6, 14}, {7, 15}};
	private static double[] offsetsX
			= {-12.0, -9.0, -5.0, -9.0, -12.0, -9.0, -5.0, -9.0, -12.0, -9.0,
			-5.0, -9.0, -12.0, -9.0, -5.0, -9.0};
	private static double[] offsetsY
			= {-5.0, -9.0, -12.0, -9.0, -5.0, -9.0, -12.0, -9.0, -5.0, -9.0,
			-12.0, -9.0, -5.0, -9.0, -12.0, -9.0};
	private static final Frame HORIZONTAL_BOUNDS
			= new Frame(-9.0, -5.0, 18.0, 10.0);
	private static final Frame VERTICAL_BOUNDS
			= new Frame(-5.0, -9.0, 10.0, 18.0);
	private static final Frame SQUARE_BOUNDS
			= new Frame(-6.0, -6.0, 12.0, 12.0);
	/**
	 * These 16 entries repeat every four, as do the offset tables.
	 */
	private static final Frame[] hitBoxes
			= {HORIZONTAL_BOUNDS, SQUARE_BOUNDS, VERTICAL_BOUNDS, SQUARE_BOUNDS,
			HORIZONTAL_BOUNDS, SQUARE_BOUNDS, VERTICAL_BOUNDS, SQUARE_BOUNDS,
			HORIZONTAL_BOUNDS, SQUARE_BOUNDS, VERTICAL_BOUNDS, SQUARE_BOUNDS,
			HORIZONTAL_BOUNDS, SQUARE_BOUNDS, VERTICAL_BOUNDS, SQUARE_BOUNDS};
	private static final double[] turnAngles
			= {
			15.0, -15.0, 30.0, -30.0, 45.0, -45.0, 60.0, -60.0, 75.0, -75.0,
			90.0, -90.0, 105.0, -105.0, 120.0, -120.0, 135.0, -135.0, 150.0,
			-150.0, 165.0, -165.0, 180.0};

	public WanderingMonster(GameWorld gameWorld) {
		super(gameWorld, offsetsX, offsetsY, critterImageIds,
				critterTransforms, facingFrames, hitBoxes, (byte) 71);
		this.aiState = 0;
		// nextDouble 0.5 gives (6 + 1.5) * 1.2 = 9.0 per step.
		speed = (6.0 + engine.nextDouble() * 3.0) * 1.2;
	}

	public final void onTick() {
		double dxTarget = 0.0;
		double dyTarget = 0.0;
		double distSq = 0.0;
		Walker target;
		if ((target = this.game.findTarget()) != null) {
			dxTarget = this.x - target.x;
			dyTarget = this.y - target.y;
			distSq = dxTarget * dxTarget + dyTarget * dyTarget;
		}
		switch (this.aiState) {
			case 0:
				if (target == null || distSq >= 9000.0) {
					if (this.timer > 0) {
						this.timer--;
					} else {
						this.resetTimer();
						this.setHeading(engine.nextDouble() * 360.0);
						// Above 30 the monster walks this spell; otherwise it stands still.
						if (engine.nextInt(100) > 30) {
							this.moveForward(this.speed);
						} else {
							this.dx = 0.0;
							this.dy = 0.0;
						}
					}
					double px = this.x;
					double py = this.y;
					this.setPosition(this.x + this.dx, this.y + this.dy);
					// A blocked step is undone and the timer zeroed so a new heading is picked
					// next tick.
					if (this.isBlocked()) {
						this.timer = 0;
						this.setPosition(px, py);
					}
					return;
				}
				// Falls through into state 1 in this tick with timer 0, so a run heading is taken
				// at once.
				this.aiState = 1;
				this.timer = 0;
			case 1:
				double runSpeed = this.speed * 1.5;
				double previousHeading = this.heading;
				if (this.timer > 0) {
					this.timer--;
				} else {
					this.resetTimer();
					this.setHeading(Geometry.angle(dxTarget, dyTarget));
					this.moveForward(runSpeed);
				}
				double px = this.x;
				double py = this.y;
				int length = turnAngles.length;
				// try increasingly wider turns until the step is not blocked
				for (int i = 0; i <= length; i++) {
					this.setPosition(this.x + this.dx, this.y + this.dy);
					if (!this.isBlocked()) {
						break;
					}
					this.setPosition(px, py);
					if (i == length) {
						break;
					}
					// Tries previousHeading ±15, ±30 and so on up to 180; if all 23 fail the
					// monster stays put.
					this.setHeading(previousHeading + turnAngles[i]);
					this.moveForward(runSpeed);
				}
				// Uses the distance measured before this tick's move.
				if (distSq >= 9000.0 || target == null) {
					this.aiState = 0;
				}
			default:
		}
	}

	private void resetTimer() {
		this.timer = 5 + engine.nextInt(15);
	}

	private void setHeading(double angle) {
		this.heading = Geometry.normalizeAngle(angle);
		// Each 45° sector is centred on a multiple of 45: heading 100 gives 122.5 / 45 = 2.7,
		// index 2; heading 350 gives 8.3 % 8, index 0.
		this.frameIndex = Walker.DIRECTION_INDEX[(int) ((this.heading + 22.5)
				/ 45.0
				% 8.0)];
	}

	private void moveForward(double distance) {
		double rad = this.heading * 0.017453292519943295;
		// Heading 0 steps toward negative y and 90 toward positive x; the constant converts
		// degrees to radians.
		this.dx = Geometry.sin(rad) * distance;
		this.dy = -Geometry.cos(rad) * distance;
	}

	public final void onStart() {
		this.joinWalkers();
		this.register();
	}

	public final void onEnd() {
		this.game.collisionMap.walkers.markRemoval(this);
		this.game.collisionMap.mainLayer.markRemoval(this);
	}

	public final boolean placeAtSpawn() {
		return this.moveAlong(LevelData.ground);
	}

	protected final boolean isSolid() {
		return this.isBlocked();
	}

	public final boolean canHit(Obstacle obstacle) {
		// This monster hits no obstacle.
		return false;
	}
}
