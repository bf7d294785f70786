/**
 * Runs a two-phase reward sequence chosen by phase. Phase 0 sets the core's state to 0, clears the
 * pending restart, plays a queued sound and walks the heroes out, then advances after 30 ticks.
 * Phase 1 opens the menu and, after 150 ticks or a key state of 2, clears the overlay and resumes.
 */
class RewardStateA extends CountdownState {
	static byte[] exitFrames = new byte[] { 4, 4, 1, 16 };

	public RewardStateA() {
	}

	public final void onEnter() {
		switch (phase) {
		case 0:
			gameCore.setState(0);
			gameCore.pendingRestart = false;
			soundPlayer.playQueued(9, 1);
			walkOut();
			countdown = 30;
			break;
		case 1:
			gameCore.beginMenu();
			countdown = 150;
			break;
		default:
			break;
		}
	}

	public final void update() {
		switch (phase) {
		case 0:
			GameCore.updateSprites();
			if (tickCountdown()) {
				setPhase(1);
			}
			break;
		case 1:
			if (tickCountdown() || engine.anyKeyState == 2) {
				gameCore.overlay = null;
				gameCore.resumeIfSameLevel();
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
