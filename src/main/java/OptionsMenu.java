final class OptionsMenu extends GameScreen implements Movable {
   public final void enter() {
      Geometry config = random;
      SoundPlayerManager displayController = soundPlayer;
      int[] styleOption = keyCodesB;
      this.drawHud(styleHeader);
      CarouselRow row = this.createRow(2, canvas.logicalHeight * 3 / 5, this);
      int index = !displayController.enabled ? 1 : 0;
      row.addItem(new CarouselItem(new Frame2[] {config.getText(11),
         config.getText(12)}, styleOption, true, index));
      row.addItem(new CarouselItem(new Frame2[] {config.getText(13), config.getText(14),
         config.getText(15), config.getText(16), config.getText(17), config.getText(18),
         config.getText(19), config.getText(20), config.getText(21), config.getText(22)},
         styleOption, false, Math.max(displayController.volume / 10 - 1, 0)));
      row.addItem(new CarouselItem(config.getText(24), keyCodesA));
      row.layout(0);
      this.addWidget(row);
      row.start();
   }

   public final void paint() {
      this.updateWidgets();
      this.redrawIfDirty();
   }

   public final void onPause() {
   }

   public final boolean valueCommitted(CarouselRow row, int command) {
      SoundPlayerManager displayController = soundPlayer;
      switch (command) {
         case 0:
         case 1:
            displayController.toggleEnabled();
            break;
         case 12:
            GameScreen.setState(4, false);
            return true;
         default:
            // items 3..12 of the volume carousel map to levels 10..100
            if ((command = command - 3 + 2) > 0 && command <= 10) {
               displayController.setVolume(command * 10);
            }
      }

      return false;
   }

   public final void onDestroy() {
   }

   public final boolean valueChanged(CarouselRow row, int command) {
      return false;
   }

   public final boolean selectionMoving() {
      return false;
   }

   public final void markPauseEnd() {
   }

   public final boolean selectionChanged(int command) {
      return false;
   }

   public final void markPauseStart() {
   }

   public final void onShow() {
      this.paintWidgets();
   }
}
