final class ActionState extends CountdownState
{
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
                ActionState.game.startTimedScene(96 + GameCore.animFrame, 100);
                break;
            }
        }
    }
    
    @Override
    public final void onExit() {
        switch (this.phase) {
            case 0: {
                if (this.tickCountdown()) {
                    this.setPhase(1);
                    break;
                }
                break;
            }
            case 1: {
                if (!ActionState.game.isTimedOut() && this.geometry.state != 2) {
                    break;
                }
                this.resetGame();
                final boolean reset = this.soloRunner == null || this.soloRunner.getOwner().isActive();
                final GameWorld world = this.levelState.world;
                if (reset) {
                    ActionState.rightRunner.setPosition(world.getCenterX() - 30, 130.0 + this.geometry.nextRandom());
                    ActionState.leftRunner.setPosition(world.getCenterX() + 30, 130.0);
                    ActionState.rightRunner.reset();
                    ActionState.leftRunner.reset();
                    ActionState.rightRunner.animSet = (ActionState.leftRunner.animSet = 7);
                    ActionState.rightRunner.resetMovement();
                    ActionState.leftRunner.resetMovement();
                    ActionState.rightRunner.clearBoost();
                    ActionState.leftRunner.clearBoost();
                    ActionState.leftRunner.enterLair();
                }
                else {
                    this.soloRunner.setPosition(world.getCenterX(), 130.0);
                    this.soloRunner.reset();
                    this.soloRunner.animSet = 7;
                    this.soloRunner.resetMovement();
                    this.soloRunner.clearBoost();
                    this.soloRunner.enterLair();
                }
                final GameCore game = ActionState.game;
                game.delayTicks = this.tick + 700;
                GameWorld.timeScale = 0.0;
                if (this.timed) {
                    if (this.timeoutSeconds > 0 && this.loops == 0) {
                        this.deadline = Geometry.now() + this.timeoutSeconds * 1000;
                        break;
                    }
                    this.deadline = Long.MAX_VALUE;
                }
                break;
            }
        }
    }
}
