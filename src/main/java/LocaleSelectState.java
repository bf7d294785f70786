final class LocaleSelectState extends GameScreen implements Movable {
   private int stage = 0;

   public final void enter() {
      canvas.loadImage(5, 2130706560);
      canvas.loadImage(7, 2130706592);
      canvas.loadImageTransformed(6, 2130706560, imageOptions);
      canvas.loadImageTransformed(8, 2130706592, imageOptions);
      canvas.finishLoading();
      canvas.loadImage(9, 2130706656);
      canvas.loadImageTransformed(10, 2130706656, imageOptions);
      canvas.loadImage(11, 2130706660);
      canvas.loadImage(12, 2130706664);
      menuWidth = canvas.imageWidth(261) * 17 / 10;
      String property;
      // Preselect the language named by the application property, if it is known.
      if ((property = LocaleSelectState.random.soundPlayer.getAppProperty("Glu-Locale")) != null) {
         String languageCode = property.substring(0, 2).toLowerCase();

         for(int index = 0; index < GameApp.themeColors.length; ++index) {
            if (GameApp.themeColors[index].getString().equals(languageCode)) {
               LocaleSelectState.random.setLanguage(GameApp.themeColors[index]);
               break;
            }
         }
      }

      if (Geometry.storedLanguage() != null) {
         LocaleSelectState.random.applyLanguage();
         this.showMenu();
         this.stage = 1;
      } else {
         LocaleSelectState.random.setLanguage(Geometry.defaultLanguage);
         int[] order = new int[]{0, 1, 2, 4, 3, 5};
         LocaleSelectState.random.setItemOrder(order);
         CarouselRow row;
         (row = createRow(8, Math.min((canvas.imageHeight(5) + canvas.scale(24)) * order.length, canvas.height - canvas.scale(100)), this)).addItem(new CarouselItem(LocaleSelectState.random.getText(0), keyCodesA));
         row.addItem(new CarouselItem(LocaleSelectState.random.getText(1), keyCodesA));
         row.addItem(new CarouselItem(LocaleSelectState.random.getText(2), keyCodesA));
         row.addItem(new CarouselItem(LocaleSelectState.random.getText(4), keyCodesA));
         row.addItem(new CarouselItem(LocaleSelectState.random.getText(3), keyCodesA));
         row.addItem(new CarouselItem(LocaleSelectState.random.getText(5), keyCodesA));
         row.layout(0);
         openRow(row);
      }
   }

   private static void openRow(CarouselRow row) {
      addWidget((Widget)row);
      GameState.soundOn = true;
      canvas.fillScreen(-16777216);
      redrawIfDirty();
      row.tick();
   }

   public final void paint() {
      canvas.fillScreen(-16777216);
      redrawIfDirty();
      updateWidgets();
   }

   private void showMenu() {
      CarouselRow row;
      (row = createRow(0, (int)((double)canvas.height / 2.5D), this)).addItem(new CarouselItem(random.getText(12), keyCodesA));
      row.addItem(new CarouselItem(random.getText(11), keyCodesA));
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

   public final boolean onSelect(CarouselRow row, int index) {
      switch(this.stage) {
      case 0:
         row.active = false;
         Locale language = (new Locale[]{Geometry.defaultLanguage, Geometry.secondLanguage, Geometry.thirdLanguage, Geometry.fifthLanguage, Geometry.fourthLanguage, Geometry.sixthLanguage})[index];
         random.setLanguage(language);
         random.applyLanguage();
         this.showMenu();
         this.stage = 1;
         break;
      case 1:
         preferences.soundEnabled = index == 1;
         setState(1, true);
      }

      return true;
   }

   public final boolean onBack(CarouselRow row, int index) {
      return false;
   }

   public final boolean onKeyDown(int keyCode) {
      return false;
   }

   public final boolean isBusy() {
      return false;
   }

   public final void onDestroy() {
   }
}
