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
      switch (phase) {
         case 0:
            core.setState(0);
            displayController.stop();
            core.locked = true;
            Creature ship = renderer.getPartner();
            this.doubleMode = ship.isActive();
            GameWorld world = levelState.world;
            renderer.setSpeed(9.6D);
            renderer.playPattern(pulseFrames, 3);
            if (this.doubleMode) {
               leftSprite.setPosition(world.getMidX() - 25, -10D);
               rightSprite.setPosition(world.getMidX() + 25, -10D);
               ship.setSpeed(9.6D);
               ship.playPattern(pulseFrames, 3);
            } else {
               renderer.setPosition(world.getMidX(), -10D);
            }

            world.setRunning(false);
            GameWorld.setFocus((Obstacle) renderer);
            break;
         case 1:
            GameWorld.scrollSpeed = 12D;
            renderer.playPattern(blinkFrames, 3);
            if (this.doubleMode) {
               renderer.getPartner().playPattern(blinkFrames, 3);
            }
      }
   }

   public final void onExit() {
      boolean find = false;
      switch (phase) {
         case 0:
            GameCore.tick();
            if (renderer.mover == null) {
               setPhase(1);
            }
            break;
         case 1:
            GameWorld.adjustScroll(-0.8D);
            GameCore.tick();
            if (renderer.mover == null) {
               find = true;
            }
      }

      if (find || config.inputState == 2) {
         onFrame();
         core.switchTo(new ActionState());
      }
   }

   public final void onFrame() {
      switch (phase) {
         case 0:
            levelState.world.setRunning(true);
      }
   }
}
