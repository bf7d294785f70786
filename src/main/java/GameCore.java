/**
 * Runs the in-game screen: enter() loads the shared sprites and arms loading, paint() is the
 * per-frame update, and onShow() draws from the same static state. Levels advance through
 * loadStep: step 1 shows a timed scene, and step 2 unloads the current level's images, increments
 * levelIndex and calls loadLevel for the next set, with level 4 wrapping back to 0 as a resumed
 * run. While state is 0, paint advances ticks, sprites, the nightfall clock, the reward check and
 * the DelayedAction timers. An overlay or the pause menu takes over the frame when present.
 * onPause releases every shared reference and image, so enter() must run again before play
 * continues.
 */
final class GameCore extends GameScreen implements Movable {
	/**
	 * Captured once per enter() and used as the random seed each time level 0 loads, so every load
	 * of level 0 within one entry gets the same sequence.
	 */
	private long startTime;

	/**
	 * 1 means paint starts the transition scene next frame and moves to 2; 2 means paint unloads
	 * the current level and loads the next one, then resets this to 0, where it stays until
	 * enter() or resumeIfSameLevel() sets it to 1 again.
	 */
	private int loadStep;

	/**
	 * While non-null, paint gives the whole frame to overlay.update() and skips the state machine,
	 * and drawPlayfield skips the HUD.
	 */
	CountdownState overlay;

	/**
	 * Set when an ambush succeeds so the reward check in paint stops running; loadLevel clears it
	 * for each level.
	 */
	boolean bonusAwarded;

	/**
	 * The reward check in paint runs only once ticks is above this value; ticks restarts from 0 at
	 * each level.
	 */
	int delayTicks;

	/**
	 * Makes the say(146) line in setState happen only once; loadLevel clears it only when it loads
	 * level 0.
	 */
	private boolean notified;

	/**
	 * DelayedAction entries counted down by one on each tick in state 0; paint fires and removes
	 * them.
	 */
	ObjectList timers;

	boolean pendingRestart;

	/**
	 * Integer.MAX_VALUE means the clock is not armed, because ticks > MAX_VALUE can never be true.
	 */
	private int nightfallTick;

	/**
	 * Makes the nightfall scene start only once per level; cleared by loadLevel.
	 */
	boolean nightFallen;

	/**
	 * Set by beginExit; it blocks control switching and waiting input, changes how state 4 is
	 * drawn, and makes setState call finishRun when leaving state 2 or 4.
	 */
	boolean exiting;

	/**
	 * Frames left in the exit state before finishRun; beginExit sets 220 and paint counts it down
	 * only while it is positive.
	 */
	private int countdown;

	/**
	 * True when level 4 wrapped to level 0; it selects the other frame-row values and the other
	 * variant of sprite 129, and a TutorialSequence overlay in place of MelodyState.
	 */
	boolean resumed;

	/**
	 * Records whether the partner left behind at the wrap from level 4 had collapsed.
	 */
	boolean wasLost;

	/**
	 * 0 is the running state where ticks, sprites and timers advance; 1 to 4 are entered by
	 * beginMenu, beginStage, startTimedScene and beginFinale/beginExit; draw only clears the
	 * screen for 5; enter() sets -1.
	 */
	static int state;

	/**
	 * Text pages drawn in states 2 and 4; setState clears it when leaving states 2, 3 or 4, unless
	 * it finishes the run instead.
	 */
	static Text[] currentBanner;

	/**
	 * Frames left for which drawPlayfield covers the screen with colour -1; flash() sets 2.
	 */
	private int flashTicks;

	/**
	 * Arms the clock only when it is not armed yet, so repeated calls never push nightfall later;
	 * once armed it fires 27000 ticks after the call.
	 */
	public final void startNightfallClock() {
		if (nightfallTick == Integer.MAX_VALUE) {
			nightfallTick = ticks + 27000;
		}
	}

	/**
	 * Unlike startNightfallClock this overwrites the target unconditionally, so it can move
	 * nightfall earlier as well as later, 3600 ticks from now.
	 */
	public final void postponeNightfall() {
		nightfallTick = ticks + 3600;
	}

	public static boolean isIdleState() {
		if (state == 0) {
			return true;
		}
		return false;
	}

	/**
	 * Resets the per-entry fields, loads the images every level shares, and derives HUD positions
	 * from their sizes. It ends with levelIndex at -1 and loadStep at 1, so the first paint starts
	 * the load sequence that raises levelIndex to 0.
	 */
	public final void enter() {
		frameCounter = 0;
		state = -1;
		gameCore = this;
		dirty = false;
		timers = new ObjectList();
		soundPlayer.reset();
		canvas.unload(321);
		canvas.unload(9);
		canvas.unload(10);
		clearScreen();
		// Collects garbage after the unloads so the freed images are reclaimed before the large
		// batch of loads below.
		Geometry.collectGarbage();
		canvas.setSpriteSize(295, 16, 1375732992);
		canvas.load(14, 2130706752);
		canvas.load(15, 2130706754);
		canvas.load(312, 536870917);
		canvas.load(313, 536870928);
		canvas.load(314, 536870944);
		canvas.load(315, 536870928, new Transform(131072, 1024));
		canvas.load(316, 536870976);
		canvas.load(317, 536870992);
		canvas.load(318, 536871008);
		canvas.load(319, 536871009);
		canvas.load(320, 536871024);
		canvas.load(86, 2130773072);
		canvas.load(87, 2130773088);
		canvas.load(88, 2130773104);
		canvas.load(89, 2130773120);
		canvas.load(90, 2130773136);
		canvas.load(91, 2130773248);
		canvas.load(92, 2130773264);
		canvas.load(93, 2130773280);
		canvas.load(94, 2130773296);
		canvas.load(95, 2130773312);
		canvas.load(96, 2130776064);
		canvas.load(97, 2130776080);
		canvas.load(98, 2130776096);
		canvas.load(99, 2130776112);
		canvas.load(131, 2121269792);
		canvas.load(132, 2121269808);
		canvas.load(133, 2121269840);
		canvas.load(134, 2121269856);
		canvas.load(135, 2121269872);
		canvas.load(136, 2121269888);
		canvas.load(137, 2121270016);
		canvas.load(138, 2121270032);
		canvas.load(139, 2121270048);
		canvas.load(140, 2121270064);
		canvas.load(141, 2121270096);
		canvas.load(142, 2121270112);
		canvas.load(143, 2121270128);
		// A single Transform instance is shared by the three loads that follow.
		final Transform transform = new Transform(-131072, 1024);
		canvas.load(144, 1358955536, transform);
		canvas.load(145, 1358955537, transform);
		canvas.load(146, 1358955538, transform);
		canvas.load(100, 2130773328);
		canvas.load(101, 2130773344);
		canvas.load(102, 2130773360);
		canvas.load(103, 2130773376);
		canvas.setSpriteSize(147, 4, 2121270144);
		canvas.load(185, 1358954512);
		canvas.load(186, 1358954528);
		canvas.load(187, 1358954544);
		canvas.load(188, 1358954560);
		canvas.load(210, 1358955392);
		canvas.load(217, 1358955416);
		canvas.load(222, 1358955552);
		canvas.load(249, 1375732336);
		canvas.load(216, 1358955415);
		canvas.load(259, 1375732496);
		canvas.load(294, 1375732884);
		canvas.load(252, 1375732480);
		canvas.load(253, 1375732481);
		canvas.load(246, 1375732288);
		canvas.load(247, 1375732304);
		canvas.load(282, 1375732768);
		canvas.load(250, 1375732352);
		canvas.load(251, 1375732368);
		canvas.load(263, 1375732544);
		canvas.load(266, 1375732592);
		canvas.load(274, 1375732628);
		canvas.load(248, 1375732320);
		canvas.load(267, 1375732608);
		canvas.load(269, 1375732625);
		canvas.setSpriteSize(270, 3, 1375732626);
		// The size reads below must come after the loads, because they measure the images just
		// loaded.
		tileWidth = canvas.imageWidth(14);
		Creature.hudY = canvas.scaleY(20) + (canvas.imageHeight(5) >> 1);
		// hudIconX = logicalWidth - scaleX(15) - width of 316, and hudHeartX = hudIconX -
		// scaleX(5) - half the width of 313. For example, with one-to-one scaling, width 240,
		// image 316 at 20 wide and image 313 at 10 wide, the icon sits at 205 and the heart at
		// 195.
		Creature.hudHeartX = (Creature.hudIconX = canvas.logicalWidth - canvas.scaleX(15)
				- canvas.imageWidth(316)) - canvas.scaleX(5) - (canvas.imageWidth(313) >> 1);
		// Stored in unscaled units through unscaleX/unscaleY, unlike the HUD positions above.
		SweepMover.spriteWidth = canvas.unscaleX(canvas.imageWidth(222));
		SweepMover.spriteHeight = canvas.unscaleY(canvas.imageHeight(222));
		// -1 makes the increment in paint's load step produce level 0.
		levelIndex = -1;
		loadStep = 1;
		startTime = Geometry.currentTime();
		redrawAll = true;
	}

