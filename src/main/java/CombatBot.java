/*
 * Runs a roaming enemy as a state machine on the int field state: 0 absent, 1 following a
 * door-to-door route, 2 approaching, 3 winding up a charge, 4 charging, 5 a timed contact
 * sequence, 6 grabbing, 7 chasing across rooms, 8 hiding, 9 searching, 10 stalking, 11 and 12
 * sequences that end in a blast, and 13 finished. Each tick, update picks targets among
 * rightRunner and leftRunner and changes state. steerToward does all movement, waypoint popping
 * and door handling, and canHit reacts to the contacts that isBlocked reports. The public try
 * methods roll rollChance against per-level odds to place a state-0 bot in or near a hero's room,
 * and resetToIdleState sends it back to 0. The static tables map each frameIndex to a list of cell
 * indices in parallel offset, image and transform arrays for the body, ghost and overlay sprites.
 */
import java.util.Vector;

final class CombatBot extends Walker {
	/**
	 * Refreshes the hitbox from fullBox, a fixed 200 by 180 frame around the position. setLevel,
	 * clearShift and several state switches call this.
	 */
	public final void updateCollider() {
		super.updateCollider();
		hitbox.update(this, fullBox);
	}

	/**
	 * When false, the next steerToward sets angle straight to the target bearing and then sets
	 * this true. While true, each turn is limited to maxTurnRate. stalk, startWandering and the
	 * door handling clear it to force a fresh heading.
	 */
	private boolean turning = false;
	
	/**
	 * Third sprite layer. draw sets its frameIndex either to the body's frame or to 9.
	 */
	private AnimatedSprite overlaySprite = new AnimatedSprite(null, 0.0, 0.0, overlayOffsetX, overlayOffsetY, overlayImageIds, overlayTransforms, overlaySequences);
	
	/**
	 * syncWithRoom sets this to the inverse of game.lit. While it is true, states 1, 2 and 4 skip
	 * target selection and only steer, and draw adds the overlay.
	 */
	private boolean inCombat;
	
	int state;
	
	/**
	 * Half-width and half-height of the axis-aligned box that isWithinReach tests. Both are
	 * static, so every instance shares them.
	 */
	public static double reachX;
	
	public static double reachY;
	
	/**
	 * Overlay cells: offsetX, offsetY, imageIds and transforms are parallel arrays of nine cells,
	 * and overlaySequences lists the cells shown for each frame index.
	 */
	private static double[] overlayOffsetX = new double[] {
		-8.0, 4.0, -19.0, -20.0, -21.0, -18.0, -20.0, -18.0, -20.0
	};
	
	private static double[] overlayOffsetY = new double[] {
		-41.0, -44.0, -42.0, -44.0, -41.0, -42.0, -41.0, -42.0, -57.0
	};
	
	private static int[] overlayImageIds = new int[] {
		113, 114, 115, 114, 113, 117, 116, 117, 129
	};
	
	private static int[] overlayTransforms = new int[] {
		0, 0, 0, 2, 2, 2, 0, 0, 0
	};
	
	/**
	 * Entry 4 is null here and in the other sequence tables because moveDirection 4 never becomes
	 * a frame: updateAnimFrame skips it and steerToward returns before moving.
	 */
	private static int[][] overlaySequences = new int[][] {
		 { 3 },		 { 2 },
		 { 1 },		 { 4 },
		 null,		 { 0 },
		 { 5 },		 { 6 },
		 { 7 },		 { 8 }
	};
	
	/**
	 * Body frames indexed by frameIndex. 0 to 8 are moveDirection frames and 9 to 17 are set by
	 * faceTarget as 9 plus direction, so 13 is null. 18 is set by grab, 19 by hideIn, 20 by
	 * beginSearch, 21 by the state-12 switch and 22 by attack. Each entry lists cells of the
	 * 29-cell body arrays, with values from 0 to 28.
	 */
	private static int[][] animSequences = new int[][] {
		 { 3 },				 { 2 },
		 { 1 },				 { 4 },
		 null,				 { 0 },
		 { 5 },				 { 6 },
		 { 7 },				 { 14, 15 },
		 { 12, 13 },		 { 10, 11 },
		 { 16, 17 },		 null,
		 { 8, 9 },			 { 18, 19 },
		 { 20, 21 },		 { 22, 23 },
		 { 6 },				 { 24 },
		 { 24 },			 { 25 },
		 { 26, 27, 28 }
	};
	
	/**
	 * Parallel per-cell arrays, 29 entries each, indexed by the numbers in animSequences. boxes
	 * repeats defaultBox for every cell.
	 */
	private static final int[] bodyImageIds = new int[] {
		108, 109, 110, 109, 108, 112, 111, 112, 118, 
		119, 120, 121, 122, 123, 120, 121, 118, 119, 
		126, 127, 124, 125, 126, 127, 128, 130, 143,
		143, 143
	};

	private static final int[] bodyTransforms = new int[] {
		0, 0, 0, 2, 2, 2, 0, 0, 0, 
		0, 0, 0, 0, 0, 2, 2, 2, 2, 
		2, 2, 0, 0, 0, 0, 0, 0, 0,
		0, 0
	};
	
	private static final double[] bodyOffsetX = new double[] {
		-25.0, -24.0, -25.0, -21.0, 
		-23.0, -24.0, -25.0, -26.0, 
		-25.0, -25.0, -29.0, -24.0, 
		-38.0, -25.0, -29.0, -26.0, 
		-21.0, -31.0, -31.0, -25.0,
		-38.0, -27.0, -32.0, -24.0,
		-24.0, -24.0, -7.0,  -7.0, -7.0
	};
	
	private static final double[] bodyOffsetY = new double[] {
		-54.0, -54.0, -54.0, -54.0, 
		-54.0, -54.0, -54.0, -54.0, 
		-69.0, -53.0, -65.0, -53.0, 
		-60.0, -56.0, -65.0, -53.0,
		-69.0, -53.0, -65.0, -53.0,
		-60.0, -51.0, -65.0, -53.0,
		-57.0, -58.0, -6.5, -7.5, -8.5
	};
	
	private static final Frame defaultBox = new Frame(-15.0, -20.0, 30.0, 30.0);
	
	private static final Frame[] boxes = new Frame[] {
		defaultBox, defaultBox, defaultBox, defaultBox, 
		defaultBox, defaultBox, defaultBox, defaultBox, 
		defaultBox, defaultBox, defaultBox, defaultBox, 
		defaultBox, defaultBox, defaultBox, defaultBox,
		defaultBox, defaultBox, defaultBox, defaultBox,
		defaultBox, defaultBox, defaultBox, defaultBox,
		defaultBox, defaultBox, defaultBox, defaultBox, defaultBox
	};
	
	private static final Frame fullBox = new Frame(-100.0, -100.0, 200.0, 180.0);
	
	/**
	 * Door last routed through. State 7 replans only when doorToward yields a different door, so
	 * the same door is not re-pathed every tick. startRoute and resetToIdleState overwrite it.
	 */
	private Unit lastDoor;
	
	/**
	 * Ghost frames over 33 cells. Entries 4, 13, 19, 21 and 26 are null, and drawGhost draws
	 * nothing for those frames.
	 */
	private static final int[][] ghostSequences = new int[][] {
		 { 3 },				 { 2 },
		 { 1 },				 { 4 },
		 null,				 { 0 },
		 { 5 },				 { 6 },
		 { 7 },				 { 14, 15 },
		 { 12, 13 },		 { 10, 11 },
		 { 16, 17 },		 null,
		 { 8, 9 },			 { 18, 19 },
		 { 20, 21 },		 { 22, 23 },
		 { 6 },				 null,
		 { 24 },			 null,
		 { 28 },			 { 27 },
		 { 26 },			 { 29 },
		 null,				 { 25 },
		 { 30 },			 { 31 },
		 { 32 }
	};
	
