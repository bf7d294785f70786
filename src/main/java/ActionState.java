/**
 * Runs a level's start in two phases. Phase 0 resets the sound player and runs this state's own
 * countdown, moving to phase 1 when tickCountdown reports it is done. Phase 1 queues a sound and
 * starts a timed scene chosen by levelIndex, then waits for GameCore's countdown or a key state of
 * 2. After that it resets the game, places one or both heroes near the world's horizontal centre
 * facing direction 7, and clears their scripts and speed effects. It then hands control to a hero,
 * arms a 700-tick delay, stops scrolling and, in demo mode, sets the demo deadline.
 */
final class ActionState extends CountdownState
{
    /** The hero who starts the level alone (his partner is out of it). */
    private Creature soloRunner = activePlayer;

    @Override
    public final void onEnter() {
        switch (this.phase) {
            case 0: {
                ActionState.soundPlayer.reset();
                this.startCountdown();
                break;
            }
            case 1: {
                ActionState.soundPlayer.playQueued(4, 1);
                // The scene id is offset by the level, e.g. levelIndex 2 starts scene 98, each
                // with the argument 100.
                gameCore.startTimedScene(96 + levelIndex, 100);
                break;
            }
        }
    }
    
    @Override
    public final void update() {
        switch (this.phase) {
            case 0: {
                if (this.tickCountdown()) {
                    this.setPhase(1);
                    break;
                }
                break;
            }
            case 1: {
                // Phase 1 holds here until GameCore.tickCountdown returns true or anyKeyState is
                // 2, so a key press skips the rest of the wait.
                if (!GameCore.tickCountdown() && engine.anyKeyState != 2) {
                    break;
                }
                this.resetGame();
                // Both heroes are placed when no solo runner was recorded, or when the solo
                // runner's partner is active again.
                final boolean bothHeroes = this.soloRunner == null || this.soloRunner.getPartner().isActive();
                final GameWorld world = this.levelState.world;
                if (bothHeroes) {
                    // The heroes stand 30 units either side of the centre, e.g. a centre of 160
                    // puts rightRunner at 130 and leftRunner at 190; only rightRunner's y adds
                    // engine.nextDouble().
                    ActionState.rightRunner.setPosition(world.centerX() - 30, 130.0 + engine.nextDouble());
                    ActionState.leftRunner.setPosition(world.centerX() + 30, 130.0);
                    ActionState.rightRunner.stand();
                    ActionState.leftRunner.stand();
                    ActionState.rightRunner.moveDirection = (ActionState.leftRunner.moveDirection = 7);
                    ActionState.rightRunner.endScript();
                    ActionState.leftRunner.endScript();
                    ActionState.rightRunner.clearSpeedEffects();
                    ActionState.leftRunner.clearSpeedEffects();
                    // With two heroes, leftRunner is the one that receives control.
                    ActionState.leftRunner.takeControl();
                }
                else {
                    this.soloRunner.setPosition(world.centerX(), 130.0);
                    this.soloRunner.stand();
                    this.soloRunner.moveDirection = 7;
                    this.soloRunner.endScript();
                    this.soloRunner.clearSpeedEffects();
                    this.soloRunner.takeControl();
                }
                gameCore.delayTicks = ticks + 700;
                GameWorld.scrollSpeed = 0.0;
                if (demoEnabled) {
                    // A positive demoTimeLimit sets a deadline only on level 0, converting seconds
                    // to milliseconds from Geometry.currentTime, e.g. 30 gives now plus 30000; in
                    // every other demo case the deadline is Long.MAX_VALUE.
                    if (demoTimeLimit > 0 && levelIndex == 0) {
                        lastTime = Geometry.currentTime() + demoTimeLimit * 1000;
                        break;
                    }
                    lastTime = Long.MAX_VALUE;
                }
                break;
            }
        }
    }
}