	/**
	 * The overlay must be non-null, because onEnter is called on it right after it is stored.
	 */
	public final void setOverlay(final CountdownState overlay) {
		this.overlay = overlay;
		this.overlay.onEnter();
	}

	public final void setState(final int newState) {
		switch (GameCore.state) {
		case 2:
			if (!notified) {
				notified = true;
				activePlayer.say(146);
			}
		case 4:
			if (exiting) {
				// The return leaves the state and redrawAll unchanged.
				finishRun();
				return;
			}
		case 3:
			currentBanner = null;
			break;
		default:
			break;
		}
		GameCore.state = newState;
		switch (newState) {
		case 1:
		case 2:
		case 3:
		case 4:
			// Waiting states 1 to 4 drop held keys so a press from play is not read again; this is
			// skipped when there is no player yet.
			if (activePlayer != null) {
				engine.clearKeys();
			}
			break;
		default:
			break;
		}
		redrawAll = true;
	}

	/**
	 * Loads the images for levelIndex, moves both runners into the current world and picks the
	 * overlay. Levels 1 to 3 use the runners and bot created at level 0, so level 0 must have
	 * loaded first. Case 4 notes which partner is inactive, sets levelIndex to 0 and resumed, and
	 * falls through into case 0 with no break.
	 */
	private void loadLevel() {
		resumed = false;
		// 0 when both runners go on, 1 when the left runner is inactive, 2 when the right one is;
		// it chooses the TutorialSequence argument below.
		int leftBehind = 0;
		switch (levelIndex) {
		case 4: {
			Creature.resetBonuses();
			Creature partner;
			if (!(partner = activePlayer.getPartner()).isActive()) {
				if (partner == leftRunner) {
					leftBehind = 1;
				} else {
					leftBehind = 2;
				}
				wasLost = partner.isCollapsed();
			}
			levelIndex = 0;
			resumed = true;
		}
		case 0: {
			engine.seedRandom(startTime);
			if (resumed) {
				// These frame-row values have to be written before the SpriteTable is built from
				// them.
				SpriteTable.frameRows[0][27] = 1627390610;
				SpriteTable.frameRows[0][28] = 1627390612;
			} else {
				SpriteTable.frameRows[0][27] = 1627390592;
				SpriteTable.frameRows[0][28] = 1627390608;
			}
			// The table is built first and then applied through the static apply(); levels 1 to 3
			// follow the same order.
			new SpriteTable(false, false);
			SpriteTable.apply();
			canvas.load(199, 1627390720);
			canvas.load(200, 1627390736);
			canvas.load(201, 1627390752);
			canvas.load(202, 1627390768);
			canvas.load(190, 1627390784);
			canvas.load(191, 1627390800);
			canvas.load(195, 1358954640);
			canvas.load(196, 1358954641);
			canvas.load(197, 1358954642);
			canvas.load(198, 1358954643);
			canvas.load(244, 1358955040);
			canvas.load(245, 1358955056);
			canvas.load(243, 1358955024);
			canvas.load(278, 1375732632);
			canvas.load(279, 1375732633);
			canvas.load(280, 1375732736);
			canvas.load(281, 1375732752);
			canvas.load(283, 1375732784);
			canvas.load(290, 1375732880);
			canvas.load(311, 1375733248);
			// Level 0 loads the shared entries untransformed; levels 2 and 3 pass their own
			// transform for the same ids.
			registerEntries((Transform) null);
			canvas.load(215, 1358955414);
			canvas.load(255, 1375732483);
			Guardian.clipOverhang = canvas.scale(20);
			// The runners and bot are created only here, so pickedItem and armor state carry over
			// into the SpriteTable flags of levels 1 to 3.
			rightRunner = new RightRunner();
			leftRunner = new LeftRunner();
			combatBot = new CombatBot();
			leftRunner.label = engine.getText(28);
			rightRunner.label = engine.getText(31);
			break;
		}
		case 1: {
			// The flags are true when either runner holds an item and when either runner is
			// armored.
			new SpriteTable(
					rightRunner.pickedItem != null
							|| leftRunner.pickedItem != null,
					rightRunner.isArmored() || leftRunner.isArmored());
			SpriteTable.apply();
			canvas.load(199, 1644167936);
			canvas.load(200, 1644167952);
			canvas.load(201, 1644167968);
			canvas.load(202, 1644167984);
			canvas.load(243, 1358955029);
			canvas.load(224, 1358956544);
			canvas.load(225, 1358956560);
			canvas.load(226, 1358956561);
			canvas.load(227, 1358956562);
			canvas.load(190, 1644168000);
			canvas.load(191, 1644168016);
			canvas.load(287, 1375732832);
			canvas.load(268, 1375732624);
			canvas.load(284, 1375732800);
			canvas.load(291, 1375732881);
			canvas.load(275, 1375732629);
			canvas.load(276, 1375732630);
			canvas.load(214, 1358955413);
			canvas.load(277, 1375732631);
			canvas.load(273, 1375732627);
			canvas.load(254, 1375732482);
			canvas.load(256, 1375732484);
			break;
		}
		case 2: {
			new SpriteTable(
					rightRunner.pickedItem != null
							|| leftRunner.pickedItem != null,
					rightRunner.isArmored() || leftRunner.isArmored());
			final Transform transform;
			// The transform is applied to the table and to the tiles and entries below; the last
			// five loads in this case use none.
			SpriteTable
					.apply(transform = new Transform(112, 440, -204, 696, -389, 512,
							1208, -245, 122));
			canvas.load(199, 1644167936, transform);
			canvas.load(200, 1644167952, transform);
			canvas.load(201, 1644167968, transform);
			canvas.load(202, 1644167984, transform);
			registerEntries(transform);
			canvas.load(243, 1358955029, transform);
			canvas.load(224, 1358956544, transform);
			canvas.load(225, 1358956560, transform);
			canvas.load(226, 1358956561, transform);
			canvas.load(227, 1358956562, transform);
			canvas.load(191, 1644168016, transform);
			canvas.load(190, 1660945216, transform);
			canvas.load(223, 1358956288, transform);
			canvas.load(311, 1375733248, transform);
			canvas.load(265, 1375732576);
			canvas.load(285, 1375732816);
			canvas.load(264, 1375732560);
			canvas.load(257, 1375732485);
			canvas.load(292, 1375732882);
			break;
		}
		case 3: {
			new SpriteTable(
					rightRunner.pickedItem != null
							|| leftRunner.pickedItem != null,
					rightRunner.isArmored() || leftRunner.isArmored());
			final Transform transform;
			SpriteTable.apply(transform = new Transform(706, 112, 1157, -112, 1280,
					-491, 61, 778, -296));
			canvas.load(199, 1644167936, transform);
			canvas.load(200, 1644167952, transform);
			canvas.load(201, 1644167968, transform);
			canvas.load(202, 1644167984, transform);
			registerEntries(transform);
			canvas.load(243, 1358955029, transform);
			canvas.load(224, 1358956544, transform);
			canvas.load(225, 1358956560, transform);
			canvas.load(226, 1358956561, transform);
			canvas.load(227, 1358956562, transform);
			canvas.load(191, 1644168016, transform);
			canvas.load(190, 1660945216, transform);
			canvas.load(223, 1358956288, transform);
			canvas.load(288, 1375732848);
			canvas.load(289, 1375732864);
			canvas.load(260, 1375732512);
			canvas.load(275, 1375732629);
			canvas.load(276, 1375732630);
			canvas.load(214, 1358955413);
			canvas.load(277, 1375732631);
			canvas.load(254, 1375732482);
			canvas.load(258, 1375732486);
			canvas.load(286, 1375732821);
			canvas.load(293, 1375732883);
			canvas.load(249, 1375732336);
			break;
		}
		default:
			break;
		}
		// This runs for every level, after the case-specific loads.
		final GameWorld world = levelState.world;
		rightRunner.moveToRoom(world);
		leftRunner.moveToRoom(world);
		Creature.resetBonuses();
		combatBot.reset();
		// Only level 0 resets the run flags and the exit countdown, so they persist through levels
		// 1 to 3.
		if (levelIndex == 0) {
			notified = false;
			exiting = false;
			countdown = 0;
			// A fresh start resets progress and plays MelodyState; a wrapped run starts
			// TutorialSequence with the runner who was left behind, or null.
			if (!resumed) {
				Creature.resetProgress();
				setOverlay(new MelodyState());
			} else {
				switch (leftBehind) {
				case 0:
					setOverlay(new TutorialSequence(null));
					break;
				case 1:
					setOverlay(new TutorialSequence(leftRunner));
					break;
				case 2:
					setOverlay(new TutorialSequence(rightRunner));
					break;
				default:
					break;
				}
			}
		} else {
			// a hero who does not go on (fainted, nobody carried him) hands the keys to the one who does
			if (!activePlayer.isActive()) {
				activePlayer.getPartner().takeControl();
			}
			// Every level after 0 starts with BonusStage.
			setOverlay(new BonusStage());
		}
		// Nightfall stays disarmed until startNightfallClock is called.
		nightfallTick = Integer.MAX_VALUE;
		nightFallen = false;
		bonusAwarded = false;
		GameWorld.resetFocus();
		// Resetting ticks makes delayTicks and nightfallTick count from the start of this level.
		ticks = 0;
	}

