final class BonusStage extends CountdownState {
   private static byte[] pulseFrames = new byte[] {
      (byte) 4, (byte) 4, (byte) 7, (byte) 16, (byte) 4, (byte) 4
   };
   private static byte[] blinkFrames = new byte[] {
      (byte) 4, (byte) 2, (byte) 1, (byte) 1, (byte) 4, (byte)
         25
   };
   private boolean doubleMode;

   public BonusStage() {
   }

   public final void onEnter() {
      GameCore core = playerShip;
      SoundPlayerManager displayController = soundPlayer;
      Creature renderer = activePlayer;
      RightRunner leftSprite = rightRunner;
      LeftRunner rightSprite = leftRunner;
      switch (phase) {
         case 0:
            core.setState(0);
            displayController.stopLoops();
            core.pendingRestart = false;
            Creature ship = renderer.getOwner();
            this.doubleMode = ship.isActive();
            GameWorld world = levelState.world;
            renderer.setSpeed(9.6D);
            renderer.playSequence(pulseFrames, 3);
            if (this.doubleMode) {
               leftSprite.setPosition(world.centerX() - 25, -10D);
               rightSprite.setPosition(world.centerX() + 25, -10D);
               ship.setSpeed(9.6D);
               ship.playSequence(pulseFrames, 3);
            } else {
               renderer.setPosition(world.centerX(), -10D);
            }

            world.setRunning(false);
            GameWorld.follow((Obstacle) renderer);
            break;
         case 1:
            GameWorld.scrollSpeed = 12D;
            renderer.playSequence(blinkFrames, 3);
            if (this.doubleMode) {
               renderer.getOwner().playSequence(blinkFrames, 3);
            }
      }
   }

   public final void onExit() {
      Creature renderer = activePlayer;
      GameCore core = playerShip;
      boolean find = false;
      switch (phase) {
         case 0:
            GameCore.updateSprites();
            if (renderer.dataBytes == null) {
               setPhase(1);
            }
            break;
         case 1:
            GameWorld.shake(-0.8D);
            GameCore.updateSprites();
            if (renderer.dataBytes == null) {
               find = true;
            }
      }

      if (find || random.versionCode == 2) {
         onFrame();
         core.setOverlay(new ActionState());
      }
   }

   public final void onFrame() {
      switch (phase) {
         case 0:
            levelState.world.setRunning(true);
      }
   }
}
