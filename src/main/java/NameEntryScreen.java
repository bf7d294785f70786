final class NameEntryScreen extends GameScreen implements Movable {
  private static Frame2 LETTER_W = new Frame2("W");
  
  private static Frame2[] LETTERS = new Frame2[] { new Frame2("A"), new Frame2("B"), new Frame2("C"), new Frame2("D"), new Frame2("E"), new Frame2("F"), new Frame2("G"), new Frame2("H"), new Frame2("I"), new Frame2("J"), new Frame2("K"), new Frame2("L"), new Frame2("M"), new Frame2("N"), new Frame2("O"), new Frame2("P"), new Frame2("Q"), new Frame2("R"), new Frame2("S"), new Frame2("T"), new Frame2("U"), new Frame2("V"), LETTER_W, new Frame2("X"), new Frame2("Y"), new Frame2("Z"), null };
  




  
  private Frame2 entered;
  




  
  
  private int cursorIndex;
  




  
  private int rowSpacing;
  




  
  private int rowStartX;
  




  
  private Rect rowBounds = new Rect();

  
  public final void enter() {
    Renderer renderer = canvas;
    Geometry engine = random;
    TextLabel[] labels = layers;
    LETTERS[LETTERS.length - 1] = engine.getText(185);
    entered = new Frame2("");
    cursorIndex = 0;
    drawHud(styleMuted);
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
      row.addItem(new CarouselItem(LETTERS[j], keyCodesA));
    }
    row.layout(cursorIndex);
    if (renderer.isAvailable()) {
      drawCentered(panelHeight);
    }
    renderer.setColor(-1);
    renderer.setFont(labels[1]);
    renderer.drawText(engine.getText(29), renderer.centerX, promptY, 17);
    addWidget(row);
    row.tick();
    renderer.setFont(labels[2]);
    rowSpacing = renderer.currentLabel.measureWidth(LETTER_W) + renderer.scaleX(10);
    rowStartX = renderer.centerX - rowSpacing;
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
    int level = levelIndex + 1;
    HighScoreTable.insertScore(entered, finalScore, level);
  }
  
  public final void markPauseStart() {}
  
  public final void markPauseEnd() {}
  
  public final void onShow() {
    Renderer renderer = canvas;
    TextLabel[] labels = layers;
    if (!soundOn) {
      renderer.fillClippedRect(rowBounds);
    }
    renderer.setFont(labels[2]);
    renderer.setColor(-12288);
    int x = rowStartX;
    for (int i = 0; i < entered.length(); i++) {
      Frame2 ch = entered.substring(i, i + 1);
      renderer.drawText(ch, x, rowBounds.top, 17);
      x += rowSpacing;
    } 
    if (cursorIndex < LETTERS.length - 1 && entered.length() < 3 && (elapsed & 0x8) != 0)
      renderer.drawText(LETTERS[cursorIndex], x, rowBounds.top, 17); 
    paintWidgets();
  }

  
  public final boolean valueChanged(CarouselRow row, int selectedIndex) {
    return false;
  }

  
  public final boolean valueCommitted(CarouselRow row, int selectedIndex) {
    if (selectedIndex == LETTERS.length - 1) {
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
