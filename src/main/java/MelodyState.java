/**
 * A scripted cutscene that runs through phases 0 to 4. onEnter sets up each phase and update polls
 * for the phase's end before calling setPhase. Phase 0 stops looping sounds and waits on a timed
 * scene. Phase 1 places both runners above the world's centre, stops the world and plays their
 * walk-in scripts. Phase 2 starts a camera scroll that slows down each update. Phase 3 plays the
 * walk-on scripts. Phase 4 waits on a second timed scene. When that countdown ends, or at any time
 * anyKeyState equals 2, leavePhase runs and an ActionState overlay is installed.
 */
final class MelodyState extends CountdownState {

    private static byte[] rightWalkIn = new byte[]{4, 16, 7, 16, 4, 3, 7, 6, 4, 1, 8, 2, 7, 1, 4, 1, 7, 2, 4, 1, 7, 1, 4, 2, 7, 2, 4, 1, 7, 1, 6, 1, 4, 1, 7, 4, 4, 1, 6, 3, 4, 1, 3, 1, 4, 4, 6, 1, 7, 2, 4, 5, 7, 1, 6, 1, 3, 1, 4, 6};
    private static byte[] leftWalkIn = new byte[]{4, 16, 7, 13, 4, 1, 7, 2, 4, 5, 7, 6, 4, 2, 7, 1, 4, 1, 8, 1, 4, 4, 7, 2, 4, 1, 6, 1, 3, 1, 4, 2, 6, 1, 7, 5, 4, 3, 8, 2, 4, 1, 7, 2, 4, 5, 8, 2, 5, 1, 4, 8};
    private static byte[] rightWalkOn = new byte[]{4, 10, 7, 4, 6, 1, 3, 1, 0, 1, 1, 1, 2, 4, 1, 1, 4, 8, 5, 3, 4, 10, 1, 33};
    /** Both stand still while the camera glides. */
    private static byte[] sharedPattern = new byte[]{4, 20};
    private static byte[] leftWalkOn = new byte[]{4, 10, 8, 1, 5, 1, 2, 1, 1, 1, 0, 2, 1, 1, 4, 14, 3, 1, 4, 10, 1, 33};

    public MelodyState() {
    }

    public final void onEnter() {
        SoundPlayerManager sounds = soundPlayer;
        RightRunner rightHero = rightRunner;
        LeftRunner leftHero = leftRunner;
        switch(phase) {
            case 0:
                sounds.stopLoops();
                Layout.gameCore.pendingRestart = false;
                sounds.playQueued(6, 1);
                Layout.gameCore.startTimedScene(164, 180);
                return;
            case 1:
                Layout.gameCore.setState(0);
                GameWorld world = levelState.world;
                // Both runners start above the top of the world, near its horizontal centre, with
                // the right runner higher.
                rightHero.setPosition(world.centerX() - 8, -48.0D);
                leftHero.setPosition(world.centerX() + 4, -10.0D);
                rightHero.setSpeed(4.8D);
                leftHero.setSpeed(4.8D);
                // The left runner becomes the active player and the camera target. Its script
                // alone decides when phases 1 to 3 end.
                Layout.activePlayer = leftHero;
                // The world is stopped during the walk-in. leavePhase restarts it only when the
                // scene is left during phase 1.
                world.setRunning(false);
                GameWorld.follow(leftHero);
                rightHero.playSequence(rightWalkIn, 3);
                leftHero.playSequence(leftWalkIn, 3);
                return;
            case 2:
                // Phases 2 and 3 subtract 0.8 per update, so 15 updates cancel this speed of 12.
                GameWorld.scrollSpeed = 12.0D;
                rightHero.playSequence(sharedPattern, 3);
                leftHero.playSequence(sharedPattern, 3);
                return;
            case 3:
                // Speed effects are cleared and both runners are set to state 1 before their final
                // scripts start.
                rightHero.clearSpeedEffects();
                leftHero.clearSpeedEffects();
                rightHero.setState(1);
                leftHero.setState(1);
                rightHero.playSequence(rightWalkOn, 3);
                leftHero.playSequence(leftWalkOn, 3);
                return;
            case 4:
                // Case 4 falls into the empty default branch, so nothing else is set up.
                Layout.gameCore.startTimedScene(165, 150);
            default:
        }
    }

    public final void update() {
        LeftRunner leftHero = leftRunner;
        boolean done = false;
        switch(phase) {
            case 0:
                if(GameCore.tickCountdown()) {
                    setPhase(1);
                }
                break;
            case 1:
                GameCore.updateSprites();
                // Only the left runner's script is checked. The right runner's script may still be
                // running when the phase changes.
                if(leftHero.currentScript == null) {
                    setPhase(2);
                }
                break;
            case 2:
                GameWorld.addScrollSpeed(-0.8D);
                GameCore.updateSprites();
                if(leftHero.currentScript == null) {
                    setPhase(3);
                }
                break;
            case 3:
                GameWorld.addScrollSpeed(-0.8D);
                GameCore.updateSprites();
                if(leftHero.currentScript == null) {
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

        // Either the phase 4 countdown ending or a key state of 2 leaves the scene. Leaving during
        // phase 1 also restarts the world.
        if(done || Layout.engine.anyKeyState == 2) {
            leavePhase();
            Layout.gameCore.setOverlay(new ActionState());
        }

    }

    /**
     * Only phase 1 has cleanup: the world that onEnter stopped is restarted. All other phases
     * leave nothing to undo.
     */
    public final void leavePhase() {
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
