/*
 * Shared screen helpers kept in static state: a widget list updated, pruned and painted together,
 * timed text pages and a per-screen timeline of deadlines. showTimedText splits a tick total over
 * the pages and tickCountdown moves pageIndex as those ticks run out, setting redrawAll so
 * drawCards repaints. setTimeline turns durations into absolute times that advanceTimeline steps
 * through, and the pause marks push every deadline back by the time spent paused.
 */
import java.util.Vector;

abstract class GameScreen extends GameState {
	int frameCounter = 0;
	static boolean paused;
	static boolean dirty;
	static int frameTick;
	static int scrollOffset = 0;
	static int selectionIndex;
	static int stateRunning = 1;
	static int stateWaiting = 2;
	static int stateDone = 3;
	static int stateFailed = 4;
	protected static Text[] cards;
	protected static int pendingFrames;
	protected static int framesPerTick;
	int cursor;
	private long[] timeline;
	static final int[] buttonImages = {5, 6};
	static final int[] arrowButtonImages = {7, 8};
	static Vector widgets = new Vector();
	static Transform styleHeader = new Transform(307, 0, 0, 204, 716, 0, 0, 0, 921);
	static Transform styleBody = new Transform(512, 409, 307, 0, 0, 0, 0, 0, 0);
	static Transform styleHighlight = new Transform(0, 0, 0, 0, 1024, 0, 0, 0, 614);
	static Transform styleMuted = new Transform(204, 307, 307, 0, 0, 0, 204, 204, 819);
	static Transform styleAlert = new Transform(49152, 1424);
	private long pauseStart = 0L;

	static void setState(int screen, boolean keepKeys) {
		lives = Integer.MAX_VALUE;
		app.reset();
		if (!keepKeys) {
			engine.clearKeys();
		}
		app.showScreen(screen);
	}

	protected static CarouselRow createRow(int id, int height,
										   Movable listener) {
		// Centres the row: logical height 320 and height 100 give top 110 and bottom 210.
		int top = canvas.logicalHeight - height >> 1;
		return createRowAt(id, top, canvas.logicalHeight - top, listener);
	}

	protected static CarouselRow createRowAt(int id, int top,
											 int bottom, Movable listener) {
		// Image and transform entries 0 and 1 serve the up arrow and 2 and 3 the down arrow, as
		// CarouselRow.paint reads them.
		return new CarouselRow(id, canvas.centerX, top, bottom,
				fonts[0], new int[]{9, 10, 9, 10},
				new int[]{7, 7, 5, 5}, canvas.scale(20), listener);
	}

	protected static void addCard(Text text, Text buttonText,
								  int top, int bottom, Object callback) {
		int centerY = top + bottom >> 1;
		int boxHeight = pageAlignedHeight(bottom - top);
		int boxTop = centerY - (boxHeight >> 1);
		int boxBottom = boxTop + boxHeight;
		int buttonHeight = canvas.imageHeight(5);
		int halfWidth = textWidth >> 1;
		// A single-button row sits scale(50) above the box bottom and the PagedList fills the
		// space above it; callback must be a Movable for both casts.
		CarouselRow carouselRow
				= createRowAt(3,
				boxBottom - canvas.scale(50) - buttonHeight,
				boxBottom - canvas.scale(50),
				(Movable) callback);
		carouselRow.addItem(new CarouselItem(buttonText, buttonImages));
		carouselRow.layout(0);
		Rect pagedListBounds
				= new Rect(canvas.centerX - halfWidth,
				boxTop + canvas.scale(50),
				canvas.centerX + halfWidth,
				boxBottom - canvas.scale(80) - buttonHeight);
		Movable movableCallback = (Movable) callback;
		PagedList pagedList
				= new PagedList(text, fonts[4],
				fonts[4], pagedListBounds,
				new int[]{9, 10, 9, 10},
				new int[]{2, 2, 0, 0},
				canvas.scale(20), movableCallback);
		if (canvas.isAvailable()) {
			drawRegion(boxTop, boxBottom);
		}
		addWidget(carouselRow);
		addWidget(pagedList);
		redrawAll = true;
		redrawIfDirty();
	}

