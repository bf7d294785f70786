class RewardStateA extends CountdownState {
	static byte[] exitFrames = new byte[] { 4, 4, 1, 16 };

	public RewardStateA() {
	}

	public final void onEnter() {
		switch (phase) {
		case 0:
			playerShip.setState(0);
			playerShip.pendingRestart = false;
			soundPlayer.playQueued(9, 1);
			walkOut();
			countdown = 30;
			break;
		case 1:
			playerShip.beginMenu();
			countdown = 150;
			break;
		default:
			break;
		}
	}

	public final void onExit() {
		switch (phase) {
		case 0:
			GameCore.updateSprites();
			if (tickCountdown()) {
				setPhase(1);
			}
			break;
		case 1:
			if (tickCountdown() || random.versionCode == 2) {
				playerShip.overlay = null;
				playerShip.resumeIfSameLevel();
			}
			break;
		default:
			break;
		}
	}

	// level 0: both heroes walk up out of the room
	void walkOut() {
		leftRunner.playSequence(exitFrames, 3);
		rightRunner.playSequence(exitFrames, 3);
	}
}
