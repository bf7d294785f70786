/**
 * A timed screen driven by a six-step timeline. advanceTimeline moves cursor, onTimelineStep
 * reacts when a step begins, and onShow draws what the current step needs: a shaking image with
 * blinking text, a cleared screen, or cards. Two timed texts get frame counts scaled from how many
 * frames the first 9800 ms step took. A key state of 2 during any step leaves for state 4.
 */
final class ProgressState extends GameScreen {
   private double shakeAmount;
   private int firstTextFrames;
   private int secondTextFrames;

   public final void enter() {
      canvas.unload(321);
      canvas.load(3, 2130706464);
      canvas.load(4, 2130706480);
      canvas.load(2, 2130706512);
      this.shakeAmount = (double)canvas.scale(60);
      this.setTimeline(new long[]{9800L, 1000L, 1000L, 4000L, 2400L, 800L});
      // firstTextFrames of 0 means nothing has been measured yet, and secondTextFrames holds the
      // frame counter at entry until step 1 measures against it.
      if (this.firstTextFrames == 0) {
         this.secondTextFrames = elapsed;
      }

   }

   public final void paint() {
      switch(this.cursor) {
      case 3:
      case 4:
         // Steps 3 and 4 tick the countdown and then fall through to the key check.
         this.tickCountdown();
      default:
         if (engine.anyKeyState == 2) {
            setState(4, false);
         } else {
            this.advanceTimeline();
         }
      }
   }

   protected final void onTimelineStep() {
      switch(this.cursor) {
      case 0:
         break;
      case 1:
         if (this.firstTextFrames == 0) {
            // Frames counted over the 9800 ms step are scaled to the 4000 ms and 2400 ms steps:
            // 245 frames give 100 and 60.
            int frames = elapsed - this.secondTextFrames;
            this.firstTextFrames = (int)(frames * 4000L / 9800L);
            this.secondTextFrames = (int)(frames * 2400L / 9800L);
         }

         redrawAll = true;
         break;
      case 3:
         // Falls through so that step 3 also sets redrawAll.
         showTimedText(182, this.firstTextFrames);
      case 2:
      case 5:
         redrawAll = true;
         break;
      case 4:
         showTimedText(183, this.secondTextFrames);
         redrawAll = true;
         break;
      // Any cursor past the last step ends the screen.
      default:
         setState(4, false);
      }

   }

   public final void onPause() {
      canvas.unload(3);
      canvas.unload(4);
   }

   public final void onShow() {
      switch(this.cursor) {
      case 0:
      case 1:
         canvas.drawSprite(3, 0, 0, 20);
         canvas.drawSprite(2, 0, canvas.logicalHeight, 36);
         if (this.cursor == 0) {
            // The image is jittered by shakeAmount, which drops by one per draw and stops at zero,
            // so the shake dies away.
            canvas.drawSprite(4, (int)(canvas.centerX + jitter(this.shakeAmount)), (int)((double)(canvas.logicalHeight * 96 / 100) + jitter(this.shakeAmount)), 33);
            if (this.shakeAmount > 0.0D) {
               --this.shakeAmount;
               if (this.shakeAmount < 0.0D) {
                  this.shakeAmount = 0.0D;
               }
            }
         }

         // Testing bit 8 of the frame counter shows the text for 8 frames and hides it for the
         // next 8.
         if ((elapsed & 8) != 0) {
            canvas.setFont(fonts[0]);
            canvas.drawText(engine.getText(192), canvas.centerX, canvas.scaleY(250), 3);
         }
         break;
      case 2:
      case 5:
         if (redrawAll) {
            clearScreen();
         }
         break;
      case 3:
      case 4:
         if (redrawAll) {
            drawCards();
         }
      }

   }

   public final void onDestroy() {
   }
}