	/**
	 * Loads the same ids that clearRegistrations unloads, all with one transform (null for level
	 * 0). resumed must be set before the call, because it chooses the variant of sprite 129.
	 */
	private void registerEntries(final Transform transform) {
		canvas.load(205, 1358954848, transform);
		canvas.load(16, 2130707280, transform);
		canvas.load(17, 2130707296, transform);
		canvas.load(18, 2130707312, transform);
		canvas.load(19, 2130707328, transform);
		canvas.load(20, 2130707344, transform);
		canvas.load(21, 2130707200, transform);
		canvas.load(22, 2130707216, transform);
		canvas.load(23, 2130707232, transform);
		canvas.load(24, 2130707248, transform);
		canvas.load(25, 2130707264, transform);
		canvas.load(26, 2130707024, transform);
		canvas.load(27, 2130707040, transform);
		canvas.load(28, 2130707056, transform);
		canvas.load(29, 2130707072, transform);
		canvas.load(30, 2130707088, transform);
		canvas.load(31, 2130707536, transform);
		canvas.load(32, 2130707552, transform);
		canvas.load(33, 2130707568, transform);
		canvas.load(34, 2130707584, transform);
		canvas.load(35, 2130707600, transform);
		canvas.load(36, 2130707456, transform);
		canvas.load(37, 2130707472, transform);
		canvas.load(38, 2130707488, transform);
		canvas.load(39, 2130707504, transform);
		canvas.load(40, 2130707520, transform);
		canvas.load(41, 2130707792, transform);
		canvas.load(42, 2130707808, transform);
		canvas.load(43, 2130707824, transform);
		canvas.load(44, 2130707840, transform);
		canvas.load(47, 2130707984, transform);
		canvas.load(48, 2130708048, transform);
		canvas.load(45, 2130707856, transform);
		canvas.load(46, 2130707968, transform);
		canvas.load(49, 2130708064, transform);
		canvas.load(50, 2130708080, transform);
		canvas.load(51, 2113930064, transform);
		canvas.load(52, 2113930080, transform);
		canvas.load(53, 2113930096, transform);
		canvas.load(54, 2113930112, transform);
		canvas.load(55, 2113930128, transform);
		canvas.load(56, 2113929984, transform);
		canvas.load(57, 2113930000, transform);
		canvas.load(58, 2113930016, transform);
		canvas.load(59, 2113930032, transform);
		canvas.load(60, 2113930048, transform);
		canvas.load(61, 2113929808, transform);
		canvas.load(62, 2113929824, transform);
		canvas.load(63, 2113929840, transform);
		canvas.load(64, 2113929856, transform);
		canvas.load(65, 2113929872, transform);
		canvas.load(66, 2113930320, transform);
		canvas.load(67, 2113930336, transform);
		canvas.load(68, 2113930352, transform);
		canvas.load(69, 2113930368, transform);
		canvas.load(70, 2113930384, transform);
		canvas.load(71, 2113930240, transform);
		canvas.load(72, 2113930256, transform);
		canvas.load(73, 2113930272, transform);
		canvas.load(74, 2113930288, transform);
		canvas.load(75, 2113930304, transform);
		canvas.load(76, 2113930576, transform);
		canvas.load(77, 2113930592, transform);
		canvas.load(78, 2113930608, transform);
		canvas.load(79, 2113930624, transform);
		canvas.load(82, 2113930768, transform);
		canvas.load(83, 2113930832, transform);
		canvas.load(80, 2113930640, transform);
		canvas.load(81, 2113930752, transform);
		canvas.load(84, 2113930848, transform);
		canvas.load(85, 2113930864, transform);
		canvas.load(104, 2130773392, transform);
		canvas.load(105, 2130773393, transform);
		canvas.load(106, 2130773504, transform);
		canvas.load(107, 2130773505, transform);
		canvas.load(108, 2121269248, transform);
		canvas.load(109, 2121269264, transform);
		canvas.load(112, 2121269312, transform);
		canvas.load(110, 2121269280, transform);
		canvas.load(111, 2121269296, transform);
		canvas.load(113, 2121269328, transform);
		canvas.load(114, 2121269344, transform);
		canvas.load(115, 2121269360, transform);
		canvas.load(116, 2121269376, transform);
		canvas.load(117, 2121269392, transform);
		canvas.load(118, 2121269504, transform);
		canvas.load(119, 2121269520, transform);
		canvas.load(120, 2121269536, transform);
		canvas.load(121, 2121269552, transform);
		canvas.load(126, 2121269632, transform);
		canvas.load(127, 2121269648, transform);
		canvas.load(122, 2121269568, transform);
		canvas.load(123, 2121269584, transform);
		canvas.load(124, 2121269600, transform);
		canvas.load(125, 2121269616, transform);
		canvas.load(128, 2121269760, transform);
		if (resumed) {
			canvas.load(129, 2121269778, transform);
		} else {
			canvas.load(129, 2121269776, transform);
		}
		canvas.load(130, 2121269781, transform);
		canvas.load(151, 2130773520, transform);
		canvas.load(152, 2130773536, transform);
		canvas.load(153, 2130773552, transform);
		canvas.load(154, 2130773568, transform);
		canvas.load(155, 2130773584, transform);
		canvas.load(189, 1358954576, transform);
		canvas.load(192, 1358954613, transform);
		canvas.load(193, 1358954624, transform);
		canvas.load(194, 1358954629, transform);
		canvas.load(203, 1358954816, transform);
		canvas.load(204, 1358954832, transform);
		canvas.load(206, 1358954864, transform);
		canvas.load(207, 1358954880, transform);
		canvas.load(208, 1358954896, transform);
		canvas.load(209, 1358955008, transform);
		canvas.load(211, 1358955393, transform);
		canvas.load(212, 1358955394, transform);
		canvas.load(213, 1358955408, transform);
		canvas.load(218, 1358955520, transform);
		canvas.load(219, 1358955536, transform);
		canvas.load(220, 1358955537, transform);
		canvas.load(221, 1358955538, transform);
		canvas.load(228, 1358955776, transform);
		canvas.load(229, 1358955792, transform);
		canvas.load(230, 1358955808, transform);
		canvas.load(231, 1358955824, transform);
		canvas.load(232, 1358955840, transform);
		canvas.load(233, 1358955856, transform);
		canvas.load(234, 1358955872, transform);
		canvas.load(235, 1358955888, transform);
		canvas.load(236, 1358955904, transform);
		canvas.load(237, 1358955920, transform);
		canvas.load(238, 1358956032, transform);
		canvas.load(239, 1358956048, transform);
		canvas.load(240, 1358956064, transform);
		canvas.load(241, 1358956080, transform);
		canvas.load(242, 1358956112, transform);
	}

