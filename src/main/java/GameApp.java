/**
 * Application shell that owns the nine screens, with the current one chosen by showScreen.
 * initialize runs once: it fixes half-size scaling, builds the fonts, derives the view sizes from
 * the canvas, restores the saved volume and scores, sets up the sound tables, reads the demo and
 * upsell application properties, numbers the menu entries and shows screen 0. update draws each
 * frame, pause and resume forward to the current screen, and destroy saves the volume and scores
 * in the same order initialize reads them.
 */
final class GameApp extends Layout {
   public static final Text[] languageCodes;
   private static Text configStoreName;
   private GameScreen[] screens;
   private int screenIndex;
   private GameScreen currentScreen;

   static {
      languageCodes = new Text[]{Geometry.LANG_EN, Geometry.LANG_FR, Geometry.LANG_DE, Geometry.LANG_ES, Geometry.LANG_IT, Geometry.LANG_PT};
      configStoreName = new Text("VAMPY_CFG");
   }

   public GameApp() {
      // The array order is the index that showScreen takes; initialize opens index 0, the locale
      // selection.
      this.screens = new GameScreen[]{new LocaleSelectState(), new MenuState(), new ResultScreen(), new ProgressState(), new MenuScreen(), new OptionsMenu(), new HighScoreTable(), new GameCore(), new NameEntryScreen()};
      // Stays -1 until the first showScreen call, and until then currentScreen is null.
      this.screenIndex = -1;
      GameState.app = this;
   }