	private static final int[] ghostImageIds = new int[] {
		131, 132, 133, 132,
		131, 134, 133, 134,
		139, 139, 140, 140, 141, 141, 140, 140,
		139, 139, 142, 142, 141, 141, 142, 142,
		141,
		135, 136, 137, 136, 135, 138, 137, 138
	};
	
	private static final int[] ghostTransforms = new int[] {
		0, 0, 1, 2, 2, 2, 0, 0, 
		0, 0, 0, 0, 1, 1, 2, 2, 
		2, 2, 2, 2, 0, 0, 0, 0, 
		0, 0, 0, 1, 2, 2, 2, 0, 0
	};
	
	private static final double[] ghostOffsetX = new double[] {
		10.0, 5.0, -8.0, -15.0, -16.0, -13.0, -8.0, -1.0, 9.0, 17.0,
		0.0, 8.0, -9.0,  -9.0, -13.0, -21.0, -17.0, -25.0, -14.0, -19.0,
		-9.0, -9.0, -2.0, 3.0, -9.0, 10.0, 5.0, -8.0, -15.0, -16.0,
		-13.0, -8.0, -1.0
	};
	
	private static final double[] ghostOffsetY = new double[] {
		-40.0, -46.0, -47.0, -46.0, -40.0, -32.0, -32.0, -32.0,
		-54.0, -40.0, -52.0, -43.0, -52.0, -46.0, -52.0, -43.0,
		-54.0, -40.0, -46.0, -32.0, -46.0, -30.0, -46.0, -32.0,
		-41.0, -40.0, -46.0, -47.0, -46.0, -40.0, -32.0, -32.0,
		-32.0
	};
	
	/**
	 * Clearing pendingRestart makes canReact false, so no try method can place the bot until
	 * pendingRestart is set true again.
	 */
	public final void reset() {
		shockTimer = 0;
		gameCore.pendingRestart = false;
		state = 0;
	}
	
	public final void dispose() {
		platform = null;
		game = null;
	}
	
	private static int[] sideImageIds = new int[] { 
		 144, 145, 146
	};
	
	/**
	 * Speed last given to setSpeed, which pickSpeedCap jitters around. steerToward changes speed
	 * only through super.setSpeed, so this value stays fixed while speed drifts.
	 */
	private double baseSpeed;
	
	/**
	 * Static and shared by every instance. It is the number of degrees per steerToward call while
	 * turning. State 6 raises it to 24 for the chase, and startWandering and resetToIdleState put
	 * it back to 12.
	 */
	private static double maxTurnRate = 12.0;
	
	/**
	 * Speed that steerToward nudges toward by 0.06 per call. It is re-picked when speedCapTimer,
	 * set to 10 plus calc.nextInt(20), counts down to zero.
	 */
	private double speedCap;
	
	private int speedCapTimer;
	
	/**
	 * Deferred respawn, set together with lastArea and lastSource when a pursuit leads into a dark
	 * room. State 0 counts it down. It respawns the bot in lastArea if heroA leaves lastSource
	 * first, and forgets both rooms when the count reaches zero.
	 */
	private int shiftTimer;
	
	private GameWorld lastArea;
	
	private GameWorld lastSource;
	
	private int lastAimTick;
	
	/**
	 * Per-level roll ranges indexed by levelIndex 0 to 3 and used by rollChance through shouldAct.
	 * A larger range makes success rarer, so 250 for a station succeeds far more often than 250000
	 * for an ambush.
	 */
	private static double[] enterRoomOdds = new double[] {
		3250.0,
		3000.0,
		3000.0,
		2500.0
	};
	
	private static double[] ambushOdds = new double[] {
		250000.0,
		50000.0,
		40000.0,
		140000.0
	};
	
	private static double[] takeDoorOdds = new double[] {
		70000.0,
		60000.0,
		60000.0,
		50000.0
	};
	
	private static double[] takeCarrierOdds = new double[] {
		900.0,
		800.0,
		750.0,
		700.0
	};
	
	private static double[] useStationOdds = new double[] {
		250.0,
		230.0,
		230.0,
		230.0
	};
	
	/**
	 * Wind-up ticks before a charge, picked by distance in 80-unit steps in prepareCharge.
	 */
	private static final int chargeDelays[] = new int[] {
		45,
		40,
		35,
		30
	};
	
	/**
	 * Set by hideIn and set to null by resetToIdleState. State 8, draw and beginSearch all
	 * dereference it, so they depend on hideIn having run first.
	 */
	private TimedSwitch hideout;
	
	private double targetX;
	
	private double targetY;
	
	/**
	 * Route as Point objects. pathIndex is the next entry nextWaypoint hands out.
	 */
	private Vector pathPoints = new Vector();
	
	private int pathIndex;
	
	private int searchDelay;
	
	private int deathTicks;
	
	private int stunTimer;
	
	private int shockTimer;
	
	private int carrierDelay;
	
	/**
	 * Hero held during the state-3 wind-up. It becomes currentTarget when chargeDelay runs out.
	 */
	private Creature chargeTarget;
	
	private int chargeDelay;
	
	public CombatBot() {
		// Hands Walker the body tables, a second AnimatedSprite built from the ghost tables, and
		// three numbers. The arm parts reuse the Boss offset and transform tables with
		// sideImageIds.
		super(
			bodyOffsetX, bodyOffsetY, 
			bodyImageIds, bodyTransforms, 
			animSequences, 
			boxes, 
			(byte) 'N', 
			 new AnimatedSprite(null,
					 0.0,
					 0.0, 
					 ghostOffsetX, 
					 ghostOffsetY,
					 ghostImageIds,
					 ghostTransforms,
					 ghostSequences), 
			6.0, 14.0, 11.0);
		
		state = 0;
		
		wanderer = new WanderingSprite(this, 4.0);
		
		leftPart = new AnimatedSprite(game, 0.0, 0.0, Boss.leftArmOffsetsX, Boss.armOffsetsY, sideImageIds, Boss.leftArmTransforms, Boss.frameSets);
		rightPart = new AnimatedSprite(game, 0.0, 0.0, Boss.rightArmOffsetsX, Boss.armOffsetsY, sideImageIds, Boss.rightArmTransforms, Boss.frameSets);
		
		speechFont = fonts[12];
	}
	
	/**
	 * Shared by canApproach and approachTarget to receive each stand point. After a successful
	 * search it still holds the point in sight, which approachTarget then uses as its waypoint.
	 */
	private Point scratchPoint = new Point(0.0, 0.0);
	
	public final void onStart() {
		super.onStart();
		if (state != 11) {
			joinObstacles();
		} else {
			joinObstacles();
		}
		joinWalkers();
	}
	
	public final void onEnd() {
		if (state != 11) {
			game.collisionMap.obstacles.markRemoval(this);
		} else {
			game.collisionMap.obstacles.markRemoval(this);
		}
		game.collisionMap.walkers.markRemoval(this);
		
		super.onEnd();
	}
	
	public final void setLevel(GameWorld area) {
		super.setLevel(area);
		
		overlaySprite.game = area;
		
		updateCollider();
	}
	
	public final void enterCarrier(Owner carrier) {
		super.enterCarrier(carrier);
		
		// update waits this many ticks before trying to leave the carrier.
		carrierDelay = 300;
	}
	
	public final void markAimTime() {
		// Restarts the window that rollChance shrinks in the watched room.
		lastAimTick = ticks;
	}
	
	public final boolean isBusy() {
		if (isActive() && state != 0 && state != 8) {
			return true;
		}
		return false;
	}
	