	/**
	 * Mirrors registerEntries id for id; sprite 129 is unloaded whichever variant was loaded.
	 */
	private static void clearRegistrations() {
		canvas.unload(205);
		canvas.unload(16);
		canvas.unload(17);
		canvas.unload(18);
		canvas.unload(19);
		canvas.unload(20);
		canvas.unload(21);
		canvas.unload(22);
		canvas.unload(23);
		canvas.unload(24);
		canvas.unload(25);
		canvas.unload(26);
		canvas.unload(27);
		canvas.unload(28);
		canvas.unload(29);
		canvas.unload(30);
		canvas.unload(31);
		canvas.unload(32);
		canvas.unload(33);
		canvas.unload(34);
		canvas.unload(35);
		canvas.unload(36);
		canvas.unload(37);
		canvas.unload(38);
		canvas.unload(39);
		canvas.unload(40);
		canvas.unload(41);
		canvas.unload(42);
		canvas.unload(43);
		canvas.unload(44);
		canvas.unload(45);
		canvas.unload(46);
		canvas.unload(49);
		canvas.unload(47);
		canvas.unload(48);
		canvas.unload(50);
		canvas.unload(51);
		canvas.unload(52);
		canvas.unload(53);
		canvas.unload(54);
		canvas.unload(55);
		canvas.unload(56);
		canvas.unload(57);
		canvas.unload(58);
		canvas.unload(59);
		canvas.unload(60);
		canvas.unload(61);
		canvas.unload(62);
		canvas.unload(63);
		canvas.unload(64);
		canvas.unload(65);
		canvas.unload(66);
		canvas.unload(67);
		canvas.unload(68);
		canvas.unload(69);
		canvas.unload(70);
		canvas.unload(71);
		canvas.unload(72);
		canvas.unload(73);
		canvas.unload(74);
		canvas.unload(75);
		canvas.unload(76);
		canvas.unload(77);
		canvas.unload(78);
		canvas.unload(79);
		canvas.unload(82);
		canvas.unload(83);
		canvas.unload(80);
		canvas.unload(81);
		canvas.unload(84);
		canvas.unload(85);
		canvas.unload(104);
		canvas.unload(105);
		canvas.unload(106);
		canvas.unload(107);
		canvas.unload(108);
		canvas.unload(109);
		canvas.unload(112);
		canvas.unload(110);
		canvas.unload(111);
		canvas.unload(113);
		canvas.unload(114);
		canvas.unload(115);
		canvas.unload(116);
		canvas.unload(117);
		canvas.unload(118);
		canvas.unload(119);
		canvas.unload(120);
		canvas.unload(121);
		canvas.unload(126);
		canvas.unload(127);
		canvas.unload(122);
		canvas.unload(123);
		canvas.unload(124);
		canvas.unload(125);
		canvas.unload(128);
		canvas.unload(129);
		canvas.unload(130);
		canvas.unload(151);
		canvas.unload(152);
		canvas.unload(153);
		canvas.unload(154);
		canvas.unload(155);
		canvas.unload(189);
		canvas.unload(192);
		canvas.unload(193);
		canvas.unload(194);
		canvas.unload(203);
		canvas.unload(204);
		canvas.unload(206);
		canvas.unload(207);
		canvas.unload(208);
		canvas.unload(209);
		canvas.unload(211);
		canvas.unload(212);
		canvas.unload(213);
		canvas.unload(218);
		canvas.unload(219);
		canvas.unload(220);
		canvas.unload(221);
		canvas.unload(228);
		canvas.unload(229);
		canvas.unload(230);
		canvas.unload(231);
		canvas.unload(232);
		canvas.unload(233);
		canvas.unload(234);
		canvas.unload(235);
		canvas.unload(236);
		canvas.unload(237);
		canvas.unload(238);
		canvas.unload(239);
		canvas.unload(240);
		canvas.unload(241);
		canvas.unload(242);
		Geometry.collectGarbage();
	}

