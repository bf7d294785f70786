final class TutorialSequence extends CountdownState {
	private static byte[] walkCodesA = { 4, 25, 1, 31 };
	private static byte[] walkCodesB = { 4, 20, 1, 31 };
	private static byte[] idleCodesA = { 4, 16, 1, 105, 1, 83 };
	private static byte[] idleCodesB = { 4, 14, 1, 105, 1, 83 };
	private static byte[] turnCodes = { 4, 14, 1, 4 };
	private static byte[] lungeCodes = { 1, 105, 1, 83 };
	private static byte[] hitCodesA = { 4, 1, 7, 12, 4, 10 };
	private static byte[] hitCodesB = { 1, 12, 4, 12 };
	private static byte[] deathCodesA = { 4, 41 };
	private static byte[] deathCodesB = { 4, 50 };
	private Creature target;
	private Creature mover;
	private int delay;
	/** The hero the camera follows while he walks in. */
	private Creature current;

	public TutorialSequence(Creature target) {
		this.target = target;
		if (this.target != null) {
			this.mover = this.target.getOwner();
		}
	}

	public final void onEnter() {
		switch (this.phase) {
		case 0:
			soundPlayer.reset();
			playerShip.pendingRestart = false;
			soundPlayer.playQueued(8, 1);
			if (this.target == null) {
				playerShip.startTimedScene(171, 150);
			} else {
				playerShip.startTimedScene(172, 90);
			}
			break;
		case 1:
			playerShip.setState(0);
			GameWorld world = levelState.world;
			rightRunner.setSpeed(6.0D);
			leftRunner.setSpeed(6.0D);
			if (this.target == null) {
				rightRunner.setPosition(world.centerX() - 24, 240.0D);
				leftRunner.setPosition(world.centerX() + 24, 248.0D);
				rightRunner.playSequence(walkCodesA, 3);
				leftRunner.playSequence(walkCodesB, 3);
				this.current = leftRunner;
			} else {
				this.target.setPosition(-100.0D, -100.0D);
				this.mover.setPosition(world.centerX(), 240.0D);
				this.mover.playSequence(walkCodesA, 3);
				this.current = this.mover;
			}
			GameWorld.follow((Obstacle) this.current);
			break;
		case 2:
			levelState.world.setRunning(false);
			soundPlayer.play(19);
			if (this.target == null) {
				rightRunner.setSpeed(3.5999999999999996D);
				leftRunner.setSpeed(3.5999999999999996D);
				rightRunner.playSequence(idleCodesA, 3);
				leftRunner.playSequence(idleCodesB, 3);
			} else {
				this.mover.setSpeed(3.5999999999999996D);
				this.mover.playSequence(turnCodes, 3);
			}
			break;
		case 3:
			playerShip.beginExit(false);
			this.countdown = this.delay;
			break;
		case 4:
			this.startCountdown();
			this.countdown = 45;
			break;
		case 5:
			playerShip.startTimedScene(181, 60);
			break;
		case 6:
			playerShip.pendingRestart = true;
			playerShip.setState(0);
			combatBot.state = 1;
			combatBot.setRoom(levelState.goalItem);
			combatBot.useStation((TimedSwitch) levelState.goalItem.collisionMap.bigCache.findFirst((byte) 1));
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
			playerShip.startTimedScene(173, 80);
			break;
		case 10:
			playerShip.setState(0);
			this.target.setPosition(levelState.world.centerX(), 360.0D);
			this.mover.setSpeed(9.6D);
			this.target.setSpeed(9.6D);
			this.mover.playSequence(hitCodesA, 3);
			this.target.playSequence(hitCodesB, 3);
			if (this.target == rightRunner) {
				this.target.say(174, 30);
			} else {
				this.target.say(175, 30);
			}
			break;
		case 11:
			this.mover.playSequence(deathCodesA, 3);
			this.target.playSequence(deathCodesA, 3);
			if (this.mover == rightRunner) {
				this.mover.say(176, 35);
			} else {
				this.mover.say(177, 35);
			}
			break;
		case 12:
			this.mover.playSequence(deathCodesB, 3);
			this.target.playSequence(deathCodesB, 3);
			if (playerShip.wasLost) {
				this.target.say(178, 40);
			} else {
				this.target.say(179, 40);
			}
			break;
		case 13:
			playerShip.startTimedScene(180, 70);
			break;
		case 14:
			playerShip.setState(0);
			world = levelState.world;
			rightRunner.setPosition(world.centerX() - 24, 248.0D);
			leftRunner.setPosition(world.centerX() + 24, 240.0D);
			GameWorld.resetFocus();
			rightRunner.setSpeed(3.5999999999999996D);
			leftRunner.setSpeed(3.5999999999999996D);
			rightRunner.playSequence(lungeCodes, 3);
			leftRunner.playSequence(lungeCodes, 3);
		}

	}

	public final void onExit() {
		boolean redraw = false;
		switch (this.phase) {
		case 0:
			if (GameCore.tickCountdown()) {
				this.setPhase(1);
			}
			break;
		case 1:
			GameCore.updateSprites();
			if (this.current.dataBytes == null) {
				this.setPhase(2);
			}
			break;
		case 2:
			GameCore.updateSprites();
			if (this.current.dataBytes == null) {
				if (this.target == null) {
					this.delay = 470;
					this.setPhase(3);
				} else {
					this.setPhase(9);
				}
			}
			break;
		case 3:
			if (this.tickCountdown()) {
				playerShip.exiting = false;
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
			redraw = this.tickCountdown();
			break;
		case 9:
			if (GameCore.tickCountdown()) {
				this.setPhase(10);
			}
			break;
		case 10:
			GameCore.updateSprites();
			if (this.mover.dataBytes == null) {
				this.setPhase(11);
			}
			break;
		case 11:
			GameCore.updateSprites();
			if (this.mover.dataBytes == null) {
				this.setPhase(12);
			}
			break;
		case 12:
			GameCore.updateSprites();
			if (this.mover.dataBytes == null) {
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
			if (this.mover.dataBytes == null) {
				this.delay = 210;
				this.setPhase(3);
			}
		}

		if (redraw || random.versionCode == 2) {
			GameCore.finishRun();
		}

	}

}
