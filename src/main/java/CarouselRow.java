/*
 * Lays out and drives a vertical, wrapping list of CarouselItem rows, with up and down arrows when
 * the rows do not fit. Items are added with addItem, then layout sizes every row from the first
 * item, picks how many rows are visible and builds the slot rectangles used by paint. update reads
 * the key states on engine, moves the selection or the chosen item's frame and reports to the
 * Movable listener; paint draws the window only when pending or GameState.redrawAll is set.
 * Visible rows run from firstVisible modulo itemCount, so the window wraps past the last item.
 */
import java.util.Vector;

final class CarouselRow extends Widget {
	private int itemCount;
	private int visibleCount;
	private int firstVisible;

	/**
	 * Before layout this counts the frames added so far and gives each new item its baseIndex;
	 * layout then reuses it as the item index of the selection.
	 */
	private int selectedIndex;
	private TextLabel rowFont;

	private boolean upArrowDirty;
	private boolean splitSlots;
	private boolean hasArrows;

	private boolean movingUp;
	private boolean movingDown;

	private int centerX;
	private int spanHeight;
	private int usedHeight;

	private Movable listener;

	private int[] arrowImages;
	private int[] arrowTransforms;
	private Rect[] slots;

	private int upArrowSlot;
	private int downArrowSlot;

	private int gap;
	private Vector items;

	private int pendingTicks;
	private boolean pendingCallback;
	private boolean downArrowDirty;

	public CarouselRow(int id, int centerX, int top, int bottom,
			TextLabel rowFont, int[] arrowImages, int[] arrowTransforms, int gap,
			Movable listener) {
		super(id);
		this.selectedIndex = 0;
		this.items = new Vector();
		this.bounds = new Rect();
		this.bounds.top = top;
		this.bounds.bottom = bottom;
		this.centerX = centerX;
		this.spanHeight = bottom - top;
		this.rowFont = rowFont;
		this.arrowImages = arrowImages;
		this.arrowTransforms = arrowTransforms;
		this.gap = gap;
		this.listener = listener;
	}

	public final void addItem(CarouselItem item) {
		item.owner = this;
		item.baseIndex = this.selectedIndex;
		if (item.labelFont == null) {
			item.labelFont = item.owner.rowFont;
		}
		item.width = canvas.imageWidth(item.frameIds[0]) << 1;
		item.height = canvas.imageHeight(item.frameIds[0]);
		// Labels wrap to 7/8 of the item width and only the first line is kept: a 40-pixel image
		// gives width 80 and wrapWidth 70.
		int wrapWidth = item.width * 14 >> 4;
		for (int frame = 0; frame < item.frames.length; frame++) {
			item.frames[frame] = item.frames[frame].wrap(wrapWidth, item.labelFont)[0];
		}
		this.selectedIndex += item.frameCount;
		this.items.addElement(item);
		this.itemCount++;
		// One multi-frame item is enough to give every row a left and a right slot.
		this.splitSlots |= item.multiFrame;
		item.markDirty();
	}

