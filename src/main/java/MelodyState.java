final class MelodyState extends CountdownState {

    private static byte[] melodyA = new byte[]{4, 16, 7, 16, 4, 3, 7, 6, 4, 1, 8, 2, 7, 1, 4, 1, 7, 2, 4, 1, 7, 1, 4, 2, 7, 2, 4, 1, 7, 1, 6, 1, 4, 1, 7, 4, 4, 1, 6, 3, 4, 1, 3, 1, 4, 4, 6, 1, 7, 2, 4, 5, 7, 1, 6, 1, 3, 1, 4, 6};
    private static byte[] melodyB = new byte[]{4, 16, 7, 13, 4, 1, 7, 2, 4, 5, 7, 6, 4, 2, 7, 1, 4, 1, 8, 1, 4, 4, 7, 2, 4, 1, 6, 1, 3, 1, 4, 2, 6, 1, 7, 5, 4, 3, 8, 2, 4, 1, 7, 2, 4, 5, 8, 2, 5, 1, 4, 8};
    private static byte[] melodyC = new byte[]{4, 10, 7, 4, 6, 1, 3, 1, 0, 1, 1, 1, 2, 4, 1, 1, 4, 8, 5, 3, 4, 10, 1, 33};
    /** Both stand still while the camera glides. */
    private static byte[] sharedPattern = new byte[]{4, 20};
    private static byte[] melodyD = new byte[]{4, 10, 8, 1, 5, 1, 2, 1, 1, 1, 0, 2, 1, 1, 4, 14, 3, 1, 4, 10, 1, 33};

    public MelodyState() {
    }

    public final void onEnter() {
        SoundPlayerManager displayController = soundPlayer;
        RightRunner leftSprite = rightRunner;
        LeftRunner rightSprite = leftRunner;
        switch(phase) {
            case 0:
                displayController.stopLoops();
                Layout.playerShip.pendingRestart = false;
                displayController.playQueued(6, 1);
                Layout.playerShip.startTimedScene(164, 180);
                return;
            case 1:
                Layout.playerShip.setState(0);
                GameWorld player = levelState.world;
                leftSprite.setPosition(player.centerX() - 8, -48.0D);
                rightSprite.setPosition(player.centerX() + 4, -10.0D);
                leftSprite.setSpeed(4.8D);
                rightSprite.setSpeed(4.8D);
                Layout.activePlayer = rightSprite;
                player.setRunning(false);
                GameWorld.follow((Obstacle) rightSprite);
                leftSprite.playSequence(melodyA, 3);
                rightSprite.playSequence(melodyB, 3);
                return;
            case 2:
                GameWorld.scrollSpeed = 12.0D;
                leftSprite.playSequence(sharedPattern, 3);
                rightSprite.playSequence(sharedPattern, 3);
                return;
            case 3:
                leftSprite.clearSpeedEffects();
                rightSprite.clearSpeedEffects();
                leftSprite.setState(1);
                rightSprite.setState(1);
                leftSprite.playSequence(melodyC, 3);
                rightSprite.playSequence(melodyD, 3);
                return;
            case 4:
                Layout.playerShip.startTimedScene(165, 150);
            default:
        }
    }

    public final void onExit() {
        LeftRunner rightSprite = leftRunner;
        boolean done = false;
        switch(phase) {
            case 0:
                if(GameCore.tickCountdown()) {
                    setPhase(1);
                }
                break;
            case 1:
                GameCore.updateSprites();
                if(rightSprite.dataBytes == null) {
                    setPhase(2);
                }
                break;
            case 2:
                GameWorld.shake(-0.8D);
                GameCore.updateSprites();
                if(rightSprite.dataBytes == null) {
                    setPhase(3);
                }
                break;
            case 3:
                GameWorld.shake(-0.8D);
                GameCore.updateSprites();
                if(rightSprite.dataBytes == null) {
                    setPhase(4);
                }
                break;
            case 4:
                if(GameCore.tickCountdown()) {
                    done = true;
                }
                break;
            default:
                break;
        }

        if(done || Layout.random.versionCode == 2) {
            onFrame();
            Layout.playerShip.setOverlay(new ActionState());
        }

    }

    public final void onFrame() {
        switch(phase) {
            case 0:
                return;
            case 1:
                levelState.world.setRunning(true);
                break;
            default:
        }

    }
}