	/**
	 * Clears the sprite table and the tile ids that every level case loads: 199 to 202, 243, 190
	 * and 191.
	 */
	private static void unloadLevelTiles() {
		SpriteTable.clear();
		canvas.unload(199);
		canvas.unload(200);
		canvas.unload(201);
		canvas.unload(202);
		canvas.unload(243);
		canvas.unload(191);
		canvas.unload(190);
		Geometry.collectGarbage();
	}

	/**
	 * Ids loaded by both level 1 and level 3, so only those two cleanup cases call this.
	 */
	private static void unloadSharedProps() {
		canvas.unload(275);
		canvas.unload(276);
		canvas.unload(214);
		canvas.unload(277);
		canvas.unload(254);
		Geometry.collectGarbage();
	}

	/**
	 * Ids loaded only by level 0.
	 */
	private static void unloadFirstLevelProps() {
		canvas.unload(278);
		canvas.unload(279);
		canvas.unload(280);
		canvas.unload(281);
		canvas.unload(283);
		canvas.unload(290);
		Geometry.collectGarbage();
	}

	private static void unloadSecondLevelProps() {
		canvas.unload(287);
		canvas.unload(268);
		canvas.unload(284);
		canvas.unload(291);
		Geometry.collectGarbage();
	}

	/**
	 * Includes 249, which enter also loads and level 3 loads again.
	 */
	private static void unloadThirdLevelProps() {
		canvas.unload(249);
		canvas.unload(265);
		canvas.unload(285);
		canvas.unload(292);
		Geometry.collectGarbage();
	}

	private static void unloadFourthLevelProps() {
		canvas.unload(288);
		canvas.unload(289);
		canvas.unload(260);
		canvas.unload(286);
		canvas.unload(293);
		Geometry.collectGarbage();
	}

