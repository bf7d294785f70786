/**
 * Builds an options screen with one carousel row. The row holds a two-value sound item, a
 * ten-value volume item and a back button, and the screen reacts through its Movable callbacks.
 * valueCommitted toggles sound for commands 0 and 1, goes to state 4 for command 12, and sets the
 * volume for commands 2 to 11. The other callbacks return false, and the lifecycle hooks only
 * repaint or do nothing.
 */
final class OptionsMenu extends GameScreen implements Movable {
   public final void enter() {
      SoundPlayerManager sounds = soundPlayer;
      int[] optionImages = arrowButtonImages;
      this.drawHud(styleHeader);
      CarouselRow row = this.createRow(2, canvas.logicalHeight * 3 / 5, this);
      // Sound off starts the first item at index 1; sound on starts it at index 0.
      int index = !sounds.enabled ? 1 : 0;
      row.addItem(new CarouselItem(new Text[] {engine.getText(11),
         engine.getText(12)}, optionImages, true, index));
      row.addItem(new CarouselItem(new Text[] {engine.getText(13), engine.getText(14),
         engine.getText(15), engine.getText(16), engine.getText(17), engine.getText(18),
         engine.getText(19), engine.getText(20), engine.getText(21), engine.getText(22)},
         optionImages, false, Math.max(sounds.volume / 10 - 1, 0)));
      row.addItem(new CarouselItem(engine.getText(24), buttonImages));
      row.layout(0);
      this.addWidget(row);
      row.update();
   }

   public final void paint() {
      this.updateWidgets();
      this.redrawIfDirty();
   }

   public final void onPause() {
   }

   public final boolean valueCommitted(CarouselRow row, int command) {
      SoundPlayerManager sounds = soundPlayer;
      switch (command) {
         case 0:
         case 1:
            sounds.toggleEnabled();
            break;
         case 12:
            GameScreen.setState(4, false);
            return true;
         default:
            // indices 2..11 of the volume carousel map to levels 10..100
            if ((command = command - 3 + 2) > 0 && command <= 10) {
               sounds.setVolume(command * 10);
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
