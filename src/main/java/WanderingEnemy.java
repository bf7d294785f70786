/**
 * Enemy of type 74 that moves in one of four directions, speeding up 5% per unpaused tick to a cap
 * of 19.2. While the active player is trackable, it turns toward the target once it has moved past
 * the player on its axis. If a move leaves it solid, it steps back and picks a new direction.
 * Obstacle contacts pause it, boost it or block it, and chooseDirection limits turns to one per
 * 6-tick cooldown.
 */
final class WanderingEnemy extends AbstractEnemy
{
	private int pauseTicks;

	private int turnCooldown;
	private double speed;

	public WanderingEnemy(GameWorld world)
	{
		super(world, (byte) 74);
	}

	public final void onTick()
	{
		if ((elapsed & 1) == 0)
		{
			this.advanceCell();
		}

		if (this.turnCooldown > 0)
		{
			--this.turnCooldown;
		}

		if (this.pauseTicks > 0)
		{
			--this.pauseTicks;
		}
		else
		{
			Creature tracked = activePlayer;
			// Starting from 3.6 the speed grows 3.78, 3.969 and so on, and reaches the 19.2 cap
			// after about 35 ticks.
			this.speed *= 1.05D;
			this.speed = this.speed > 19.2D ? 19.2D : this.speed;
			double oldX = this.x;
			double oldY = this.y;
			// Tracking uses the active player, but the turn target comes from game.findTarget;
			// creatures with status bit 8 are ignored in both.
			boolean tracking = tracked.active && (tracked.statusFlags & 8) == 0;
			// Direction 0 moves up (y decreases), 1 down, 2 right, 3 left; each case turns once
			// the player lies behind on that axis.
			switch (this.frameIndex)
			{
				case 0:
					this.y -= this.speed;
					if (tracking && tracked.y - this.y > 0.0D)
					{
						this.chooseDirection();
					}
					break;
				case 1:
					this.y += this.speed;
					if (tracking && tracked.y - this.y < 0.0D)
					{
						this.chooseDirection();
					}
					break;
				case 2:
					this.x += this.speed;
					if (tracking && tracked.x - this.x < 0.0D)
					{
						this.chooseDirection();
					}
					break;
				case 3:
					this.x -= this.speed;
					if (tracking && tracked.x - this.x > 0.0D)
					{
						this.chooseDirection();
					}
					break;
				default:
					break;
			}

			this.updateCollider();
			if (this.isSolid())
			{
				// Restores the pre-move position; the new direction applies only if the turn
				// cooldown has expired.
				this.setPosition(oldX, oldY);
				this.chooseDirection();
			}
		}
		super.onTick();
	}

	private void chooseDirection()
	{
		if (this.turnCooldown == 0)
		{
			Creature target;
			if ((target = this.game.findTarget()) != null && (target.statusFlags & 8) == 0)
			{
				double dx = target.x - this.x;
				double dy = target.y - this.y;
				// Picks the axis with the larger distance, with ties going horizontal; for
				// example, dx 10 and dy -30 gives direction 0 (up).
				if (Geometry.abs(dx) < Geometry.abs(dy))
				{
					if (dy > 0.0D)
					{
						this.frameIndex = 1;
					}
					else
					{
						this.frameIndex = 0;
					}
				}
				else if (dx > 0.0D)
				{
					this.frameIndex = 2;
				}
				else
				{
					this.frameIndex = 3;
				}
			}
			else
			{
				// Adding 1 to 3 modulo 4 always picks a different direction from the current one.
				this.frameIndex = (this.frameIndex + engine.nextInt(3) + 1) % 4;
			}

			// Each turn resets the speed to 3.6 and blocks further turns for 6 ticks.
			this.speed = 3.5999999999999996D;
			this.turnCooldown = 6;
		}
	}

	public final void onStart()
	{
		super.onStart();
		this.chooseDirection();
		this.joinObstacles();
	}

	public final boolean placeAtSpawn()
	{
		// Succeeds only if moveAlong can place the enemy on the level's wander route.
		return this.moveAlong(LevelData.wanderRoute);
	}

	public final boolean canHit(Obstacle other)
	{
		switch (other.kind)
		{
			// Kinds 6 and 7 get a callback and then fall through to the pause below.
			case 6:
			case 7:
                other.canHit(this);
                break;
			case 73:
			case 74:
			case 77:
                return true;
			case 78:
                // Kind 78 cancels any pause and adds 2 to the speed, still capped at 19.2.
                this.pauseTicks = 0;
                this.speed += 2.0D;
                this.speed = this.speed > 19.2D ? 19.2D : this.speed;
                return false;

			default:
		}

		// Any other kind pauses movement for 6 ticks and resets the speed.
		this.pauseTicks = 6;
		this.speed = 3.5999999999999996D;
		return false;
	}
}
