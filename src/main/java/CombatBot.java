import java.util.Vector;

final class CombatBot extends Mover2 {
	public final void updateCollider() {
		super.updateCollider();
		hitbox.update(this, fullBox);
	}

	private boolean turning = false;
	
	private AnimatedSprite shadowSprite = new AnimatedSprite(null, 0.0, 0.0, stepOffsetX, stepOffsetY, frameIndices, frameFlags, targetMap);
	
	private boolean inCombat;
	
	int state;
	
	public static double reachX;
	
	public static double reachY;
	
	private static double[] stepOffsetX = new double[] {
		-8.0, 4.0, -19.0, -20.0, -21.0, -18.0, -20.0, -18.0, -20.0
	};
	
	private static double[] stepOffsetY = new double[] {
		-41.0, -44.0, -42.0, -44.0, -41.0, -42.0, -41.0, -42.0, -57.0
	};
	
	private static int[] frameIndices = new int[] {
		113, 114, 115, 114, 113, 117, 116, 117, 129
	};
	
	private static int[] frameFlags = new int[] {
		0, 0, 0, 2, 2, 2, 0, 0, 0
	};
	
	private static int[][] targetMap = new int[][] {
		 { 3 },		 { 2 },
		 { 1 },		 { 4 },
		 null,		 { 0 },
		 { 5 },		 { 6 },
		 { 7 },		 { 8 }
	};
	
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
	
	private static final int[] animFrames = new int[] {
		108, 109, 110, 109, 108, 112, 111, 112, 118, 
		119, 120, 121, 122, 123, 120, 121, 118, 119, 
		126, 127, 124, 125, 126, 127, 128, 130, 143,
		143, 143
	};

	private static final int[] stateFlags = new int[] {
		0, 0, 0, 2, 2, 2, 0, 0, 0, 
		0, 0, 0, 0, 0, 2, 2, 2, 2, 
		2, 2, 0, 0, 0, 0, 0, 0, 0,
		0, 0
	};
	
	private static final double[] offsetsA = new double[] {
		-25.0, -24.0, -25.0, -21.0, 
		-23.0, -24.0, -25.0, -26.0, 
		-25.0, -25.0, -29.0, -24.0, 
		-38.0, -25.0, -29.0, -26.0, 
		-21.0, -31.0, -31.0, -25.0,
		-38.0, -27.0, -32.0, -24.0,
		-24.0, -24.0, -7.0,  -7.0, -7.0
	};
	