   public final void initialize() {
      // All three scales are set to 1/2.
      canvas.scaleRatio = 0.5;
      canvas.scaleNum = 1;
      canvas.scaleDen = 2;
      canvas.ratioX = 0.5;
      canvas.baseWidth = 1;
      canvas.targetWidth = 2;
      canvas.ratioY = 0.5;
      canvas.baseHeight = 1;
      canvas.targetHeight = 2;
      Geometry.init();
      Geometry midlet = engine;
      ConfigStore config = store;
      // Fourteen labels at scaled sizes 35, 15 and 25; Math.max keeps every outline width at least
      // 1 whatever scale(2) returns.
      fonts = new TextLabel[]{new TextLabel(canvas.scale(35), new OutlineStyle(-599865, -14675952, Math.max(1, canvas.scale(2)))), new TextLabel(canvas.scale(35), new OutlineStyle(-4190192, -5863337, Math.max(1, canvas.scale(2)))), new TextLabel(canvas.scale(35), new OutlineStyle(-13627376, -5863337, Math.max(1, canvas.scale(2)))), new TextLabel(canvas.scale(15), new OutlineStyle(Math.max(1, canvas.scale(2)))), new TextLabel(canvas.scale(15), new OutlineStyle(-13627376, -5863337, Math.max(1, canvas.scale(2)))), new TextLabel(canvas.scale(25), new FillStyle(-85789)), new TextLabel(canvas.scale(25), new FillStyle(-4132353)), new TextLabel(canvas.scale(25), new FillStyle(-10309138)), new TextLabel(canvas.scale(25), new FillStyle(-758099)), new TextLabel(canvas.scale(25), new FillStyle(-1253016)), new TextLabel(canvas.scale(25), new FillStyle(-3177222)), new TextLabel(canvas.scale(25), new FillStyle(-8724113)), new TextLabel(canvas.scale(25), new FillStyle(-65536)), new TextLabel(canvas.scale(35), new OutlineStyle(-256, -9437184, Math.max(1, canvas.scale(2))))};
      canvas.init();
      // Reach is half the scaled screen less a 30 margin, converted back to world units; for
      // example, a scaled width of 240 gives (120 - 30) / 0.5 = 180.
      CombatBot.reachX = (canvas.scaledWidth * 0.5 - 30.0) / canvas.scaleRatio;
      CombatBot.reachY = (canvas.scaledHeight * 0.5 - 30.0) / canvas.scaleRatio;
      // Dividing by scaleRatio (0.5) doubles the logical size to world units; the sum with nearly
      // 1 is then truncated to an int count.
      GameWorld.viewCols = (int)(canvas.logicalWidth / canvas.scaleRatio + 1.0 - Double.MIN_VALUE);
      GameWorld.viewRows = (int)(canvas.logicalHeight / canvas.scaleRatio + 1.0 - Double.MIN_VALUE);
      GameWorld.halfViewCols = (double)GameWorld.viewCols / 2.0;
      GameWorld.halfViewRows = (double)GameWorld.viewRows / 2.0;
      // Reads the volume int first and then the scores, the same order destroy writes them; if the
      // store cannot be opened, the volume defaults to 60.
      if (config.open(configStoreName, 0)) {
         int volume = config.readInt();
         HighScoreTable.loadScores();
         config.close();
         soundPlayer.setVolume(volume);
      } else {
         soundPlayer.setVolume(60);
      }

      SoundPlayerManager sounds = soundPlayer;
      // Thirty-three sound resource ids, parallel by position to the priority and loop-duration
      // tables below.
      int[] ids = new int[]{2130706432, 2130706433, 2130706448, 2130706496, 2130706544, 2130706560, 2130706576, 2130706688, 2130706704, 2130706720, 2130706944, 2130706960, 2130706976, 2130706992, 2130707008, 2130707024, 2130707040, 2130707056, 2130707072, 2130707088, 2130707200, 2130707216, 2130707232, 2130707248, 2130707250, 2130707253, 2130707264, 2130707280, 2130707282, 2130707284, 2130707286, 2130707584, 2130707600};
      String mixing;
      // Mixing is switched on only when the system property equals "true" in any letter case; if
      // the property is absent, the previous value is left as it was.
      if ((mixing = System.getProperty("supports.mixing")) != null) {
         sounds.mixingSupported = mixing.toLowerCase().equals("true");
      }

      sounds.soundIds = ids;
      sounds.soundCount = SoundRegistry.soundNames.size();
      // The delayed and active player lists are cleared only when the registry's sound name count
      // matches the id count (33).
      if (sounds.soundCount == sounds.soundIds.length) {
         sounds.delayedSounds.removeAllElements();
         sounds.activePlayers.removeAllElements();
      }

      if (!soundPlayer.mixingSupported) {
         // Both tables hold 33 entries, one per sound id, and are installed only when mixing is
         // not supported.
         SoundPlayerManager.soundPriorities = new int[]{10, 10, 8, 10, 10, 10, 10, 10, 10, 4, 20, 10, 20, 10, 50, 18, 50, 50, 5, 30, 30, 20, 10, 10, 10, 50, 10, 20, 20, 20, 20, 15, 15};
         SoundPlayerManager.loopDurations = new long[]{3657L, 33619L, 19330L, 6739L, 3996L, 10083L, 20480L, 21394L, 46602L, 6426L, 366L, 1236L, 543L, 626L, 493L, 476L, 147L, 591L, 383L, 434L, 491L, 1277L, 1831L, 1177L, 347L, 450L, 1906L, 2923L, 2449L, 440L, 3569L, 962L, 1275L};
      }

      int menuIndex = 0;
      String demoFlag = midlet.app.getAppProperty("Glu-Demo-Enabled");
      demoUrl = midlet.app.getAppProperty("Glu-Demo-URL");
      if (demoFlag != null && demoUrl != null) {
         String flag = demoFlag.toLowerCase();
         demoUrl = demoUrl.toLowerCase();
         demoEnabled = flag.equals("true") && (demoUrl.startsWith("www.") || demoUrl.startsWith("http://") || demoUrl.startsWith("https://"));
      }

      if (demoEnabled) {
         String limit;
         if ((limit = midlet.app.getAppProperty("Glu-Demo-Time-Limit")) != null) {
            try {
               // The parsed value is kept only within 0 to 1800; a value outside that range
               // becomes 60, and text that is not a number leaves demoTimeLimit unchanged because
               // the assignment never happens.
               if ((demoTimeLimit = Integer.parseInt(limit)) < 0 || demoTimeLimit > 1800) {
                  demoTimeLimit = 60;
               }
            } catch (NumberFormatException e) {
               ;
            }
         }

         if ((limit = midlet.app.getAppProperty("Glu-Demo-Game-Limit")) != null) {
            try {
               // Stored as the property minus one, so "3" becomes 2; accepted inputs are 1 to 4,
               // and anything outside that becomes 0.
               if ((demoGameLimit = Integer.parseInt(limit) - 1) < 0 || demoGameLimit > 3) {
                  demoGameLimit = 0;
               }
            } catch (NumberFormatException e) {
               ;
            }
         }

         // With the demo enabled, every following menu entry shifts down by one slot.
         menuIndex++;
         GameScreen.frameTick = 0;
      }

      String upsellFlag = midlet.app.getAppProperty("Glu-Upsell-Enabled");
      upsellUrl = midlet.app.getAppProperty("Glu-Upsell-URL");
      if (upsellFlag != null && upsellUrl != null) {
         String flag = upsellFlag.toLowerCase();
         upsellUrl = upsellUrl.toLowerCase();
         upsellEnabled = flag.equals("true") && (upsellUrl.startsWith("www.") || upsellUrl.startsWith("http://") || upsellUrl.startsWith("https://"));
      }

      // Menu entry indices; the demo and upsell entries are optional.
      GameScreen.scrollOffset = menuIndex++;
      // With demo and upsell both enabled: scrollOffset 1, selectionIndex 2, running 3, waiting 4,
      // done 5, failed 6; with neither: 0, then 1 to 4, and selectionIndex is left untouched.
      if (upsellEnabled) {
         GameScreen.selectionIndex = menuIndex++;
      }

      GameScreen.stateRunning = menuIndex++;
      GameScreen.stateWaiting = menuIndex++;
      GameScreen.stateDone = menuIndex++;
      GameScreen.stateFailed = menuIndex;
      // Level data is initialized before the first screen is entered.
      LevelData.init();
      this.showScreen(0);
   }

