/**
 * Resets the sound player when built; setPhase calls leavePhase, stores the new phase, then
 * onEnter, and tickCountdown reports the tick that runs countdown out.
 */
abstract class CountdownState extends Layout {
	int phase;
	int countdown;

	public CountdownState() {
		soundPlayer.reset();
	}

	public final void setPhase(int newPhase) {
		this.leavePhase();
		this.phase = newPhase;
		this.onEnter();
	}

	public static void resetGame() {
		GameCore game = gameCore;
		SoundPlayerManager sounds = soundPlayer;
		Creature hero = activePlayer;
		game.setState(0);
		game.overlay = null;
		sounds.reset();
		game.pendingRestart = true;
		if (hero != null) {
			engine.clearKeys();
		}
	}

	protected final boolean tickCountdown() {
		if (this.countdown > 0) {
			// Only the tick reaching zero returns true; a countdown already at 0 stays false.
			if (--this.countdown == 0) {
				return true;
			}
			return false;
		}
		return false;
	}

	protected final void startCountdown() {
		this.countdown = 15;
		gameCore.setState(5);
	}

	public void onEnter() {
	}

	public void update() {
	}

	public void leavePhase() {
	}
}