	public final void layout(int toSelectedIndex) {
		// Every row takes the size of the first item, so at least one item must have been added.
		CarouselItem item = (CarouselItem) this.items.elementAt(0);
		int itemWidth = item.width;
		int itemHeight = item.height;
		this.spanHeight = Math.max(this.spanHeight, itemHeight);
		this.bounds.left = this.centerX - (itemWidth >> 1);
		this.bounds.right = this.bounds.left + itemWidth;
		this.visibleCount = this.itemCount;
		int step;
		int fullHeight;
		if (this.itemCount > 1) {
			step = Math.max((this.spanHeight - itemHeight)
							/ (this.itemCount - 1),
					itemHeight + 2);
			fullHeight = this.usedHeight = step * (this.itemCount - 1) + itemHeight;
		} else {
			step = 0;
			fullHeight = this.usedHeight = itemHeight;
		}
		int arrowWidth = 0;
		int arrowHeight = 0;
		if (this.itemCount > 1 && fullHeight > this.spanHeight
				&& this.arrowImages != null) {
			this.hasArrows = true;
			this.upArrowDirty = true;
			this.downArrowDirty = true;
			arrowWidth = canvas.imageWidth(this.arrowImages[0]);
			arrowHeight = canvas.imageHeight(this.arrowImages[0]);
			this.usedHeight = this.spanHeight;
			// The arrow height plus gap is doubled, once per arrow: span 100, six 20-pixel items
			// (step 22, fullHeight 130), arrows 10 high and gap 5 give listHeight 70.
			int listHeight = this.spanHeight - (arrowHeight + this.gap << 1);
			if (step > 0) {
				int overflow = fullHeight - listHeight;
				// Drops ceil(overflow / step) rows: overflow 130 - 70 = 60 with step 22 drops 3,
				// leaving 3 rows spaced (70 - 20) / 2 = 25 apart.
				this.visibleCount -= ((overflow - 1) / step) + 1;
			}
			this.bounds.top += arrowHeight + this.gap;
			if (this.visibleCount > 1) {
				step = (listHeight - itemHeight) / (this.visibleCount - 1);
			} else {
				this.visibleCount = 1;
				// A single remaining row is centred in the list area, which shrinks to that row.
				this.bounds.top += listHeight - itemHeight >> 1;
				listHeight = itemHeight;
			}
			this.bounds.bottom = this.bounds.top + listHeight;
			// Centres the window on the requested selection, clamped so it never starts past
			// itemCount - visibleCount.
			this.firstVisible = Math.min(Math.max(toSelectedIndex
							- (this.visibleCount >> 1),
					0),
					this.itemCount - this.visibleCount);
		} else {
			this.bounds.bottom = this.bounds.top + this.usedHeight;
		}
		// Row r uses slot r, or slots 2r and 2r+1 split at centerX when splitSlots is set; the two
		// arrow slots follow the rows.
		int slotCount = this.visibleCount;
		if (this.splitSlots) {
			slotCount <<= 1;
		}
		if (this.hasArrows) {
			slotCount += 2;
		}
		this.slots = new Rect[slotCount];
		int slot = 0;
		int y = this.bounds.top;
		// always lays out at least one row of slots
		while (true) {
			if (this.splitSlots) {
				this.slots[slot++] = new Rect(this.bounds.left, y,
						this.centerX, y + itemHeight);
				this.slots[slot++] = new Rect(this.centerX, y,
						this.bounds.right, y + itemHeight);
				if (slot >> 1 >= this.visibleCount) {
					break;
				}
			} else {
				this.slots[slot++] = new Rect(this.bounds.left, y,
						this.bounds.right, y + itemHeight);
				if (slot >= this.visibleCount) {
					break;
				}
			}
			y += step;
		}
		if (this.hasArrows) {
			this.upArrowSlot = slot;
			this.slots[slot++]
					= new Rect(this.centerX - (arrowWidth >> 1),
					this.bounds.top - arrowHeight - this.gap,
					this.centerX + (arrowWidth >> 1), this.bounds.top);
			this.downArrowSlot = slot;
			this.slots[slot]
					= new Rect(this.centerX - (arrowWidth >> 1),
					this.bounds.bottom + this.gap,
					this.centerX + (arrowWidth >> 1),
					this.bounds.bottom + arrowHeight);
		}
		// toSelectedIndex is an item index, not a frame index.
		this.selectedIndex = toSelectedIndex;
		((CarouselItem) this.items.elementAt(this.selectedIndex)).select();
	}

