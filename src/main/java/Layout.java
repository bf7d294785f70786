/**
 * Global shared state and helpers used across the game. It holds static references to the
 * renderer, sound manager, level state, runners, combat bot and the random engine, plus pickers
 * that choose a random array element. It also holds a paged text panel. layoutText wraps text with
 * fonts[4] and splits the lines into pages that fit the screen height less the margins.
 * layoutPages centres a region sized for one page and snaps it to whole tiles of image 261.
 * drawPages paints the tiled panel and then the current page's lines. showMessage lays out a
 * message that renderFrame draws over a black screen with two corner icons.
 */
abstract class Layout {

    public static int  tileWidth;
    public static int  panelTop;
    static int pageCount;
    static int pageIndex;
    static int  pageSize;
    static String upsellUrl;
    public static Renderer canvas;
    public static SoundPlayerManager soundPlayer;
    public static DisplayMonitor displayController;
    public static LevelState  levelState;
    public static GameCore gameCore;
    public static Creature  activePlayer;
    public static LeftRunner leftRunner;
    public static RightRunner  rightRunner;
    public static CombatBot combatBot;
    public static Effect  effect;
    public static Geometry engine;
    public static int levelIndex;
    public static int ticks;
    public static int lastLevel = -1;
    public static TextLabel[] fonts;
    public static byte randomByte(byte[] values) {
        return values[engine.nextInt(values.length)];
    }

    public static int randomInt(int[] values) {
        return values[engine.nextInt(values.length)];
    }

    /**
     * The engine's nextDouble is shifted down by 0.5 before scaling, so the result is centred on
     * zero. For example, 0.75 with magnitude 10 gives 2.5.
     */
    public static double jitter(double magnitude) {
        return (engine.nextDouble() - 0.5) * magnitude;
    }

    public static int pageAlignedHeight(int height) {
        int tile = canvas.imageHeight(261);
        // For a positive height this is the ceiling of height divided by tile. For example, height
        // 100 with tile 32 gives 99/32 + 1 = 4 rows, or 128 pixels.
        int rows = (height - 1) / tile + 1;
        int count;
        // At least two rows are used, because drawPage always draws a top row and a bottom row.
        if(rows > 1) {
            count = rows;
        } else {
            count = 2;
        }

        height = tile * count;
        // The snapped height is clamped to the screen, so it may no longer be a whole number of
        // tiles.
        if(height > canvas.logicalHeight) {
            height = canvas.logicalHeight;
        }

        return height;
    }

    public static void drawRegion(int top, int bottom) {
        int x = canvas.centerX;
        int step = canvas.imageHeight(261);
        int rows = (bottom - top - 1) / step + 1;
        drawPage(x, top, step, rows > 1 ? rows : 2);
    }

    public static void drawCentered(int height) {
        int x = canvas.centerX;
        int step = canvas.imageHeight(261);
        int rows = (height - 1) / step + 1;
        int count;
        if (rows > 1) {
            count = rows;
        }
        else {
            count = 2;
        }
        // The shift halves the spare screen height, so the panel of count rows is centred
        // vertically.
        drawPage(x, canvas.logicalHeight - count * step >> 1, step, count);
    }

    /**
     * Draws count rows, step pixels apart, starting at top. The first and last rows use image 261,
     * the middle rows use image 262, and each row is drawn with two calls that take different
     * arguments. It also stores top in panelTop.
     */
    private static void drawPage(int x, int top, int step, int count) {
        canvas.resetClip();
        panelTop = top;
        canvas.drawSprite(261, x, top, 24);
        canvas.drawImage(261, x, top, 20, 2);

        int y = top + step;
        // Only count - 2 middle rows are drawn, so the total with the top and bottom rows equals
        // count. A count of 2 gives no middle rows.
        for(int i = 0; i < count - 2; i++) {
            canvas.drawSprite(262, x, y, 24);
            canvas.drawImage(262, x, y, 20, 2);
            y += step;
        }

        canvas.drawImage(261, x, y, 24, 1);
        canvas.drawImage(261, x, y, 20, 3);
    }

    public static Text[] wrapText(int id, int centerY, int margin) {
        return layoutText(engine.getText(id), centerY, margin);
    }

    private static Text[] layoutText(Text text, int centerY, int margin) {
        TextLabel font = fonts[4];
        canvas.setFont(font);
        Text[] lines = text.wrap(textWidth, font);
        int totalHeight = font.lineHeight * lines.length;
        int pageHeight = canvas.logicalHeight - margin - margin - 2;
        // These are ceiling divisions. For example, 10 lines of 20 pixels (200) with a page height
        // of 150 give 2 pages of 5 lines each.
        pageCount = (totalHeight + pageHeight - 1) / pageHeight;
        pageSize = (lines.length + pageCount - 1) / pageCount;
        pageIndex = 0;
        // The region is sized for one page of lines, not for the whole text, and paging restarts
        // at page 0.
        layoutPages(font.lineHeight * pageSize, centerY, margin);
        return lines;
    }

    public static void layoutPages(int height, int center, int margin) {
        // The height rounded up to whole panel tiles
        int alignedHeight = pageAlignedHeight(height + margin + margin);
        // Centre vertically
        regionBottom = (regionTop = center - (alignedHeight >> 1)) + alignedHeight;
        // Shifting binds looser than subtraction, so half of (alignedHeight - height) is added.
        // For example, height 100 with margin 10 snaps 120 up to 128 with 32-pixel tiles, which
        // puts the text 14 pixels below regionTop.
        textTop = regionTop + (alignedHeight - height >> 1);
    }

    public static void drawPages(Text[] pages, TextLabel label, int index, int total) {
        drawRegion(regionTop, regionBottom);
        if (pages != null) {
            index *= total;
            total = index + total;
            canvas.setFont(label);
            canvas.drawTextBlock(pages, canvas.centerX, textTop, 17, index, total);
        }
    }

    private static int regionTop;
    private static int regionBottom;
    static boolean hasPendingPage;
    static int lastIndex = -1;
    static int lastSeed = -1;
    static long lastTime;
    private static Text[] messageLines;
    private static int textTop;
    private static boolean showLeftIcon;
    private static boolean showRightIcon;

    protected static void clearScreen() {
        // -16777216 is 0xFF000000, opaque black in ARGB.
        canvas.setColor(-16777216);
        canvas.resetClip();
        canvas.fillBox(0, 0, canvas.logicalWidth, canvas.logicalHeight);
    }

    public static void showMessage(Text text) {
        showLeftIcon = true;
        showRightIcon = true;
        // Both corner icons are turned on, and the margin is 35 units scaled to the screen.
        messageLines = layoutText(text, canvas.centerY, canvas.scale(35));
    }

    protected static void renderFrame() {
        clearScreen();
        // Uses the pageIndex and pageSize left by the most recent layoutText call.
        drawPages(messageLines, fonts[4], pageIndex, pageSize);
        if(showLeftIcon)
            canvas.drawSprite(11, 0, canvas.logicalHeight, 36);

        if(showRightIcon)
            canvas.drawSprite(12, canvas.logicalWidth, canvas.logicalHeight, 40);
    }

    static SoundSequence lightning = new SoundSequence();
    static int textWidth;
    static boolean initialized = false;

    static String demoUrl;
    static boolean demoEnabled;
    static int demoTimeLimit;
    static int demoGameLimit;
    static boolean upsellEnabled;
    /** The config record store (volume, high scores, language). */
    static ConfigStore store;
    /** Frames since the start, counted by GameApp.update. */
    static int elapsed;
}
