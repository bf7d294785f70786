/**
 * The first screen. It loads images and fonts and picks a language, either from a stored setting
 * or from a carousel of six languages, then shows a two-item menu whose choice sets sound on or
 * off and moves to state 1. stage records which row is showing (0 for languages, 1 for the menu),
 * and valueCommitted switches on it. A stored language skips the language row and starts in stage
 * 1.
 */
final class LocaleSelectState extends GameScreen implements Movable {
   private int stage = 0;

   public final void enter() {
      canvas.load(5, 2130706560);
      canvas.load(7, 2130706592);
      canvas.load(6, 2130706560, styleAlert);
      canvas.load(8, 2130706592, styleAlert);
      canvas.loadHudSheet();
      canvas.load(9, 2130706656);
      canvas.load(10, 2130706656, styleAlert);
      canvas.load(11, 2130706660);
      canvas.load(12, 2130706664);
      // Integer scaling by 17/10: an image 100 wide gives a textWidth of 170.
      textWidth = canvas.imageWidth(261) * 17 / 10;
      String property;
      // Preselect the language named by the application property, if it is known.
      if ((property = LocaleSelectState.engine.app.getAppProperty("Glu-Locale")) != null) {
         // Only the first two characters are used, lowercased; a property shorter than two
         // characters throws StringIndexOutOfBoundsException.
         String languageCode = property.substring(0, 2).toLowerCase();

         for(int index = 0; index < GameApp.languageCodes.length; ++index) {
            if (GameApp.languageCodes[index].getText().equals(languageCode)) {
               LocaleSelectState.engine.setLanguage(GameApp.languageCodes[index]);
               break;
            }
         }
      }

      // A stored choice is applied at once, so the carousel never appears.
      if (Geometry.storedLanguage() != null) {
         LocaleSelectState.engine.applyLanguage();
         this.showMenu();
         this.stage = 1;
      } else {
         // The row labels are read after English is set, so they come from the English texts.
         LocaleSelectState.engine.setLanguage(Geometry.LANG_EN);
         int[] order = new int[]{0, 1, 2, 4, 3, 5};
         // order supplies only its length (6) for the row height, capped at the logical height
         // less a scaled 100; items go in by text index in the order 0, 1, 2, 4, 3, 5.
         CarouselRow row;
         (row = createRow(8, Math.min((canvas.imageHeight(5) + canvas.scale(24)) * order.length, canvas.logicalHeight - canvas.scale(100)), this)).addItem(new CarouselItem(LocaleSelectState.engine.getText(0), buttonImages));
         row.addItem(new CarouselItem(LocaleSelectState.engine.getText(1), buttonImages));
         row.addItem(new CarouselItem(LocaleSelectState.engine.getText(2), buttonImages));
         row.addItem(new CarouselItem(LocaleSelectState.engine.getText(4), buttonImages));
         row.addItem(new CarouselItem(LocaleSelectState.engine.getText(3), buttonImages));
         row.addItem(new CarouselItem(LocaleSelectState.engine.getText(5), buttonImages));
         row.layout(0);
         openRow(row);
      }
   }

   private static void openRow(CarouselRow row) {
      // redrawAll is set before redrawIfDirty so the whole screen is cleared before the new row is
      // painted.
      addWidget(row);
      GameState.redrawAll = true;
      canvas.setColor(-16777216);
      redrawIfDirty();
      row.paint();
   }

   public final void paint() {
      canvas.setColor(-16777216);
      redrawIfDirty();
      updateWidgets();
   }

   private void showMenu() {
      // The menu row sits at logical height / 2.5, so a height of 320 gives a y of 128.
      CarouselRow row;
      (row = createRow(0, (int)((double)canvas.logicalHeight / 2.5D), this)).addItem(new CarouselItem(engine.getText(12), buttonImages));
      row.addItem(new CarouselItem(engine.getText(11), buttonImages));
      row.layout(0);
      openRow(row);
   }

   public final void onPause() {
   }

   public final void markPauseStart() {
   }

   public final void markPauseEnd() {
   }

   public final void onShow() {
      paintWidgets();
   }

   public final boolean valueCommitted(CarouselRow row, int index) {
      switch(this.stage) {
      case 0:
         // The language row stops reacting once a choice is made; showMenu opens a new row over
         // it.
         row.active = false;
         // The table follows the row's order: index 3 shows text 4 and picks LANG_IT, and index 4
         // shows text 3 and picks LANG_ES.
         Text language = (new Text[]{Geometry.LANG_EN, Geometry.LANG_FR, Geometry.LANG_DE, Geometry.LANG_IT, Geometry.LANG_ES, Geometry.LANG_PT})[index];
         engine.setLanguage(language);
         engine.applyLanguage();
         this.showMenu();
         this.stage = 1;
         break;
      case 1:
         // Menu index 1 (text 11) turns sound on and index 0 (text 12) turns it off, and then the
         // game moves to state 1.
         soundPlayer.enabled = index == 1;
         setState(1, true);
      }

      return true;
   }

   public final boolean valueChanged(CarouselRow row, int index) {
      return false;
   }

   public final boolean selectionChanged(int index) {
      return false;
   }

   public final boolean selectionMoving() {
      return false;
   }

   public final void onDestroy() {
   }
}
