abstract class CountdownState extends Layout {
	int phase;
	int countdown;

	public CountdownState() {
		SoundPlayerManager displayController = soundPlayer;
		displayController.reset();
	}

	public final void setPhase(int newPhase) {
		this.onFrame();
		this.phase = newPhase;
		this.onEnter();
	}

	public static void resetGame() {
		GameCore game = playerShip;
		SoundPlayerManager displayController = soundPlayer;
		Creature renderer = activePlayer;
		game.setState(0);
		game.overlay = null;
		displayController.reset();
		game.pendingRestart = true;
		if (renderer != null) {
			random.clearKeys();
		}
	}

	protected final boolean tickCountdown() {
		if (this.countdown > 0) {
			if (--this.countdown == 0) {
				return true;
			}
			return false;
		}
		return false;
	}

	protected final void startCountdown() {
		this.countdown = 15;
		GameCore game = playerShip;
		game.setState(5);
	}

	public void onEnter() {
	}

	public void onExit() {
	}

	public void onFrame() {
	}
}