	private static final double[] offsetsB = new double[] {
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
	
	private Unit lastRoute;
	
	private static final int[][] transitions = new int[][] {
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
	
	private static final int[] frameIds = new int[] {
		131, 132, 133, 132,
		131, 134, 133, 134,
		139, 139, 140, 140, 141, 141, 140, 140,
		139, 139, 142, 142, 141, 141, 142, 142,
		141,
		135, 136, 137, 136, 135, 138, 137, 138
	};
	
	private static final int[] stateFlagsB = new int[] {
		0, 0, 1, 2, 2, 2, 0, 0, 
		0, 0, 0, 0, 1, 1, 2, 2, 
		2, 2, 2, 2, 0, 0, 0, 0, 
		0, 0, 0, 1, 2, 2, 2, 0, 0
	};
	
	private static final double[] speedsA = new double[] {
		10.0, 5.0, -8.0, -15.0, -16.0, -13.0, -8.0, -1.0, 9.0, 17.0,
		0.0, 8.0, -9.0,  -9.0, -13.0, -21.0, -17.0, -25.0, -14.0, -19.0,
		-9.0, -9.0, -2.0, 3.0, -9.0, 10.0, 5.0, -8.0, -15.0, -16.0,
		-13.0, -8.0, -1.0
	};
	
	private static final double[] speedsB = new double[] {
		-40.0, -46.0, -47.0, -46.0, -40.0, -32.0, -32.0, -32.0,
		-54.0, -40.0, -52.0, -43.0, -52.0, -46.0, -52.0, -43.0,
		-54.0, -40.0, -46.0, -32.0, -46.0, -30.0, -46.0, -32.0,
		-41.0, -40.0, -46.0, -47.0, -46.0, -40.0, -32.0, -32.0,
		-32.0
	};
	
	public final void reset() {
		shockTimer = 0;
		playerShip.pendingRestart = false;
		state = 0;
	}
	
	public final void dispose() {
		holder = null;
		game = null;
	}
	
	private static int[] soundIds = new int[] { 
		 144, 145, 146
	};
	
	private double baseSpeed;
	
	private static double maxTurnRate = 12.0;
	
	private double speedCap;
	
	private int wanderTimer;
	
	private int shiftTimer;
	
	private GameWorld lastArea;
	
	private GameWorld lastSource;
	
	private int lastAimTick;
	
	private static double[] costs = new double[] {
		3250.0,
		3000.0,
		3000.0,
		2500.0
	};
	
	private static double[] rewards = new double[] {
		250000.0,
		50000.0,
		40000.0,
		140000.0
	};
	
	private static double[] distances = new double[] {
		70000.0,
		60000.0,
		60000.0,
		50000.0
	};
	
	private static double[] rangesA = new double[] {
		900.0,
		800.0,
		750.0,
		700.0
	};
	
	private static double[] rangesB = new double[] {
		250.0,
		230.0,
		230.0,
		230.0
	};
	
	private static final int retreatDelays[] = new int[] {
		45,
		40,
		35,
		30
	};
	
	private TimedSwitch pendingPickup;
	
	private double targetX;
	
	private double targetY;
	
	private Vector pathPoints = new Vector();
	
	private int pathIndex;
	
	private int pendingAction;
	
	private int deathTicks;
	
	private int stunTimer;
	
	private int shockTimer;
	
	private int carrierDelay;
	
	private Creature retreatTarget;
	
	private int retreatTimer;
	
	public CombatBot() {
		super(
			offsetsA, offsetsB, 
			animFrames, stateFlags, 
			animSequences, 
			boxes, 
			(byte) 'N', 
			 new AnimatedSprite(null,
					 0.0,
					 0.0, 
					 speedsA, 
					 speedsB,
					 frameIds,
					 stateFlagsB,
					 transitions), 
			6.0, 14.0, 11.0);
		
		state = 0;
		
		wanderer = new WanderingSprite(this, 4.0);
		
		attachedSprite = new AnimatedSprite(game, 0.0, 0.0, Boss.pathXs, Boss.pathYs, soundIds, Boss.phaseOffsetsY, Boss.frameSets);
		companionSprite = new AnimatedSprite(game, 0.0, 0.0, Boss.pathSpeeds, Boss.pathYs, soundIds, Boss.phaseSteps, Boss.frameSets);
		
		spriteInfo = layers[12];
	}
	
	private Point scratchPoint = new Point(0.0, 0.0);
	
	public final void onStart() {
		super.onStart();
		if (state != 11) {
			onExit();
		} else {
			onExit();
		}
		onEnter();
	}
	
	public final void onEnd() {
		if (state != 11) {
			game.collisionMap.openSet.markRemoval(this);
		} else {
			game.collisionMap.openSet.markRemoval(this);
		}
		game.collisionMap.walkers.markRemoval(this);
		
		super.onEnd();
	}
	
	public final void setLevel(GameWorld area) {
		super.setLevel(area);
		
		shadowSprite.game = area;
		
		updateCollider();
	}
	
	public final void enterCarrier(Owner enemy) {
		super.enterCarrier(enemy);
		
		carrierDelay = 300;
	}
	
	public final void markAimTime() {
		lastAimTick = ticks;
	}
	
	public final boolean isBusy() {
		if (isActive() && state != 0 && state != 8) {
			return true;
		}
		return false;
	}
	
	public final void update() {
		GameCore session = playerShip;
		GameWorld room = game;
		LevelState world = levelState;
		Creature heroA = rightRunner, heroB = leftRunner;
		SoundPlayerManager music = soundPlayer;
		if (!updated) {
			if (shockTimer > 0) {
				shockTimer--;
			}
			if (cooldown > 0) {
				cooldown--;
			}
			if (holder != null) {
				if (carrierDelay > 0) {
					carrierDelay--;
				} else if (game.findUnit((Unit) null) != null && startWandering((Unit) null)) {
					holder.onActivate();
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
					
					if (inCombat || dataBytes != null) {
						break;  
					}
					
					Creature enemy = null;
					
					if (isIdleHere(heroB) && isGrabbable(heroB)) {
						enemy = heroB;
					} else if (isIdleHere(heroA) && isGrabbable(heroA)) {
						enemy = heroA;
					} else {
						Creature target;
						if ((target = findFreeHero()) != null) {
							if (!canApproach(target)) {
								target = target.getOwner();
								if (!canApproach(target)) {
									target = null;
								}
							}
							enemy = target;
						} else if (canApproach(heroA)) {
							enemy = heroA;
						} else if (canApproach(heroB)) {
							enemy = heroB;
						}
					}
					
					if (enemy != null) {
						if (!enemy.isIdle()) {
							if (canApproach(enemy)) {
								if (isGrabbable(enemy)) {
									prepareCharge(enemy);
									break;
								}
								startApproach(enemy);
							}
						} else if (isGrabbable(enemy)) {
							grab(enemy);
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
					if (!inCombat && dataBytes == null) {
						Creature current = currentTarget;
						if (isGrabbable(current) && !current.isIdle() && canApproach(current)) {
							prepareCharge(currentTarget);
							break;
						}
					}
					approachTarget();
					break;
				case 3:
					if (--retreatTimer > 0) {
						faceTarget(retreatTarget);
						break;
					}
					currentTarget = retreatTarget;
					setSpeed(8.52);
					state = 4;
					if (currentTarget != GameWorld.player && !isOnScreen()) {
						break;
					}
					startChaseMusic();
					break;
				case 4: {
					syncWithRoom();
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
					attackTicks++;
					if (attackTicks % 20 == 0) {
						if (advanceFrame(true)) {
							if (currentTarget != null && currentTarget.canAct()) {
								currentTarget.escape();
							}
							updateAnimFrame();
							startWandering((Unit) null);
							setExpression(ANIM_SEQ_E);
						} else {
							if (currentTarget == heroA) {
								spawnSpark();
								spawnSpark();
							}
							currentTarget.setExpression(ANIM_SEQ_E);
							
							if (isOnScreen()) {
								music.play(24);
							}
						}
					}
					break;
				case 6:
					actionDelay--;
					if (actionDelay <= 0) {
						if (routeToChase((Unit) null)) {
							inCombat = true;
							turning = false;
							maxTurnRate = 24.0;
							
							resetAnimation();
							if (GameWorld.player == chaseTarget) {
								GameWorld.follow(this);
							}
							setSpeed(10.5);
							state = 7;
							
							if (chaseTarget == GameWorld.player || isOnScreen()) {
								startChaseMusic();
							}
						}
					}
					break;
				case 7: {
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
					
					Unit route;
					Point target;
					if ((target = chaseTargetInRoom()) != null &&
						(route = room.doorToward(this, target)) != null &&
						lastRoute != route &&
						pathThroughDoor(route))
					{
						nextWaypoint();
						lastRoute = route;
					}
					
					if (dataBytes == null) {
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
							CollisionMap level = game.collisionMap;
							level.openSet.cursor = 0;
							
							Owner weapon;
							
							// takes the first nearby free carrier, if the roll allows it
							do {
								if ((weapon = (Owner) level.openSet.findNext((byte) 0x03)) != null &&
									weapon.distanceSq(this) < 25000.0 && !canBoard(weapon))
								{
									if (rollChance(chaseTarget, 5000.0)) {
										x = weapon.x;
										weapon.canHit(this);
										if (weapon.isActive()) {
											weapon.onLeverCrossed();
										}
										break states;
									}
									weapon = null;
								}
							} while (weapon != null);
						}
					}
					
					steerToward();
					break;
				}
				case 8: {
					Creature hero;
					if ((hero = findFreeHero()) != null) {
						boolean wasSameRoom = sameRoom;
						sameRoom = world.currentRoom == room;
						if (wasSameRoom != sameRoom) {
							beginSearch(20);
							break;
						}
						if (pendingPickup.isActive()) {
							if (rollChance(hero, 50000.0)) {
								beginSearch(20);
							}
							break;
						}
						boolean exposed = hero.hasArmor && !hero.disguised;
						if (!exposed) {
							Creature other = hero.getOwner();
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
					if (playerShip.overlay == null) {
						resetToIdleState();
					}
					break;
				}
				case 9:
					if (--pendingAction <= 0) {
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
							if (found.isPowered()) {
								stopChaseMusic();
								music.play(23);
								state = 12;
								frameIndex = 21;
								cellIndex = 0;
								stunTimer = 80;
								playerShip.startTimedScene(170, 160);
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
						movePeriodIndex = 7;
						angle = DIRECTION_ANGLES[movePeriodIndex];
						updateAnimFrame();
						startWandering((Unit) null);
					}
					break;
				case 10:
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
					if (++deathTicks == 20) {
						releaseBlast();
						break;
					}
					if (deathTicks == 70) {
						onEnd();
						state = 13;
						playerShip.startTimedScene(169, 240);
						music.reset();
						music.play(9);
						break;
					}
					if (deathTicks > 20) {
						if (dataBytes != null) {
							readNextByte();
						} else {
							wanderer.isSatisfied();
						}
						advanceFrame(true);
						applyMotion();
					}
					break;
				case 12:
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
		Vector fields = new Vector();
		game.findFreeSpots(fields, this, 5, false);
		fireAt(fields, (Marker) new Entity((byte) (41 + levelIndex), x, y).createEntity(game));
	}
	
	private void syncWithRoom() {
		if (!inCombat || dataBytes == null) {
			inCombat = !game.lit;
		}
	}
	
	private void spawnSpark() {
		new SparkSprite(game, x, y - 8.0).spawn();
	}
	
	public final void fire(Obstacle hit, int iH) {}
	
	public final void onHit() {}
	
	private int idleTicks;
	
	// counts ticks while neither hero shares the room
	private boolean heroesAwayFor(int maxTicks) {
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
	
	public final boolean isBracingFor(Creature enemy) {
		if (state == 4 && currentTarget == enemy) {
			return true;
		}
		return false;
	}
	
	public final boolean isPreparingFor(Creature escapeTarget) {
		if (state == 3 && retreatTarget == escapeTarget) {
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
		if (Geometry.abs(x - target.x) < reachX && Geometry.abs(y - target.y) < reachY) {
			return true;
		}
		return false;
	}
	
	private boolean isCarriedHere(Creature target) {
		if (isHere(target) && target.holder != null) {
			return true;
		}
		return false;
	}
	
	private boolean isReachable(Creature target) {
		if (isHere(target) && target.holder == null && !game.collisionMap.isLineBlocked(this, target, 20.0, (byte) 0x04)) {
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
		if (target.holder == null) {
			if (isHere(target)) {
				return true;
			} else if (target.active) {
				boolean b = false;
				target.beginStandPoints(room);
				while (!b && target.nextStandPoint(scratchPoint)) {
					b = !room.collisionMap.isLineBlocked(this, scratchPoint, 20.0, (byte) 0x03);
				}
				target.endStandPoints();
				
				return b;
			}
		}
		return false;
	}
	
	public final boolean canBoard(Owner coin) {
		if (state == 1 ||
			state == 2 ||
			state == 3 ||
			state == 4 ||
			state == 5 ||
			state == 6 ||
			state == 7 ||
			state == 10) 
		{
			if (super.canBoard(coin)) {
				return true;
			}
		}
		return false;
	}
	
	public final boolean canHit(Obstacle collision) {
		Geometry calc = random;
		SoundPlayerManager music = soundPlayer;
		if (!isActive()) {
			return false;
		}
		
		switch(collision.kind) {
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
			if (Geometry.angleDiff(angle, Geometry.angle(collision.x - x, collision.y - y)) > 0.0) {
				rotation = -135;
			} else {
				rotation = 135;
			}
			angle = Geometry.normalizeAngle(angle + rotation);
			turning = true;
			break;
		case 0x07:
		case 0x06:
			Creature target = (Creature) collision;
			if (target.active) {
				if (holder == null && !transiting && !target.transiting) {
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
							collision.canHit(this);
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
				if (cooldown == 0) {
					inCombat = true;
					if (dataBytes == null) {
						setExpression(ANIM_SEQ_C);
					}
					collision.canHit(this);
					say(148 + calc.nextInt(2), 20);
				}
				cooldown = 5;
				break;
			default:
				break;
			}
			break;
		case 0x05:
			((CenterLever) collision).panel.onActivate();
			break;
		case 0x04:
			((SideLever) collision).parent.onLeverCrossed();
			break;
		default:
			break;
		}
		
		return false;
	}
	
	private int cooldown;
	
	public final boolean isBlocked(double x, double y) {
		CollisionMap scene = game.collisionMap;
		CollisionList grid = scene.openSet;
		Vector detected = touched;
		
		boolean hit = false;
		int iPart = 0;
		// entities queued for removal are purged while scanning
		while (iPart < grid.y && CollisionList.haltFlag == 0) {
			Obstacle part = (Obstacle) grid.items[iPart];
			if (grid.removed.contains(part)) {
				grid.removed.removeElement(part);
				grid.removeAt(iPart);
				continue;
			}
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
		
		if (hit || scene.pathStart.containsPoint(x, y) || scene.pathEnd.containsPoint(x, y)) {
			return true;
		}
		return scene.isSolidAt(x, y);
	}
	
	public final void draw() {
		switch (state) {
		case 0:
		case 13:
			return;
		case 6:
			double shakeX = x + jitter(6.0);
			double shakeY = y + jitter(6.0);
			shakeTo(shakeX, shakeY);
			drawShadowAt(shakeX, shakeY);
			return;
		case 8:
			if (pendingPickup.isActive()) {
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
			
			if (frameIndex == 18 ||
				frameIndex == 20)
			{
				drawShadowAt(x, y);
				return;
			}
			if (inCombat) {
				switch (state) {
				case 3:
				case 5:
				case 10:
					return;
				}
				if (frameIndex < frameIndices.length) {
					shadowSprite.x = x;
					shadowSprite.y = y;
					shadowSprite.frameIndex = frameIndex;
					shadowSprite.paint();
				}
			}
			break;
		}
	}
	
	private void drawShadowAt(double x, double y) {
		shadowSprite.x = x;
		shadowSprite.y = y;
		shadowSprite.frameIndex = 9;
		shadowSprite.paint();
	}
	
	public final void drawGhost() {
		AnimatedSprite ghostSprite = spriteShadow;
		if (holder != null || ticks % 50 == 0) {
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
		((AnimatedSprite) ghostSprite).y = y;
		ghostSprite.frameIndex = frameIndex;
		ghostSprite.cellIndex = cellIndex;
		ghostSprite.paint();
	}
	
	public final void setSpeed(double speed) {
		super.setSpeed(speed);
		
		baseSpeed = speed;
		
		pickSpeedCap();
	}
	
	private void pickSpeedCap() {
		Geometry calc = random;
		speedCap = baseSpeed + jitter(5.0);
		wanderTimer = 10 + calc.nextInt(20);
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
		if (isHere(heroA) && heroA.holder == null) {
			return heroA;
		} else if (isHere(heroB) && heroB.holder == null) {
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
	
	private boolean routeThrough(Unit route) {
		GameWorld room = game;
		Unit optimal;
		if ((optimal = room.findUnit(route)) != null &&
				pathThroughDoor(optimal)) 
		{
			nextWaypoint();
			lastRoute = optimal;
			return true;
		} else {
			return startRoute(route);
		}
	}
	
	private boolean startRoute(Unit route) {
		clearPath();
		lastRoute = route;
		
		if (route != null) {
			pathPoints.addElement(route.getShiftedCenter());
			return true;
		} else {
			return false;
		}
	}
	
	private boolean routeToChase(Unit route) {
		GameWorld room = game;
		Unit optimal;
		Point target;
		
		if ((target = chaseTargetInRoom()) != null) {
			optimal = room.doorToward(this, target);
		} else {
			optimal = room.findUnit(route);
		}
		
		if (optimal != null && pathThroughDoor(optimal)) {
			nextWaypoint();
			lastRoute = optimal;
			return true;
		} else if (activePlayer.game == room) {
			return startRoute(route);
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
	
	private boolean pathThroughDoor(Unit route) {
		if (computePath(route.getShiftedCenter())) {
			pathPoints.addElement(route.getBaseCenter());
			return true;
		} else {
			return false;
		}
	}
	
	private boolean computePath(Point target) {
		clearPath();
		
		boolean result;
		if (state == 7) {
			result = game.collisionMap.findRoute(this, target, (byte) 0x03, pathPoints);
		} else {
			CollisionMap level;
			Vector vector;
			
			level = game.collisionMap;
			vector = pathPoints;
			
			result = level.findRoute(this, target, (byte) 0x02, vector) ?
					true : level.findRoute(this, target, (byte) 0x03, vector);
		}
		
		if (result) {			
			pathPoints.addElement(target);
			return true;
		} else {
			return false;
		}
	}
	
	private void steerToward() {
		Geometry calc = random;
		GameWorld room = game;
		Creature heroA = rightRunner;
		SoundPlayerManager music = soundPlayer;
		if (dataBytes == null) {
			double dx = targetX - x;
			double dy = targetY - y;
			
			double desiredTurnDelta;
			switch (state) {
			case 1:
			case 7:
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
			
			movePeriodIndex = DIRECTION_INDEX[direction];
		} else {
			readNextByte();
			
			movePeriodIndex = dataByte;
			if (movePeriodIndex == 4) {
				return;
			}
			
			angle = DIRECTION_ANGLES[movePeriodIndex];
		}
		
		double simSpeedMod = speed;
		if (!room.lit) {
			simSpeedMod *= 0.7;
		}
		
		double simTheta = angle * (Math.PI / 180.0);
		double simVx = Geometry.sin(simTheta) * simSpeedMod;
		double simVy = -Geometry.cos(simTheta) * simSpeedMod;
		
		if (wanderTimer > 0) {
			wanderTimer--;
			if (wanderTimer == 0) {
				pickSpeedCap();
			}
		}
		
		if (speedCap > speed) {
			super.setSpeed(speed + 0.06);
		} else {
			super.setSpeed(speed - 0.06);
		}
		
		move(simVx, simVy);
		
		if (state == 10) {
			frameIndex = 9 + movePeriodIndex;
		} else {
			updateAnimFrame();
		}
		
		Unit route = unit;
		
		boolean reachedWaypoint;
		if (transiting) {
			reachedWaypoint = updateMovement();
		} else {
			if (state != 10) {
				room.checkDoors(this);
			}
			reachedWaypoint = false;
		}
		if (!reachedWaypoint) {
			return;
		}
		
		if ((state != 7 && !room.lit) ||
				room.kind == 1)
		{	
			clearPath();
			setWaypoint(route.getBaseCenter());
			turning = false;
			
			if ((state == 4 || state == 2) && isOnScreen()) {
				currentTarget.say(111, 80);
				currentTarget.calmDown();
				music.play(23);
				return;
			}
		} else {
			switch (state) {
			case 1:
				routeThrough(route);
				return;
			case 2:
				break;
			case 4:
				if (currentTarget.game != room) {
					turning = false;
				}
				break;
			case 7:
				routeToChase(route);
				return;
			default:
				return;
			}
			
			GameWorld next;
			if (!(next = route.getBoard()).lit) {
				currentTarget.notice();
				if (room.findUnit((Unit) null) != null) {
					startWandering(route);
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
				if (!startWandering(route)) {
					resetToIdleState();
					return;
				}
			} else if (isCarriedHere(currentTarget) && 
					(!rollChance(currentTarget, 200.0) || !goToCarrier(currentTarget.holder)) &&
					!startWandering(route)) 
			{
				resetToIdleState();
				return;
			}
		}
	}
	
	public final void updateAnimFrame() {
		if (movePeriodIndex != 4) {
			frameIndex = 0 + movePeriodIndex;
		}
	}
	
	private void approachTarget() {
		GameWorld room = game;
		Creature heroA = rightRunner, heroB = leftRunner;
		if (inCombat || dataBytes != null) {
			steerToward();
			return;
		}
		
		currentTarget.raiseFearPeriodically(0.04);
		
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
		
		Creature enemy = currentTarget;
		if (dataBytes == null) {
			if (!currentTarget.active) {
				currentTarget.calmDown();
				startWandering((Unit) null);
			} else if (currentTarget.isIdle() && isGrabbable(currentTarget)) {
				grab(currentTarget);
				return;
			} else if (isCarriedHere(currentTarget)) {
				if (!goToCarrier(currentTarget.holder)) {
					startWandering((Unit) null);
				}
			} else if (isHere(currentTarget) && currentTarget.holder == null &&
					!room.collisionMap.isLineBlocked(this, currentTarget, 20.0, (byte) 0x03)) {
				setWaypoint(currentTarget);
			} else {
				boolean chase = false;
				if (enemy.active) {
					enemy.beginStandPoints(room);
					
					while (!chase && enemy.nextStandPoint(scratchPoint)) {
						chase = 
								!room.collisionMap.isLineBlocked(this, scratchPoint, 20.0, (byte) 0x03);
					}
					
					enemy.endStandPoints();
				}
				
				if (chase) {
					setWaypoint(scratchPoint);
				} else if (isHere(currentTarget) && !pathTo(currentTarget)) {
					currentTarget.calmDown();
					startWandering((Unit) null);
				}
			}
		}
		
		steerToward();
	}
	
	private boolean goToCarrier(Owner route) {
		if (pathTo(route.entrance())) {
			beginWander();
			return true;
		} else {
			return false;
		}
	}
	
	private int attackTicks;
	private void attack(Creature target) {
		GameCore session = playerShip;
		SoundPlayerManager music = soundPlayer;
		stopChaseMusic();
		
		music.play(23);
		
		state = 11;
		
		frameIndex = 22;
		cellIndex = 0;
		deathTicks = 0;
		
		resetAnimation();
				
		target.startDelay(31);
		target.setExpression(ANIM_SEQ_E);
		
		kickUpDust();
		
		GameWorld.follow(activePlayer);
		session.flash();
		
		target.stun();
		
		updateCollider();
	}
	
	public final void faceFront() {
		movePeriodIndex = 7;
		angle = DIRECTION_ANGLES[movePeriodIndex];
		updateAnimFrame();
		beginWander();
		
		setExpression(ANIM_SEQ_A);
	}
	
	public final void kickUpDust() {
		setHitbox(x, y + 4.0, 30.0, 24.0, 8.0, false);
	}
	
	private boolean startWandering(Unit route) {
		if (routeThrough(route)) {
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
	
	private boolean prepareCharge(Creature enemy) {
		SoundPlayerManager music = soundPlayer;
		if (enemy.transiting) {
			return false;
		}
		faceTarget(enemy);
		alarmTarget(enemy);
		
		int movement = (int) (Geometry.sqrt(distanceSq(enemy)) / 80.0);
		int nRetreatDelays = retreatDelays.length - 1;
		retreatTimer = retreatDelays[ (movement > nRetreatDelays) ? nRetreatDelays : movement];
		
		retreatTarget = enemy;
		
		currentTarget = null;
		
		updateCollider();
		
		state = 3;
		
		if (isOnScreen()) {
			music.play(22);
		}
		
		return true;
	}
	
	private void alarmTarget(Creature fighter) {
		if (GameWorld.player == fighter) {
			GameWorld.follow(this);
		}
		fighter.setMood(2);
	}
	
	private void faceTarget(Creature target) {
		aimAt(target);
		
		frameIndex = 9 + movePeriodIndex;
		cellIndex = 0;
	}
	
	private void startApproach(Creature enemy) {
		currentTarget = enemy;
		chaseTarget = null;
		setSpeed(walkSpeed);
		state = 2;
	}
	
	private void grab(Creature enemy) {
		SoundPlayerManager music = soundPlayer;
		super.startDelay(15);
		frameIndex = 18;
		cellIndex = 0;
		
		currentTarget = null;
		chaseTarget = enemy;
		
		state = 6;
		
		if (enemy.dataBytes == null) {
			enemy.aimAt(this);
			enemy.setExpression(ANIM_SEQ_D);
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
	
	public final void onHeroLost(Creature enemy) {
		switch (state) {
		case 2:
		case 4:
			if (enemy == currentTarget) {
				resetToIdleState();
			}
			break;
		case 3:
			if (enemy == retreatTarget) {
				resetToIdleState();
				return;
			}
			break;
		default:
			break;
		}
	}
	
	public final void resetToIdleState() {
		if (state < 12) {
			stopChaseMusic();
			
			currentTarget = null;
			chaseTarget = null;
			retreatTarget = null;
			unit = null;
			lastRoute = null;
			idleTicks = 0;
			
			GameWorld.follow(activePlayer);
			holder = null;
			resetAnimation();
			vanish();
			transiting = false;
			inCombat = false;
			pendingPickup = null;
			maxTurnRate = 12.0;
			
			state = 0;
		}
	}
	
	public final void beginSearch(int ticks) {
		if (!pendingPickup.isActive()) {
			pendingPickup.onActivate();
		}
		
		pendingAction = ticks;
		frameIndex = 20;
		state = 9;
	}
	
	private void stalk(Creature item) {
		SoundPlayerManager music = soundPlayer;
		currentTarget = item;
		faceTarget(item);
		setSpeed(10.799999999999999);
		
		turning = false;
		state = 10;
		
		item.setMood(3);
		item.freeze();
		
		if (isOnScreen()) {
			music.play(22);
		}
	}
	
	public final boolean tryTakeDoor(Creature enemy) {
		int variant = levelIndex;
		if (shouldAct(enemy, distances[variant])) {
			return enterThroughDoor(enemy.game.findUnit((Unit) null));
		}
		return false;
	}
	
	public final boolean tryEnterRoom(Creature enemy) {
		int variant = levelIndex;
		if (canReact(enemy) && variant == 3 && enemy.game == levelState.exitRoom ||
				shouldAct(enemy, costs[variant])) 
		{	
			return spawnInRoom(enemy.game);
		}
		return false;
	}
	
	public final boolean tryUseStation(Creature enemy)
	{
		int variant = levelIndex;
		if (canReact(enemy) && (variant == 3 || levelState.currentRoom == enemy.game ||
				(shockTimer == 0 && shouldAct(enemy, rangesB[variant]))))
		{
			useStation((TimedSwitch) enemy.game.collisionMap.bigCache.findFirst((byte) 0x01));
			return true;
		}
		return false;
	}
	
	public final boolean tryTakeCarrier(Creature enemy, Owner weapon) {
		if (!weapon.isOpen && shouldAct(enemy, rangesA[levelIndex])) {
			
			setRoom(weapon.game);
			setPosition(weapon.x, weapon.y + 4.0);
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
	
	public final boolean tryAmbush(Creature enemy) {
		int variant = levelIndex;
		if (shouldAct(enemy, rewards[variant])) {
			return ambush(enemy);
		}
		return false;
	}
	
	private boolean shouldAct(Creature target, double range) {
		if (canReact(target)) {
			if (lastArea == target.game || (rollChance(target, range))) {
				return true;
			}
		}
		return false;
	}
	
	private boolean canReact(Creature target) {
		if (playerShip.pendingRestart && state == 0 &&
				target.canAct() && target.game.lit)
		{
			return true;
		}
		return false;
	}
	
	// the chance shrinks in the watched room the longer the last aim is ago
	private boolean rollChance(Creature target, double range) {
		Geometry calc = random;
		if (!target.awake) {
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
	
	public final boolean enterThroughDoor(Unit route) {
		if (route != null && route.getBoard().lit) {
			setRoom(route.board);
			route.enter(this);
			if (startWandering(route)) {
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
		GameWorld terrain = area;
		
		Tile traverseBuffer = new Tile();
		Vector routePoints = terrain.spawnPoints();
		while (routePoints.size() > 0) {
			if (terrain.pickSpawn(routePoints, mask, traverseBuffer)) {
				setPosition(GameWorld.columnToX(traverseBuffer.column),
						GameWorld.rowToY(traverseBuffer.row));
				if (!terrain.collisionMap.openSet.findCollision(this)) {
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
		if (!target.awake ||
				target.transiting || target.game.locked)
		{
			return false;
		}
		
		Point candidate = new Point();
		
		double startAngle;
		double endAngle;
		
		Obstacle nearest = target.game.findLight();
		CollisionMap level = target.game.collisionMap;
		
		double centerX = target.x + random.nextDouble();
		double centerY = target.y + random.nextDouble();
		
		double increment = 22.5;
		// probes a ring of spots around the hero, starting behind it
		for (endAngle = startAngle = target.angle + 180.0;
			startAngle < endAngle + 360.0;
			startAngle += increment) 
		{	
			double angle = startAngle * (Math.PI / 180.0);
			
			candidate.x = centerX + 164.0 * Geometry.sin(angle);
			candidate.y = centerY - 164.0 * Geometry.cos(angle);
			
			if (!level.isLineBlocked(candidate, target, 20.0, (byte) 0x03)) {
				if ((nearest != null &&
						!(Geometry.distance(candidate.x, candidate.y, nearest.x, nearest.y) > 164.0 * 0.8)))
				{	continue;
				}
				
				setRoom(target.game);
				setPosition(candidate.x, candidate.y);
				
				clearShift();
				stalk(target);
				
				if (activePlayer != target) {
					playerShip.startTimedScene(target.hitSoundId, 50);
				}
				
				return true;
			}
		}
		
		return false;
	}
	
	public final void useStation(TimedSwitch cache) {
		pendingPickup = cache;
		
		setRoom(pendingPickup.game);
		setPosition(pendingPickup.x + 1.0, pendingPickup.y + 21.0);
		clearShift();
		
		sameRoom = levelState.currentRoom == game;
		frameIndex = 19;
		state = 8;
	}
	
	public final void playDefeat(GameWorld area) {
		state = 11;
		frameIndex = 22;
		cellIndex = 0;
		deathTicks = 71;
		
		setRoom(area);
		setPosition(area.centerX(), area.centerY());
		clearShift();
	}
	
	private boolean sameRoom;
	
	public final void onSpotted(Creature enemy) {
		int variant = levelIndex;
		if (state == 8) {
			if (!enemy.isIdle() && variant != 3 && !rollChance(enemy, 200.0)) {
				say(150, 50);
			} else if (variant == 3) {
				beginSearch(40);
			} else {
				beginSearch(20);
			}
			if (!enemy.isIdle() && !enemy.isPowered()) {
				alarmTarget(enemy);
				return;
			}
		} else {
			shockTimer = 300;
			if ((state != 0 || !rollChance(enemy, 600.0) || !ambush(enemy)) && isActive()) {
				enemy.say(112, 80);
			}
		}
	}
	
	private void clearShift() {
		lastArea = null;
		lastSource = null;
		shiftTimer = 0;
		
		cellIndex = 0;
		
		updateCollider();
	}
}