	/**
	 * The per-frame update. frameCounter 3 and 4 are message modes that only read the fire and
	 * back keys. Otherwise it runs the load steps, then gives the frame to the pause-menu widgets
	 * if dirty, or to the overlay if one is set, or else runs the state machine. Back then opens
	 * the pause menu.
	 */
	public final void paint() {
		switch (frameCounter) {
		case 3:
			// 3 is the quit prompt from the menu: fire resumes and back leaves to screen state 3.
			if (engine.fireKey == 2) {
				frameCounter = 0;
				resumeGame();
				return;
			}
			if (engine.backKey == 2) {
				GameScreen.setState(3, false);
				return;
			}
			break;
		case 4:
			// 4 is the demo message: fire leaves to screen state 3 and back asks the platform to
			// open demoUrl; any exception is ignored.
			if (engine.fireKey == 2) {
				frameCounter = 0;
				GameScreen.setState(3, false);
				return;
			}
			if (engine.backKey == 2) {
				try {
					engine.app.platformRequest(demoUrl);
					return;
				} catch (Exception ex) {
					return;
				}
			}
			break;
		default: {
			switch (loadStep) {
			case 1:
				// The return skips the rest of the frame, so step 2 runs on the next paint.
				soundPlayer.reset();
				startTimedScene(32, 80);
				loadStep++;
				return;
			case 2:
				// Cleanup depends on levelIndex before it is incremented below.
				levelState = null;
				unloadLevelTiles();
				switch (levelIndex) {
				case 0:
					// Level 0 does not clear the registered entries: level 1 registers none of its
					// own and keeps using them, and the level 1 case clears them.
					unloadFirstLevelProps();
					canvas.unload(311);
					canvas.unload(215);
					canvas.unload(255);
					break;
				case 1:
					clearRegistrations();
					unloadSecondLevelProps();
					unloadSharedProps();
					canvas.unload(224);
					canvas.unload(225);
					canvas.unload(226);
					canvas.unload(227);
					canvas.unload(256);
					break;
				case 2:
					clearRegistrations();
					unloadThirdLevelProps();
					canvas.unload(311);
					canvas.unload(224);
					canvas.unload(225);
					canvas.unload(226);
					canvas.unload(227);
					canvas.unload(223);
					canvas.unload(257);
					break;
				case 3:
					clearRegistrations();
					unloadFourthLevelProps();
					unloadSharedProps();
					canvas.unload(224);
					canvas.unload(225);
					canvas.unload(226);
					canvas.unload(227);
					canvas.unload(223);
					canvas.unload(258);
					break;
				default:
					break;
				}
				// The runners and bot can be null on the first load after enter if onPause cleared
				// them.
				if (rightRunner != null) {
					rightRunner.release();
				}
				if (leftRunner != null) {
					leftRunner.release();
				}
				if (combatBot != null) {
					combatBot.dispose();
				}
				Geometry.collectGarbage();
				// -1 becomes 0 on the first load; 3 becomes 4, which loadLevel turns back into 0.
				levelIndex++;
				// State 0 is set before loadLevel so the level starts in play.
				setState(0);
				loadLevel();
				// The break falls to the checks below, so the overlay that loadLevel just set gets
				// its first update in this same frame.
				loadStep = 0;
				break;
			default:
				break;
			}
			if (dirty) {
				updateWidgets();
				return;
			}
			if (overlay != null) {
				overlay.update();
				return;
			}
			switch (state) {
			case 0: {
				// Demo runs end once the current time passes lastTime, switching to the demo
				// message mode.
				if (demoEnabled && Geometry.currentTime() > lastTime) {
					soundPlayer.reset();
					frameCounter = 4;
					showMessage(engine.getText(196));
					redrawAll = true;
					return;
				}
				ticks++;
				if (GameWorld.cameraTarget != null) {
					// If nextInt(n) returns 0 to n-1, then 101 of 100000 values pass, about 0.1%
					// per tick. In a room that is not lit, chance is 50000 and that rises to about
					// 0.2%.
					int chance = 100000;
					if (GameWorld.cameraTarget.game != null
							&& !GameWorld.cameraTarget.game.lit) {
						chance = 50000;
					}
					if (engine.nextInt(chance) <= 100) {
						combatBot.markAimTime();
					}
				}
				if (!nightFallen && ticks > nightfallTick) {
					startTimedScene(100, 50);
					nightFallen = true;
				}
				updateSprites();
				// Fire hands control to the partner, but not while an overlay runs or during the
				// exit.
				if (engine.fireKey == 2 && overlay == null && !exiting) {
					handleNextMove();
				}
				// Needs ticks past delayTicks and at least one active runner in a room with scale
				// above 1.7. The left runner's hiding room is checked first. bonusAwarded is set
				// only when ambush returns true, so a failed ambush is tried again on the next
				// tick.
				if (!bonusAwarded && ticks > delayTicks
						&& (leftRunner.game != null && leftRunner.isActive() && leftRunner.game.scale > 1.7
								|| rightRunner.game != null && rightRunner.isActive()
										&& rightRunner.game.scale > 1.7)) {
					if (leftRunner.game == levelState.hidingRoom) {
						if (combatBot.ambush(leftRunner)) {
							bonusAwarded = true;
						}
					} else if (rightRunner.game == levelState.hidingRoom) {
						if (combatBot.ambush(rightRunner)) {
							bonusAwarded = true;
						}
					} else if (levelIndex == 0) {
						setOverlay(new RewardStateA());
					} else {
						setOverlay(new RewardStateB());
					}
				}
				// count down the pending timed calls, firing and removing the expired ones
				final ObjectList pending = this.timers;
				// i advances only when nothing is removed, because removeAt shifts the later
				// entries down into slot i. Entries with delay 0 or less are dropped without
				// firing. For delay 3 the value goes to 2, then 1, then 0 on the third tick, which
				// fires the call and removes it.
				for (int i = 0; i < pending.count;) {
					final DelayedAction call;
					boolean expired;
					if ((call = pending.objects[i]).delay <= 0) {
						expired = true;
					} else if (--call.delay != 0) {
						expired = false;
					} else {
						call.target.fire(call.firstArg, call.secondArg);
						expired = true;
					}
					if (expired) {
						pending.removeAt(i);
					} else {
						++i;
					}
				}
				break;
			}
			case 4:
				// Counts only while positive, so after beginExit sets 220 the run ends on the
				// 220th frame; without exiting it falls through into the waiting logic of 1 and 2.
				if (countdown > 0 && --countdown <= 0) {
					finishRun();
					return;
				}
			case 1:
			case 2:
				if (!exiting) {
					updateWaiting(false);
				}
				break;
			case 3:
				// Returns to play once tickCountdown reports the timed scene is done; otherwise
				// pages advance as in a forced wait.
				if (tickCountdown()) {
					setState(0);
					break;
				}
				updateWaiting(true);
				break;
			default:
				break;
			}
			if (engine.backKey == 2) {
				dirty = true;
				redrawAll = true;
				final CarouselRow menu;
				(menu = createRow(6, (canvas.logicalHeight << 2) / 5, this))
						.addItem(new CarouselItem(engine.getText(26), buttonImages));
				// The sound item starts on its second text when sound is off.
				int soundOption = 0;
				if (!soundPlayer.enabled) {
					soundOption++;
				}
				menu.addItem(new CarouselItem(new Text[] {
						engine.getText(11), engine.getText(12) }, arrowButtonImages, true, soundOption));
				// Ten volume steps; the initial one is volume/10 - 1, clamped at 0. Volume 50
				// selects item 4, and volume 5 gives -1, which becomes 0.
				menu.addItem(new CarouselItem(new Text[] { engine.getText(13),
						engine.getText(14), engine.getText(15), engine.getText(16),
						engine.getText(17), engine.getText(18), engine.getText(19),
						engine.getText(20), engine.getText(21), engine.getText(22) },
						arrowButtonImages, false,
						Math.max(soundPlayer.volume / 10 - 1, 0)));
				menu.addItem(new CarouselItem(engine.getText(27), buttonImages));
				menu.layout(0);
				canvas.isAvailable();
				addWidget(menu);
				menu.markDirty();
				soundPlayer.reset();
			}
			break;
		}
		}
	}

	/**
	 * When rightState is not 2 and the wait is forced or the player can act, fire returns to play
	 * and switches control. Otherwise each call moves to the next page and returns to play after
	 * the last one. A forced wait sets pendingFrames for the pages left: with pageCount 5 and
	 * pageIndex now 3, it is framesPerTick * 2.
	 */
	private void updateWaiting(final boolean forced) {
		if (engine.rightState != 2 && (forced || activePlayer.canAct())) {
			if (engine.fireKey == 2) {
				setState(0);
				handleNextMove();
			}
		} else {
			if (++pageIndex >= pageCount) {
				setState(0);
				return;
			}
			redrawAll = true;
			soundPlayer.play(25);
			if (forced) {
				pendingFrames = framesPerTick * (pageCount - pageIndex);
			}
		}
	}

	/**
	 * Compares with entry 5 of the high-score table; a score equal to it counts as qualifying. For
	 * example, with entry 5 at 1000, a score of 1000 leads to screen state 8 and 999 leads to
	 * state 3.
	 */
	public static void finishRun() {
		if (Creature.score < HighScoreTable.scores[5]) {
			GameScreen.setState(3, false);
			return;
		}
		GameScreen.setState(8, false);
	}