	public final void update() {
		GameCore session = gameCore;
		GameWorld room = game;
		LevelState world = levelState;
		Creature heroA = rightRunner, heroB = leftRunner;
		SoundPlayerManager music = soundPlayer;
		// The body runs only while updated is false and sets it at the end, so further calls do
		// nothing until the flag is cleared.
		if (!updated) {
			if (shockTimer > 0) {
				shockTimer--;
			}
			if (cooldown > 0) {
				cooldown--;
			}
			// While carried, the bot waits out carrierDelay. It then either heads off through a
			// door found by findUnit and activates the carrier, or resets to idle.
			if (platform != null) {
				if (carrierDelay > 0) {
					carrierDelay--;
				} else if (game.findUnit((Unit) null) != null && startWandering((Unit) null)) {
					platform.onActivate();
				} else {
					resetToIdleState();
				}
			} else {
				states:
				switch(state) {
				case 0:
					if (shiftTimer > 0) {
						shiftTimer--;
						if (shiftTimer == 0) {
							lastArea = null;
							lastSource = null;
						} else if (lastSource != heroA.game) {
							spawnInRoom(lastArea);
							lastArea = null;
							lastSource = null;
							shiftTimer = 0;
						}
					}
					break;
				case 1: {
					syncWithRoom();
					if (heroesAwayFor(500)) {
						resetToIdleState();
						break;
					}
					steerToward();
					
					if (inCombat || currentScript != null) {
						break;  
					}
					
					// Order of choice: an idle heroB within reach, then an idle heroA within
					// reach, then findFreeHero's pick (or its partner) if approachable, then any
					// approachable hero with heroA first.
					Creature hero = null;
					
					if (isIdleHere(heroB) && isGrabbable(heroB)) {
						hero = heroB;
					} else if (isIdleHere(heroA) && isGrabbable(heroA)) {
						hero = heroA;
					} else {
						Creature target;
						if ((target = findFreeHero()) != null) {
							if (!canApproach(target)) {
								target = target.getPartner();
								if (!canApproach(target)) {
									target = null;
								}
							}
							hero = target;
						} else if (canApproach(heroA)) {
							hero = heroA;
						} else if (canApproach(heroB)) {
							hero = heroB;
						}
					}
					
					// A moving hero within reach starts a charge and one out of reach is
					// approached. An idle hero is only grabbed when within reach.
					if (hero != null) {
						if (!hero.isIdle()) {
							if (canApproach(hero)) {
								if (isGrabbable(hero)) {
									prepareCharge(hero);
									break;
								}
								startApproach(hero);
							}
						} else if (isGrabbable(hero)) {
							grab(hero);
						}
					}
					break;
				}
				case 2:
					syncWithRoom();
					if (heroesAwayFor(200)) {
						resetToIdleState();
						break;
					}
					// An approach becomes a charge as soon as the target moves while within reach
					// and approachable.
					if (!inCombat && currentScript == null) {
						Creature current = currentTarget;
						if (isGrabbable(current) && !current.isIdle() && canApproach(current)) {
							prepareCharge(currentTarget);
							break;
						}
					}
					approachTarget();
					break;
				case 3:
					// chargeDelay counts the wind-up down while the bot keeps facing the hero.
					if (--chargeDelay > 0) {
						faceTarget(chargeTarget);
						break;
					}
					currentTarget = chargeTarget;
					setSpeed(8.52);
					state = 4;
					// Chase music starts only if the charged hero is the camera target or the bot
					// is on screen.
					if (currentTarget != GameWorld.cameraTarget && !isOnScreen()) {
						break;
					}
					startChaseMusic();
					break;
				case 4: {
					syncWithRoom();
					// Chasing heroA doubles the give-up time to 400 ticks. (ticks & 7) == 0 holds
					// at ticks 0, 8, 16 and so on, which spawns a spark every eighth tick.
					int maxIdle = 200;
					if (currentTarget == heroA) {
						maxIdle *= 2;
						
						if ((ticks & 7) == 0) {
							spawnSpark();
						}
					}
					if (heroesAwayFor(maxIdle)) {
						currentTarget.calmDown();
						resetToIdleState();
						break;
					}
					approachTarget();
					break;
				}
				case 5:
					// Every 20 ticks advanceFrame(true) runs. When it returns true, the target
					// escapes if it can act and the bot routes away, otherwise the target replays
					// WAIT_25.
					attackTicks++;
					if (attackTicks % 20 == 0) {
						if (advanceFrame(true)) {
							if (currentTarget != null && currentTarget.canAct()) {
								currentTarget.escape();
							}
							updateAnimFrame();
							startWandering((Unit) null);
							playScript(WAIT_25);
						} else {
							if (currentTarget == heroA) {
								spawnSpark();
								spawnSpark();
							}
							currentTarget.playScript(WAIT_25);
							
							if (isOnScreen()) {
								music.play(24);
							}
						}
					}
					break;
				case 6:
					// After actionDelay expires, routeToChase is retried each tick until it
					// succeeds. The camera switches to the bot only if it was following
					// chaseTarget.
					actionDelay--;
					if (actionDelay <= 0) {
						if (routeToChase((Unit) null)) {
							inCombat = true;
							turning = false;
							maxTurnRate = 24.0;
							
							endScript();
							if (GameWorld.cameraTarget == chaseTarget) {
								GameWorld.follow(this);
							}
							setSpeed(10.5);
							state = 7;
							
							if (chaseTarget == GameWorld.cameraTarget || isOnScreen()) {
								startChaseMusic();
							}
						}
					}
					break;
				case 7: {
					// If neither hero has been in the room for 200 ticks, the chased hero is
					// stunned and the bot returns to idle.
					if (heroesAwayFor(200)) {
						chaseTarget.say(160, 80);
						chaseTarget.stun();
						resetToIdleState();
						break;
					}
					
					if (!chaseTarget.canAct()) {
						startWandering((Unit) null);
						break;
					}
					
					Unit door;
					Point target;
					// Replans through a door only when doorToward gives a door other than
					// lastDoor.
					if ((target = chaseTargetInRoom()) != null &&
						(door = room.doorToward(this, target)) != null &&
						lastDoor != door &&
						pathThroughDoor(door))
					{
						nextWaypoint();
						lastDoor = door;
					}
					
					if (currentScript == null) {
						if (isHere(chaseTarget) && !chaseTarget.isIdle()) {
							if (canApproach(chaseTarget)) {
								if (isWithinReach(chaseTarget)) {
									if (prepareCharge(chaseTarget)) {
										break;
									}
								} else {
									startApproach(chaseTarget);
								}
							}
						} else if (game.findUnit((Unit) null) == null) {
							// The cursor reset makes findNext start from the head of the list.
							// Only the first kind-0x03 carrier within squared distance 25000
							// (about 158 units) that canBoard rejects gets a 5000-range roll, and
							// a failed roll ends the scan. Success breaks out of the switch and
							// skips steerToward.
							CollisionMap map = game.collisionMap;
							map.obstacles.cursor = 0;
							
							Owner carrier;
							
							// takes the first nearby free carrier, if the roll allows it
							do {
								if ((carrier = (Owner) map.obstacles.findNext((byte) 0x03)) != null &&
									carrier.distanceSq(this) < 25000.0 && !canBoard(carrier))
								{
									if (rollChance(chaseTarget, 5000.0)) {
										x = carrier.x;
										carrier.canHit(this);
										if (carrier.isActive()) {
											carrier.onLeverCrossed();
										}
										break states;
									}
									carrier = null;
								}
							} while (carrier != null);
						}
					}
					
					steerToward();
					break;
				}
				case 8: {
					Creature hero;
					if ((hero = findFreeHero()) != null) {
						boolean wasSameRoom = sameRoom;
						// A change in whether this room is the watched room starts a search at
						// once.
						sameRoom = world.currentRoom == room;
						if (wasSameRoom != sameRoom) {
							beginSearch(20);
							break;
						}
						if (hideout.isActive()) {
							if (rollChance(hero, 50000.0)) {
								beginSearch(20);
							}
							break;
						}
						// An armored, undisguised hero or partner raises the range from 100000 to
						// 400000, which makes a search about a quarter as likely.
						boolean exposed = hero.hasArmor && !hero.disguised;
						if (!exposed) {
							Creature other = hero.getPartner();
							exposed = isHere(other) && other.hasArmor && !other.disguised;
						}
						double range = 100000.0;
						if (exposed) {
							range = 400000.0;
						}
						if (rollChance(hero, range)) {
							beginSearch(20);
						}
						break;
					}
					// With no free hero here, the bot stays hidden only while gameCore.overlay is
					// set.
					if (gameCore.overlay == null) {
						resetToIdleState();
					}
					break;
				}
				case 9:
					if (--searchDelay <= 0) {
						// 9025 is 95 squared, so only heroes within 95 units count. If only one is
						// in range, it is chosen. If both are, a powered or idle heroA wins, then
						// a powered or idle heroB, and otherwise the nearer hero, with ties going
						// to heroA.
						double distA = Double.MAX_VALUE;
						if (isHere(heroA)) {
							distA = distanceSq(heroA);
						}
						double distB = Double.MAX_VALUE;
						if (isHere(heroB)) {
							distB = distanceSq(heroB);
						}
						Creature found;
						if ((found = distA <= 9025.0
								? distB <= 9025.0
								? !heroA.isPowered() && !heroA.isIdle()
								? !heroB.isPowered() && !heroB.isIdle() ? distA <= distB ? heroA : heroB : heroB : heroA : heroA
								: distB <= 9025.0 ? heroB : null) != null) {
							// A powered hero sends the bot into state 12 for 80 ticks and an
							// armored one into attack, each adding 500. Any other hero is stalked.
							if (found.isPowered()) {
								stopChaseMusic();
								music.play(23);
								state = 12;
								frameIndex = 21;
								cellIndex = 0;
								stunTimer = 80;
								gameCore.startTimedScene(170, 160);
								GameWorld.follow(activePlayer);
								session.flash();
								updateCollider();
								Creature.score += 500;
								break;
							}
							if (found.hasArmor) {
								attack(found);
								Creature.score += 500;
								break;
							}
							stalk(found);
							break;
						}
						// No hero found: the bot faces direction 7 and routes away.
						moveDirection = 7;
						angle = DIRECTION_ANGLES[moveDirection];
						updateAnimFrame();
						startWandering((Unit) null);
					}
					break;
				case 10:
					// Steers straight at the stalked hero while it is awake in this room.
					if (currentTarget.awake && currentTarget.game == game) {
						setWaypoint(currentTarget);
						steerToward();
						break;
					}
					if (!startWandering((Unit) null)) {
						resetToIdleState();
					}
					break;
				case 11:
					// deathTicks timeline: tick 20 releases the blast, ticks 21 to 69 drift by
					// script or wanderer, and tick 70 leaves the collision lists through onEnd and
					// ends in state 13. playDefeat starts the count at 71, so it skips both events
					// and only drifts.
					if (++deathTicks == 20) {
						releaseBlast();
						break;
					}
					if (deathTicks == 70) {
						onEnd();
						state = 13;
						gameCore.startTimedScene(169, 240);
						music.reset();
						music.play(9);
						break;
					}
					if (deathTicks > 20) {
						if (currentScript != null) {
							advanceScript();
						} else {
							wanderer.step();
						}
						advanceFrame(true);
						applyMotion();
					}
					break;
				case 12:
					// At 30 ticks left dust is raised, and at 0 the blast is released. draw shows
					// the body only while more than 30 ticks remain.
					if (stunTimer > 0) {
						stunTimer--;
						if (stunTimer == 30) {
							kickUpDust();
						} else if (stunTimer == 0) {
							releaseBlast();
						}
					}
					break;
				default:
					break;
				}
			}
			
			updated = true;
		}
	}
	
