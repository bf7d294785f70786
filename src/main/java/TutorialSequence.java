/**
 * Scripted cut-scene run as numbered phases: onEnter sets up a phase, and update polls for its end
 * and moves to the next. Without a lost hero the order is 0, 1, 2, then 3 to 8; with one it is 0,
 * 1, 2, 9 to 14, then 3 to 8. Phases wait either on the game core's timed scene, on this state's
 * countdown, or on a hero's walk script reaching null. Phase 8 running out, or any key in state 2,
 * ends the run.
 */
final class TutorialSequence extends CountdownState {
	private static byte[] walkCodesA = { 4, 25, 1, 31 };
	private static byte[] walkCodesB = { 4, 20, 1, 31 };
	private static byte[] goInCodesA = { 4, 16, 1, 105, 1, 83 };
	private static byte[] goInCodesB = { 4, 14, 1, 105, 1, 83 };
	private static byte[] turnCodes = { 4, 14, 1, 4 };
	private static byte[] goInCodes = { 1, 105, 1, 83 };
	private static byte[] meetCodesA = { 4, 1, 7, 12, 4, 10 };
	private static byte[] meetCodesB = { 1, 12, 4, 12 };
	private static byte[] waitCodesA = { 4, 41 };
	private static byte[] waitCodesB = { 4, 50 };
	private Creature lostHero;
	private Creature homeHero;
	private int delay;
	/** The hero the camera follows while he walks in. */
	private Creature current;

	public TutorialSequence(Creature lostHero) {
		// homeHero is set only here; phases 9 to 14 use both heroes and are reached only when
		// lostHero is non-null.
		this.lostHero = lostHero;
		if (this.lostHero != null) {
			this.homeHero = this.lostHero.getPartner();
		}
	}

	public final void onEnter() {
		switch (this.phase) {
		case 0:
			soundPlayer.reset();
			gameCore.pendingRestart = false;
			soundPlayer.playQueued(8, 1);
			// Scene 171 for 150 ticks with no lost hero, otherwise 172 for 90.
			if (this.lostHero == null) {
				gameCore.startTimedScene(171, 150);
			} else {
				gameCore.startTimedScene(172, 90);
			}
			break;
		case 1:
			gameCore.setState(0);
			GameWorld world = levelState.world;
			rightRunner.setSpeed(6.0D);
			leftRunner.setSpeed(6.0D);
			if (this.lostHero == null) {
				rightRunner.setPosition(world.centerX() - 24, 240.0D);
				leftRunner.setPosition(world.centerX() + 24, 248.0D);
				rightRunner.playSequence(walkCodesA, 3);
				leftRunner.playSequence(walkCodesB, 3);
				// update waits on current's script, so phase 1 ends when the left runner finishes
				// walking in.
				this.current = leftRunner;
			} else {
				// The lost hero is parked off-screen until phase 10 brings him in.
				this.lostHero.setPosition(-100.0D, -100.0D);
				this.homeHero.setPosition(world.centerX(), 240.0D);
				this.homeHero.playSequence(walkCodesA, 3);
				this.current = this.homeHero;
			}
			GameWorld.follow(this.current);
			break;
		case 2:
			levelState.world.setRunning(false);
			soundPlayer.play(19);
			if (this.lostHero == null) {
				rightRunner.setSpeed(3.5999999999999996D);
				leftRunner.setSpeed(3.5999999999999996D);
				rightRunner.playSequence(goInCodesA, 3);
				leftRunner.playSequence(goInCodesB, 3);
			} else {
				this.homeHero.setSpeed(3.5999999999999996D);
				this.homeHero.playSequence(turnCodes, 3);
			}
			break;
		case 3:
			gameCore.beginExit(false);
			// update stores delay before requesting phase 3: 470 on the direct path, 210 after the
			// reunion.
			this.countdown = this.delay;
			break;
		case 4:
			this.startCountdown();
			this.countdown = 45;
			break;
		case 5:
			gameCore.startTimedScene(181, 60);
			break;
		case 6:
			gameCore.pendingRestart = true;
			gameCore.setState(0);
			combatBot.state = 1;
			combatBot.setRoom(levelState.hidingRoom);
			combatBot.hideIn((TimedSwitch) levelState.hidingRoom.collisionMap.mainLayer.findFirst((byte) 1));
			GameWorld.follow(combatBot);
			this.countdown = 50;
			break;
		case 7:
			this.countdown = 15;
			combatBot.beginSearch(this.countdown);
			break;
		case 8:
			this.startCountdown();
			this.countdown = 110;
			break;
		case 9:
			gameCore.startTimedScene(173, 80);
			break;
		case 10:
			gameCore.setState(0);
			this.lostHero.setPosition(levelState.world.centerX(), 360.0D);
			this.homeHero.setSpeed(9.6D);
			this.lostHero.setSpeed(9.6D);
			this.homeHero.playSequence(meetCodesA, 3);
			this.lostHero.playSequence(meetCodesB, 3);
			// The line chosen (174 or 175) depends on which runner is the lost hero; phase 11 does
			// the same for the home hero.
			if (this.lostHero == rightRunner) {
				this.lostHero.say(174, 30);
			} else {
				this.lostHero.say(175, 30);
			}
			break;
		case 11:
			this.homeHero.playSequence(waitCodesA, 3);
			this.lostHero.playSequence(waitCodesA, 3);
			if (this.homeHero == rightRunner) {
				this.homeHero.say(176, 35);
			} else {
				this.homeHero.say(177, 35);
			}
			break;
		case 12:
			this.homeHero.playSequence(waitCodesB, 3);
			this.lostHero.playSequence(waitCodesB, 3);
			if (gameCore.wasLost) {
				this.lostHero.say(178, 40);
			} else {
				this.lostHero.say(179, 40);
			}
			break;
		case 13:
			gameCore.startTimedScene(180, 70);
			break;
		case 14:
			gameCore.setState(0);
			world = levelState.world;
			rightRunner.setPosition(world.centerX() - 24, 248.0D);
			leftRunner.setPosition(world.centerX() + 24, 240.0D);
			GameWorld.resetFocus();
			rightRunner.setSpeed(3.5999999999999996D);
			leftRunner.setSpeed(3.5999999999999996D);
			rightRunner.playSequence(goInCodes, 3);
			leftRunner.playSequence(goInCodes, 3);
		}

	}

