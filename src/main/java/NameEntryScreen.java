/**
 * Lets the player type a three-letter name for the high-score table. enter() builds a carousel of
 * the 26 letters plus a final delete item whose text comes from the engine, then lays out the
 * prompt and the row where typed letters appear. Carousel callbacks append or delete letters and
 * track the highlighted item, and onShow redraws the typed letters with a blinking preview. paint
 * leaves the screen through setState once three letters exist, and onPause stores the name with
 * the score and level.
 */
final class NameEntryScreen extends GameScreen implements Movable {
  /**
   * Kept in its own field because enter() measures it to size each letter slot.
   */
  private static Text LETTER_W = new Text("W");
  
  /**
   * The last slot is null here and is filled in enter() before the row is built; valueCommitted
   * treats that index as delete.
   */
  private static Text[] LETTERS = new Text[] { new Text("A"), new Text("B"), new Text("C"), new Text("D"), new Text("E"), new Text("F"), new Text("G"), new Text("H"), new Text("I"), new Text("J"), new Text("K"), new Text("L"), new Text("M"), new Text("N"), new Text("O"), new Text("P"), new Text("Q"), new Text("R"), new Text("S"), new Text("T"), new Text("U"), new Text("V"), LETTER_W, new Text("X"), new Text("Y"), new Text("Z"), null };
  




  
  private Text entered;
  




  
  
  private int cursorIndex;
  




  
  private int rowSpacing;
  




  
  private int rowStartX;
  




  
  private Rect rowBounds = new Rect();

  
  public final void enter() {
    Renderer renderer = canvas;
    TextLabel[] labels = fonts;
    LETTERS[LETTERS.length - 1] = engine.getText(185);
    entered = new Text("");
    cursorIndex = 0;
    drawHud(styleMuted);
    // Positions are shares of the logical height; with a height of 300, promptY is 69, slotY is
    // 174 and the panel is 210.
    int promptY = renderer.logicalHeight * 23 / 100;
    int slotY = renderer.logicalHeight * 58 / 100;
    int panelHeight = renderer.logicalHeight * 7 / 10;
    if (renderer.isWide()) {
      panelHeight = renderer.logicalHeight;
      slotY = renderer.logicalHeight * 62 / 100;
      promptY = renderer.logicalHeight * 13 / 100;
    } 
    int rowBottom = slotY + renderer.scale(60);
    CarouselRow row = createRowAt(7, slotY, rowBottom, this);
    for (int j = 0; j < LETTERS.length; j++) {
      row.addItem(new CarouselItem(LETTERS[j], buttonImages));
    }
    row.layout(cursorIndex);
    if (renderer.isAvailable()) {
      drawCentered(panelHeight);
    }
    renderer.setColor(-1);
    renderer.setFont(labels[1]);
    renderer.drawText(engine.getText(29), renderer.centerX, promptY, 17);
    addWidget(row);
    row.paint();
    renderer.setFont(labels[2]);
    // Slot width is the width of W plus a scaled gap, measured with labels[2], which onShow also
    // draws with.
    rowSpacing = renderer.currentLabel.measureWidth(LETTER_W) + renderer.scaleX(10);
    // Letters are top-centre anchored at rowStartX plus i slots, so three letters sit one slot
    // left of the centre, at the centre and one slot right of it.
    rowStartX = renderer.centerX - rowSpacing;
    // The erase rectangle spans four slot widths centred on centerX, so it covers all three
    // letters and the preview.
    rowBounds.left = rowStartX - rowSpacing;
    rowBounds.right = rowBounds.left + (rowSpacing << 2);
    rowBounds.top = promptY + (renderer.logicalHeight * 5) / 100 + renderer.currentLabel.lineHeight;
    rowBounds.bottom = slotY - renderer.scale(30);
  }

  
  public final void paint() {
    updateWidgets();
    if (entered.length() == 3) {
      setState(6, false);
    } else {
      redrawIfDirty();
    } 
  }
  
  public final void onPause() {
    int finalScore = Creature.score;
    // The level is stored one-based.
    int level = levelIndex + 1;
    HighScoreTable.insertScore(entered, finalScore, level);
  }
  
  public final void markPauseStart() {}
  
  public final void markPauseEnd() {}
  
  public final void onShow() {
    Renderer renderer = canvas;
    TextLabel[] labels = fonts;
    // A partial repaint erases only the letter row before drawing it again.
    if (!redrawAll) {
      renderer.fillClippedRect(rowBounds);
    }
    renderer.setFont(labels[2]);
    renderer.setColor(-12288);
    int x = rowStartX;
    for (int i = 0; i < entered.length(); i++) {
      Text ch = entered.substring(i, i + 1);
      renderer.drawText(ch, x, rowBounds.top, 17);
      x += rowSpacing;
    } 
    // Shows the highlighted letter in the next free slot. It is hidden for the delete item and
    // once three letters exist, and it appears only while bit 3 of elapsed is set, so it blinks
    // every 8 ticks.
    if (cursorIndex < LETTERS.length - 1 && entered.length() < 3 && (elapsed & 0x8) != 0)
      renderer.drawText(LETTERS[cursorIndex], x, rowBounds.top, 17); 
    paintWidgets();
  }

  
  public final boolean valueChanged(CarouselRow row, int selectedIndex) {
    return false;
  }

  
  public final boolean valueCommitted(CarouselRow row, int selectedIndex) {
    if (selectedIndex == LETTERS.length - 1) {
      // Deleting from an empty name does nothing.
      if (entered.length() > 0)
        entered = entered.substring(0, entered.length() - 1); 
    } else {
      entered = entered.append(LETTERS[selectedIndex]);
    } 
    return false;
  }

  
  public final boolean selectionChanged(int index) {
    cursorIndex = index;
    return false;
  }

  
  public final boolean selectionMoving() {
    return false;
  }

  
  public final void onDestroy() {}
}
