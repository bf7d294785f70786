/**
 * Runs a two-phase scripted scene. In phase 0 the world is stopped, the camera follows the hero,
 * and the walkers play a walk-in sequence at speed 9.6 from y -10. In phase 1 they play a look-up
 * sequence while the scroll speed starts at 12 and drops by 0.8 each update. update moves to phase
 * 1 when the hero's script ends. When phase 1's script ends, or when anyKeyState is 2, it calls
 * leavePhase and sets an ActionState overlay. leavePhase sets the world running again only if the
 * scene is left during phase 0.
 */
final class BonusStage extends CountdownState {
   private static byte[] walkInSteps = new byte[] {
      (byte) 4, (byte) 4, (byte) 7, (byte) 16, (byte) 4, (byte) 4
   };
   private static byte[] lookUpSteps = new byte[] {
      (byte) 4, (byte) 2, (byte) 1, (byte) 1, (byte) 4, (byte)
         25
   };
   private boolean withPartner;

   public BonusStage() {
   }

   public final void onEnter() {
      GameCore core = gameCore;
      SoundPlayerManager sounds = soundPlayer;
      Creature hero = activePlayer;
      RightRunner rightHero = rightRunner;
      LeftRunner leftHero = leftRunner;
      switch (phase) {
         case 0:
            core.setState(0);
            sounds.stopLoops();
            core.pendingRestart = false;
            Creature partner = hero.getPartner();
            // Read once in phase 0 so that phase 1 makes the same partner choice.
            this.withPartner = partner.isActive();
            GameWorld world = levelState.world;
            hero.setSpeed(9.6D);
            hero.playSequence(walkInSteps, 3);
            if (this.withPartner) {
               // With a partner, the two runner objects are placed 25 pixels either side of the
               // world's centre. Alone, the hero itself is placed at the centre.
               rightHero.setPosition(world.centerX() - 25, -10D);
               leftHero.setPosition(world.centerX() + 25, -10D);
               partner.setSpeed(9.6D);
               partner.playSequence(walkInSteps, 3);
            } else {
               hero.setPosition(world.centerX(), -10D);
            }

            // Stays stopped for the scene; leavePhase restarts it only when the scene is left in
            // phase 0.
            world.setRunning(false);
            GameWorld.follow(hero);
            break;
         case 1:
            GameWorld.scrollSpeed = 12D;
            hero.playSequence(lookUpSteps, 3);
            if (this.withPartner) {
               hero.getPartner().playSequence(lookUpSteps, 3);
            }
      }
   }

   public final void update() {
      Creature hero = activePlayer;
      GameCore core = gameCore;
      boolean done = false;
      switch (phase) {
         case 0:
            GameCore.updateSprites();
            // A null script means the walk-in sequence has finished.
            if (hero.currentScript == null) {
               setPhase(1);
            }
            break;
         case 1:
            GameWorld.addScrollSpeed(-0.8D);
            GameCore.updateSprites();
            if (hero.currentScript == null) {
               done = true;
            }
      }

      // An anyKeyState of 2 ends the scene early from either phase.
      if (done || engine.anyKeyState == 2) {
         leavePhase();
         core.setOverlay(new ActionState());
      }
   }

   public final void leavePhase() {
      switch (phase) {
         case 0:
            levelState.world.setRunning(true);
      }
   }
}