	protected static void addWidget(Widget widget) {
		widgets.addElement(widget);
		engine.clearKeys();
	}

	protected static void updateWidgets() {
		for (int index = 0; index < widgets.size(); index++) {
			Widget widget;
			(widget = (Widget) widgets.elementAt(index)).update();
			// index-- keeps the widget shifted into this position by the removal from being
			// skipped.
			if (!widget.active) {
				widgets.removeElement(widget);
				index--;
			}
		}
	}

	public static void redrawIfDirty() {
		// Only clears the buffer; redrawAll stays set.
		if (redrawAll) {
			canvas.useBuffer();
			canvas.fillAll();
		}
	}

	public static void drawHud(Transform style) {
		boolean cached = canvas.sprites[321] != null;
		if (!cached) {
			canvas.createBuffer(canvas.logicalWidth, canvas.logicalHeight);
		}
		if (canvas.isAvailable()) {
			// Each sprite is unloaded and garbage collected before the next is loaded.
			canvas.load(2, 2130706512, style, false);
			canvas.drawSprite(2, 0, canvas.logicalHeight, 36);
			canvas.unload(2);
			Geometry.collectGarbage();
			canvas.load(1, 2130706496, style, false);
			canvas.drawSprite(1, 0, 0, 20);
			canvas.unload(1);
			Geometry.collectGarbage();
			canvas.maskSprite = 321;
			redrawAll = true;
		}
	}

	protected static void paintWidgets() {
		for (int i = 0; i < widgets.size(); i++) {
			Widget widget = (Widget) widgets.elementAt(i);
			// Widgets paint only dirty parts, so a full redraw marks each one dirty first.
			if (redrawAll) {
				widget.markDirty();
			}
			widget.paint();
		}
	}

	protected static void showIntroText() {
		showTimedText(184, 80);
	}

	protected static void showTimedText(int textId, int totalTicks) {
		cards = wrapText(textId, canvas.centerY, canvas.scale(50));
		// Adding 1 rounds the page time up: 80 ticks over 3 pages give 27 per page, 81 in all.
		framesPerTick = totalTicks / pageCount + 1;
		pendingFrames = framesPerTick * pageCount;
	}

	protected static void drawCards() {
		if (cards != null) {
			clearScreen();
			drawPages(cards, fonts[4], pageIndex, pageSize);
		}
	}

	protected static boolean tickCountdown() {
		boolean finished;
		if (!(finished = --pendingFrames <= 0)) {
			// With 81 frames at 27 per page, page 0 shows from 80 to 54, page 1 from 53 to 27 and
			// page 2 from 26 to 1.
			int newPageIndex 
					= pageCount - pendingFrames / framesPerTick - 1;
			if (newPageIndex != pageIndex) {
				pageIndex = newPageIndex;
				redrawAll = true;
			}
		}
		return finished;
	}

	public static void resetAll() {
		canvas.useBuffer();
		showTimedText(32, 80);
		drawCards();
		Renderer.flush();
	}

	protected final void setTimeline(long[] timeline) {
		// Rewrites the caller's array in place: durations {100, 50} at time 1000 become {1100,
		// 1150}.
		timeline[0] += Geometry.currentTime();
		for (int i = 1; i < timeline.length; i++) {
			timeline[i] += timeline[i - 1];
		}
		this.timeline = timeline;
		this.cursor = 0;
	}

	protected final void advanceTimeline() {
		if (this.timeline != null && this.cursor < this.timeline.length) {
			// At most one step fires per call, even if several deadlines have passed.
			if (Geometry.currentTime() > this.timeline[this.cursor]) {
				this.cursor++;
				this.onTimelineStep();
			}
		}
	}

	public void markPauseStart() {
		this.pauseStart = Geometry.currentTime();
	}

	public void markPauseEnd() {
		if (this.pauseStart != 0L && this.timeline != null) {
			// pauseStart briefly holds the pause length; 0 means no pause is open, so an end
			// without a start does nothing.
			this.pauseStart = Geometry.currentTime() - this.pauseStart;
			for (int i = 0; i < this.timeline.length; i++) {
				this.timeline[i] += this.pauseStart;
			}
			this.pauseStart = 0L;
		}
	}

	protected void onTimelineStep() {
	}
}