	public final void update() {
		Geometry geometry = engine;
		if (this.active) {
			CarouselItem item
					= (CarouselItem) this.items.elementAt(this.selectedIndex);
			// After a move or a fire release, input waits for this countdown; when it ends the
			// item is selected again, the moving arrow goes back to its normal image and any
			// deferred commit is sent.
			if (this.pendingTicks > 0) {
				this.pendingTicks--;
				if (this.pendingTicks == 0) {
					item.select();
					if (this.movingUp) {
						this.movingUp = false;
						this.upArrowDirty = true;
					}
					if (this.movingDown) {
						this.movingDown = false;
						this.downArrowDirty = true;
					}
					if (this.pendingCallback) {
						this.listener
								.valueCommitted(this,
										item.getFrameIndex());
						this.pendingCallback = false;
					}
				}
			} else if (geometry.upState == 1) {
				item.unfocus();
				// Wraps backwards: with 6 items, 0 becomes 5.
				this.selectedIndex
						= (this.selectedIndex + this.itemCount - 1)
						% this.itemCount;
				this.movingUp = true;
				this.upArrowDirty = true;
				this.pending = true;
				// If the selection left the window, the window moves up one with wrap: first 0, 3
				// visible, selection 0 to 5 gives first 5, showing items 5, 0, 1.
				if (this.selectedIndex < this.firstVisible
						|| (this.firstVisible + this.visibleCount
						<= this.selectedIndex)) {
					this.firstVisible
							= (this.firstVisible + this.itemCount - 1)
							% this.itemCount;
				}
				// Marks the items of the new window so paint redraws all of them.
				this.markDirty();
				this.listener.selectionMoving();
				this.pendingTicks = 5;
				item
						= (CarouselItem) this.items
						.elementAt(this.selectedIndex);
				item.select();
				this.listener.selectionChanged(item.getFrameIndex());
			} else if (geometry.downState == 1) {
				item.unfocus();
				this.selectedIndex
						= (this.selectedIndex + 1) % this.itemCount;
				this.movingDown = true;
				this.downArrowDirty = true;
				this.pending = true;
				// The selection is unwrapped relative to firstVisible: with 6 items, first 5 and 3
				// visible, selection 2 becomes 8, and 8 - 5 = 3 is outside, so first moves to 0.
				int i = this.selectedIndex;
				if (i < this.firstVisible) {
					i += this.itemCount;
				}
				if (i - this.firstVisible >= this.visibleCount) {
					this.firstVisible
							= (this.firstVisible + 1) % this.itemCount;
				}
				this.markDirty();
				this.listener.selectionMoving();
				this.pendingTicks = 5;
				item
						= (CarouselItem) this.items
						.elementAt(this.selectedIndex);
				item.select();
				this.listener.selectionChanged(item.getFrameIndex());
			} else if (item.multiFrame) {
				if (geometry.leftState == 1) {
					item.focus();
					if (item.multiFrame) {
						if (item.wraps) {
							// Wraps: three frames at offset 0 go to 2; without wraps the offset
							// stops at 0 here and at frameCount - 1 below.
							item.frameOffset
									= (item.frameOffset - 1 + item.frameCount)
									% item.frameCount;
						} else if (item.frameOffset > 0) {
							item.frameOffset--;
						}
						item.leftLit = false;
					}
					this.listener.valueChanged(this, item.getFrameIndex());
				} else if (geometry.leftState == 2) {
					item.markDirty();
					item.leftLit = false;
					item.focused = item.rightLit;
					this.listener.valueCommitted(this, item.getFrameIndex());
					item.select();
				} else if (geometry.rightState == 1) {
					item.focus();
					if (item.multiFrame) {
						if (item.wraps) {
							item.frameOffset
									= (item.frameOffset + 1) % item.frameCount;
						} else if (item.frameOffset < item.frameCount - 1) {
							item.frameOffset++;
						}
						item.rightLit = false;
					}
					this.listener.valueChanged(this, item.getFrameIndex());
				} else if (geometry.rightState == 2) {
					item.markDirty();
					item.rightLit = false;
					item.focused = item.leftLit;
					this.listener.valueCommitted(this, item.getFrameIndex());
					item.select();
				}
			} else if (geometry.fireKey == 1) {
				item.unfocus();
			} else if (geometry.fireKey == 2) {
				geometry.clearKeys();
				this.pendingTicks = 1;
				this.listener.valueChanged(this, item.getFrameIndex());
				this.pendingCallback = true;
			}
		}
	}

	public final void markDirty() {
		// Only the visible window is marked.
		for (int i = 0; i < this.visibleCount; i++) {
			((CarouselItem)
					this.items.elementAt((i + this.firstVisible)
							% this.itemCount)).markDirty();
		}
	}

	public final void paint() {
		if (this.active) {
			if (this.pending || GameState.redrawAll) {
				for (int i = 0; i < this.visibleCount; i++) {
					CarouselItem item
							= (CarouselItem) this.items
							.elementAt((i + this.firstVisible)
									% this.itemCount);
					canvas.setFont(this.rowFont);
					if (this.splitSlots) {
						item.paint(this.slots[i + i],
								this.slots[i + i + 1]);
					} else {
						item.paint(this.slots[i], null);
					}
				}
				if (this.hasArrows) {
					if (this.upArrowDirty || GameState.redrawAll) {
						// Arrow images 0 and 1 are the up arrow normal and while moving, 2 and 3
						// the same for down; arrowTransforms uses the same indices.
						int index = 0;
						if (this.movingUp) {
							index++;
						}
						canvas.drawImage(this.arrowImages[index],
								this.slots[this.upArrowSlot].left,
								this.slots[this.upArrowSlot].top, 20,
								this.arrowTransforms[index]);
						this.upArrowDirty = false;
					}
					if (this.downArrowDirty || GameState.redrawAll) {
						int index = 2;
						if (this.movingDown) {
							index++;
						}
						canvas.drawImage(this.arrowImages[index],
								this.slots[this.downArrowSlot].left,
								this.slots[this.downArrowSlot].top, 20,
								this.arrowTransforms[index]);
						this.downArrowDirty = false;
					}
				}
				this.pending = false;
			}
		}
	}
}