	private void releaseBlast() {
		Vector spots = new Vector();
		game.findFreeSpots(spots, this, 5, false);
		// The entity type is 41 plus levelIndex. The spots filled by findFreeSpots go to fireAt
		// with it.
		fireAt(spots, (Marker) new Entity((byte) (41 + levelIndex), x, y).createEntity(game));
	}
	
	private void syncWithRoom() {
		// Leaves inCombat set while a script runs in combat. Otherwise it follows whether the room
		// is dark.
		if (!inCombat || currentScript == null) {
			inCombat = !game.lit;
		}
	}
	
	private void spawnSpark() {
		new SparkSprite(game, x, y - 8.0).spawn();
	}
	
	public final void fire(Obstacle source, int code) {}
	
	public final void onHit() {}
	
	private int idleTicks;
	
	// counts ticks while neither hero shares the room
	private boolean heroesAwayFor(int maxTicks) {
		// Either hero being in the room resets the count. Once idleTicks reaches maxTicks, every
		// further call returns true until a hero returns or resetToIdleState clears it.
		if (rightRunner.game == game || leftRunner.game == game) {
			idleTicks = 0;
		} else {
			idleTicks++;
			if (idleTicks >= maxTicks) {
				return true;
			}
		}
		return false;
	}
	
	public final boolean isChargingAt(Creature hero) {
		if (state == 4 && currentTarget == hero) {
			return true;
		}
		return false;
	}
	
	public final boolean isAboutToCharge(Creature hero) {
		if (state == 3 && chargeTarget == hero) {
			return true;
		}
		return false;
	}
	
	public final boolean isIdle() {
		if (state == 0 || state == 13) {
			return true;
		}
		return false;
	}
	
	public final boolean isActive() {
		if (state < 11) {
			return true;
		}
		return false;
	}
	
	private Creature currentTarget;
	
	private Creature chaseTarget;
	
	private boolean isIdleHere(Creature target) {
		if (isHere(target) && target.isIdle()) {
			return true;
		}
		return false;
	}
	
	private boolean isHere(Creature target) {
		if (target.game == game && target.active) {
			return true;
		}
		return false;
	}
	
	private boolean isWithinReach(Point target) {
		// Strict box test: both |dx| < reachX and |dy| < reachY.
		if (Geometry.abs(x - target.x) < reachX && Geometry.abs(y - target.y) < reachY) {
			return true;
		}
		return false;
	}
	
	private boolean isCarriedHere(Creature target) {
		if (isHere(target) && target.platform != null) {
			return true;
		}
		return false;
	}
	
	private boolean isReachable(Creature target) {
		// Uses line mask 0x04, while canApproach and approachTarget test lines with 0x03.
		if (isHere(target) && target.platform == null && !game.collisionMap.isLineBlocked(this, target, 20.0, (byte) 0x04)) {
			return true;
		}
		return false;
	}
	
	private boolean isGrabbable(Creature target) {
		if (isReachable(target) && isWithinReach(target)) {
			return true;
		}
		return false;
	}
	
	private boolean canApproach(Creature target) {
		GameWorld room = game;
		// A carried hero is never approachable. A hero in another room is approachable if any
		// stand point given for this room has an unblocked line from the bot.
		if (target.platform == null) {
			if (isHere(target)) {
				return true;
			} else if (target.active) {
				boolean inSight = false;
				target.beginStandPoints(room);
				while (!inSight && target.nextStandPoint(scratchPoint)) {
					inSight = !room.collisionMap.isLineBlocked(this, scratchPoint, 20.0, (byte) 0x03);
				}
				target.endStandPoints();
				
				return inSight;
			}
		}
		return false;
	}
	
