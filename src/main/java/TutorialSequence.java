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
			this.core.pendingRestart = false;
			soundPlayer.playQueued(8, 1);
			if (this.target == null) {
				this.core.startTimedScene(171, 150);
			} else {
				this.core.startTimedScene(172, 90);
			}
			break;
		case 1:
			this.core.setState(0);
			GameWorld world = this.context.world;
			this.leftSprite.setSpeed(6.0D);
			this.rightSprite.setSpeed(6.0D);
			if (this.target == null) {
				this.leftSprite.setPosition(world.centerX() - 24, 240.0D);
				this.rightSprite.setPosition(world.centerX() + 24, 248.0D);
				this.leftSprite.playSequence(walkCodesA, 3);
				this.rightSprite.playSequence(walkCodesB, 3);
				this.current = this.rightSprite;
			} else {
				this.target.setPosition(-100.0D, -100.0D);
				this.mover.setPosition(world.centerX(), 240.0D);
				this.mover.playSequence(walkCodesA, 3);
				this.current = this.mover;
			}
			GameWorld.setFocus((Obstacle) this.current);
			break;
		case 2:
			this.context.world.setActive(false);
			soundPlayer.play(19);
			if (this.target == null) {
				this.leftSprite.setSpeed(3.5999999999999996D);
				this.rightSprite.setSpeed(3.5999999999999996D);
				this.leftSprite.playSequence(idleCodesA, 3);
				this.rightSprite.playSequence(idleCodesB, 3);
			} else {
				this.mover.setSpeed(3.5999999999999996D);
				this.mover.playSequence(turnCodes, 3);
			}
			break;
		case 3:
			this.core.beginExit(false);
			this.countdown = this.delay;
			break;
		case 4:
			this.startCountdown();
			this.countdown = 45;
			break;
		case 5:
			this.core.startTimedScene(181, 60);
			break;
		case 6:
			this.core.pendingRestart = true;
			this.core.setState(0);
			this.scoreBoard.stage = 1;
			this.scoreBoard.bind(this.context.unit);
			this.scoreBoard.setTarget((Actor) this.context.unit.level.objects.findByType((byte) 1));
			GameWorld.setFocus((Obstacle) this.scoreBoard);
			this.countdown = 50;
			break;
		case 7:
			this.countdown = 15;
			this.scoreBoard.setTimer(this.countdown);
			break;
		case 8:
			this.startCountdown();
			this.countdown = 110;
			break;
		case 9:
			this.core.startTimedScene(173, 80);
			break;
		case 10:
			this.core.setState(0);
			this.target.setPosition(this.context.world.centerX(), 360.0D);
			this.mover.setSpeed(9.6D);
			this.target.setSpeed(9.6D);
			this.mover.playSequence(hitCodesA, 3);
			this.target.playSequence(hitCodesB, 3);
			if (this.target == this.leftSprite) {
				this.target.showMessage(174, 30);
			} else {
				this.target.showMessage(175, 30);
			}
			break;
		case 11:
			this.mover.playSequence(deathCodesA, 3);
			this.target.playSequence(deathCodesA, 3);
			if (this.mover == this.leftSprite) {
				this.mover.showMessage(176, 35);
			} else {
				this.mover.showMessage(177, 35);
			}
			break;
		case 12:
			this.mover.playSequence(deathCodesB, 3);
			this.target.playSequence(deathCodesB, 3);
			if (this.core.wasLost) {
				this.target.showMessage(178, 40);
			} else {
				this.target.showMessage(179, 40);
			}
			break;
		case 13:
			this.core.startTimedScene(180, 70);
			break;
		case 14:
			this.core.setState(0);
			world = this.context.world;
			this.leftSprite.setPosition(world.centerX() - 24, 248.0D);
			this.rightSprite.setPosition(world.centerX() + 24, 240.0D);
			GameWorld.resetFocus();
			this.leftSprite.setSpeed(3.5999999999999996D);
			this.rightSprite.setSpeed(3.5999999999999996D);
			this.leftSprite.playSequence(lungeCodes, 3);
			this.rightSprite.playSequence(lungeCodes, 3);
		}

	}

	public final void onExit() {
		boolean redraw = false;
		switch (this.phase) {
		case 0:
			if (GameCore.sceneFinished()) {
				this.setPhase(1);
			}
			break;
		case 1:
			GameCore.animate();
			if (this.current.dataBytes == null) {
				this.setPhase(2);
			}
			break;
		case 2:
			GameCore.animate();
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
				this.core.exiting = false;
				this.setPhase(4);
			}
			break;
		case 4:
			if (this.tickCountdown()) {
				this.setPhase(5);
			}
			break;
		case 5:
			if (GameCore.sceneFinished()) {
				this.setPhase(6);
			}
			break;
		case 6:
			GameCore.animateResults();
			if (this.tickCountdown()) {
				this.setPhase(7);
			}
			break;
		case 7:
			GameCore.animateResults();
			if (this.tickCountdown()) {
				this.setPhase(8);
			}
			break;
		case 8:
			redraw = this.tickCountdown();
			break;
		case 9:
			if (GameCore.sceneFinished()) {
				this.setPhase(10);
			}
			break;
		case 10:
			GameCore.animate();
			if (this.mover.dataBytes == null) {
				this.setPhase(11);
			}
			break;
		case 11:
			GameCore.animate();
			if (this.mover.dataBytes == null) {
				this.setPhase(12);
			}
			break;
		case 12:
			GameCore.animate();
			if (this.mover.dataBytes == null) {
				this.setPhase(13);
			}
			break;
		case 13:
			if (GameCore.sceneFinished()) {
				this.setPhase(14);
			}
			break;
		case 14:
			GameCore.animate();
			if (this.mover.dataBytes == null) {
				this.delay = 210;
				this.setPhase(3);
			}
		}

		if (redraw || midlet.displayState == 2) {
			GameCore.redraw();
		}

	}

}
