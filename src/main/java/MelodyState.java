final class MelodyState extends CountdownState {

    private static byte[] melodyA = new byte[]{4, 16, 7, 16, 4, 3, 7, 6, 4, 1, 8, 2, 7, 1, 4, 1, 7, 2, 4, 1, 7, 1, 4, 2, 7, 2, 4, 1, 7, 1, 6, 1, 4, 1, 7, 4, 4, 1, 6, 3, 4, 1, 3, 1, 4, 4, 6, 1, 7, 2, 4, 5, 7, 1, 6, 1, 3, 1, 4, 6};
    private static byte[] melodyB = new byte[]{4, 16, 7, 13, 4, 1, 7, 2, 4, 5, 7, 6, 4, 2, 7, 1, 4, 1, 8, 1, 4, 4, 7, 2, 4, 1, 6, 1, 3, 1, 4, 2, 6, 1, 7, 5, 4, 3, 8, 2, 4, 1, 7, 2, 4, 5, 8, 2, 5, 1, 4, 8};
    private static byte[] melodyC = new byte[]{4, 10, 7, 4, 6, 1, 3, 1, 0, 1, 1, 1, 2, 4, 1, 1, 4, 8, 5, 3, 4, 10, 1, 33};
    private static byte[] melodyD = new byte[]{4, 10, 8, 1, 5, 1, 2, 1, 1, 1, 0, 2, 1, 1, 4, 14, 3, 1, 4, 10, 1, 33};

    public MelodyState() {
    }

    public final void onEnter() {
        switch(state) {
            case 0:
                displayController.stopLoops();
                Layout.playerShip.pendingRestart = false;
                displayController.playQueued(6, 1);
                Layout.playerShip.beginStage(164, 180);
                return;
            case 1:
                Layout.playerShip.beginStage(0);
                GameWorld player = levelState.player;
                leftSprite.setPosition(player.getX() - 8, -48.0D);
                rightSprite.setPosition(player.getX() + 4, -10.0D);
                leftSprite.setSpeed(4.8D);
                rightSprite.setSpeed(4.8D);
                Layout.renderer = rightSprite;
                player.setActive(false);
                GameWorld.attach((Obstacle) rightSprite);
                leftSprite.setPattern(melodyA, 3);
                rightSprite.setPattern(melodyB, 3);
                return;
            case 2:
                GameWorld.speed = 12.0D;
                leftSprite.setPattern(PatternTable.sharedPattern, 3);
                rightSprite.setPattern(PatternTable.sharedPattern, 3);
                return;
            case 3:
                leftSprite.clearBoost();
                rightSprite.clearBoost();
                leftSprite.setState(1);
                rightSprite.setState(1);
                leftSprite.setPattern(melodyC, 3);
                rightSprite.setPattern(melodyD, 3);
                return;
            case 4:
                Layout.playerShip.beginStage(165, 150);
            default:
        }
    }

    public final void tick() {
        boolean done = false;
        switch(state) {
            case 0:
                if(GameCore.onFrame()) {
                    setState(1);
                }
                break;
            case 1:
                GameCore.updateSprites();
                if(rightSprite.pathFollower == null) {
                    setState(2);
                }
                break;
            case 2:
                GameWorld.shake(-0.8D);
                GameCore.updateSprites();
                if(rightSprite.pathFollower == null) {
                    setState(3);
                }
                break;
            case 3:
                GameWorld.shake(-0.8D);
                GameCore.updateSprites();
                if(rightSprite.pathFollower == null) {
                    setState(4);
                }
                break;
            case 4:
                if(GameCore.onFrame()) {
                    done = true;
                }
                break;
            default:
                break;
        }

        if(done || Layout.random.versionCode == 2) {
            finish();
            Layout.playerShip.setBehavior(new ActionState());
        }

    }

    public final void finish() {
        switch(state) {
            case 0:
                return;
            case 1:
                levelState.player.setActive(true);
                break;
            default:
        }

    }
}