	/**
	 * All update calls come before all animate calls, and the rooms update after that; the bot's
	 * room is updated only when the bot is not idle.
	 */
	public static void updateSprites() {
		combatBot.update();
		leftRunner.update();
		rightRunner.update();
		combatBot.animate();
		leftRunner.animate();
		rightRunner.animate();
		if (leftRunner.game != null) {
			leftRunner.game.update();
		}
		if (rightRunner.game != null) {
			rightRunner.game.update();
		}
		if (!combatBot.isIdle()) {
			combatBot.game.update();
		}
	}

	/**
	 * Advances only the bot and its room, leaving both runners untouched.
	 */
	public static void updateCursor() {
		combatBot.update();
		combatBot.animate();
		if (combatBot.game != null) {
			combatBot.game.update();
		}
	}

	/**
	 * Nulls every shared game reference and unloads every image any level or enter loaded, then
	 * reloads 9 and 10, which enter unloads again. enter must run before the next paint: it resets
	 * levelIndex to -1, so the next load reaches level 0, which recreates the runners.
	 */
	public final void onPause() {
		soundPlayer.reset();
		clearScreen();
		GameWorld.cameraTarget = null;
		timers = null;
		overlay = null;
		gameCore = null;
		levelState = null;
		activePlayer = null;
		leftRunner = null;
		rightRunner = null;
		combatBot = null;
		effect = null;
		unloadLevelTiles();
		clearRegistrations();
		unloadFirstLevelProps();
		unloadSecondLevelProps();
		unloadThirdLevelProps();
		unloadFourthLevelProps();
		unloadSharedProps();
		canvas.unload(311);
		canvas.unload(215);
		canvas.unload(224);
		canvas.unload(225);
		canvas.unload(226);
		canvas.unload(227);
		canvas.unload(223);
		canvas.unload(295);
		canvas.unload(14);
		canvas.unload(15);
		canvas.unload(312);
		canvas.unload(313);
		canvas.unload(314);
		canvas.unload(315);
		canvas.unload(316);
		canvas.unload(317);
		canvas.unload(318);
		canvas.unload(319);
		canvas.unload(320);
		canvas.unload(86);
		canvas.unload(87);
		canvas.unload(88);
		canvas.unload(89);
		canvas.unload(90);
		canvas.unload(91);
		canvas.unload(92);
		canvas.unload(93);
		canvas.unload(94);
		canvas.unload(95);
		canvas.unload(96);
		canvas.unload(97);
		canvas.unload(98);
		canvas.unload(99);
		canvas.unload(131);
		canvas.unload(132);
		canvas.unload(133);
		canvas.unload(134);
		canvas.unload(135);
		canvas.unload(136);
		canvas.unload(137);
		canvas.unload(138);
		canvas.unload(139);
		canvas.unload(140);
		canvas.unload(141);
		canvas.unload(142);
		canvas.unload(143);
		canvas.unload(144);
		canvas.unload(145);
		canvas.unload(146);
		canvas.unload(100);
		canvas.unload(101);
		canvas.unload(102);
		canvas.unload(103);
		canvas.unload(147);
		canvas.unload(185);
		canvas.unload(186);
		canvas.unload(187);
		canvas.unload(188);
		canvas.unload(210);
		canvas.unload(217);
		canvas.unload(222);
		canvas.unload(216);
		canvas.unload(259);
		canvas.unload(294);
		canvas.unload(252);
		canvas.unload(253);
		canvas.unload(246);
		canvas.unload(247);
		canvas.unload(282);
		canvas.unload(250);
		canvas.unload(251);
		canvas.unload(263);
		canvas.unload(266);
		canvas.unload(274);
		canvas.unload(248);
		canvas.unload(267);
		canvas.unload(269);
		canvas.unload(270);
		canvas.unload(195);
		canvas.unload(196);
		canvas.unload(197);
		canvas.unload(198);
		canvas.unload(244);
		canvas.unload(245);
		canvas.unload(255);
		canvas.unload(256);
		canvas.unload(257);
		canvas.unload(258);
		Geometry.collectGarbage();
		// The same source is loaded twice, the second time with styleAlert.
		canvas.load(9, 2130706656);
		canvas.load(10, 2130706656, styleAlert);
		soundPlayer.playQueued(1, -1);
	}

	public final void markPauseStart() {
	}

	public final void onDestroy() {
	}

	/**
	 * In message modes a frame is drawn only when a full redraw is requested. With the pause menu
	 * open, the game below is redrawn only on a full redraw, and the widgets are then painted over
	 * it with the clip reset.
	 */
	public final void onShow() {
		if (frameCounter != 0) {
			if (redrawAll) {
				renderFrame();
				return;
			}
		} else {
			if (dirty) {
				if (redrawAll) {
					draw();
				}
				canvas.resetClip();
				paintWidgets();
				return;
			}
			draw();
		}
	}

	/**
	 * State 0 and 5 draw on every frame; states 1 to 4 draw only when redrawAll is set, otherwise
	 * the last picture stays.
	 */
	private void draw() {
		switch (state) {
		case 0:
			drawPlayfield();
			return;
		case 1:
			if (redrawAll) {
				drawPlayfield();
				canvas.resetClip();
				drawCentered(canvas.scale(450));
				levelState.drawSummary(activePlayer, leftRunner, rightRunner);
				canvas.setFont(fonts[4]);
				// The title text id follows the level: level 2 uses text 98.
				canvas.drawText(engine.getText(96 + levelIndex), canvas.centerX,
						panelTop + canvas.scale(40), 17);
				return;
			}
			break;
		case 2:
			if (redrawAll) {
				drawPlayfield();
				drawPages(currentBanner, fonts[3], pageIndex, pageSize);
				return;
			}
			break;
		case 3:
			if (redrawAll) {
				drawCards();
			}
			break;
		case 4:
			if (redrawAll) {
				if (exiting) {
					clearScreen();
				} else {
					drawPlayfield();
				}
				drawPages(currentBanner, fonts[4], pageIndex, pageSize);
				if (exiting) {
					// While exiting, the screen is cleared and sprite 312 is drawn at the centre
					// instead of the playfield.
					canvas.drawSprite(312, canvas.centerX, canvas.centerY, 3);
					return;
				}
			}
			break;
		case 5:
			clearScreen();
			return;
		default:
			break;
		}
	}

