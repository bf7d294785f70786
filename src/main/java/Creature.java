/*
 * A controllable hero that walks through game rooms, carries up to two items, builds fear and
 * reacts to whatever it touches. Each tick update() branches on mode: 0 idle, 1 walking, 2 hurt
 * pose, 3 shaking, 4 led after fainting, 5 collapsing. It steers from the arrow keys or from a
 * running script, moves, animates and raises fear in darkness or at nightfall. Movement probes go
 * through isBlocked(), which hands each touched obstacle or the partner to canHit(); canHit()
 * picks up items, deals damage or starts speech by obstacle kind. addItem() and removeItem() keep
 * the carried slots and their flags and counters in step. Delayed effects are scheduled as
 * numbered action codes that fire() carries out, and static score, hint and id counters are shared
 * by both heroes.
 */
import java.util.Vector;

abstract class Creature extends Walker {
	private static double radius = 16.0;
	private static double offsetRadius = 13.0;
	static final int[] imageTransforms = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 2, 2, 2, 0, 0, 0, 0, 0, 0, 0, 0, 0 };

	// Pairs of item codes that combine into a reward, one row per level
	private static byte[][] pairedItemCodes = { //
			{ 48, 49, 50, 51 }, //
			{ 52, 37 }, //
			{ 34, 36 }, //
			{ 54, 53 } //
	};
	/**
	 * Indexed by levelIndex when a recipe in fire() succeeds, so levelIndex must stay within 0..3
	 * here and in bonusRewards.
	 */
	private static final int[] cashRewards = { 200, 500, 750, 1000 };
	/**
	 * Paid once per resetBonuses() cycle, by the first pickup of kinds 55 to 58 by either hero,
	 * because bonusTaken is static.
	 */
	private static final int[] bonusRewards = { 400, 600, 800, 1000 };

	// ========== Game State & Score Variables ==========
	public static int score;
	private static boolean bonusTaken;
	public static boolean itemPicked;
	/**
	 * Indexed by mode: advanceFrame() only steps animation on ticks where elapsed is a multiple of
	 * this value, so mode 5 animates at a third of the rate of modes 0 to 4.
	 */
	private static int[] movePeriods = { 1, 1, 1, 1, 1, 3 };
	/**
	 * Indexed by moveDirection on a 3x3 grid (0 is up-left, 4 the centre, 8 down-right); index 4
	 * has zero offset in both tables.
	 */
	private static final double[] centerOffsetsX = { -30.0, 0.0, 30.0, -35.0, 0.0, 35.0, -30.0, 0.0, 30.0 };
	private static final double[] centerOffsetsY = { -30.0, -40.0, -30.0, -8.0, 0.0, -8.0, 22.0, 27.0, 22.0 };
	/**
	 * Thirty rows of frame lists with null at rows 4, 13 and 22, the centre slot of each nine-row
	 * group, matching a frameIndex set as 0, 9 or 18 plus moveDirection.
	 */
	public static final int[][] animationFrames = { { 15 }, { 10 }, { 5 }, { 20 }, null, { 0 }, { 25 }, { 30 }, { 35 },
			{ 15, 16, 17, 16, 15, 18, 19, 18 }, { 10, 11, 12, 11, 10, 13, 14, 13 }, { 5, 6, 7, 6, 5, 8, 9, 8 },
			{ 20, 21, 22, 21, 20, 23, 24, 23 }, null, { 0, 1, 2, 1, 0, 3, 4, 3 }, { 25, 26, 27, 26, 25, 28, 29, 28 },
			{ 30, 31, 32, 31, 30, 33, 34, 33 }, { 35, 36, 37, 36, 35, 38, 39, 38 }, { 43 }, { 42 }, { 41 }, { 44 },
			null, { 40 }, { 45 }, { 46 }, { 47 }, { 48 }, { 49, 50, 51 }, { 52, 53, 54 } };
	/**
	 * Handed to the shadow sprite; drawHighlight() copies frameIndex into it, so its rows follow
	 * the same frameIndex layout as the hero.
	 */
	private static final int[][] shadowFrameTable = { { 3 }, { 2 }, { 1 }, { 4 }, null, { 0 }, { 5 }, { 6 }, { 7 },
			{ 3 }, { 2 }, { 1 }, { 4 }, null, { 0 }, { 5 }, { 6 }, { 7 }, { 11 }, { 10 }, { 9 }, { 12 }, null, { 8 },
			{ 13 }, { 14 }, { 15 }, { 14 }, { 14 }, { 16, 17, 18 } };
	private static final int[] shadowTransforms = { 2, 2, 1, 0, 0, 0, 0, 2, 2, 2, 1, 0, 0, 0, 0, 2, 0, 0, 0 };
	/**
	 * The arm sprites built in the constructor share leftSpriteY for their vertical offset; only
	 * the horizontal offsets differ.
	 */
	private static double[] leftSpriteX = { -42.0, -42.0, -42.0 };
	private static double[] rightSpriteX = { 14.0, 14.0, 14.0 };
	private static double[] leftSpriteY = { -35.0, -35.0, -35.0 };

	// Display & animation data
	static int hudY, hudHeartX, hudIconX;

	// Threshold tracking
	private static boolean firstThresholdHit, secondThresholdHit, thirdThresholdHit;
	/**
	 * Starts at the maximum int so the hunter hint check in update() can never pass until
	 * scheduleHunterHint() sets a real tick.
	 */
	private int hunterHintTick = Integer.MAX_VALUE;
	private boolean hunterHintGiven;
	/**
	 * Compared with levelIndex in isActive(); resetStatus() leaves it stale while this hero is
	 * collapsed and not being carried, which keeps the hero out of updates on a new level.
	 */
	private int activeLevelIndex;

	/**
	 * Random offset range for drawing while shaking (mode 3); zero gives a still body.
	 */
	private double jitterAmount;
	/**
	 * Kept within 0..1 by changeFear(); it drives heartbeat speed and collapse.
	 */
	private double fearLevel = 0.0;
	/**
	 * heartFrame picks HUD sprite 313 plus its value, so bits 1 and 2 give four heart images;
	 * heartTimer counts ticks to the next toggle and goes negative after calming.
	 */
	private int heartTimer, heartFrame, idleTicks, hudIconId;
	int moveTimer, idleTimer, spriteBase, dangerTextId, scaredTextId, takenTextId, helpTextId, faintedTextId, partnerFaintedTextId;
	private int recoverTimer;
	int statusFlags;
	private int pickupCooldown;
	/**
	 * Written by checkRecipe() and read later when fire() handles action 5, so they must survive
	 * until then.
	 */
	private byte currentItemCode, pairedItemCode;
	/**
	 * Weave scale for the boosted walk, reset to 1.6 by startBoost() and lowered on every boosted
	 * step.
	 */
	private double weaveStrength;
	private double swayAmplitudeA = 2.0;
	private double swayPhaseA;
	private double swayRateA = 0.77;
	private double swayAmplitudeB = 3.2;
	private double swayPhaseB;
	private double swayRateB = 0.58;
	private double swayAmplitudeC = 2.53;
	private double swayPhaseC;
	private double swayRateC = 0.22;
	/**
	 * monsterFormTimer is positive while the transformation lasts, then runs from -5 up to 0 as a
	 * cooldown before speed effects are cleared.
	 */
	private int boostTimer = 0, slowTimer = 0, monsterFormTimer, carriedCount = 0;
	/**
	 * Filled from index 0 with carriedCount as the fill level; removeItem() shifts entries down so
	 * slot 0 always holds the oldest item.
	 */
	private Marker[] carriedItems = new Marker[2];
	boolean hasArmor, hasKey, hasHook;
	private boolean carryingFood, hasPass, carryingTorch, hasTorch, hasRope, carryingPartner;
	int guardCount;
	private int shieldCount, potionCount;
	Marker pickedItem, faintedBody;
	private boolean carriedByPartner;
	private boolean selected = false;
	private int smokeTimer;
	private Owner followTarget;
	private Obstacle monsterSprite;
	private int attackCooldown;
	double weight;
	private int phaseTimer;
	private ChasingSprite pathWalker;
	private LinearArcMover pendingMove;
	private int assistCounter;
	/**
	 * -1 means no reserved id; canHit() kind 59 uses one reserved id once and then clears it.
	 */
	int reservedCoinId = -1;
	private static int nextTreasureId;
	private static int nextCoinId;
	int baseSoundId, extraSoundId, droppedCount, hitSoundCode, fearSoundCode, frightSoundCode;
	/**
	 * 4 is the centre of the direction grid and means no direction held.
	 */
	int heldDirection = 4;
	Text label;
	int switchRefusalTextId, selectCount, deselectCount;
	static int keyCount;
	boolean awake, canInteract, itemPickedFlag, disguised;
	Obstacle pendingEntity;
	/**
	 * Indexed by the enemyType passed to onSideHit(), so that value must be 0, 1 or 2; each type
	 * frightens this hero once.
	 */
	private boolean[] alreadyTriggeredFlags = new boolean[3];
	private int lastSoundTick;

	/**
	 * Ring buffer of past positions with their rooms: historyHead is the next write slot and
	 * historyCount the number of valid entries; pendingHead and pendingHistory are a separate read
	 * cursor for stand-point queries.
	 */
	private int historySize;
	private double[] historyX, historyY;

	private GameWorld[] historyRooms;
	private int historyCount, historyHead, pendingHistory, pendingHead;

	private GameWorld standPointRoom;

	/**
	 * Fixed hit rectangle relative to the hero's position, applied in updateCollider().
	 */
	private static final Frame bounds = new Frame(-60.0, -80.0, 120.0, 120.0);
	/**
	 * Holds the canvas clip between the start and end of draw() while painting in the clipped
	 * room.
	 */
	private static Rect savedRect;

	/**
	 * Id counters restart at 66 for treasures and 33 for coins; canHit() caps them at 86 and 59.
	 */
	public static void resetProgress() {
		score = 0;
		thirdThresholdHit = false;
		secondThresholdHit = false;
		firstThresholdHit = false;
		nextTreasureId = 66;
		nextCoinId = 33;
	}

	/**
	 * Clears the shared bonus flags and then each runner's per-level status, so per-level state
	 * restarts together.
	 */
	public static void resetBonuses() {
		itemPicked = false;
		bonusTaken = false;
		leftRunner.resetStatus();
		rightRunner.resetStatus();
	}

	/**
	 * Gives the base animation step only on ticks allowed by movePeriods[mode] and otherwise
	 * returns false, so callers waiting for a finished animation (mode 5) wait more ticks.
	 */
	@Override
	public final boolean advanceFrame(boolean updateOrientation) {
		if ((elapsed % movePeriods[mode]) == 0) {
			return super.advanceFrame(updateOrientation);
		}

		return false;
	}

	public final void release() {
		// Links to the room and platform are cleared first; each removal below still goes through
		// removeItem(), which resets the matching flag or counter for that kind.
		game = null;
		platform = null;
		removeItemByCode((byte) 51);
		removeItemByCode((byte) 55);
		removeItemByCode((byte) 46);
		removeItemByCode((byte) 56);
		removeItemByCode((byte) 34);
		removeItemByCode((byte) 30);
		removeItemByCode((byte) 57);
		removeItemByCode((byte) 31);
		removeItemByCode((byte) 52);

		removeItemByCode((byte) 50);
		removeItemByCode((byte) 33);
		removeItemByCode((byte) 28);
		removeItemByCode((byte) 41);
		removeItemByCode((byte) 42);

		removeItemByCode((byte) 43);
		removeItemByCode((byte) 45);
		removeItemByCode((byte) 49);
		removeItemByCode((byte) 35);
		removeItemByCode((byte) 47);

		removeItemByCode((byte) 48);
		removeItemByCode((byte) 40);
		removeItemByCode((byte) 37);
		removeItemByCode((byte) 58);
	}

	public final void resetStatus() {
		// Clears per-level immunities and any deferred pickup; activeLevelIndex moves to the new
		// level unless this hero is collapsed and the partner is not carrying it.
		statusFlags = 0;
		pendingEntity = null;
		smokeTimer = 0;
		itemPickedFlag = false;
		if (mode != 5 || getPartner().carryingPartner) {
			activeLevelIndex = levelIndex;
		}
	}

	public final boolean isActive() {
		// A hero counts as active only on the current level and when not being carried by the
		// partner.
		if (activeLevelIndex == levelIndex && !carriedByPartner) {
			return true;
		}
		else {
			return false;
		}
	}

	public final boolean isArmored() {
		return hasArmor;
	}

	public final boolean isPowered() {
		// True only while both kinds 29 and 32 are carried, since addItem() and removeItem() set
		// and clear these two flags.
		if (hasTorch && hasRope) {
			return true;
		}
		return false;
	}

	public abstract void activate();

	public abstract void deactivate();

	public final void scheduleHunterHint() {
		// Takes effect only once: update() gives the hint 120 ticks later and then sets
		// hunterHintGiven.
		if (!hunterHintGiven && combatBot.isActive()) {
			hunterHintTick = ticks + 120;
		}
	}

	public Creature(double[] imageOffsetsX, double[] imageOffsetsY, int[] imageIds, int[] transforms, int[][] frameTable, Frame[] hitFrames, byte kind, int hudIconId, int[] shadowImageIds, double[] shadowOffsetsX, double[] shadowOffsetsY, double initialWeight) {
		// The shadow sprite is built here from this class's shadow tables; stand() and
		// clearSpeedEffects() then set the starting pose and speed before any item can apply a
		// carry slowdown.
		super(imageOffsetsX, imageOffsetsY, imageIds, transforms, frameTable, hitFrames, kind, new AnimatedSprite(null, 0.0, 0.0, shadowOffsetsX, shadowOffsetsY, shadowImageIds, shadowTransforms, shadowFrameTable), //
			9.6, radius, offsetRadius);
		stand();
		clearSpeedEffects();
		monsterSprite = new WanderingMonster(null);
		this.hudIconId = hudIconId;
		weight = initialWeight;
		leftPart = new AnimatedSprite(game, 0.0, 0.0, leftSpriteX, leftSpriteY, Boss.armImageIds, Boss.leftArmTransforms, Boss.frameSets);
		rightPart = new AnimatedSprite(game, 0.0, 0.0, rightSpriteX, leftSpriteY, Boss.armImageIds, Boss.rightArmTransforms, Boss.frameSets);
	}

	// Whether a key for the current facing direction is held
	@Override
	public final boolean isDirectionHeld() {
		// Diagonals accept either of their two main keys (up-left takes up or left); straight
		// directions take the main key or its alternate; the centre returns false.
		switch (moveDirection) {
			case 0:
				if (engine.upState == 1 || engine.leftState == 1) {
					return true;
				}
				break;

			case 1:
				if (engine.upState == 1 || engine.upAltState == 1) {
					return true;
				}
				break;

			case 2:
				if (engine.upState == 1 || engine.rightState == 1) {
					return true;
				}
				break;

			case 3:
				if (engine.leftState == 1 || engine.leftAltState == 1) {
					return true;
				}
				break;

			case 5:
				if (engine.rightState == 1 || engine.rightAltState == 1) {
					return true;
				}
				break;

			case 6:
				if (engine.downState == 1 || engine.leftState == 1) {
					return true;
				}
				break;

			case 7:
				if (engine.downState == 1 || engine.downAltState == 1) {
					return true;
				}
				break;

			case 8:
				if (engine.downState == 1 || engine.rightState == 1) {
					return true;
				}
				break;

			default:
				return false;
		}

		return false;
	}

	public final void takeControl() {
		// Loops and keys are cleared before activePlayer changes so nothing held for the previous
		// hero carries over.
		soundPlayer.stopLoops();
		engine.clearKeys();
		activePlayer = this;
		// If the hunter is charging or about to charge this hero, the camera follows the hunter;
		// otherwise it follows the hero, or its fainted body when the hero is hidden.
		if (combatBot.isChargingAt(this) || combatBot.isAboutToCharge(this)) {
			GameWorld.follow(combatBot);
			combatBot.startChaseMusic();
		}
		else {
			GameWorld.resetFocus();
			if (active) {
				GameWorld.follow((Obstacle) this);
			}
			else {
				GameWorld.follow((Obstacle) faintedBody);
			}
		}
		// Only the selected hero reads keys in update(), so the flags are swapped before
		// activate() and the partner's deactivate().
		selected = true;
		getPartner().selected = false;
		activate();
		getPartner().deactivate();
	}

	public final void raiseFearPeriodically(double amount) {
		// Runs on one tick in 64, and never while a script plays; at night in an unlit room both
		// calls add, 0.015 plus 0.025 per 64 ticks.
		if ((elapsed & 63) == 0) {
			if (currentScript == null) {
				changeFear(amount);
			}
		}
	}

	private void changeFear(double amount) {
		// Calming starts a negative heartTimer, which update() counts up with a fast flicker
		// before the normal beat resumes.
		if (amount < 0.0) {
			heartFrame = 0;
			heartTimer = -12;
		}
		// The scared text fires only on crossing 0.8 upward: 0.75 plus 0.1 gives 0.85 and triggers
		// it, while 0.85 plus 0.1 does not.
		final boolean belowThreshold = (fearLevel <= 0.8);
		fearLevel += amount;
		fearLevel = (fearLevel > 0.0) ? fearLevel : 0.0;
		// Collapse is checked before clamping: 0.9 plus 0.2 gives 1.1 and collapses unless in
		// monster form, and the value is then clamped to 1.
		if (fearLevel > 1.0 && monsterFormTimer == 0) {
			collapse();
		}
		else if (belowThreshold && fearLevel > 0.8) {
			gameCore.transitionTo(scaredTextId);
		}
		fearLevel = (fearLevel < 1.0) ? fearLevel : 1.0;
	}

	public final void takeFright(int strength) {
		// Strength picks how long the shake lasts (6, 8, 20 or 40) and its jitter; nothing happens
		// while itemPickedFlag is set.
		if (!itemPickedFlag) {
			switch (strength) {
				case 0:
					startShaking(6, 0.0);
					break;

				case 1:
					startShaking(8, 10.0);
					break;

				case 2:
					startShaking(20, 10.0);
					break;

				default:
					startShaking(40, 10.0);
					break;
			}
			soundPlayer.play(frightSoundCode);
			endScript();
		}
	}

	private void startShaking(int duration, double jitterAmount) {
		// Mode 3 holds the hero still; update() counts actionDelay down and returns to idle when
		// it reaches zero.
		startDelay(duration);
		heartTimer = 0;
		heartFrame = 0;
		frameIndex = 27;
		cellIndex = 0;
		this.jitterAmount = jitterAmount;
		mode = 3;
	}

	public final void stun() {
		// Skipped while riding or in monster form; after a 31-tick shake it schedules action code
		// 7, which fire() turns into collapse().
		if (platform == null && monsterFormTimer == 0) {
			if (canAct()) {
				startShaking(31, 0.0);
				events.schedule(new DelayedAction(this, this, 7, 30));
			}
		}
	}

	public final void onSideHit(Mover mover, int enemyType) {
		// Needs a free, interacting hero, a mover in the same room and nearby, and light from the
		// room or a light source.
		if (canInteract && currentScript == null && !alreadyTriggeredFlags[enemyType] && //
				mover.game == game && (game.lit || game.findLight() != null) && mover.isNear(this)) {
			takeFright(0);
			alreadyTriggeredFlags[enemyType] = true;
		}
	}

	private void collapse() {
		// Items are dropped and speech cleared at once; action code 1 then shows the fainted text
		// through fire() and checks whether both heroes are down.
		mode = 5;
		frameIndex = 28;
		cellIndex = 0;
		endScript();
		clearSpeech();
		events.schedule(new DelayedAction(this, this, 1, 25));
		dropAllItems();
		soundPlayer.play(fearSoundCode);
	}

	public final void startFollowing() {
		// Mode 4 hides the hero and clears its scheduled events; update() makes it visible again
		// at phase tick 15 and starts the chase at tick 40.
		mode = 4;
		wanderer = new WanderingSprite(this, 2.4);
		pathWalker = new ChasingSprite(this, getPartner());
		setActive(false);
		phaseTimer = 0;
		events.removeOwner(this);
		setLowHitbox();
		frameIndex = 29;
		cellIndex = 0;
	}

	public final void dropAllItems() {
		// Feeds the search radius returned by each drop into the next, so the search grows across
		// drops instead of restarting at each one.
		Vector outPoints = new Vector<>();
		for (int scanLimit = 1; carriedCount > 0; scanLimit = dropFirstItem(outPoints, scanLimit))
			;
	}

	private int dropFirstItem(Vector outPoints, int scanLimit) {
		// widen the search until a free spot is found
		for (; outPoints.size() == 0; game.findFreeSpots(outPoints, this, scanLimit += 2, true))
			;
		Marker item = carriedItems[0];
		removeItem(item);
		fireAt(outPoints, item);
		return scanLimit;
	}

	@Override
	public final void onStart() {
		super.onStart();
		if (mode != 4) {
			joinObstacles();
		}
		else {
			joinObstacles();
		}
	}

	@Override
	public final void onEnd() {
		// Only marks the hero for removal; isBlocked() later drops marked entries from the list
		// while scanning it.
		if (mode != 4) {
			game.collisionMap.obstacles.markRemoval(this);
		}
		else {
			game.collisionMap.obstacles.markRemoval(this);
		}
		super.onEnd();
	}

	public final void spawnIn(GameWorld room, double posX, double posY) {
		// Spawns facing direction 7 with a fresh boost and zero fear; the camera switches back
		// from the fainted body if it was following it.
		setRoom(room);
		placeAt(posX, posY);
		setActive(true);
		if (GameWorld.cameraTarget == faintedBody) {
			GameWorld.follow((Obstacle) this);
		}
		startBoost();
		fearLevel = 0.0;
		say(110, 80);
	}

	// ========== Core AI Update ==========
	public final void update() {
		// Runs at most once until something else clears updated, and only for a hero active on
		// this level.
		if (!updated) {
			if (isActive()) {
				moved = false;

				// ===== State-Specific Update =====
				switch (mode) {
					case 3:
						// While shaking the heart toggles every 1 or 2 ticks, much faster than the
						// normal beat.
						if (--heartTimer <= 0) {
							heartFrame ^= 1;
							if (heartFrame == 0) {
								heartTimer = 1;
							}
							else {
								heartTimer = 2;
							}
						}
						if (--actionDelay <= 0) {
							resetIdle();
						}
						break;

					case 4:
						// Timeline after fainting: visible again and items dropped at tick 15,
						// chase starts and action 4 is scheduled at tick 40, help text at tick 80
						// if the player controls this hero and the partner is elsewhere.
						switch (++phaseTimer) {

							case 15:
								setActive(true);
								dropAllItems();
								break;

							case 40:
								startGuiding();
								events.schedule(new DelayedAction(this, this, 4, 20));
								break;

							case 80:
								if (activePlayer == this) {
									if (activePlayer.getPartner().canAct()) {
										if (activePlayer.getPartner().game != game) {
											say(helpTextId, 120);
										}
									}
								}
								break;
						}

						// From tick 40 on, a pending arc move takes priority; otherwise the hero
						// chases the partner when both share a room, or wanders.
						if (phaseTimer >= 40) {
							if (pendingMove != null) {
								if (pendingMove.step()) {
									wanderer = null;
									pathWalker = null;
									pendingMove = null;
									setLowHitbox();
									stopGuiding();
									resetIdle();
									say(110, 80);
									// These breaks leave the mode switch, so advanceFrame() and
									// applyMotion() are skipped on that tick.
									break;
								}
							}
							else {
								Creature other;
								if ((other = getPartner()).game == game && other.canInteract) {
									pathWalker.step();
									// The partner must touch this hero for six ticks in a row; any
									// tick without contact resets the counter.
									if (other.currentScript == null && collider.intersects(other.collider)) {
										if (++assistCounter >= 6) {
											// If the partner carries kind 40, that item is used up
											// and this hero arcs to a random free spot found by
											// the same widening search as dropFirstItem().
											if (other.carryingTorch) {
												other.removeItemByCode((byte) 40);
												Vector outPoints = new Vector<>();
												int scan = 1;
												for (; outPoints.size() == 0; game.findFreeSpots(outPoints, this, scan += 2, true))
													;
												pendingMove = new LinearArcMover(this, (Point) (outPoints.elementAt(engine.nextInt(outPoints.size()))), //
														12.0);
												break;
											}
											// A partner with armor makes this hero collapse again;
											// otherwise the partner is made to follow as well.
											if (other.hasArmor) {
												setLowHitbox();
												stopGuiding();
												collapse();
												break;
											}
											other.startFollowing();
										}
									}
									else {
										assistCounter = 0;
									}
								}
								else {
									wanderer.step();
									// rarely jump to a random unit's room while off screen
									Unit unit;
									GameWorld room;
									// Off screen, nextInt(90000) <= 100 passes on 101 of 90000
									// values, so this hero may jump to an unlocked room a unit is
									// heading to, as long as the camera is not there.
									if (!isOnScreen() && engine.nextInt(90000) <= 100 && (unit = game.findUnit(null)) != null //
											&& !(room = unit.getTargetRoom()).locked && GameWorld.cameraTarget.game != room) {
										Point point = unit.getPartner().getCenter();
										setRoom(room);
										setPosition(point.x, point.y);
									}
								}
							}
						}
						advanceFrame(true);
						applyMotion();
						break;

					case 5:
						// advanceFrame() returns true when the collapse animation ends; then the
						// fainted body is placed in the room, the camera moves to it and the hero
						// is hidden.
						if (active && advanceFrame(false)) {
							faintedBody.enter(game, this);
							if (GameWorld.cameraTarget == this) {
								GameWorld.follow((Obstacle) faintedBody);
							}
							setActive(false);
						}
						break;

					default:
						if (this == activePlayer) {
							// Only the player's hero beats its heart; a negative timer from
							// calming flickers bit 2 on even ticks until it reaches zero.
							if (heartTimer < 0) {
								if (++heartTimer == 0) {
									heartFrame = 0;
								}
								else if ((heartTimer & 1) == 0) {
									heartFrame ^= 2;
								}
							}
							else if (--heartTimer <= 0) {
								// Beat length depends on fear: at fear 0 the heart shows 20 ticks
								// and rests 5, at fear 1 it shows 1 tick and rests 0.
								heartFrame ^= 1;
								if (heartFrame == 0) {
									heartTimer = 5 - (int) (fearLevel * 5.0);
								}
								else {
									heartTimer = 20 - (int) (fearLevel * 19.0);
								}
							}
							// At most one hint per tick, each once, in order of tick thresholds;
							// the flags are static and canHit() sets two of them early, which
							// suppresses those hints.
							if (combatBot.isIdle() && speechLines == null) {
								if (!firstThresholdHit && ticks > 90) {
									firstThresholdHit = true;
									say(125, 120);
								}
								else if (!secondThresholdHit && ticks > 1200) {
									secondThresholdHit = true;
									say(123, 120);
								}
								else if (!thirdThresholdHit && ticks > 1800) {
									thirdThresholdHit = true;
									say(124, 120);
								}
								else if (!hunterHintGiven && ticks > hunterHintTick) {
									hunterHintGiven = true;
									say(126, 120);
								}
							}
						}

						if (monsterFormTimer > 0) {
							// Monster form counts down only while no script runs; afterwards a
							// 5-tick cooldown ends with speed effects cleared. Slow, boost and
							// pickup timers are paused during both phases.
							if (currentScript == null && --monsterFormTimer == 0) {
								setLowHitbox();
								monsterFormTimer = -5;
								resetIdle();
							}
						}
						else if (monsterFormTimer < 0) {
							if (++monsterFormTimer == 0) {
								clearSpeedEffects();
							}
						}
						else {
							if (slowTimer > 0) {
								if (--slowTimer == 0) {
									setSpeed(walkSpeed);
								}
							}

							if (boostTimer > 0) {
								--boostTimer;
							}

							if (pickupCooldown > 0) {
								--pickupCooldown;
							}
						}

						int newDirectionIndex;
						// Keys move from the grid centre 4: left -1, right +1, up -3, down +3, so
						// up plus left gives 0 and down plus right gives 8; opposite keys cancel
						// out.
						if (currentScript == null) {
							// 4 is the centre of a 3x3 direction grid
							int keyDirection = 4;
							if (selected) {
								if (engine.leftHeld) {
									--keyDirection;
								}
								if (engine.rightHeld) {
									++keyDirection;
								}
								if (engine.upHeld) {
									keyDirection -= 3;
								}
								if (engine.downHeld) {
									keyDirection += 3;
								}
							}
							newDirectionIndex = keyDirection;
						}
						else {
							advanceScript();
							newDirectionIndex = scriptDirection;
						}
						heldDirection = newDirectionIndex;
						// The angle is in degrees and is converted with pi/180; walking sets mode
						// 1 and walking frame 9 plus direction.
						if (heldDirection != 4) {
							int direction = heldDirection;
							moveDirection = direction;
							angle = DIRECTION_ANGLES[direction];
							double angleRadians = angle * 0.017453292519943295;
							startWalking();
							mode = 1;
							frameIndex = 9 + moveDirection;
							double velocityX, velocityY;
							// Boost moves at 0.75 of speed plus a sideways weave of three cosine
							// waves, whose amplitudes sum to at most 7.73, so the first offset is
							// at most about 12.4.
							if (boostTimer > 0) {
								double boostSpeed = speed * 0.75;
								double vx = Geometry.sin(angleRadians) * boostSpeed;
								double vy = -Geometry.cos(angleRadians) * boostSpeed;
								// sideways weave built from three waves
								double weave = weaveStrength;
								double waveSum = Geometry.cos(swayPhaseA) * swayAmplitudeA;
								waveSum += Geometry.cos(swayPhaseB) * swayAmplitudeB;
								weave *= (waveSum + Geometry.cos(swayPhaseC) * swayAmplitudeC);
								swayPhaseA += swayRateA;
								swayPhaseB += swayRateB;
								swayPhaseC += swayRateC;
								double perpendicularAngle = angleRadians + 1.5707963267948966;
								velocityX = vx + Geometry.sin(perpendicularAngle) * weave;
								velocityY = vy - Geometry.cos(perpendicularAngle) * weave;
								// The step is 1.6/700, so weaveStrength falls from 1.6 to zero
								// after 700 boosted walking ticks.
								weaveStrength += -0.002285714285714286;
							}
							else {
								velocityX = Geometry.sin(angleRadians) * speed;
								velocityY = -Geometry.cos(angleRadians) * speed;
							}
							// Moving down (positive y) while riding jolts the platform.
							if (platform != null && velocityY > 0.0) {
								platform.jolt();
							}
							move(velocityX, velocityY);
							advanceFrame(true);
							// Smoke is spawned on every other walking tick, alternating between
							// two images per direction, and the timer resets to 0 at 180.
							if (smokeTimer > 0) {
								if ((smokeTimer++) % 2 == 0) {
									game.spawnSmoke(this, (byte) (spriteBase + direction + direction + (smokeTimer / 2 & 1)));
								}
								smokeTimer = (smokeTimer >= 180) ? 0 : smokeTimer;
							}
						}
						else {
							switch (mode) {
								case 0:
									++idleTicks;
									// While idle the hero may switch from frame 27 to frame 7 with
									// a 1-in-18 chance per tick.
									if ((frameIndex == 27) && (currentScript == null) && (engine.nextInt(18) == 0)) {
										frameIndex = 7;
									}
									break;

								case 1:
									stand();
									break;

								case 2:
									if (currentScript == null) {
										stand();
									}
									break;
							}
						}
						// A pending pickup blocks door transit; in the dark it also repeats a
						// short line.
						if (itemPickedFlag) {
							if (canSpeak()) {
								if ((!game.lit) && (game.findLight() == null)) {
									say(127, 20);
								}
							}
						}
						else {
							updateDoorTransit();
						}
						if (attackCooldown > 0) {
							--attackCooldown;
						}
						// A position is recorded at most once every 4 ticks while moving, which
						// spaces out the history samples.
						if (moved && attackCooldown == 0) {
							recordPosition();
							attackCooldown = 4;
						}
						// Both fear sources stack, so a dark room at night raises fear faster.
						if (gameCore.nightFallen) {
							raiseFearPeriodically(0.015);
						}
						if (!game.lit && game.findLight() == null) {
							raiseFearPeriodically(0.025);
						}
						break;
				}
				// awake and canInteract are worked out once per tick here, after movement;
				// canHit() and the partner's checks read these values.
				awake = monsterFormTimer == 0 && canAct();
				canInteract = awake && platform == null;
				combatBot.tryAmbush(this);
				if (canAct()) {
					// After a hit, recoverTimer skips walker collision checks for 7 ticks.
					if (recoverTimer > 0) {
						--recoverTimer;
					}
					else if (canInteract && !itemPickedFlag) {
						game.collisionMap.walkers.findCollision(this);
					}
					if (!game.lit) {
						combatBot.onHeroLost(this);
					}
				}
				updated = true;
			}
		}
	}

	public final void moveToRoom(GameWorld room) {
		// A following hero (mode 4) is moved to a random room from the level and placed at its
		// centre instead; a collapsed hero stays where it is.
		if (canAct()) {
			setRoom(room);
		}
		else if (mode == 4) {
			Vector outPoints = new Vector<>();
			levelState.collectRooms(outPoints);
			room = ItemPicker.pickRoom(outPoints);
			setRoom(room);
			setPosition(room.centerX(), room.centerY());
		}
	}

	@Override
	public final void setRoom(GameWorld room) {
		// The check runs before super.setRoom(), so it concerns the room being left.
		if (this == activePlayer && game == levelState.world) {
			soundPlayer.playQueued(1, 0);
		}
		super.setRoom(room);
		if (canAct()) {
			// Entering the exit room unlocks the exit if any key is held. Entering any other lit
			// room that is not the shop registers kind 63 entities and active units with the
			// level.
			if (room == levelState.shopRoom) {
			}
			else if (room == levelState.exitRoom) {
				if (keyCount > 0) {
					levelState.exitUnlocked = true;
				}
				combatBot.tryHide(this);
			}
			else {
				if (game.lit) {
					Entity entity;
					if ((entity = game.findEntity((byte) 63)) != null) {
						levelState.registerEntity(game, entity);
					}
					Unit unit;
					if ((unit = game.findActiveUnit()) != null) {
						levelState.registerUnit(unit);
					}
				}
			}
			combatBot.tryEnterRoom(this);
		}
	}

	private void placeAt(double posX, double posY) {
		setPosition(posX, posY);
		moveDirection = 7;
		stand();
	}

	public final void stand() {
		// Standing frame is 0 plus moveDirection; resetIdle() also returns mode to 0 and clears
		// the held direction.
		resetIdle();
		frameIndex = 0 + moveDirection;
		cellIndex = 0;
	}

	private void resetIdle() {
		mode = 0;
		idleTicks = 0;
		heldDirection = 4;
	}

	private void startBoost() {
		boostTimer = 700;
		weaveStrength = 1.6;
	}

	public final void clearSpeedEffects() {
		// setSpeed() puts the carry slowdown back on after the reset.
		boostTimer = 0;
		slowTimer = 0;
		setSpeed(walkSpeed);
	}

	public final void setSpeed(double baseSpeed) {
		super.setSpeed(baseSpeed);
		// Monster form ignores the carry slowdown.
		if (carryingPartner && monsterFormTimer == 0) {
			applyCarrySlowdown();
		}
	}

	private void applyCarrySlowdown() {
		// removeItem() undoes this by dividing by 0.7 when the carried partner is put down.
		speed *= 0.7;
		stepSize *= 0.7;
	}

	// ========== Obstacle Collision Handling ==========
	public final boolean canHit(Obstacle obstacle) {
		// Returns true only for the other hero (kinds 6 and 7), which blocks movement; other kinds
		// react and return false. Kinds that break fall through to pickUp() at the end. Nothing
		// happens while shaking or not awake.
		if (awake && mode != 3) {
			switch (obstacle.kind) {
				// ===== Switches & Toggles =====
				case 1: {
					// An inactive switch can be worked only from its left (x less than the switch)
					// within 60 units vertically, and only with a key; otherwise one of two lines
					// is spoken.
					TimedSwitch switchSprite;
					if (!(switchSprite = (TimedSwitch) obstacle).isActive()) {
						if (x < obstacle.x && Geometry.abs(y - obstacle.y) < 60.0) {
							if (hasKey) {
								switchSprite.onActivate();
								combatBot.onSpotted(this);
								return false;
							}
							say(113, 50);
							return false;
						}
						say(114, 50);
					}
					return false;
				}

				case 2: {
					ToggleBase toggle;
					(toggle = (ToggleBase) obstacle).toggle();
					if (toggle.cellIndex == 1) {
						sayIfQuiet(145);
					}
					return false;
				}

				case 3:
					// When the partner rides a different platform, whichever hero holds a hook
					// boards the partner's, and this hero is tried first.
					if (platform == null) {
						((Owner) obstacle).ride();
						Creature other;
						if ((other = getPartner()) != null && other.platform != null && other.platform != platform) {
							if (hasHook) {
								boardVehicle();
								return false;
							}
							if (other.hasHook) {
								other.boardVehicle();
							}
							return false;
						}
					}
					return false;

				// ===== Portals & Panels =====
				case 4:
					// Riding heroes ignore levers and panels.
					if (platform == null) {
						((SideLever) obstacle).checkCrossing(this);
					}
					return false;

				case 5:
					if (platform == null) {
						CenterLever panelSprite;
						if ((panelSprite = (CenterLever) obstacle).owner.leverLocked && !hasPass) {
							say(115, 50);
							return false;
						}
						panelSprite.panel.onActivate();
						playScript(WAIT_3);
						combatBot.tryTakeCarrier(this, panelSprite.panel);
					}
					return false;

				// ===== The other hero =====
				case 6:
				// Bumping the partner while idle plays a push script facing the partner's
				// direction.
				case 7:
					if (mode == 0) {
						Creature other = (Creature) obstacle;
						pushFrames[0] = (byte) other.moveDirection;
						pushFrames[1] = 1;
						playScript(pushFrames);
					}
					return true;

				// ===== Containers & Hiding Spots =====
				case 14:
				// Kind 18 with a root table kind of 1 works as a cauldron.
				case 15:
				case 16:
				case 17:
				case 18: {
					boolean isCauldron = obstacle.kind == 18 && ((RoomView) obstacle).root.tableKind == 1;
					Holder container;
					if (!(container = (Holder) obstacle).hasItemFor(this)) {
						if (carriedCount > 0) {
							// checkRecipe() runs before store() and removeItem() because it reads
							// carriedItems[0], which those calls change.
							if (isCauldron) {
								checkRecipe((RoomView) obstacle, null);
							}
							container.store(this, carriedItems[0]);
							removeItem(carriedItems[0]);
							soundPlayer.play(16);
						}
						else if (isCauldron) {
							sayIfQuiet(158);
						}
						else {
							say(157, 50);
						}
					}
					else {
						// Taking an item goes through canHit() again, so it is handled like any
						// item touched in the world; a pickup held back during this is replayed
						// afterwards.
						Marker item = container.take(this, false);
						if (isCauldron && carriedCount > 1 && item.kind != 59) {
							checkRecipe((RoomView) obstacle, item);
						}
						canHit(item);
						secondThresholdHit = true;
					}
					if (itemPickedFlag && pendingEntity != null) {
						canHit(pendingEntity);
						pendingEntity = null;
					}
					return false;
				}

				// ===== Trade & Bonus =====
				case 19:
					// Only spoken while no overlay is shown.
					if (gameCore.overlay == null) {
						if (!carryingFood && !hasPass) {
							say(115, 50);
							return false;
						}
						say(116, 50);
					}
					return false;

				// A bonus is claimed with at least one key; a claimed or keyless bonus only makes
				// the hero speak.
				case 20: {
					Bonus bonus;
					if ((bonus = (Bonus) obstacle).claimed) {
						say(119, 50);
						return false;
					}
					if (keyCount > 0) {
						bonus.claim();
						return false;
					}
					say(120, 50);
					return false;
				}

				case 21: {
					Coin coin;
					// A negative number means not yet given an id: ids from nextCoinId are handed
					// out lazily and stop rising at 59.
					if ((coin = (Coin) ((Marker) obstacle).unitData).number < 0) {
						coin.number = (byte) nextCoinId;
						if (nextCoinId < 59) {
							++nextCoinId;
						}
					}
					gameCore.beginStage(coin.number);
					return false;
				}

				case 22:
					// Sets the static third threshold so the third timed hint is no longer spoken.
					gameCore.startNightfallClock();
					thirdThresholdHit = true;
					if (guardCount == 0 && engine.nextInt(3) == 0) {
						sayIfQuiet(130);
					}
					return false;

				// ===== Potions & Pickups =====
				case 23:
				// The effect is chosen later by fire() action 2 using this obstacle's kind.
				case 24:
				case 25:
				case 81:
				case 82:
				case 83:
				case 84:
					((Marker) obstacle).holder.take(this, true);
					events.schedule(new DelayedAction(this, obstacle, 2, 10));
					say(139, 20);
					soundPlayer.play(17);
					return false;

				// ===== Calming pickups & plain items =====
				case 26:
				// Calms by 0.2 through changeFear(), which also starts the calm heart flicker.
				case 62:
					((Marker) obstacle).holder.take(this, true);
					soundPlayer.play(15);
					changeFear(-0.2);
					resetIdle();
					say(143, 50);
					return false;

				case 27:
				case 28:
				case 29:
				case 30:
				case 32:
				case 33:
				case 34:
				case 35:
				case 36:
				case 37:
				case 38:
				case 40:
				case 45:
				case 46:
				case 52:
				case 53:
				case 54:
				case 60:
				case 61:
					break;

				case 31:
					pickUp((Marker) obstacle);
					if (!itemPicked) {
						itemPicked = true;
					}
					return false;

				case 39:
					// With no cooldown, a group marker with a child gives it up when a slot is
					// free, or takes back the held pickedItem; otherwise the marker itself is
					// picked up.
					if (pickupCooldown == 0) {
						GroupMarker hen;
						if ((hen = (GroupMarker) obstacle).hasChild()) {
							if (carriedCount < 2) {
								pickedItem = hen.detachChild();
								addItem(pickedItem);
								pickupCooldown = 4;
								return false;
							}
							say(121, 50);
							return false;
						}
						if (pickedItem != null) {
							hen.attachChild(pickedItem);
							removeItem(pickedItem);
							pickupCooldown = 4;
							say(144, 50);
							return false;
						}
					}
					pickUp((Marker) obstacle);
					return false;

				case 41:
					// Kinds 41 to 44 add 1000 to 4000 points and postpone nightfall, and are not
					// carried.
					score += 1000;
					gameCore.postponeNightfall();
					return false;

				case 42:
					score += 2000;
					gameCore.postponeNightfall();
					return false;

				case 43:
					score += 3000;
					gameCore.postponeNightfall();
					return false;

				case 44:
					score += 4000;
					gameCore.postponeNightfall();
					return false;

				// Speaks and then falls through to pickUp() at the end of the switch.
				case 47:
					say(147, 50);
					break;

				case 48:
				case 49:
				case 50:
				case 51:
					collectIngredient((Marker) obstacle);
					return false;

				case 55:
				case 56:
				case 57:
				case 58:
					// bonusTaken is static, so only the first such pickup by either hero pays
					// until resetBonuses().
					if (!bonusTaken) {
						score += bonusRewards[levelIndex];
						gameCore.startTimedScene(109, 160);
						soundPlayer.stopLoops();
						soundPlayer.play(9);
						bonusTaken = true;
					}
					pickUp((Marker) obstacle);
					return false;

				case 59: {
					Marker item;
					Coin coin = (Coin) (item = (Marker) obstacle).unitData;
					// A coin lying loose in the room is removed from the world; one in a holder is
					// taken out by its type.
					if (item.holder == null) {
						item.onEnd();
						game.removeEntity(coin);
					}
					else {
						item.holder.removeItem(coin.type);
					}
					boolean usedReserved = false;
					int coinId;
					// An unnumbered coin uses this hero's reserved id first (counted in
					// droppedCount), else the next treasure id, capped at 86.
					if (coin.number < 0) {
						if (reservedCoinId >= 0) {
							++droppedCount;
							coinId = reservedCoinId;
							reservedCoinId = -1;
							usedReserved = true;
						}
						else {
							coinId = nextTreasureId;
							if (nextTreasureId < 86) {
								++nextTreasureId;
							}
						}
					}
					else {
						coinId = coin.number;
					}
					gameCore.beginStage(coinId);
					if (usedReserved) {
						sayIfQuiet(159);
					}
					return false;
				}

				case 63: {
					EnemySprite drop = (EnemySprite) obstacle;
					// Nothing is used while the hunter charges this hero. Otherwise: no potions
					// and no shields speaks on cell 0; shields only gives variant 1 on cell 0;
					// potions only gives variant 2 on cell 1; both give variant 2 on cells 0 and
					// 1. The entity is registered in every case.
					if (!(combatBot.isChargingAt(this) || combatBot.isAboutToCharge(this))) {
						int portalId = drop.cellIndex;
						if (potionCount == 0) {
							if (shieldCount == 0) {
								switch (portalId) {
									case 0:
										say(136);
										break;

									default:
										break;
								}
							}
							else {
								switch (portalId) {
									case 0:
										useDrop(drop, 1);
										break;

									case 1:
										say(138);
										break;

									default:
										break;
								}
							}
						}
						else {
							if (shieldCount == 0) {
								switch (portalId) {
									case 0:
										say(137);
										break;

									case 1:
										useDrop(drop, 2);
										break;

									default:
										break;
								}
							}
							else {
								switch (portalId) {
									case 0:
									case 1:
										useDrop(drop, 2);
										break;

									default:
										break;
								}
							}
						}
					}
					levelState.registerEntity(game, drop.data);
					return false;
				}

				case 65:
					say(122, 50);
					return false;

				case 66:
					say(118, 50);
					return false;

				case 67:
					gameCore.beginFinale();
					return false;

				case 68:
					say(117, 50);
					return false;

				case 69:
					if (gameCore.overlay == null) {
						smokeTimer = 1;
						((BugEnemy) obstacle).markDone();
						say(129);
					}
					return false;

				case 70: {
					Unit unit;
					switch ((unit = ((UnitCollider) obstacle).owner).state) {
						case 3:
							if (carryingFood) {
								if (unit.getTargetRoom() == levelState.shopRoom) {
									unit.reverse();
									return false;
								}
								say(116, 50);
								return false;
							}
							if (hasPass) {
								say(116, 50);
								return false;
							}
							say(115, 50);
							return false;

						case 6:
							levelState.registerUnit(unit);
							say(128, 20);
							return false;

						default:
							return false;
					}
				}

				// ===== Monsters =====
				case 72:
					// Damage from these kinds is blocked by statusFlags bits set by fire() action
					// 2: bit 1 for 72, 4 for 73, 8 for 74 and 75, 0x10 for 76, 2 for 77; riding
					// also protects, except against 75 which hurts even during a script.
					if (platform == null && (statusFlags & 1) == 0) {
						hurtIfFree(0.05);
					}
					return false;

				case 73:
					if (platform == null && (statusFlags & 4) == 0) {
						hurtIfFree(0.1);
					}
					return false;

				case 74:
					if (platform == null && (statusFlags & 8) == 0) {
						hurtIfFree(0.04);
					}
					return false;

				case 75:
					if ((statusFlags & 8) == 0) {
						hurt(0.5);
					}
					return false;

				case 76:
					if (platform == null && (statusFlags & 0x10) == 0) {
						hurtIfFree(0.08);
					}
					return false;

				case 77:
					if (platform == null && (statusFlags & 2) == 0) {
						hurtIfFree(0.08);
					}
					return false;

				case 78:
					hurtIfFree(0.05);
					return false;

				case 80: {
					ToggleView bribe;
					// When the view holds nothing for this hero, it takes the carried partner's
					// body; otherwise its item is taken if a slot is free.
					if (!(bribe = (ToggleView) obstacle).hasItemFor(this)) {
						if (carryingPartner) {
							Marker partnerBody = getPartner().faintedBody;
							bribe.store(this, partnerBody);
							removeItem(partnerBody);
						}
						return false;
					}
					if (carriedCount < 2) {
						addItem(bribe.take(this, true));
						return false;
					}
					say(121, 50);
					return false;
				}

				default:
					return false;
			}
			// Reached by the kinds that break, including 47 after its line.
			pickUp((Marker) obstacle);
		}
		return false;
	}

	private void checkRecipe(RoomView roomView, Marker item) {
		// Looks up the first carried item in this level's code row; its pair is the code at index
		// i^1, so row entries pair up as 0-1 and 2-3. For level 0 and code 50, i is 2 and the pair
		// is 51.
		byte[] types = pairedItemCodes[levelIndex];
		for (int i = 0; i < types.length; ++i) {
			currentItemCode = types[i];
			if (carriedItems[0].kind == currentItemCode) {
				pairedItemCode = types[i ^ 1];
				// If the pair already sits in the cauldron and the item being taken out is not
				// that pair, action 5 is scheduled to combine them.
				if (roomView.root.find(pairedItemCode) != null) {
					if (item == null || item.kind != pairedItemCode) {
						events.schedule(new DelayedAction(this, roomView, 5, 10));
					}
				}
				return;
			}
		}
		// A carried item that is in no pair and is not kind 27 schedules action 6, a failed
		// recipe.
		if (carriedItems[0].kind != 27) {
			events.schedule(new DelayedAction(this, null, 6, 10));
		}
	}

	protected final boolean pickUp(Marker item) {
		// When both slots are full, addItem() evicts slot 0, so the old item is saved first and
		// then put back in the holder or dropped into the room in the new item's place.
		if (pickupCooldown == 0) {
			Holder container = item.holder;
			boolean swap = (carriedCount == 2) ? true : false;
			Marker carried = carriedItems[0];
			if (container != null) {
				if (addItem(container.take(this, true)) && swap) {
					container.store(this, carried);
				}
			}
			else {
				item.onEnd();
				game.removeEntity(item.unitData);
				if (addItem(item) && swap) {
					carried.enter(game, item);
				}
			}
			// A 4-tick cooldown stops the same contact from picking up again at once.
			pickupCooldown = 4;
			soundPlayer.play(16);
			return true;
		}
		return false;
	}

	private void useDrop(EnemySprite drop, int variant) {
		gameCore.startTimedScene(163, 50);
		drop.setVariant(variant);
		// The hero moves to a spot offset from the drop. Variant 2 leaves entity kind 55 plus
		// levelIndex, which matches bonus kinds 55 to 58, before tick 32400, and a coin after it.
		placeAt(drop.x + 18.0, drop.y - 36.0);
		if (variant == 2) {
			Entity entity;
			if (ticks <= 32400) {
				entity = new Entity((byte) (55 + levelIndex), drop.x, drop.y + 4.0);
			}
			else {
				entity = new Coin(drop.x, drop.y + 4.0);
			}
			((Marker) entity.createEntity(game)).onStart();
			game.addEntity(entity);
		}
	}

	private void boardVehicle() {
		// The hero leaves its own platform now, and action 3 later moves it onto the partner's
		// platform.
		platform.items.removeElement(this);
		followTarget = getPartner().platform;
		setVehicleHitbox();
		events.schedule(new DelayedAction(this, this, 3, 15));
	}

	private void setLowHitbox() {
		// Raises dust at the feet and resets the pose to frame 27.
		raiseDust(x, y + 4.0, 21.0, 18.0, 6.0, false);
		cellIndex = 0;
		frameIndex = 27;
	}

	private void setVehicleHitbox() {
		raiseDust(platform.x, ((Owner) (platform)).y + 17.0, 24.0, 14.0, 6.0, true);
	}

	private boolean addItem(Marker item) {
		// Returns false only for null, so pickUp() swaps items only when something was really
		// taken. A full pair first loses its oldest item.
		if (item != null) {
			if (carriedCount == 2) {
				removeItem(carriedItems[0]);
			}
			carriedItems[carriedCount] = item;
			++carriedCount;
			switch (item.kind) {
				// ===== Consumables =====
				case 27:
					++keyCount;
					levelState.keyRooms.removeElement(game);
					levelState.keyEntities.removeElement(item.unitData);
					break;

				case 28:
					carryingFood = true;
					levelState.foodRoom = null;
					break;

				// ===== Equipment
				case 31:
					hasArmor = true;
					levelState.armorRoom = null;
					break;

				case 33:
					++guardCount;
					break;

				case 35:
					++potionCount;
					break;

				case 38:
					this.pickedItem = item;
					break;

				case 45:
					++shieldCount;
					break;

				case 47:
					weight /= 2.0;
					break;

				// ===== The fainted partner
				case 60:
				case 61:
					// Carrying the partner's body flags the partner as carried, which makes the
					// partner inactive, and slows this hero.
					getPartner().carriedByPartner = true;
					carryingPartner = true;
					applyCarrySlowdown();
					break;

				default:
					// Kinds without counters set their flags here; these flags are cleared one by
					// one in removeItem().
					hasKey |= item.kind == 30;
					hasPass |= item.kind == 46;
					hasHook |= item.kind == 36;
					carryingTorch |= item.kind == 40;
					hasTorch |= item.kind == 29;
					hasRope |= item.kind == 32;
					break;
			}
			// Carried items are unlinked from any room, holder and behaviour.
			item.game = null;
			item.holder = null;
			item.behavior = null;
			return true;
		}
		return false;
	}

	public final boolean removeItemByCode(byte kind) {
		// Removes only the first carried item of that kind.
		Marker item = null;
		for (int i = 0; i < carriedCount; ++i) {
			if (carriedItems[i].kind == kind) {
				item = carriedItems[i];
				break;
			}
		}
		if (item != null) {
			return removeItem(item);
		}
		return false;
	}

	private boolean removeItem(Marker item) {
		if (carriedCount > 0) {
			for (int i = 0; i < carriedCount; ++i) {
				if (carriedItems[i] == item) {
					// Later slots shift down to keep the array filled from index 0; the last slot
					// is nulled after the state update.
					for (int j = i + 1; j < carriedCount; ++j) {
						carriedItems[j - 1] = carriedItems[j];
					}
					switch (item.kind) {
						// ===== Consumables =====
						case 27:
							--keyCount;
							// Keys, kind 30 and armor are returned to the level's tracking only in
							// the idle game state.
							if (GameCore.isIdleState()) {
								levelState.keyRooms.addElement(game);
								levelState.keyEntities.addElement(item.unitData);
							}
							break;

						case 28:
							carryingFood = false;
							break;

						case 29:
							hasTorch = false;
							break;

						case 30:
							hasKey = false;
							if (GameCore.isIdleState()) {
								levelState.keyRoom = game;
							}
							break;

						// ===== Equipment
						case 31:
							hasArmor = false;
							if (GameCore.isIdleState() && combatBot.isActive()) {
								levelState.armorRoom = game;
							}
							break;

						case 32:
							hasRope = false;
							break;

						case 33:
							--guardCount;
							break;

						case 35:
							--potionCount;
							break;

						case 36:
							hasHook = false;
							break;

						case 38:
							pickedItem = null;
							break;

						case 40:
							carryingTorch = false;
							break;

						case 45:
							--shieldCount;
							break;

						case 46:
							hasPass = false;
							break;

						case 47:
							weight *= 2.0;
							break;

						// ===== The fainted partner
						case 60:
						case 61: {
							Creature other;
							(other = getPartner()).setRoom(game);
							other.carriedByPartner = false;
							carryingPartner = false;
							speed /= 0.7;
							stepSize /= 0.7;
							break;
						}

						default:
							break;
					}
					carriedItems[--carriedCount] = null;
					return true;
				}
			}
		}
		return false;
	}

	public final double getCenterX() {
		// The offset is chosen by facing direction through centerOffsetsX and Y.
		return (x + centerOffsetsX[moveDirection]);
	}

	public final double getCenterY() {
		return (y + centerOffsetsY[moveDirection]);
	}

	public final void draw() {
		if (active) {
			// In the clipped room the clip is raised by Guardian.clipOverhang for painting and
			// then restored from savedRect.
			if (game == levelState.clippedRoom) {
				savedRect = canvas.getClip();
				canvas.setClipRect(savedRect.left, savedRect.top - Guardian.clipOverhang, savedRect.right, savedRect.bottom);
			}
			switch (mode) {
				case 3:
					paintAt(x + jitter(jitterAmount), y + jitter(jitterAmount));
					break;

				case 4:
					drawFloating();
					break;

				default:
					// In monster form the monster sprite is drawn instead: frames above 17 show
					// frame 7, and other frames keep their index with only the low cell bit.
					if (monsterFormTimer != 0) {
						monsterSprite.x = x;
						monsterSprite.y = y;
						if (frameIndex > 17) {
							monsterSprite.frameIndex = 7;
							monsterSprite.cellIndex = 0;
						}
						else {
							monsterSprite.frameIndex = frameIndex;
							monsterSprite.cellIndex = cellIndex & 1;
						}
						monsterSprite.paint();
					}
					else {
						super.paint();
					}
					break;
			}
			if (game == levelState.clippedRoom) {
				canvas.setClipRectObj(savedRect);
			}
		}
	}

	public final void drawHighlight() {
		if (mode != 5) {
			if (platform == null) {
				// The shadow is skipped on ticks where elapsed is a multiple of 50, and also while
				// collapsed, riding or in monster form.
				if (elapsed % 50 != 0) {
					if (monsterFormTimer == 0) {
						if (mode == 4) {
							spriteShadow.copyState(this);
						}
						else {
							spriteShadow.copyPosition(this);
							spriteShadow.frameIndex = frameIndex;
							spriteShadow.cellIndex = 0;
						}
						spriteShadow.paint();
					}
				}
			}
		}
	}

	public final void drawHud() {
		if (gameCore.overlay == null) {
			if (!GameCore.dirty) {
				canvas.resetClip();
				canvas.drawSprite(5, canvas.fromRight(124), hudY, 10);
				if (carriedCount > 0) {
					// Marker sprite ids are indexed from kind 27, the lowest carried kind handled
					// here.
					canvas.drawSprite(Marker.spriteIds[carriedItems[0].kind - 27], canvas.fromRight(80), hudY, 3);
					if (carriedCount > 1) {
						canvas.drawSprite(Marker.spriteIds[carriedItems[1].kind - 27], canvas.fromRight(30), hudY, 3);
					}
				}
				if (canAct()) {
					// The heart is shown only while the hero can act.
					canvas.drawSprite(313 + heartFrame, hudHeartX, hudY, 3);
				}
				canvas.drawSprite(hudIconId, hudIconX, hudY, 6);
			}
		}
	}

	public final void resetBothAnimations() {
		endScript();
		Creature other;
		if ((other = getPartner()) != null) {
			other.endScript();
		}
	}

	private void hurtIfFree(double damage) {
		// Skipped while a script such as the hurt wait is running, which keeps damage from
		// repeating during the hurt pose.
		if (currentScript == null) {
			hurt(damage);
		}
	}

	private void hurt(double damage) {
		// A hit has a 30 percent chance to drop the first carried item, using a fresh search from
		// radius 1.
		if (engine.nextInt(100) < 30) {
			if (carriedCount > 0) {
				dropFirstItem(new Vector<>(), 1);
			}
		}
		mode = 2;
		frameIndex = 18 + moveDirection;
		cellIndex = 0;
		playScript(WAIT_6);
		recoverTimer = 7;
		changeFear(damage);
		// A hit to the hero not under player control shows its danger text at most once per 150
		// ticks.
		if (this != activePlayer && ticks - lastSoundTick > 150) {
			gameCore.startTimedScene(dangerTextId, 50);
			lastSoundTick = ticks;
		}
		soundPlayer.play(hitSoundCode);
	}

	// ===== Physics & Collision =====
	protected final boolean isBlocked(double x1, double y1) {
		// Marked obstacles are removed during the scan without advancing i, since removeAt shifts
		// the list. The touched list keeps each obstacle from reacting twice. Checks run in order:
		// obstacles, walls, path ends (passable in monster form), the partner, then solid map
		// cells.
		CollisionMap map;
		CollisionList obstacles = (map = game.collisionMap).obstacles;
		boolean touchedByObstacle = false;
		int i = 0;
		while (i < obstacles.count && CollisionList.haltFlag == 0) {
			Obstacle obstacle = (Obstacle) (obstacles.items[i]);
			if (obstacles.removed.contains(obstacle)) {
				obstacles.removed.removeElement(obstacle);
				obstacles.removeAt(i);
				continue;
			}
			if (this != obstacle && obstacle.containsPoint(x1, y1) && !touched.contains(obstacle)) {
				touched.addElement(obstacle);
				if (obstacle.canHit(this)) {
					touchedByObstacle = true;
					break;
				}
			}
			++i;
		}
		if (touchedByObstacle) {
			return true;
		}
		else if (map.walls.containsPoint(x1, y1)) {
			return true;
		}
		else if (monsterFormTimer == 0 && map.pathEnd.containsPoint(x1, y1)) {
			return true;
		}
		else {
			Creature other;
			if ((other = getPartner()).game == game && other.containsPoint(x1, y1) && !this.touched.contains(other)) {
				this.touched.addElement(other);
				if (other.canHit(this)) {
					return true;
				}
			}
			return map.isSolidAt(x1, y1);
		}
	}

	protected final void allocateHistory(int historySize) {
		// Must run before the first recordPosition(), which update() calls while moving.
		this.historySize = historySize;
		historyX = new double[this.historySize];
		historyY = new double[this.historySize];
		historyRooms = new GameWorld[this.historySize];
	}

	public final void clearHistory() {
		historyCount = 0;
	}

	// Ring buffer of recent positions
	private void recordPosition() {
		// Writes at historyHead, wraps it to 0 at historySize and keeps historyCount no higher
		// than historySize.
		historyRooms[historyHead] = game;
		historyX[historyHead] = x;
		historyY[historyHead] = y;
		++historyHead;
		historyHead = (historyHead < historySize) ? historyHead : 0;
		if (historyCount < historySize) {
			++historyCount;
		}
	}

	public final void beginStandPoints(GameWorld room) {
		// Copies the write head and count into a read cursor so the search leaves the live buffer
		// untouched.
		standPointRoom = room;
		pendingHead = historyHead;
		pendingHistory = historyCount;
	}

	public final boolean nextStandPoint(Point point) {
		// Walks from newest to oldest and returns only points in standPointRoom. With size 4, head
		// 1 and count 4 it reads slots 0, 3, 2 and 1.
		while (pendingHistory > 0) {
			int head;
			head = --pendingHead;
			head = (head < 0) ? historySize - 1 : head;
			pendingHead = head;
			--pendingHistory;
			if (historyRooms[pendingHead] == standPointRoom) {
				point.x = historyX[pendingHead];
				point.y = historyY[pendingHead];
				return true;
			}
		}
		return false;
	}

	public final void endStandPoints() {
		standPointRoom = null;
	}

	public final boolean canAct() {
		// Modes 0 to 3 can act; following (4) and collapsed (5) cannot.
		if (mode < 4) {
			return true;
		}
		return false;
	}

	public final boolean isCollapsed() {
		if (mode == 5) {
			return true;
		}
		return false;
	}

	public final void fire(Obstacle actor, int action) {
		// Carries out the action codes scheduled elsewhere in this class: 1 fainted, 2 potion
		// effect, 3 board platform, 4 follow phase, 5 recipe success, 6 recipe failure, 7 stun
		// collapse, 8 exit.
		switch (action) {
			case 1:
				gameCore.transitionTo(faintedTextId);
				checkPartner();
				break;

			case 2:
				if (awake) {
					switch (((Marker) actor).kind) {
						case 23:
							// A random draw picks the effect: 0 slows to 0.6 for 500 ticks, 1
							// boosts, 2 and 3 clear effects, results from 5 up fully calm, and 4
							// does nothing.
							switch (engine.nextInt(8)) {
								case 0:
									slowTimer = 500;
									setSpeed(walkSpeed * 0.6);
									say(140, 80);
									break;

								case 1:
									startBoost();
									say(141, 80);
									break;

								case 2:
								case 3:
									if (slowTimer > 0 || boostTimer > 0) {
										say(142, 80);
									}
									clearSpeedEffects();
									break;

								case 5:
								case 6:
								case 7:
								case 8:
									soundPlayer.play(15);
									changeFear(-1.0);
									resetIdle();
									say(143, 80);
									break;

								default:
									break;
							}
							break;

						case 24:
							// 600 ticks of monster form; update() counts it down and then runs the
							// 5-tick cooldown.
							monsterFormTimer = 600;
							smokeTimer = 0;
							pickupCooldown = 0;
							clearSpeedEffects();
							setLowHitbox();
							resetIdle();
							break;

						case 25:
							// Plus 2 always crosses 1, so this collapses unless in monster form.
							changeFear(2.0);
							break;

						case 81:
							statusFlags = 1;
							break;

						case 82:
							statusFlags = 2;
							break;

						case 83:
							statusFlags = 8;
							break;

						case 84:
							// 31 sets all five immunity bits tested in canHit().
							statusFlags = 31;
							break;

						default:
							break;
					}
				}
				break;

			case 3: {
				setRoom(followTarget.game);
				Creature other;
				// If the partner rides the same platform, the two are placed 15 units either side
				// of its x.
				if ((other = getPartner()) != null && other.platform == followTarget) {
					other.placeAt(followTarget.x + 15.0, other.y);
					x = followTarget.x - 15.0;
				}
				else {
					x = followTarget.x;
				}
				followTarget.addItem(this);
				followTarget = null;
				setVehicleHitbox();
				break;
			}

			case 4:
				gameCore.transitionTo(takenTextId);
				soundPlayer.play(3);
				checkPartner();
				break;

			case 5: {
				RoomView roomView;
				// Both ingredients must still be in the view; they are removed and the level's
				// product, kind 81 plus levelIndex, goes where the first one stood.
				Marker item = (roomView = (RoomView) actor).findNodeOfKind(currentItemCode);
				Marker pairedItem = roomView.findNodeOfKind(pairedItemCode);
				if (item == null || pairedItem == null) {
					break;
				}
				if (roomView.game.collisionMap != null) {
					item.flash();
					pairedItem.flash();
				}
				roomView.removeItem(currentItemCode);
				roomView.removeItem(pairedItemCode);
				roomView.moveNodeTo((Marker) (new Entity((byte) (81 + levelIndex)).createEntity(game)), item.x, item.y);
				GameWorld.recipeDone();
				score += cashRewards[levelIndex];
				double effectX = roomView.x;
				double effectY = roomView.y + 35.0;
				// When the hero is in another room, the effect appears near the hero instead of at
				// the cauldron.
				if (game != roomView.game) {
					effectX = this.x;
					effectY = this.y - 20.0;
				}
				endScript();
				switch (currentItemCode) {
					case 34:
					case 36:
						effect = new Effect(game, effectX, effectY, (byte) 3);
						effect.startEffect(134);
						break;

					case 37:
					case 52:
						effect = new Effect(game, effectX, effectY, (byte) 2);
						effect.startEffect(133);
						break;

					case 48:
					case 49:
						effect = new Effect(game, effectX, effectY, (byte) 0);
						effect.startEffect(131);
						break;

					case 50:
					case 51:
						effect = new Effect(game, effectX, effectY, (byte) 1);
						effect.startEffect(132);
						break;

					case 53:
					case 54:
						effect = new Effect(game, effectX, effectY, (byte) 4);
						effect.startEffect(135);
						break;

					default:
						break;
				}
				break;
			}

			case 6:
				GameWorld.recipeFailed();
				break;

			case 7:
				collapse();
				break;

			case 8:
				gameCore.beginExit(true);
				break;

			default:
				break;
		}
	}

	private void checkPartner() {
		// When the partner cannot act either, action 8 starts the exit sequence.
		if (!getPartner().canAct()) {
			events.schedule(new DelayedAction(this, this, 8, 50));
		}
	}

	@Override
	public final void updateCollider() {
		super.updateCollider();
		// Refreshes the hitbox from the fixed bounds after the base collider moves.
		hitbox.update(this, Creature.bounds);
	}

	public final boolean canBoard(Owner owner) {
		if (canAct()) {
			if (super.canBoard(owner)) {
				return true;
			}
		}
		return false;
	}

	public final void onHit() {
	}

	private void startWalking() {
	}

	private void startGuiding() {
	}

	private void stopGuiding() {
	}

	// ===== The hunter's hold on this hero (CombatBot) =====
	public final boolean isIdle() {
		return mode == 0;
	}

	// 2 = caught, 3 = stalked: the scared pose for a while
	public final void setMood(int mood) {
		// Uses the hurt pose frame (18 plus direction) and a 50-tick delay; in mode 3, update()
		// counts that delay back to idle.
		mode = mood;
		frameIndex = 18 + moveDirection;
		cellIndex = 0;
		startDelay(50);
	}

	public final void freeze() {
		playScript(WAIT_UNTIL_ENDED);
	}

	public final void calmDown() {
		// Ends only the hunter's wait script, and leaves any other running script alone.
		if (currentScript == WAIT_UNTIL_ENDED) {
			endScript();
		}
	}

	public final void escape() {
		// Releases the hold, goes idle and starts a new 700-tick boost with full weave.
		calmDown();
		resetIdle();
		startBoost();
	}

	public final void notice() {
		// The 0.2 rise can trigger the scared text or a collapse through changeFear().
		changeFear(0.2);
	}

	public abstract Creature getPartner();

	public abstract void collectIngredient(Marker item);
}