   public final void update() {
      // elapsed is the shared tick counter; enemies test its low bit to act on every other tick.
      elapsed++;
      // redrawAll collects a display change or a requestRepaint call and is cleared at the end of
      // this frame, so each request lasts one frame.
      GameState.redrawAll |= displayController.hasChanged();
      this.currentScreen.paint();
      canvas.useBuffer();
      // In display mode -1 the whole logical area is filled with color -1 and the screen's onShow
      // is skipped.
      if (displayController.mode == -1) {
         canvas.setColor(-1);
         canvas.resetClip();
         canvas.fillBox(0, 0, canvas.logicalWidth, canvas.logicalHeight);
      } else {
         this.currentScreen.onShow();
      }

      GameState.redrawAll = false;
   }

   public final void pause() {
      if (this.currentScreen != null) {
         this.currentScreen.markPauseStart();
      }

   }

   public final void resume() {
      if (this.currentScreen != null) {
         this.currentScreen.markPauseEnd();
      }

   }

   public final void destroy() {
      ConfigStore config = store;
      if (this.currentScreen != null) {
         this.currentScreen.onDestroy();
      }

      // Writes the volume and then the scores, mirroring the read order in initialize.
      if (config.open(configStoreName, 1)) {
         config.writeInt(soundPlayer.volume);
         HighScoreTable.saveScores();
         config.close();
      }

      if (soundPlayer != null) {
         soundPlayer.reset();
      }

   }

   public final void showScreen(int index) {
      this.screenIndex = index;
      // The index is not range-checked; it must be 0 to 8.
      this.currentScreen = this.screens[this.screenIndex];
      this.currentScreen.enter();
   }

   public final void reset() {
      // Requires a current screen, so it must come after the first showScreen.
      GameScreen.widgets.removeAllElements();
      this.currentScreen.onPause();
      Geometry.collectGarbage();
   }

   public static void requestRepaint() {
      GameState.redrawAll = true;
   }
}