	/**
	 * Draws the followed object's room and then the actors, with the followed actor drawn last so
	 * it is on top. Kinds 6 and 60 follow the left runner, 7 and 61 the right runner, and 78 the
	 * bot. For other kinds no actors are drawn, but speech still is. The HUD part runs even when
	 * there is no camera target.
	 */
	private void drawPlayfield() {
		final Obstacle followed;
		if ((followed = GameWorld.cameraTarget) != null && followed.game != null) {
			followed.game.render();
			switch (followed.kind) {
			case 6:
			case 60:
				leftRunner.drawHighlight();
				rightRunner.draw();
				combatBot.draw();
				leftRunner.draw();
				break;
			case 7:
			case 61:
				rightRunner.drawHighlight();
				leftRunner.draw();
				combatBot.draw();
				rightRunner.draw();
				break;
			case 78:
				combatBot.drawGhost();
				rightRunner.draw();
				leftRunner.draw();
				combatBot.draw();
				break;
			default:
				break;
			}
			rightRunner.drawSpeech();
			leftRunner.drawSpeech();
			combatBot.drawSpeech();
			// The flash is drawn after the speech so it covers everything; each call uses up one
			// of its frames.
			if (flashTicks > 0) {
				flashTicks--;
				canvas.setColor(-1);
				canvas.fillBox(0, 0, canvas.logicalWidth, canvas.logicalHeight);
			}
			if (GameCore.effect != null) {
				final Effect current;
				if ((current = GameCore.effect).textLines != null && current.isOnScreen()) {
					Effect.canvas.setFont(current.textFont);
					// The text is placed at the effect position plus the camera offset.
					Effect.canvas.drawTextBlockAt(
							current.textLines, (int) (current.x + GameWorld.cameraX),
							(int) (current.y + GameWorld.cameraY), 3);
					// A timer of 3 shows the text for three frames and then drops it; a timer of 0
					// keeps the text until the effect leaves the screen.
					if (current.effectTimer > 0 && --current.effectTimer == 0) {
						current.effectTimer = 0;
						current.textLines = null;
					}
				} else {
					Effect.effect = null;
				}
			}
		}
		// The HUD is hidden while an overlay or the pause menu is up.
		if (overlay == null && !dirty && activePlayer != null) {
			canvas.resetClip();
			canvas.drawSprite(320, 0, canvas.logicalHeight, 36);
			canvas.drawText(activePlayer.label, canvas.logicalWidth, canvas.logicalHeight, 40);
			activePlayer.drawHud();
		}
	}

	/**
	 * Index 0 does nothing, and 1 or 2 toggles sound. 13 closes the menu and shows the quit
	 * prompt, or the demo message in demo mode; it is the only case that returns true. Index 3 to
	 * 12 sets volume (index - 2) * 10, so 3 gives 10 and 12 gives 100. Other indexes are ignored.
	 */
	public final boolean valueCommitted(final CarouselRow menu, final int index) {
		switch (index) {
		case 0:
			break;
		case 1:
		case 2:
			soundPlayer.toggleEnabled();
			break;
		case 13:
			menu.active = false;
			dirty = false;
			if (demoEnabled) {
				soundPlayer.reset();
				frameCounter = 4;
				showMessage(engine.getText(196));
			} else {
				frameCounter = 3;
				showMessage(engine.getText(188));
			}
			redrawAll = true;
			return true;
		default: {
			final int volumeStep;
			if ((volumeStep = index - 3 + 1) > 0 && volumeStep <= 10) {
				soundPlayer.setVolume(volumeStep * 10);
			}
			break;
		}
		}
		return false;
	}

	/**
	 * Only item 0 reacts, by closing the menu and resuming play.
	 */
	public final boolean valueChanged(final CarouselRow menu, final int index) {
		switch (index) {
		case 0:
			menu.active = false;
			dirty = false;
			resumeGame();
			return true;
		default:
			return false;
		}
	}

	/**
	 * Clears keys so the press that closed the menu is not read as game input.
	 */
	private static void resumeGame() {
		if (activePlayer != null) {
			engine.clearKeys();
		}
		redrawAll = true;
	}

	public final boolean selectionMoving() {
		return false;
	}

	public final boolean selectionChanged(final int index) {
		return false;
	}

	public final void onIdle() {
	}

	/**
	 * Control switches only to a partner that has a room. When the switch fails, the current
	 * player says its refusal line, but only if it is still active.
	 */
	private static void handleNextMove() {
		if (activePlayer == leftRunner) {
			if (rightRunner.game != null) {
				rightRunner.takeControl();
				soundPlayer.play(18);
				return;
			}
		} else if (leftRunner.game != null) {
			leftRunner.takeControl();
			soundPlayer.play(18);
			return;
		}
		if (activePlayer.isActive()) {
			activePlayer.say(activePlayer.switchRefusalTextId);
		}
	}

	/**
	 * Assigns the banner before setState; the new state 2 draws it as pages.
	 */
	public final void beginStage(final int stage) {
		currentBanner = wrapText(stage, canvas.centerY, canvas.scale(35));
		setState(2);
		clearHeldDirection();
		soundPlayer.play(25);
	}

	public final void beginFinale() {
		currentBanner = wrapText(60, canvas.centerY, canvas.scale(35));
		setState(4);
		clearHeldDirection();
		soundPlayer.play(25);
	}

	/**
	 * exiting is set after setState(4), so the exit check in setState does not end the run during
	 * this call. A single page is shown, and the countdown gives 220 frames before finishRun.
	 */
	public final void beginExit(final boolean withSound) {
		layoutPages(canvas.imageHeight(312), canvas.centerY, 35);
		pageCount = 1;
		pageSize = 1;
		pageIndex = 0;
		setState(4);
		exiting = true;
		countdown = 220;
		currentBanner = null;
		if (withSound) {
			soundPlayer.reset();
			soundPlayer.playQueued(5, 1);
		}
	}

	public final void beginMenu() {
		setState(1);
		clearHeldDirection();
		soundPlayer.play(25);
	}

	/**
	 * drawPlayfield uses up one flash frame per call, so the flash lasts two drawn frames.
	 */
	public final void flash() {
		flashTicks = 2;
	}

	public final void transitionTo(final int message) {
		startTimedScene(message, 80);
	}

	/**
	 * State 3 lasts until tickCountdown reports the scene is done.
	 */
	public final void startTimedScene(final int message, final int duration) {
		setState(3);
		showTimedText(message, duration);
		clearHeldDirection();
	}

	private static void clearHeldDirection() {
		if (activePlayer != null) {
			// Resets the held direction to 4 so movement does not continue into the new state.
			activePlayer.heldDirection = 4;
		}
	}

	/**
	 * In demo mode, reaching levelIndex equal to demoGameLimit shows the demo message instead of
	 * loading more. Otherwise loadStep 1 makes the next paint start loading the next level.
	 */
	public final void resumeIfSameLevel() {
		if (demoEnabled && demoGameLimit == levelIndex) {
			soundPlayer.reset();
			frameCounter = 4;
			showMessage(engine.getText(196));
			redrawAll = true;
			return;
		}
		loadStep = 1;
	}
}
