final class ProgressState extends GameScreen {
   private double timer;
   private int level;
   private int savedScore;

   public final void enter() {
      canvas.releaseImage(321);
      canvas.loadImage(3, 2130706464);
      canvas.loadImage(4, 2130706480);
      canvas.loadImage(2, 2130706512);
      this.timer = (double)canvas.scale(60);
      this.setTimeline(new long[]{9800L, 1000L, 1000L, 4000L, 2400L, 800L});
      if (this.level == 0) {
         this.savedScore = score;
      }

   }

   public final void paint() {
      switch(this.cursor) {
      case 3:
      case 4:
         this.tickCountdown();
      default:
         int version = random.versionName;
         if (version == 2) {
            setState(4, false);
         } else {
            this.stepTimeline();
         }
      }
   }

   protected final void onTick() {
      switch(this.cursor) {
      case 0:
         break;
      case 1:
         if (this.level == 0) {
            int gained = score - this.savedScore;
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
      canvas.releaseImage(3);
      canvas.releaseImage(4);
   }

   public final void onShow() {
      switch(this.cursor) {
      case 0:
      case 1:
         canvas.drawImage(3, 0, 0, 20);
         canvas.drawImage(2, 0, canvas.height, 36);
         if (this.cursor == 0) {
            canvas.drawImage(4, (int)(canvas.centerX + jitter(this.timer)), (int)((double)(canvas.height * 96 / 100) + jitter(this.timer)), 33);
            if (this.timer > 0.0D) {
               --this.timer;
               if (this.timer < 0.0D) {
                  this.timer = 0.0D;
               }
            }
         }

         if (showPrompt) {
            canvas.setFont(fonts[0]);
            canvas.drawText(random.getText(192), canvas.centerX, canvas.scaledY(250), 3);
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
            this.drawCountdown();
         }
      }

   }

   public final void onDestroy() {
   }
}
