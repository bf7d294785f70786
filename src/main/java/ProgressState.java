final class ProgressState extends GameScreen {
   private double timer;
   private int level;
   private int savedScore;

   public final void enter() {
      canvas.unload(321);
      canvas.load(3, 2130706464);
      canvas.load(4, 2130706480);
      canvas.load(2, 2130706512);
      this.timer = (double)canvas.scale(60);
      this.setTimeline(new long[]{9800L, 1000L, 1000L, 4000L, 2400L, 800L});
      if (this.level == 0) {
         this.savedScore = elapsed;
      }

   }

   public final void paint() {
      switch(this.cursor) {
      case 3:
      case 4:
         this.tickCountdown();
      default:
         int version = random.versionCode;
         if (version == 2) {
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
         if (this.level == 0) {
            int gained = elapsed - this.savedScore;
            this.level = (int)(gained * 4000L / 9800L);
            this.savedScore = (int)(gained * 2400L / 9800L);
         }

         soundOn = true;
         break;
      case 3:
         setCanvasSize(182, this.level);
      case 2:
      case 5:
         soundOn = true;
         break;
      case 4:
         setCanvasSize(183, this.savedScore);
         soundOn = true;
         break;
      default:
         setState(4, false);
      }

   }

   public final void onPause() {
      canvas.unload(3);
      canvas.unload(4);
   }

   public final void onShow() {
      TextLabel[] fonts = layers;
      switch(this.cursor) {
      case 0:
      case 1:
         canvas.drawSprite(3, 0, 0, 20);
         canvas.drawSprite(2, 0, canvas.logicalHeight, 36);
         if (this.cursor == 0) {
            canvas.drawSprite(4, (int)(canvas.centerX + jitter(this.timer)), (int)((double)(canvas.logicalHeight * 96 / 100) + jitter(this.timer)), 33);
            if (this.timer > 0.0D) {
               --this.timer;
               if (this.timer < 0.0D) {
                  this.timer = 0.0D;
               }
            }
         }

         if ((elapsed & 8) != 0) {
            canvas.setFont(fonts[0]);
            canvas.drawText(random.getText(192), canvas.centerX, canvas.scaleY(250), 3);
         }
         break;
      case 2:
      case 5:
         if (soundOn) {
            clearScreen();
         }
         break;
      case 3:
      case 4:
         if (soundOn) {
            renderFrame2();
         }
      }

   }

   public final void onDestroy() {
   }
}