	public final void update() {
		boolean finished = false;
		switch (this.phase) {
		case 0:
			// Phases 0, 5, 9 and 13 wait on the game core's scene countdown; phases 3, 4, 6, 7 and
			// 8 use this state's own countdown.
			if (GameCore.tickCountdown()) {
				this.setPhase(1);
			}
			break;
		case 1:
			GameCore.updateSprites();
			if (this.current.currentScript == null) {
				this.setPhase(2);
			}
			break;
		case 2:
			GameCore.updateSprites();
			if (this.current.currentScript == null) {
				if (this.lostHero == null) {
					this.delay = 470;
					this.setPhase(3);
				} else {
					this.setPhase(9);
				}
			}
			break;
		case 3:
			if (this.tickCountdown()) {
				// The exit begun in phase 3 is cleared once its countdown runs out.
				gameCore.exiting = false;
				this.setPhase(4);
			}
			break;
		case 4:
			if (this.tickCountdown()) {
				this.setPhase(5);
			}
			break;
		case 5:
			if (GameCore.tickCountdown()) {
				this.setPhase(6);
			}
			break;
		case 6:
			GameCore.updateCursor();
			if (this.tickCountdown()) {
				this.setPhase(7);
			}
			break;
		case 7:
			GameCore.updateCursor();
			if (this.tickCountdown()) {
				this.setPhase(8);
			}
			break;
		case 8:
			// Only phase 8 can set finished, so the run ends on its own only after the hiding
			// sequence.
			finished = this.tickCountdown();
			break;
		case 9:
			if (GameCore.tickCountdown()) {
				this.setPhase(10);
			}
			break;
		case 10:
			GameCore.updateSprites();
			// Phases 10 to 14 wait only on the home hero's script, not the lost hero's.
			if (this.homeHero.currentScript == null) {
				this.setPhase(11);
			}
			break;
		case 11:
			GameCore.updateSprites();
			if (this.homeHero.currentScript == null) {
				this.setPhase(12);
			}
			break;
		case 12:
			GameCore.updateSprites();
			if (this.homeHero.currentScript == null) {
				this.setPhase(13);
			}
			break;
		case 13:
			if (GameCore.tickCountdown()) {
				this.setPhase(14);
			}
			break;
		case 14:
			GameCore.updateSprites();
			if (this.homeHero.currentScript == null) {
				this.delay = 210;
				this.setPhase(3);
			}
		}

		// A key in state 2 skips straight to the end from any phase.
		if (finished || engine.anyKeyState == 2) {
			GameCore.finishRun();
		}

	}

}