	public final boolean canBoard(Owner carrier) {
		// Boarding is allowed only in states 1 to 7 and 10, and then only if Walker also allows
		// it.
		if (state == 1 ||
			state == 2 ||
			state == 3 ||
			state == 4 ||
			state == 5 ||
			state == 6 ||
			state == 7 ||
			state == 10) 
		{
			if (super.canBoard(carrier)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * isBlocked calls this for each touched obstacle, and returning true makes that point blocked.
	 * While inactive, the bot reacts to nothing.
	 */
	public final boolean canHit(Obstacle other) {
		Geometry calc = engine;
		SoundPlayerManager music = soundPlayer;
		if (!isActive()) {
			return false;
		}
		
		switch(other.kind) {
		case 0x03:
		case 0x09:
		case 0x0a:
		case 0x0b:
		case 0x0c:
		case 0x0e:
		case 0x0f:
		case 0x10:
		case 0x11:
			int rotation;
			// Turns 135 degrees, with the side chosen by the sign of angleDiff between heading and
			// the bearing to the obstacle. Because turning stays true, later steering swings back
			// at most maxTurnRate per call.
			if (Geometry.angleDiff(angle, Geometry.angle(other.x - x, other.y - y)) > 0.0) {
				rotation = -135;
			} else {
				rotation = 135;
			}
			angle = Geometry.normalizeAngle(angle + rotation);
			turning = true;
			break;
		case 0x07:
		case 0x06:
			Creature target = (Creature) other;
			if (target.active) {
				if (platform == null && !transiting && !target.transiting) {
					// States 1 to 3 and 5 to 7: an armored hero triggers attack, otherwise the
					// hero's own canHit handles the contact. States 4 and 10: an unarmored hero
					// that is not mid-transit starts the state-5 sequence.
					switch(state) {
					case 1:
					case 2:
					case 3:
					case 5:
					case 6:
					case 7:
						if (target.hasArmor) {
							attack(target);
						} else {
							other.canHit(this);
						}
						return true;
					case 4:
					case 10:
						if (!target.hasArmor) {
							if (!target.transiting) {
								faceTarget(target);
								currentTarget = target;
								inCombat = false;
								attackTicks = 0;
								GameWorld.follow(activePlayer);
								target.setMood(2);
								updateCollider();
								if (isOnScreen()) {
									stopChaseMusic();
									music.play(22);
								}
								state = 5;
							}
						} else {
							attack(target);
						}
						return true;
					default:
						break;
					}
				}
			} else {
				startWandering((Unit) null);
			}
			break;
		case 0x48:
		case 0x4a:
		case 0x4c:
		case 0x4d:
			switch(state) {
			case 1:
			case 2:
			case 4:
			case 7:
				// cooldown is reset to 5 on every contact in these states. The reaction therefore
				// repeats only after contact has stopped long enough for update to count it back
				// to 0.
				if (cooldown == 0) {
					inCombat = true;
					if (currentScript == null) {
						playScript(WAIT_6);
					}
					other.canHit(this);
					say(148 + calc.nextInt(2), 20);
				}
				cooldown = 5;
				break;
			default:
				break;
			}
			break;
		case 0x05:
			((CenterLever) other).panel.onActivate();
			break;
		case 0x04:
			((SideLever) other).parent.onLeverCrossed();
			break;
		default:
			break;
		}
		
		return false;
	}
	
	private int cooldown;
	
	public final boolean isBlocked(double x, double y) {
		CollisionMap map = game.collisionMap;
		CollisionList grid = map.obstacles;
		Vector detected = touched;
		
		boolean hit = false;
		int iPart = 0;
		// entities queued for removal are purged while scanning
		while (iPart < grid.count && CollisionList.haltFlag == 0) {
			Obstacle part = (Obstacle) grid.items[iPart];
			if (grid.removed.contains(part)) {
				grid.removed.removeElement(part);
				grid.removeAt(iPart);
				continue;
			}
			// Kind-1 obstacles are ignored, and the first canHit that returns true ends the scan.
			if (part.kind != 1 &&
					this != part && 
					part.containsPoint(x, y) &&
					!detected.contains(part))
			{
				detected.addElement(part);
				if (part.canHit(this)) {
					hit = true;
					break;
				}
			}
			iPart++;
		}
		
		if (hit || map.walls.containsPoint(x, y) || map.pathEnd.containsPoint(x, y)) {
			return true;
		}
		return map.isSolidAt(x, y);
	}
	
	public final void draw() {
		// States whose case ends in break (8 with an inactive hideout, 11 up to tick 20, 12 at 30
		// ticks or fewer) draw no body at all.
		switch (state) {
		case 0:
		case 13:
			return;
		case 6:
			// State 6 shakes both body and overlay frame 9 by a fresh jitter of 6 each frame.
			double shakeX = x + jitter(6.0);
			double shakeY = y + jitter(6.0);
			paintAt(shakeX, shakeY);
			drawOverlayAt(shakeX, shakeY);
			return;
		case 8:
			if (hideout.isActive()) {
				super.paint();
				return;
			}
			break;
		case 11:
			if (deathTicks > 20) {
				drawFloating();
				return;
			}
			break;
		case 12:
			if (stunTimer > 30) {
				super.paint();
				return;
			}
			break;
		default:
			super.paint();
			
			// Frames 18 and 20, set by grab and beginSearch, get overlay frame 9 whatever the
			// state.
			if (frameIndex == 18 ||
				frameIndex == 20)
			{
				drawOverlayAt(x, y);
				return;
			}
			if (inCombat) {
				switch (state) {
				case 3:
				case 5:
				case 10:
					return;
				}
				// Only frames below 9, the direction frames, have an overlay counterpart.
				if (frameIndex < overlayImageIds.length) {
					overlaySprite.x = x;
					overlaySprite.y = y;
					overlaySprite.frameIndex = frameIndex;
					overlaySprite.paint();
				}
			}
			break;
		}
	}
	
	private void drawOverlayAt(double x, double y) {
		overlaySprite.x = x;
		overlaySprite.y = y;
		overlaySprite.frameIndex = 9;
		overlaySprite.paint();
	}
	
	public final void drawGhost() {
		AnimatedSprite ghostSprite = spriteShadow;
		// Skipped while carried, on every 50th tick, in states 8 and 11 to 13, and for frames with
		// no ghost sequence.
		if (platform != null || ticks % 50 == 0) {
			return;
		}
		switch (state) {
		case 8:
		case 11:
		case 12:
		case 13:
			return;
		}
		
		if (ghostSprite.frameTable[frameIndex] == null) {
			return;
		}
		
		ghostSprite.x = x;
		ghostSprite.y = y;
		ghostSprite.frameIndex = frameIndex;
		ghostSprite.cellIndex = cellIndex;
		ghostSprite.paint();
	}
	
	public final void setSpeed(double speed) {
		super.setSpeed(speed);
		
		// Stored so that pickSpeedCap can jitter around it. steerToward's drift bypasses this
		// method.
		baseSpeed = speed;
		
		pickSpeedCap();
	}
	
	private void pickSpeedCap() {
		Geometry calc = engine;
		speedCap = baseSpeed + jitter(5.0);
		speedCapTimer = 10 + calc.nextInt(20);
	}
	
	private void clearPath() {
		pathPoints.removeAllElements();
		pathIndex = 0;
	}
	
	private void setWaypoint(Point target) {
		targetX = target.x;
		targetY = target.y;
	}
	
	private boolean nextWaypoint() {
		if (pathPoints.size() > pathIndex) {
			setWaypoint((Point) pathPoints.elementAt(pathIndex));
			pathIndex++;
			return true;
		}
		return false;
	}
	
	private Creature findFreeHero() {
		Creature heroA = rightRunner, heroB = leftRunner;
		// heroA is preferred. A carried hero does not count.
		if (isHere(heroA) && heroA.platform == null) {
			return heroA;
		} else if (isHere(heroB) && heroB.platform == null) {
			return heroB;
		} else {
			return null;
		}
	}
	
	private boolean pathTo(Point target) {
		if (computePath(target)) {
			nextWaypoint();
			return true;
		} else {
			return false;
		}
	}
	
	private boolean routeThrough(Unit door) {
		GameWorld room = game;
		Unit nextDoor;
		// Tries the door that findUnit returns for the given door. Failing that, it falls back to
		// a one-point route to the given door's shifted center, or to false when door is null.
		if ((nextDoor = room.findUnit(door)) != null &&
				pathThroughDoor(nextDoor)) 
		{
			nextWaypoint();
			lastDoor = nextDoor;
			return true;
		} else {
			return startRoute(door);
		}
	}
	
	private boolean startRoute(Unit door) {
		clearPath();
		// Set before the null test, so a null door also clears lastDoor.
		lastDoor = door;
		
		if (door != null) {
			pathPoints.addElement(door.getShiftedCenter());
			return true;
		} else {
			return false;
		}
	}
	
	private boolean routeToChase(Unit door) {
		GameWorld room = game;
		Unit nextDoor;
		Point target;
		
		// Prefers the door toward a chaseTarget in this room. The fallback one-point route is used
		// only while activePlayer is in this room.
		if ((target = chaseTargetInRoom()) != null) {
			nextDoor = room.doorToward(this, target);
		} else {
			nextDoor = room.findUnit(door);
		}
		
		if (nextDoor != null && pathThroughDoor(nextDoor)) {
			nextWaypoint();
			lastDoor = nextDoor;
			return true;
		} else if (activePlayer.game == room) {
			return startRoute(door);
		} else {
			return false;
		}
	}
	
	private Point chaseTargetInRoom() {
		if (chaseTarget.game == game) {
			return chaseTarget;
		} else {
			return null;
		}
	}
	
	private boolean pathThroughDoor(Unit door) {
		// The route ends at the door's shifted center followed by its base center, so the bot
		// walks to the door and then through it.
		if (computePath(door.getShiftedCenter())) {
			pathPoints.addElement(door.getBaseCenter());
			return true;
		} else {
			return false;
		}
	}
	
	private boolean computePath(Point target) {
		clearPath();
		
		boolean result;
		// State 7 plans only with mask 0x03. Other states try 0x02 first and fall back to 0x03. On
		// success the target is appended as the last waypoint.
		if (state == 7) {
			result = game.collisionMap.findRoute(this, target, (byte) 0x03, pathPoints);
		} else {
			CollisionMap map;
			
			map = game.collisionMap;
			
			result = map.findRoute(this, target, (byte) 0x02, pathPoints) ?
					true : map.findRoute(this, target, (byte) 0x03, pathPoints);
		}
		
		if (result) {			
			pathPoints.addElement(target);
			return true;
		} else {
			return false;
		}
	}
	
	private void steerToward() {
		Geometry calc = engine;
		GameWorld room = game;
		Creature heroA = rightRunner;
		SoundPlayerManager music = soundPlayer;
		if (currentScript == null) {
			double dx = targetX - x;
			double dy = targetY - y;
			
			double desiredTurnDelta;
			switch (state) {
			case 1:
			case 7:
				// Pops waypoints while within squared distance 1450 (about 38 units). When the
				// list is empty and the bot is within 207.36, which is 14.4 squared, it plans the
				// next leg with routeThrough in state 1 or routeToChase in state 7.
				do {
					double distSquared = dx * dx + dy * dy;
					if (distSquared > 1450.0) {
						break;
					} else if (nextWaypoint()) {
						dx = targetX - x;
						dy = targetY - y;
					} else {
						if (distSquared <= 207.35999999999996) {
							if (state == 1) {
								routeThrough((Unit) null);
							} else {
								routeToChase((Unit) null);
							}
						}
						break;
					}
				} while (true);
				break;
			default:
				break;
			}
			double targetAngle = Geometry.angle(dx, dy);
			
			// Clamped to plus or minus maxTurnRate. At the default 12, a 90-degree change takes
			// eight calls.
			if (turning) {
				desiredTurnDelta = Geometry.angleDiff(angle, targetAngle);
				
				if (desiredTurnDelta > maxTurnRate) {
					desiredTurnDelta = maxTurnRate;
				}
				if (desiredTurnDelta < -maxTurnRate) {
					desiredTurnDelta = -maxTurnRate;
				}
				
				angle = Geometry.normalizeAngle(angle + desiredTurnDelta);
			} else {
				angle = targetAngle;
				turning = true;
			}
			
			updateDirection();
			
			moveDirection = DIRECTION_INDEX[direction];
		} else {
			advanceScript();
			
			// Scripted motion follows scriptDirection. Direction 4 means stand still and returns
			// before any movement.
			moveDirection = scriptDirection;
			if (moveDirection == 4) {
				return;
			}
			
			angle = DIRECTION_ANGLES[moveDirection];
		}
		
		// Dark rooms cut movement by 30 percent, so a speed of 10.5 moves 7.35.
		double simSpeedMod = speed;
		if (!room.lit) {
			simSpeedMod *= 0.7;
		}
		
		double simTheta = angle * (Math.PI / 180.0);
		double simVx = Geometry.sin(simTheta) * simSpeedMod;
		double simVy = -Geometry.cos(simTheta) * simSpeedMod;
		
		if (speedCapTimer > 0) {
			speedCapTimer--;
			if (speedCapTimer == 0) {
				pickSpeedCap();
			}
		}
		
		// The velocity above was taken before this 0.06 nudge, so the nudge shows on the next
		// call. super.setSpeed leaves baseSpeed and speedCap untouched.
		if (speedCap > speed) {
			super.setSpeed(speed + 0.06);
		} else {
			super.setSpeed(speed - 0.06);
		}
		
		move(simVx, simVy);
		
		if (state == 10) {
			frameIndex = 9 + moveDirection;
		} else {
			updateAnimFrame();
		}
		
		// door is unit as it stood before this call's transit update.
		Unit door = unit;
		
		boolean passedDoor;
		if (transiting) {
			passedDoor = updateDoorTransit();
		} else {
			if (state != 10) {
				room.checkDoors(this);
			}
			passedDoor = false;
		}
		if (!passedDoor) {
			return;
		}
		
		if ((state != 7 && !room.lit) ||
				room.kind == 1)
		{	
			clearPath();
			setWaypoint(door.getBaseCenter());
			turning = false;
			
			if ((state == 4 || state == 2) && isOnScreen()) {
				currentTarget.say(111, 80);
				currentTarget.calmDown();
				music.play(23);
				return;
			}
		} else {
			// States 1 and 7 plan their next leg. States 2 and 4 go on to check the room beyond,
			// and other states stop here.
			switch (state) {
			case 1:
				routeThrough(door);
				return;
			case 2:
				break;
			case 4:
				if (currentTarget.game != room) {
					turning = false;
				}
				break;
			case 7:
				routeToChase(door);
				return;
			default:
				return;
			}
			
			GameWorld next;
			// Next room is dark. If heroA is involved, the bot drops out and schedules a respawn
			// after 500 plus calc.nextInt(1500) ticks through the shift fields instead of
			// following.
			if (!(next = door.getTargetRoom()).lit) {
				currentTarget.notice();
				if (room.findUnit((Unit) null) != null) {
					startWandering(door);
					return;
				}
				if (currentTarget == heroA || 
						(heroA.game == next && heroA.awake && !heroA.isIdle()))
				{
					lastSource = next;
					lastArea = room;
					shiftTimer = 500 + calc.nextInt(1500);
					resetToIdleState();
					return;
				}
				if (!startWandering(door)) {
					resetToIdleState();
					return;
				}
			} else if (isCarriedHere(currentTarget) && 
					(!rollChance(currentTarget, 200.0) || !goToCarrier(currentTarget.platform)) &&
					!startWandering(door)) 
			{
				resetToIdleState();
				return;
			}
		}
	}
	
	public final void updateAnimFrame() {
		if (moveDirection != 4) {
			frameIndex = 0 + moveDirection;
		}
	}
	
	private void approachTarget() {
		GameWorld room = game;
		Creature heroA = rightRunner, heroB = leftRunner;
		if (inCombat || currentScript != null) {
			steerToward();
			return;
		}
		
		// Fear rises only on calls that reach here, so not while in combat or scripted.
		currentTarget.raiseFearPeriodically(0.04);
		
		// For a kind-6 target, heroA is tested first: grabbed if idle and within reach, charged if
		// moving and within reach, otherwise approached. For other targets, an idle heroB within
		// reach is grabbed.
		if (currentTarget.kind == 6) {
			if (isReachable(heroA)) {
				if (heroA.isIdle()) {
					if (isWithinReach(heroA)) {
						grab(heroA);
						return;
					}
				} else if (canApproach(heroA)) {
					if (isWithinReach(heroA)) {
						if (prepareCharge(heroA)) {
							return;
						}
					} else {
						startApproach(heroA);
					}
				}
			}
		} else if (isGrabbable(heroB) && heroB.isIdle()) {
			grab(heroB);
			return;
		}
		
		Creature hero = currentTarget;
		// Fallbacks in order: a vanished target ends the pursuit, an idle target within reach is
		// grabbed, a carried target sends the bot to the carrier, a visible target becomes the
		// direct waypoint, then a visible stand point, then a full path.
		if (currentScript == null) {
			if (!currentTarget.active) {
				currentTarget.calmDown();
				startWandering((Unit) null);
			} else if (currentTarget.isIdle() && isGrabbable(currentTarget)) {
				grab(currentTarget);
				return;
			} else if (isCarriedHere(currentTarget)) {
				if (!goToCarrier(currentTarget.platform)) {
					startWandering((Unit) null);
				}
			} else if (isHere(currentTarget) && currentTarget.platform == null &&
					!room.collisionMap.isLineBlocked(this, currentTarget, 20.0, (byte) 0x03)) {
				setWaypoint(currentTarget);
			} else {
				boolean inSight = false;
				if (hero.active) {
					hero.beginStandPoints(room);
					
					while (!inSight && hero.nextStandPoint(scratchPoint)) {
						inSight = 
								!room.collisionMap.isLineBlocked(this, scratchPoint, 20.0, (byte) 0x03);
					}
					
					hero.endStandPoints();
				}
				
				if (inSight) {
					setWaypoint(scratchPoint);
				} else if (isHere(currentTarget) && !pathTo(currentTarget)) {
					currentTarget.calmDown();
					startWandering((Unit) null);
				}
			}
		}
		
		steerToward();
	}
	
	private boolean goToCarrier(Owner carrier) {
		if (pathTo(carrier.entrance())) {
			beginWander();
			return true;
		} else {
			return false;
		}
	}
	
	private int attackTicks;
	private void attack(Creature target) {
		GameCore session = gameCore;
		SoundPlayerManager music = soundPlayer;
		// stopChaseMusic checks for states 4 and 7, so it must run before state changes to 11.
		stopChaseMusic();
		
		music.play(23);
		
		state = 11;
		
		frameIndex = 22;
		cellIndex = 0;
		deathTicks = 0;
		
		endScript();
				
		target.startDelay(31);
		target.playScript(WAIT_25);
		
		kickUpDust();
		
		GameWorld.follow(activePlayer);
		session.flash();
		
		target.stun();
		
		updateCollider();
	}
	
	public final void faceFront() {
		moveDirection = 7;
		angle = DIRECTION_ANGLES[moveDirection];
		updateAnimFrame();
		beginWander();
		
		playScript(WAIT_2);
	}
	
	public final void kickUpDust() {
		raiseDust(x, y + 4.0, 30.0, 24.0, 8.0, false);
	}
	
	private boolean startWandering(Unit door) {
		if (routeThrough(door)) {
			beginWander();
			turning = false;
			maxTurnRate = 12.0;
			return true;
		} else {
			return false;
		}
	}
	
	private void beginWander() {
		stopChaseMusic();
		
		inCombat = false;
		setSpeed(walkSpeed);
		state = 1;
		
		cellIndex = 0;
	}
	
	private boolean prepareCharge(Creature hero) {
		SoundPlayerManager music = soundPlayer;
		if (hero.transiting) {
			return false;
		}
		faceTarget(hero);
		alarmTarget(hero);
		
		// Examples: 170 units gives step 2 and 35 ticks, 400 units gives step 5, clamped to 3, and
		// 30 ticks, and under 80 units gives 45 ticks. Farther heroes are charged sooner. It
		// returns false only for a hero in transit.
		int distanceSteps = (int) (Geometry.sqrt(distanceSq(hero)) / 80.0);
		int lastDelayIndex = chargeDelays.length - 1;
		chargeDelay = chargeDelays[ (distanceSteps > lastDelayIndex) ? lastDelayIndex : distanceSteps];
		
		chargeTarget = hero;
		
		currentTarget = null;
		
		updateCollider();
		
		state = 3;
		
		if (isOnScreen()) {
			music.play(22);
		}
		
		return true;
	}
	
	private void alarmTarget(Creature hero) {
		if (GameWorld.cameraTarget == hero) {
			GameWorld.follow(this);
		}
		hero.setMood(2);
	}
	
	private void faceTarget(Creature target) {
		aimAt(target);
		
		frameIndex = 9 + moveDirection;
		cellIndex = 0;
	}
	
	private void startApproach(Creature hero) {
		currentTarget = hero;
		// Clearing chaseTarget ends any state-7 chase the approach came from.
		chaseTarget = null;
		setSpeed(walkSpeed);
		state = 2;
	}
	
	private void grab(Creature hero) {
		SoundPlayerManager music = soundPlayer;
		super.startDelay(15);
		frameIndex = 18;
		cellIndex = 0;
		
		currentTarget = null;
		chaseTarget = hero;
		
		state = 6;
		
		// The hero turns toward the bot and pauses only if it is not already running a script.
		if (hero.currentScript == null) {
			hero.aimAt(this);
			hero.playScript(WAIT_15);
		}
		
		say(151, 50);
		
		if (isOnScreen()) {
			music.play(23);
		}
	}
	
	private void stopChaseMusic() {
		switch (state) {
		case 4:
		case 7:
			soundPlayer.stopLoops();
			break;
		default:
			break;
		}
	}
	
	public final void startChaseMusic() {
		// Plays only in states 4 and 7, so callers set state before calling.
		switch (state) {
		case 4:
			soundPlayer.stopLoops();
			soundPlayer.playQueued(2, 0);
			return;
		case 7:
			soundPlayer.stopLoops();
			soundPlayer.playQueued(2, 0);
			break;
		default:
			break;
		}
	}
	
	public final void onHeroLost(Creature hero) {
		// Only a lost target or charge target in states 2 to 4 makes the bot reset.
		switch (state) {
		case 2:
		case 4:
			if (hero == currentTarget) {
				resetToIdleState();
			}
			break;
		case 3:
			if (hero == chargeTarget) {
				resetToIdleState();
				return;
			}
			break;
		default:
			break;
		}
	}
	
	public final void resetToIdleState() {
		// Has no effect in states 12 and 13, so those sequences always finish. stopChaseMusic runs
		// while the old state is still set.
		if (state < 12) {
			stopChaseMusic();
			
			currentTarget = null;
			chaseTarget = null;
			chargeTarget = null;
			unit = null;
			lastDoor = null;
			idleTicks = 0;
			
			GameWorld.follow(activePlayer);
			platform = null;
			endScript();
			vanish();
			transiting = false;
			inCombat = false;
			hideout = null;
			maxTurnRate = 12.0;
			
			state = 0;
		}
	}
	
	public final void beginSearch(int delay) {
		// Expects hideout to have been set by hideIn.
		if (!hideout.isActive()) {
			hideout.onActivate();
		}
		
		searchDelay = delay;
		frameIndex = 20;
		state = 9;
	}
	
	private void stalk(Creature hero) {
		SoundPlayerManager music = soundPlayer;
		currentTarget = hero;
		faceTarget(hero);
		setSpeed(10.799999999999999);
		
		// turning false makes the first steer snap straight at the hero.
		turning = false;
		state = 10;
		
		hero.setMood(3);
		hero.freeze();
		
		if (isOnScreen()) {
			music.play(22);
		}
	}
	
	public final boolean tryTakeDoor(Creature hero) {
		int variant = levelIndex;
		if (shouldAct(hero, takeDoorOdds[variant])) {
			return enterThroughDoor(hero.game.findUnit((Unit) null));
		}
		return false;
	}
	
	public final boolean tryEnterRoom(Creature hero) {
		int variant = levelIndex;
		// && binds tighter than ||, so on level 3 a hero in exitRoom is entered without a roll. In
		// every other case shouldAct decides.
		if (canReact(hero) && variant == 3 && hero.game == levelState.exitRoom ||
				shouldAct(hero, enterRoomOdds[variant])) 
		{	
			return spawnInRoom(hero.game);
		}
		return false;
	}
	
	public final boolean tryHide(Creature hero)
	{
		int variant = levelIndex;
		// Level 3 and the watched room skip the roll. Otherwise the station roll needs shockTimer
		// at 0, which onSpotted blocks for 300 ticks.
		if (canReact(hero) && (variant == 3 || levelState.currentRoom == hero.game ||
				(shockTimer == 0 && shouldAct(hero, useStationOdds[variant]))))
		{
			hideIn((TimedSwitch) hero.game.collisionMap.mainLayer.findFirst((byte) 0x01));
			return true;
		}
		return false;
	}
	
	public final boolean tryTakeCarrier(Creature hero, Owner carrier) {
		if (!carrier.isOpen && shouldAct(hero, takeCarrierOdds[levelIndex])) {
			
			setRoom(carrier.game);
			setPosition(carrier.x, carrier.y + 4.0);
			if (startWandering((Unit) null)) {
				clearShift();
			} else {
				vanish();
				return false;
			}
			return true;
		}
		return false;
	}
	
	public final boolean tryAmbush(Creature hero) {
		int variant = levelIndex;
		if (shouldAct(hero, ambushOdds[variant])) {
			return ambush(hero);
		}
		return false;
	}
	
	private boolean shouldAct(Creature target, double range) {
		if (canReact(target)) {
			// A hero in lastArea, the room the bot left, is acted on without a roll.
			if (lastArea == target.game || (rollChance(target, range))) {
				return true;
			}
		}
		return false;
	}
	
	private boolean canReact(Creature target) {
		// Requires pendingRestart, state 0, a hero able to act and a lit room.
		if (gameCore.pendingRestart && state == 0 &&
				target.canAct() && target.game.lit)
		{
			return true;
		}
		return false;
	}
	
	// the chance shrinks in the watched room the longer the last aim is ago
	private boolean rollChance(Creature target, double range) {
		Geometry calc = engine;
		if (!target.awake) {
			// Worked example: range 5000 for an asleep hero becomes 2550. In the watched room 100
			// ticks after markAimTime, it is multiplied by 0.75 to 1912.5. With scale and weight
			// 1, the bound is 1912. Success is a draw of 100 or less, so a smaller range succeeds
			// more often. After 400 ticks the range becomes 0 and the bound is clamped to 1.
			range = (range - 100.0) * 0.5 + 100.0;
		}
		
		if (target.game == levelState.currentRoom && levelState.currentRoom != levelState.world) {
			double elapsed = ticks - lastAimTick;
			range *= (400.0 - (elapsed > 400.0 ? 400.0 : elapsed)) / 400.0;
		}
		int scaled = (int) (range * target.game.scale * target.weight);
		int bound = scaled > 0 ? scaled : 1;
		if (calc.nextInt(bound) <= 100) {
			return true;
		} else {
			return false;
		}
	}
	
	public final boolean enterThroughDoor(Unit door) {
		// Only lit target rooms are entered. setRoom uses door.board and door.enter places the
		// bot.
		if (door != null && door.getTargetRoom().lit) {
			setRoom(door.board);
			door.enter(this);
			if (startWandering(door)) {
				clearShift();
				return true;
			}
		}
		return false;
	}
	
	private boolean spawnInRoom(GameWorld area) {
		setRoom(area);
		
		boolean result = false;
		byte[] mask   = LevelData.spawnMask;
		
		Tile tile = new Tile();
		Vector spots = area.spawnPoints();
		// Keeps picking spawn tiles while spots remain and pickSpawn succeeds, stopping at the
		// first tile free of obstacle collisions. Any failure makes the bot vanish.
		while (spots.size() > 0) {
			if (area.pickSpawn(spots, mask, tile)) {
				setPosition(GameWorld.columnToX(tile.column),
						GameWorld.rowToY(tile.row));
				if (!area.collisionMap.obstacles.findCollision(this)) {
					result = true;
					break;
				}
			} else {
				break;
			}
		}
		
		if (result && startWandering((Unit) null)) {
			clearShift();
			return true;
		} else {
			vanish();
			return false;
		}
	}
	
	public final boolean ambush(Creature target) {
		// A hero who is asleep, in transit or in a locked room cannot be ambushed.
		if (!target.awake ||
				target.transiting || target.game.locked)
		{
			return false;
		}
		
		Point candidate = new Point();
		
		double startAngle;
		double endAngle;
		
		Obstacle light = target.game.findLight();
		CollisionMap map = target.game.collisionMap;
		
		double centerX = target.x + engine.nextDouble();
		double centerY = target.y + engine.nextDouble();
		
		double increment = 22.5;
		// probes a ring of spots around the hero, starting behind it
		for (endAngle = startAngle = target.angle + 180.0;
			startAngle < endAngle + 360.0;
			startAngle += increment) 
		{	
			double radians = startAngle * (Math.PI / 180.0);
			
			candidate.x = centerX + 164.0 * Geometry.sin(radians);
			candidate.y = centerY - 164.0 * Geometry.cos(radians);
			
			// his whole body (the box his moves probe) off the walls, so that he can step out toward the hero
			if (!map.isRectBlocked(new Hitbox(candidate.x - 14.0, candidate.y - 11.0, candidate.x + 14.0, candidate.y + 11.0))
					&& !map.isLineBlocked(candidate, target, 20.0, (byte) 0x03)) {
				if ((light != null &&
						!(Geometry.distance(candidate.x, candidate.y, light.x, light.y) > 164.0 * 0.8)))
				{	continue;
				}
				
				setRoom(target.game);
				setPosition(candidate.x, candidate.y);
				
				clearShift();
				stalk(target);
				
				if (activePlayer != target) {
					gameCore.startTimedScene(target.dangerTextId, 50);
				}
				
				return true;
			}
		}
		
		return false;
	}
	
	public final void hideIn(TimedSwitch coffin) {
		hideout = coffin;
		
		setRoom(hideout.game);
		// Placed at (+1, +21) from the hiding spot. sameRoom records the watched room so that
		// state 8 can spot a change.
		setPosition(hideout.x + 1.0, hideout.y + 21.0);
		clearShift();
		
		sameRoom = levelState.currentRoom == game;
		frameIndex = 19;
		state = 8;
	}
	
	public final void playDefeat(GameWorld area) {
		state = 11;
		frameIndex = 22;
		cellIndex = 0;
		// Starting deathTicks at 71 skips the blast at 20 and the exit at 70, leaving a floating
		// state-11 display.
		deathTicks = 71;
		
		setRoom(area);
		setPosition(area.centerX(), area.centerY());
		clearShift();
	}
	
	private boolean sameRoom;
	
	public final void onSpotted(Creature hero) {
		int variant = levelIndex;
		if (state == 8) {
			if (!hero.isIdle() && variant != 3 && !rollChance(hero, 200.0)) {
				say(150, 50);
			} else if (variant == 3) {
				beginSearch(40);
			} else {
				beginSearch(20);
			}
			if (!hero.isIdle() && !hero.isPowered()) {
				alarmTarget(hero);
				return;
			}
		} else {
			shockTimer = 300;
			if ((state != 0 || !rollChance(hero, 600.0) || !ambush(hero)) && isActive()) {
				hero.say(112, 80);
			}
		}
	}
	
	private void clearShift() {
		// Cancels any pending deferred respawn once the bot has been placed somewhere.
		lastArea = null;
		lastSource = null;
		shiftTimer = 0;
		
		cellIndex = 0;
		
		updateCollider();
	}
}
