/**
 * Keeps a six-entry high-score table in three parallel static arrays, sorted by descending score
 * and seeded with defaults. insertScore places a new entry and remembers its row, so that enter
 * draws that row in a different font. loadScores and saveScores read and write the entries through
 * store, in the same name, level, score order. enter draws the table once. paint then leaves for
 * state 4 when anyKeyState is 2, or for state 3 after 200 ticks.
 */
final class HighScoreTable extends GameScreen {
   private static Text[] names = new Text[] {new Text("RHO"), new Text("MAC"), new Text("NOR"), new Text("MAM"), new Text("PAP"), new Text("JUL")};
   private static int[] levelsReached = new int[] { 4, 3, 2, 2, 1, 1 };
   public static int[] scores = new int[] { 10000, 3000, 1500, 1000, 600, 200 };
   private static int highlightIndex = -1;
   private int endTime;

   /**
    * The new entry goes past every higher score. On a tie it also goes below an entry whose level
    * is the same or higher. For example, 1000 at level 2 passes 10000, 3000 and 1500, reaches
    * index 3, and ties at level 2, so it lands at index 4.
    */
   public static void insertScore(Text name, int score, int level) {
      highlightIndex = 0;

      while (highlightIndex < 6 && score < scores[highlightIndex]) {
         ++highlightIndex;
      }

      if (highlightIndex < 5 && score == scores[highlightIndex]
         && level <= levelsReached[highlightIndex]) {
         ++highlightIndex;
      }

      // Shifts entries down from the bottom; the old last entry is dropped.
      for (int i = 5; i > highlightIndex; --i) {
         scores[i] = scores[i - 1];
         names[i] = names[i - 1];
         levelsReached[i] = levelsReached[i - 1];
      }

      scores[highlightIndex] = score;
      names[highlightIndex] = name;
      levelsReached[highlightIndex] = level;
   }

   /**
    * Must read in the same order that saveScores writes.
    */
   public static void loadScores() {
      for (int i = 0; i < 6; ++i) {
         names[i] = store.readFrame();
         levelsReached[i] = store.readInt();
         scores[i] = store.readInt();
      }

   }

   public static void saveScores() {
      for (int i = 0; i < 6; ++i) {
         store.writeFrame(names[i]);
         store.writeInt(levelsReached[i]);
         store.writeInt(scores[i]);
      }

   }

   public final void enter() {
      this.drawHud(styleHighlight);
      if (canvas.isAvailable()) {
         canvas.setFont(fonts[1]);
         canvas.setColor(-1);

         int titleHeight = canvas.currentLabel.lineHeight + canvas.scaleY(15);
         int tableHeight = fonts[4].lineHeight * 6 + titleHeight;
         // Subtraction binds tighter than the shift, so this halves the free height. A logical
         // height of 320 and a table height of 140 give a top of 90.
         int top = canvas.logicalHeight - tableHeight >> 1;
         drawCentered(tableHeight + canvas.scale(80));
         canvas.drawText(engine.getText(8), canvas.centerX, top, 3);
         int rowY = top + titleHeight;

         for (int i = 0; i < 6; ++i) {
            if (i == highlightIndex) {
               canvas.setFont(fonts[3]);
            } else {
               canvas.setFont(fonts[4]);
            }

            // The three columns sit at the centre and 140 scaled pixels either side of it.
            canvas.drawText(names[i], canvas.centerX - canvas.scaleX(140), rowY);
            canvas.drawText(new Text((new StringBuffer()).append(levelsReached[i]).toString()), canvas.centerX, rowY, 24);
            canvas.drawText(new Text((new StringBuffer()).append(scores[i]).toString()), canvas.centerX + canvas.scaleX(140), rowY, 24);
            rowY += canvas.currentLabel.lineHeight;
         }
      }

      // The table stays up for 200 ticks unless a key ends it sooner in paint.
      this.endTime = elapsed + 200;
   }

   public final void paint() {
      this.updateWidgets();
      if (engine.anyKeyState == 2) {
         GameScreen.setState(4, false);
      } else {
         if (elapsed >= this.endTime) {
            GameScreen.setState(3, false);
         }

      }
   }

   public final void onPause() {
   }

   public final void onDestroy() {
   }

   public final void markPauseEnd() {
   }

   public final void onShow() {
      redrawIfDirty();
   }

   public final void markPauseStart() {
   }
}
