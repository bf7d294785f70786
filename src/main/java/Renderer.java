/*
 * Draws everything in a fixed 240x300 logical space onto a canvas of any size, centring it with
 * letterbox bars by translating the graphics origin by the insets. Images are stored by id, either
 * as standalone images or as frames cut from a shared sheet, which are found through sheetIndex
 * and per-id offsets. Drawing goes either to the screen buffer chosen by useBuffer or to the
 * offscreen image at id 321 chosen by isAvailable. Screen draws set needsFlush, so the static
 * flush pushes the canvas only after something changed. Color and font are cached and reapplied
 * through colorDirty and fontDirty after a target swap or a direct Graphics call; while no target
 * is set, every draw does nothing.
 */
import java.io.IOException;
import java.util.Stack;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class Renderer extends Layout {
  
  /** The start canvas this renderer draws on (Layout.canvas is the renderer itself). */
  static MainCanvas mainCanvas;

  /** Label used to lay out the full-screen message overlay. */
  private TextLabel defaultLabel = new TextLabel();
  
  /** Screen width, swapped to match the logical orientation. */
  private int screenWidth;
  /** Screen height, swapped to match the logical orientation. */
  private int screenHeight;
  
  /** Raw width before orientation normalisation. */
  private int rawWidth;
  /** Raw height before orientation normalisation. */
  private int rawHeight;
  
  /** True when the physical orientation matches the logical one. */
  public boolean landscape;
  
  /** Set to 2 once a resize with the matching orientation has been seen. */
  public int phase;
  
  /** Letterbox insets around the logical viewport, in pixels. */
  private int padTop;
  private int padBottom;
  private int padLeft;
  private int padRight;
  
  /** True when any letterbox inset is non-zero. */
  private boolean hasPadding;
  
  /** True once init() has acquired the screen graphics. */
  private boolean ready;
  
  /** Logical coordinate space all drawing is expressed in. */
  public int logicalWidth = 240;
  public int logicalHeight = 300;
  
  public int spacing = 10;
  
  private int aspectWidth = 4;
  private int aspectHeight = 5;
  
  /** Centre of the logical viewport. */
  public int centerX = logicalWidth >> 1;
  public int centerY = logicalHeight >> 1;
  
  /** True when the logical view is wider than tall. */
  private boolean logicalWide = logicalWidth > logicalHeight;
  
  /** Logical size as doubles. */
  public double scaledWidth = logicalWidth;
  public double scaledHeight = logicalHeight;
  
  public double scaleRatio = 1.0;
  public double ratioX;
  public double ratioY;
  
  /** Scale numerator/denominator for width conversions. */
  public int scaleNum = 1;
  public int scaleDen = 1;
  
  /** Logical width span for independent horizontal scaling. */
  public int baseWidth;
  public int targetWidth;
  
  /** Logical height span for independent vertical scaling. */
  public int baseHeight;
  public int targetHeight;
  
  /** Capacity of the sprite pool. */
  private int spriteCapacity = 1000;
  
  /** Capacity of the sprite sheet pool. */
  private int frameCapacity = 100;
  
  
  boolean clipEnabledUnused;
  /**
   * Graphics of the main canvas, translated to the letterbox insets; useBuffer fetches it again
   * only when it is null.
   */
  private Graphics bufferGraphics = null;
  
  
  /**
   * Current drawing target; it is null until useBuffer or isAvailable sets one, and every draw
   * method checks it first.
   */
  Graphics graphics = null;
  
  
  /**
   * True while drawing to the screen buffer and false for the offscreen image. Only when it is
   * true do draws set needsFlush and applyClip keep them inside the logical area.
   */
  private boolean clipEnabled;
  
  /**
   * Size that resetClip restores the clip to: the logical size for the screen, or the image size
   * for the offscreen buffer.
   */
  private int fullWidth;
  private int fullHeight;
  
  
  /** 0 = plain, 1 = outlined, 2 = drop shadow. */
  int strokeMode;
  
  
  /**
   * Outline thickness for stroke mode 1; drawLineScaled also uses it as the shadow offset in mode
   * 2.
   */
  int strokeWidth = 1;
  
  
  private int shadowOffset = 1;
  
  /** Sprite drawn by fillClipped instead of a plain fill; negative for none. */
  int maskSprite = -1;
  
  /** Outline color used by stroke mode 1. */
  int strokeColor;
  
  
  /**
   * Set when a raw Graphics.setColor has replaced colorValue on the target, so the next fill or
   * line reapplies colorValue.
   */
  protected boolean colorDirty;
  
  /**
   * Static, so it is shared by all renderers; any draw to the screen sets it and flush clears it.
   */
  private static boolean needsFlush;
  
  /** Currently applied color value. */
  private int colorValue;
  
  /** Returns whether the wide layout applies. */
  public final boolean isWide() {
    // Compares only the aspect fields, not the real screen size.
    return aspectWidth > aspectHeight;
  }

  /** Initialises a new object. */
  public Renderer() {
    
    new Stack();
    

    // The sprite arrays are indexed by image id up to spriteCapacity, and the sheet arrays by slot
    // up to frameCapacity.
    sprites = new Image[spriteCapacity];
    spriteWidths = new int[spriteCapacity];
    spriteHeights = new int[spriteCapacity];
    sheetIndex = new int[spriteCapacity];
    spriteOffsetX = new int[spriteCapacity];
    spriteOffsetY = new int[spriteCapacity];
    nextSlot = 0;
    sheets = new Image[frameCapacity];
    sheetWidths = new int[frameCapacity];
    sheetHeights = new int[frameCapacity];
    // -1 marks an id as a standalone image; setSpriteSize and loadHudSheet overwrite it with a
    // sheet slot.
    for (int i = 0; i < sheetIndex.length; i++)
      sheetIndex[i] = -1;
  }
  
  protected final void init() {
    // Waits in 20 ms steps until the canvas is shown, so that its size is real; an interrupt
    // simply retries.
    while (!mainCanvas.isShown())
      try {
        Thread.sleep(20L);
      } catch (Exception exception) {
      }
    // Runs before ready is set, so it fixes the screen size and fires the orientation callbacks
    // without fetching graphics or painting bars.
    onResize(mainCanvas.getWidth(), mainCanvas.getHeight());
    // Centres the logical area: the shift applies after the subtraction, and any odd pixel goes to
    // the bottom or right. For example, a screen height of 321 with a logical height of 300 gives
    // padTop 10 and padBottom 11.
    padTop = screenHeight - logicalHeight >> 1;
    padBottom = screenHeight - logicalHeight - padTop;
    padLeft = screenWidth - logicalWidth >> 1;
    padRight = screenWidth - logicalWidth - padLeft;
    hasPadding = (padTop != 0) | (padBottom != 0) | (padLeft != 0) | (padRight != 0);
    // Must be set before useBuffer, because acquireGraphics returns the cached, still-null
    // graphics until ready is true.
    ready = true;
    useBuffer();
  }
  
  protected final Graphics acquireGraphics() {
    if (ready) {
      // Fetches fresh graphics each time and moves its origin to the inset corner; translate is
      // relative, so the current translation is subtracted first.
      bufferGraphics = mainCanvas.getGraphics();
      if (bufferGraphics != null)
        bufferGraphics.translate(padLeft - bufferGraphics.getTranslateX(),
            padTop - bufferGraphics.getTranslateY());
    } 
    return bufferGraphics;
  }
  
  protected final void drawOverlay(Text msg) {
    Graphics gfx = graphics;
    if (gfx != null) {
      int cw = mainCanvas.getWidth();
      int ch = mainCanvas.getHeight();
      // Works in raw canvas pixels: the letterbox translation and clip are dropped so the panel
      // covers the whole canvas.
      gfx.translate(-gfx.getTranslateX(), -gfx.getTranslateY());
      gfx.setClip(0, 0, cw, ch);
      gfx.setColor(0x304060);
      gfx.fillRect(0, 0, cw, ch);
      // Wraps lines to three quarters of the canvas width; for a 240-wide canvas, (cw*6)>>3 is
      // 180.
      Text[] lines = msg.wrap((cw * 6) >> 3, defaultLabel);
      gfx.setFont(defaultLabel.font);
      int lineHeight = defaultLabel.lineHeight + 2;
      int cx = cw >> 1;
      // Starts the block so that its total height is centred vertically.
      int cy = (ch - lines.length * lineHeight) >> 1;
      for (int i = 0; i < lines.length; i++) {
        String s = lines[i].getText();
        // Four black copies offset by 2 pixels form an outline, and the white copy drawn on top is
        // the text, anchored with 17 (TOP|HCENTER).
        gfx.setColor(0);
        gfx.drawString(s, cx + 2, cy, 17);
        gfx.drawString(s, cx - 2, cy, 17);
        gfx.drawString(s, cx, cy + 2, 17);
        gfx.drawString(s, cx, cy - 2, 17);
        gfx.setColor(0xffffff);
        gfx.drawString(s, cx, cy, 17);
        cy += lineHeight;
      }
      needsFlush = true;
      // Restores the inset translation and the saved clip so that later draws land in the logical
      // area again.
      graphics.translate(padLeft - graphics.getTranslateX(), padTop - graphics.getTranslateY());
      graphics.setClip(clipX1, clipY1, clipW, clipH);
      // Font and color were set directly on the Graphics, so the cached ones must be reapplied.
      fontDirty = true;
      colorDirty = true;
    } 
  }

  
  /** Changes the graphics target of this renderer. */
  protected final void setTarget(Graphics g) {
    // A null Graphics is ignored, so the previous target stays in use.
    if (g != null) {
      graphics = g;
      // Saves the target's clip as corners and as a size; drawSprite and fillClipped restore to
      // these values after narrowing the clip.
      clipX1 = graphics.getClipX();
      clipY1 = graphics.getClipY();
      clipW = graphics.getClipWidth();
      clipH = graphics.getClipHeight();
      clipX2 = clipX1 + clipW;
      clipY2 = clipY1 + clipH;
      fontDirty = true;
      colorDirty = true;
    } 
  }

  
  public final int scale(int sz) {
    // Multiplies before dividing to keep precision; with scaleNum 3 and scaleDen 2, scale(60) is
    // 90.
    return sz * scaleNum / scaleDen;
  }

  
  public final int unscaleW(int base) {
    // Inverse of scale with the same integer truncation, so a round trip can be off by rounding.
    return base * scaleDen / scaleNum;
  }

  
  public final int scaleX(int sz) {
    // targetWidth must be non-zero before this is used, or the division throws.
    return sz * baseWidth / targetWidth;
  }

  
  public final int unscaleX(int base) {
    return base * targetWidth / baseWidth;
  }

  
  public final int scaleY(int sz) {
    // targetHeight must be non-zero before this is used, or the division throws.
    return sz * baseHeight / targetHeight;
  }

  
  public final int unscaleY(int base) {
    return base * targetHeight / baseHeight;
  }

  /** x of a point sz (scaled) units in from the right edge of the screen. */
  public final int fromRight(int sz) {
    // For example, if scaleX(20) is 20, fromRight(20) is 220 in the 240-wide space.
    return logicalWidth - scaleX(sz);
  }

  
  public final void drawSprite(int id, int px, int py) {
    try {
      if (graphics != null) {
        applyClip();
        // A standalone image is drawn directly at its top-left corner (20 = TOP|LEFT).
        if (sprites[id] != null) {
          graphics.drawImage(sprites[id], px, py, 20);
        } else {
          // For a sheet frame, the clip is narrowed to the frame rectangle and the whole sheet is
          // drawn shifted by the frame's offset. For example, a frame at offset 64 drawn at px 100
          // starts the sheet at 36, and the clip shows only columns 100 onward for one frame
          // width.
          int slot = sheetIndex[id];
          graphics.clipRect(px, py, sheetWidths[slot], sheetHeights[slot]);
          graphics.drawImage(sheets[slot], px - spriteOffsetX[id], py - spriteOffsetY[id], 20);
          // Restores the saved clip, which undoes both narrowings.
          graphics.setClip(clipX1, clipY1, clipW, clipH);
        } 
        // Only draws to the screen buffer need a flush.
        needsFlush |= clipEnabled;
      } 
    } catch (Exception exception) {
      return;
    } 
  }
  
  private void applyClip() {
    // Keeps screen draws out of the letterbox bars; intersecting the clip again on each draw
    // leaves it unchanged.
    if (clipEnabled && hasPadding && graphics != null)
      graphics.clipRect(0, 0, logicalWidth, logicalHeight); 
  }

  
  public final void drawSprite(int id, int px, int py, int anchor) {
    if (graphics != null) {
      applyClip();
      if (sprites[id] != null) {
        graphics.drawImage(sprites[id], px, py, anchor);
      } else {
        int slot = sheetIndex[id];
        int w = sheetWidths[slot];
        int h = sheetHeights[slot];
        // Sheet frames are drawn top-left, so the anchor is converted by hand, with cases falling
        // through to combine offsets. For example, 3 (HCENTER|VCENTER) moves left by w/2 and then
        // up by h/2, and any other anchor draws as top-left.
        switch (anchor) {
          case 3:
            px -= w >> 1;
          case 6:
            py -= h >> 1;
            break;
          case 17:
            px -= w >> 1;
            break;
          case 24:
            px -= w;
            break;
          case 40:
            px -= w;
          case 36:
            py -= h;
            break;
        } 
        graphics.clipRect(px, py, w, h);
        graphics.drawImage(sheets[slot], px - spriteOffsetX[id], py - spriteOffsetY[id], 20);
        graphics.setClip(clipX1, clipY1, clipW, clipH);
      } 
      needsFlush |= clipEnabled;
    } 
  }

  
  

  


  
  public final void drawImage(int id, int px, int py, int anchor, int transform) {
    // TRANS_NONE goes through the anchored drawSprite instead of drawRegion.
    if (transform == 0) {
      drawSprite(id, px, py, anchor);
      return;
    } 
    if (graphics != null) {
      applyClip();
      if (sprites[id] != null) {
        // drawRegion applies both the transform and the anchor, so no manual anchor arithmetic is
        // needed here.
        graphics.drawRegion(sprites[id], 0, 0, spriteWidths[id], spriteHeights[id], transform, px, py, anchor);
      } else {
        int slot = sheetIndex[id];
        // For a sheet frame, the source region starts at the frame's offset and spans one frame.
        graphics.drawRegion(sheets[slot], spriteOffsetX[id], spriteOffsetY[id], sheetWidths[slot], sheetHeights[slot], transform, px, py, anchor);
      } 
      needsFlush |= clipEnabled;
    } 
  }
  
  public final void drawImage(int id, double px, double py, int anchor, int transform) {
    // Converts from a double coordinate space through ratioX and ratioY, truncating toward zero.
    drawImage(id, (int) (px * ratioX), (int) (py * ratioY), anchor, transform);
  }

  
  public final int imageWidth(int id) {
    // Ids in a sheet report the size of one frame, not of the whole sheet.
    return (sheetIndex[id] >= 0) ? sheetWidths[sheetIndex[id]] : spriteWidths[id];
  }

  
  public final int imageHeight(int id) {
    return (sheetIndex[id] >= 0) ? sheetHeights[sheetIndex[id]] : spriteHeights[id];
  }

  
  public final void useBuffer() {
    // Graphics are fetched lazily; before init they stay null and the call changes nothing.
    if (bufferGraphics == null)
      acquireGraphics(); 
    if (bufferGraphics != null) {
      // Switches to screen mode: flushing and letterbox clipping are on, and the clip is reset to
      // the logical area.
      clipEnabled = true;
      fullWidth = logicalWidth;
      fullHeight = logicalHeight;
      setTarget(bufferGraphics);
      resetClip();
    } 
  }
  
  public final boolean isAvailable() {
    try {
      // Id 321 holds the offscreen image made by createBuffer; without it, the current target is
      // left as it is.
      if (sprites[321] == null)
        return false; 
      // Offscreen drawing needs no flush and no letterbox clip, and its clip covers the whole
      // image.
      clipEnabled = false;
      fullWidth = sprites[321].getWidth();
      fullHeight = sprites[321].getHeight();
      setTarget(sprites[321].getGraphics());
      resetClip();
      return true;
    } catch (Exception exception) {
      return false;
    } 
  }
  
  private void applyColor() {
    if (colorDirty)
      setColor(colorValue); 
  }
  
  public final void setColor(int rgb) {
    if (graphics != null) {
      // Graphics ignores alpha, so only the RGB part is sent, and the full value is kept for
      // reapplying; for example, setColor(-1) draws white.
      graphics.setColor(rgb & 0xffffff);
      colorValue = rgb;
      colorDirty = false;
    } 
  }

  
  public final void fillBox(int x1, int y1, int x2, int y2) {
    if (graphics != null) {
      applyClip();
      // Mode 1 first fills a rectangle grown by strokeWidth on every side in strokeColor, and mode
      // 2 fills a black copy shifted by shadowOffset. For example, the box (10,10)-(20,20) with
      // strokeWidth 1 gets an outline fill at (9,9) that is 12 by 12.
      switch (strokeMode) {
        case 1:
          graphics.setColor(strokeColor);
          graphics.fillRect(x1 - strokeWidth, y1 - strokeWidth, x2 - x1 + strokeWidth + strokeWidth, y2 - y1 + strokeWidth + strokeWidth);
          colorDirty = true;
          break;
        case 2:
          graphics.setColor(0);
          graphics.fillRect(x1 + shadowOffset, y1 + shadowOffset, x2 - x1, y2 - y1);
          colorDirty = true;
          break;
      } 
      // The extra pass changed the Graphics color, so colorValue is reapplied before the main
      // fill.
      applyColor();
      graphics.fillRect(x1, y1, x2 - x1, y2 - y1);
      needsFlush |= clipEnabled;
    } 
  }

  
  public final void fillBoxScaled(int x1, int y1, int x2, int y2) {
    // Takes corners and converts each one through scaleX or scaleY.
    fillBox(scaleX(x1), scaleY(y1), scaleX(x2), scaleY(y2));
  }

  
  public final void fillRectObj(Rect r) {
    fillBox(scaleX(r.left), scaleY(r.top), scaleX(r.right), scaleY(r.bottom));
  }

  
  

  


  
  public final void drawLineScaled(int x1, int y1, int x2, int y2) {
    x1 = scaleX(x1);
    y1 = scaleY(y1);
    x2 = scaleX(x2);
    y2 = scaleY(y2);
    if (graphics != null) {
      applyClip();
      // Mode 1 draws four copies shifted left, up, right and down by strokeWidth to outline the
      // line, and mode 2 draws one black copy shifted down and right.
      switch (strokeMode) {
        case 1:
          graphics.setColor(strokeColor);
          graphics.drawLine(x1 - strokeWidth, y1, x2 - strokeWidth, y2);
          graphics.drawLine(x1, y1 - strokeWidth, x2, y2 - strokeWidth);
          graphics.drawLine(x1 + strokeWidth, y1, x2 + strokeWidth, y2);
          graphics.drawLine(x1, y1 + strokeWidth, x2, y2 + strokeWidth);
          colorDirty = true;
          break;
        case 2:
          graphics.setColor(0);
          graphics.drawLine(x1 + strokeWidth, y1 + strokeWidth, x2 + strokeWidth, y2 + strokeWidth);
          colorDirty = true;
          break;
      } 
      applyColor();
      graphics.drawLine(x1, y1, x2, y2);
      needsFlush |= clipEnabled;
    } 
  }

  
  public final void fillClippedRect(Rect r) {
    fillClipped(r.left, r.top, r.right, r.bottom);
  }
  
  public final void fillClipped(int x1, int y1, int x2, int y2) {
    if (graphics != null) {
      // Narrows the clip to the rectangle, which is given by corners, so that only the part of the
      // fill or mask sprite inside it appears.
      graphics.clipRect(x1, y1, x2 - x1, y2 - y1);
      if (maskSprite >= 0) {
        // The mask sprite is drawn from the origin in place of a flat fill.
        drawSprite(maskSprite, 0, 0);
      } else {
        fillBox(x1, y1, x2, y2);
      } 
      graphics.setClip(clipX1, clipY1, clipW, clipH);
      needsFlush |= clipEnabled;
    } 
  }

  public final void fillAll() {
    fillClipped(0, 0, logicalWidth, logicalHeight);
  }

  protected final void paintLetterbox() {
    if (padLeft > 0 || padRight > 0 || padTop > 0 || padBottom > 0) {
      Graphics g = mainCanvas.getGraphics();
      // Paints in raw screen coordinates with the full clip, then puts the inset translation back.
      g.translate(-g.getTranslateX(), -g.getTranslateY());
      g.setClip(0, 0, screenWidth, screenHeight);
      // MIDP ignores the top byte of the color, so the bars are black.
      g.setColor(0xFF000000);
      if (padLeft > 0)
        g.fillRect(0, 0, padLeft, screenHeight);
      if (padRight > 0)
        g.fillRect(screenWidth - padRight, 0, padRight, screenHeight);
      if (padTop > 0)
        g.fillRect(0, 0, screenWidth, padTop);
      if (padBottom > 0)
        g.fillRect(0, screenHeight - padBottom, screenWidth, padBottom);
      g.translate(padLeft - g.getTranslateX(), padTop - g.getTranslateY());
      // Forces the next draw to reapply its color, and the new bars need a flush.
      colorDirty = true;
      needsFlush = true;
    }
  }
  
  public static void flush() {
    // Nothing is flushed when no screen draw happened since the last flush or when the canvas is
    // hidden; in the hidden case the flag stays set, so a later call still flushes.
    if (needsFlush && mainCanvas.isShown()) {
      mainCanvas.flushGraphics();
      needsFlush = false;
    } 
  }
  
  
  public TextLabel currentLabel = null;
  
  private boolean fontDirty;
  
  public final void setFont(TextLabel label) {
    if (graphics != null) {
      // Only a different label or a swapped target resets the Graphics font, so repeated calls
      // with the same label cost nothing.
      if (currentLabel != label) {
        currentLabel = label;
        fontDirty = true;
      } 
      if (fontDirty) {
        graphics.setFont(currentLabel.font);
        fontDirty = false;
      } 
    } 
  }
  
  /**
   * getClip reuses this object, so callers must copy it if they keep it past the next call.
   */
  private Rect sharedRect = new Rect();
  /**
   * Current clip as corners plus size; setClipRect keeps them consistent, and the draw methods
   * restore to them.
   */
  private int clipX1;
  private int clipY1;
  private int clipX2;
  private int clipY2;
  private int clipW;
  private int clipH;
  
  public final Rect getClip() {
    sharedRect.left = clipX1;
    sharedRect.top = clipY1;
    sharedRect.right = clipX2;
    sharedRect.bottom = clipY2;
    return sharedRect;
  }

  
  public final void setClipRect(int x1, int y1, int x2, int y2) {
    if (graphics != null) {
      // Takes corners and replaces the clip outright instead of intersecting: (10,20)-(50,60)
      // becomes setClip(10,20,40,40).
      clipX1 = x1;
      clipY1 = y1;
      clipX2 = x2;
      clipY2 = y2;
      clipW = x2 - x1;
      clipH = y2 - y1;
      graphics.setClip(clipX1, clipY1, clipW, clipH);
    } 
  }

  
  public final void setClipRectObj(Rect r) {
    setClipRect(r.left, r.top, r.right, r.bottom);
  }
  
  public final void setClipRectScaled(int x1, int y1, int x2, int y2) {
    setClipRect(scaleX(x1), scaleY(y1), scaleX(x2), scaleY(y2));
  }
  
  public final void setClipRectObjScaled(Rect r) {
    setClipRect(scaleX(r.left), scaleY(r.top), scaleX(r.right), scaleY(r.bottom));
  }
  
  public final void resetClip() {
    // fullWidth and fullHeight come from the last call to useBuffer or isAvailable.
    setClipRect(0, 0, fullWidth, fullHeight);
  }
  
  public final void drawText(Text text, int px, int py) {
    // Nothing is drawn until setFont has chosen a label.
    if (graphics != null && text != null && currentLabel != null) {
      applyClip();
      // Reapplies the font if the target has changed since the last setFont.
      if (fontDirty)
        graphics.setFont(currentLabel.font); 
      currentLabel.drawText(text.getText(), px, py, graphics);
      needsFlush |= clipEnabled;
    } 
  }

  
  public final void drawText(Text text, int px, int py, int anchor) {
    // Converts the anchor to a top-left position by hand, with cases falling through to combine
    // offsets. For example, 40 (BOTTOM|RIGHT) moves up a line height and then left by the full
    // width, and other anchors such as 20 draw at px, py as given.
    switch (anchor) {
      case 3:
        py -= currentLabel.lineHeight >> 1;
      case 17:
        px -= currentLabel.measureWidth(text) >> 1;
        break;
      case 10:
        px -= currentLabel.measureWidth(text);
      case 6:
        py -= currentLabel.lineHeight >> 1;
        break;
      case 40:
        py -= currentLabel.lineHeight;
      case 24:
        px -= currentLabel.measureWidth(text);
        break;
      case 33:
        px -= currentLabel.measureWidth(text) >> 1;
      case 36:
        py -= currentLabel.lineHeight;
        break;
    } 
    drawText(text, px, py);
  }

  
  public final void drawTextBlock(Text[] texts, int px, int py, int anchor, int from, int end) {
    // end is clamped to the array length, while from is used as given.
    if (end > texts.length)
      end = texts.length; 
    // Moves the block start up for bottom and vertical-centre anchors. For example, 3 lines of
    // height 12 with anchor 6 start 12 pixels higher, since (end - from) >> 1 is 1.
    switch (anchor) {
      case 33:
      case 36:
      case 40:
        py -= currentLabel.lineHeight * (end - from);
        break;
      case 3:
      case 6:
      case 10:
        py -= currentLabel.lineHeight * (end - from >> 1);
        break;
    } 
    // Each line is drawn with the same anchor, one line height below the previous one.
    for (int i = from; i < end; py += currentLabel.lineHeight) {
      drawText(texts[i], px, py, anchor);
      i++;
    } 
  }
  
  public final void drawTextBlockAt(Text[] texts, int px, int py, int anchor) {
    drawTextBlock(texts, scaleX(px), scaleY(py), anchor, 0, texts.length);
  }

  
  /**
   * Next unused sheet slot; slots are never freed, so at most frameCapacity sheets can ever be
   * assigned.
   */
  private int nextSlot;
  
  

  
  /**
   * Per-id images and sizes; an id belongs to a sheet instead when its sheetIndex is non-negative,
   * with its frame at that id's offsets within the sheet.
   */
  Image[] sprites;
  private int[] spriteWidths;
  private int[] spriteHeights;
  private int[] sheetIndex;
  private int[] spriteOffsetX;
  private int[] spriteOffsetY;

  
  private Image[] sheets;

  
  private int[] sheetWidths;

  
  private int[] sheetHeights;

  
  /**
   * Loads an image resource, retrying up to three times on I/O errors.
   */
  private static Image loadImage(int id) throws Exception {
    Image img = null;
    String path = ImageRegistry.getImagePath(id);
    // Tries up to three times and runs the garbage collector after each I/O failure before
    // retrying; other exceptions propagate at once.
    for (int attempt = 0; attempt < 3 && img == null; attempt++) {
      try {
        // Paths are resolved from the resource root.
        img = Image.createImage("/" + path);
      } catch (IOException e) {
        System.gc();
      } 
    }
    // All attempts failed; callers catch this and return false.
    if (img == null)
      throw new Exception();
    return img;
  }
  
  public final boolean load(int id, int res) {
    try {
      // An id that is already loaded is kept as it is; unload clears it so it can be loaded again.
      if (sprites[id] == null) {
        sprites[id] = loadImage(res);
        spriteWidths[id] = sprites[id].getWidth();
        spriteHeights[id] = sprites[id].getHeight();
      } 
      return true;
    } catch (Exception exception) {
      // On failure the slot stays null.
      return false;
    } 
  }

  
  public final boolean load(int id, int res, Transform tr) {
    return load(id, res, tr, true);
  }

  
  public final boolean load(int id, int res, Transform tr, boolean processAlpha) {
    if (tr == null)
      return load(id, res); 
    try {
      if (sprites[id] == null) {
        // On a fresh load, the transform is applied before the sizes are recorded.
        sprites[id] = tr.apply(loadImage(res), processAlpha);
        spriteWidths[id] = sprites[id].getWidth();
        spriteHeights[id] = sprites[id].getHeight();
      } else if (sprites[id] != null) {
        // An image that is already loaded gets the transform applied on top of it, so each call
        // transforms it once more.
        sprites[id] = tr.apply(sprites[id], processAlpha);
      } 
      return true;
    } catch (Exception exception) {
      return false;
    } 
  }
  
  public final boolean setSpriteSize(int firstId, int count, int res) {
    try {
      // The first id's slot decides what happens. An unassigned id takes a new slot, an assigned
      // id whose sheet is still loaded returns at once, and an assigned id whose sheet was
      // unloaded reloads into the same slot.
      int slot = sheetIndex[firstId];
      if (slot < 0) {
        slot = nextSlot++;
      } else if (sheets[slot] != null) {
        return true;
      } 
      sheets[slot] = loadImage(res);
      // Splits a horizontal strip into count equal frames; a 96-wide image with count 3 gives
      // 32-wide frames at x offsets 0, 32 and 64 for firstId to firstId+2. A count of 0 throws and
      // returns false.
      sheetWidths[slot] = sheets[slot].getWidth() / count;
      sheetHeights[slot] = sheets[slot].getHeight();
      for (int i = 0; i < count; i++) {
        sheetIndex[firstId + i] = slot;
        spriteOffsetX[firstId + i] = sheetWidths[slot] * i;
        spriteOffsetY[firstId + i] = 0;
      } 
      return true;
    } catch (Exception exception) {
      return false;
    } 
  }

  
  public final boolean loadHudSheet() {
    try {
      int slot = sheetIndex[261];
      if (slot < 0) {
        slot = nextSlot++;
      } else if (sheets[slot] != null) {
        return true;
      } 
      sheets[slot] = loadImage(1375732528);
      sheetWidths[slot] = sheets[slot].getWidth();
      // Same scheme as setSpriteSize but stacked vertically: two frames of half the image height,
      // for ids 261 and 262.
      sheetHeights[slot] = sheets[slot].getHeight() / 2;
      for (int i = 0; i < 2; i++) {
        sheetIndex[261 + i] = slot;
        spriteOffsetX[261 + i] = 0;
        spriteOffsetY[261 + i] = sheetHeights[slot] * i;
      } 
      return true;
    } catch (Exception exception) {
      return false;
    } 
  }
  
  public final boolean createBuffer(int w, int h) {
    try {
      // Replaces any image at 321 with a new mutable image; setting sheetIndex to -1 keeps size
      // lookups on the sprite arrays.
      sprites[321] = Image.createImage(w, h);
      spriteWidths[321] = w;
      spriteHeights[321] = h;
      sheetIndex[321] = -1;
      return true;
    } catch (Exception e) {
      return false;
    } 
  }

  
  public final void unload(int id) {
    sprites[id] = null;
    int slot = sheetIndex[id];
    // Dropping the sheet also empties every other id that shares it; their sheetIndex stays, so
    // setSpriteSize reloads into the same slot.
    if (slot >= 0)
      sheets[slot] = null; 
  }
  
  protected final void onResize(int w, int h) {
    rawWidth = w;
    rawHeight = h;
    // True when the raw screen's wider-than-tall state matches the logical one; with the 240x300
    // logical size, a portrait screen counts as matching.
    landscape = rawWidth > rawHeight == logicalWide;
    if (landscape) {
      screenWidth = rawWidth;
      screenHeight = rawHeight;
      // Only after init are graphics fetched again for the new size and the bars repainted.
      if (ready) {
        setTarget(acquireGraphics());
        paintLetterbox();
      } 
      // Listener calls are skipped while the canvas is frozen. On a match, this renderer's
      // controller gets onOrientationMatch and the canvas's controller gets onOrientationChange.
      if (!mainCanvas.frozen) {
        if (displayController != null)
          displayController.onOrientationMatch(); 
        if (mainCanvas.displayController != null)
          mainCanvas.displayController.onOrientationChange(); 
      } 
      // phase is set only on a matching orientation and is never cleared here.
      phase = 2;
    } else {
      // On a mismatch, width and height are swapped so the logical area fits the rotated screen; a
      // raw 320x240 screen becomes 240 wide and 320 high.
      screenWidth = rawHeight;
      screenHeight = rawWidth;
      if (ready)
        setTarget(acquireGraphics()); 
      if (!mainCanvas.frozen) {
        // On a mismatch, this renderer's controller gets onOrientationChange and the canvas's
        // controller gets onOrientationMismatch.
        if (displayController != null)
          displayController.onOrientationChange();
        if (mainCanvas.displayController != null)
          mainCanvas.displayController.onOrientationMismatch();
      } 
    } 
  }

}
