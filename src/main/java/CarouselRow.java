import java.util.Vector;

final class CarouselRow extends Widget {
	private int itemCount;
	private int visibleCount;
	private int firstVisible;

	private int selectedIndex;
	private TextLabel palette;

	private boolean arrowsDirty;
	private boolean wrapAround;
	private boolean hasArrows;

	private boolean movingLeft;
	private boolean movingRight;

	private int centerX;
	private int spanWidth;
	private int totalWidth;

	private Movable listener;

	private int[] slotIcons;
	private int[] arrowIcons;
	private Rect[] slots;

	private int leftArrowSlot;
	private int rightArrowSlot;

	private int gap;
	private Vector items;

	private int pendingTicks;
	private boolean pendingCallback;
	private boolean arrowsNeedRedraw;

	public CarouselRow(int itemId, int centerX, int spanLeft, int spanRight,
			TextLabel palette, int[] slotIcons, int[] arrowIcons, int gap,
			Movable listener) {
		super(itemId);
		this.selectedIndex = 0;
		this.items = new Vector();
		this.behaviorData = new Rect();
		this.behaviorData.top = spanLeft;
		this.behaviorData.bottom = spanRight;
		this.centerX = centerX;
		this.spanWidth = spanRight - spanLeft;
		this.palette = palette;
		this.slotIcons = slotIcons;
		this.arrowIcons = arrowIcons;
		this.gap = gap;
		this.listener = listener;
	}

	public final void addItem(CarouselItem item) {
		int i = this.selectedIndex;
		item.owner = this;
		item.ownerIndex = i;
		if (item.tint == null) {
			item.tint = item.owner.palette;
		}
		item.width = canvas.imageWidth(item.frameIds[0]) << 1;
		item.height = canvas.imageHeight(item.frameIds[0]);
		int wrapWidth = item.width * 14 >> 4;
		for (int frame = 0; frame < item.frames.length; frame++) {
			item.frames[frame] = item.frames[frame].wrap(wrapWidth, item.tint)[0];
		}
		this.selectedIndex += item.frameCount;
		this.items.addElement(item);
		this.itemCount++;
		this.wrapAround |= item.multiFrame;
		item.markDirty();
	}

	public final void layout(int toSelectedIndex) {
		CarouselItem item = (CarouselItem) this.items.elementAt(0);
		int itemWidth = item.width;
		int itemHeight = item.height;
		this.spanWidth = Math.max(this.spanWidth, itemHeight);
		this.behaviorData.left = this.centerX - (itemWidth >> 1);
		this.behaviorData.right = this.behaviorData.left + itemWidth;
		this.visibleCount = this.itemCount;
		int step;
		int fullHeight;
		if (this.itemCount > 1) {
			step = Math.max((this.spanWidth - itemHeight)
							/ (this.itemCount - 1),
					itemHeight + 2);
			fullHeight = this.totalWidth = step * (this.itemCount - 1) + itemHeight;
		} else {
			step = 0;
			fullHeight = this.totalWidth = itemHeight;
		}
		int arrowWidth = 0;
		int arrowHeight = 0;
		if (this.itemCount > 1 && fullHeight > this.spanWidth
				&& this.slotIcons != null) {
			this.hasArrows = true;
			this.arrowsDirty = true;
			this.arrowsNeedRedraw = true;
			arrowWidth = canvas.imageWidth(this.slotIcons[0]);
			arrowHeight = canvas.imageHeight(this.slotIcons[0]);
			this.totalWidth = this.spanWidth;
			int listHeight = this.spanWidth - (arrowHeight + this.gap << 1);
			if (step > 0) {
				int totalVisibleWidth = fullHeight - listHeight;
				this.visibleCount -= ((totalVisibleWidth - 1) / step) + 1;
			}
			this.behaviorData.top += arrowHeight + this.gap;
			if (this.visibleCount > 1) {
				step = (listHeight - itemHeight) / (this.visibleCount - 1);
			} else {
				this.visibleCount = 1;
				this.behaviorData.top += listHeight - itemHeight >> 1;
				listHeight = itemHeight;
			}
			this.behaviorData.bottom = this.behaviorData.top + listHeight;
			this.firstVisible = Math.min(Math.max(toSelectedIndex
							- (this.visibleCount >> 1),
					0),
					this.itemCount - this.visibleCount);
		} else {
			this.behaviorData.bottom = this.behaviorData.top + this.totalWidth;
		}
		int slotCount = this.visibleCount;
		if (this.wrapAround) {
			slotCount <<= 1;
		}
		if (this.hasArrows) {
			slotCount += 2;
		}
		this.slots = new Rect[slotCount];
		int slot = 0;
		int y = this.behaviorData.top;
		// always lays out at least one row of slots
		while (true) {
			if (this.wrapAround) {
				this.slots[slot++] = new Rect(this.behaviorData.left, y,
						this.centerX, y + itemHeight);
				this.slots[slot++] = new Rect(this.centerX, y,
						this.behaviorData.right, y + itemHeight);
				if (slot >> 1 >= this.visibleCount) {
					break;
				}
			} else {
				this.slots[slot++] = new Rect(this.behaviorData.left, y,
						this.behaviorData.right, y + itemHeight);
				if (slot >= this.visibleCount) {
					break;
				}
			}
			y += step;
		}
		if (this.hasArrows) {
			this.leftArrowSlot = slot;
			this.slots[slot++]
					= new Rect(this.centerX - (arrowWidth >> 1),
					this.behaviorData.top - arrowHeight - this.gap,
					this.centerX + (arrowWidth >> 1), this.behaviorData.top);
			this.rightArrowSlot = slot;
			this.slots[slot]
					= new Rect(this.centerX - (arrowWidth >> 1),
					this.behaviorData.bottom + this.gap,
					this.centerX + (arrowWidth >> 1),
					this.behaviorData.bottom + arrowHeight);
		}
		this.selectedIndex = toSelectedIndex;
		((CarouselItem) this.items.elementAt(this.selectedIndex)).select();
	}

	public final void start() {
		Geometry geometry = random;
		if (this.active) {
			CarouselItem item
					= (CarouselItem) this.items.elementAt(this.selectedIndex);
			if (this.pendingTicks > 0) {
				this.pendingTicks--;
				if (this.pendingTicks == 0) {
					item.select();
					if (this.movingLeft) {
						this.movingLeft = false;
						this.arrowsDirty = true;
					}
					if (this.movingRight) {
						this.movingRight = false;
						this.arrowsNeedRedraw = true;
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
				this.selectedIndex
						= (this.selectedIndex + this.itemCount - 1)
						% this.itemCount;
				this.movingLeft = true;
				this.arrowsDirty = true;
				this.pending = true;
				if (this.selectedIndex < this.firstVisible
						|| (this.firstVisible + this.visibleCount
						<= this.selectedIndex)) {
					this.firstVisible
							= (this.firstVisible + this.itemCount - 1)
							% this.itemCount;
				}
				this.finish();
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
				this.movingRight = true;
				this.arrowsNeedRedraw = true;
				this.pending = true;
				int i = this.selectedIndex;
				if (i < this.firstVisible) {
					i += this.itemCount;
				}
				if (i - this.firstVisible >= this.visibleCount) {
					this.firstVisible
							= (this.firstVisible + 1) % this.itemCount;
				}
				this.finish();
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
						if (item.flipped) {
							item.frameOffset
									= (item.frameOffset - 1 + item.frameCount)
									% item.frameCount;
						} else if (item.frameOffset > 0) {
							item.frameOffset--;
						}
						item.leftPressed = false;
					}
					this.listener.valueChanged(this, item.getFrameIndex());
				} else if (geometry.leftState == 2) {
					item.markDirty();
					item.leftPressed = false;
					item.focused = item.rightPressed;
					this.listener.valueCommitted(this, item.getFrameIndex());
					item.select();
				} else if (geometry.rightState == 1) {
					item.focus();
					if (item.multiFrame) {
						if (item.flipped) {
							item.frameOffset
									= (item.frameOffset + 1) % item.frameCount;
						} else if (item.frameOffset < item.frameCount - 1) {
							item.frameOffset++;
						}
						item.rightPressed = false;
					}
					this.listener.valueChanged(this, item.getFrameIndex());
				} else if (geometry.rightState == 2) {
					item.markDirty();
					item.rightPressed = false;
					item.focused = item.leftPressed;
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

	public final void finish() {
		for (int i = 0; i < this.visibleCount; i++) {
			((CarouselItem)
					this.items.elementAt((i + this.firstVisible)
							% this.itemCount)).markDirty();
		}
	}

	public final void tick() {
		if (this.active) {
			if (this.pending || GameState.soundOn) {
				for (int i = 0; i < this.visibleCount; i++) {
					CarouselItem item
							= (CarouselItem) this.items
							.elementAt((i + this.firstVisible)
									% this.itemCount);
					int slotPair = i;
					canvas.setFont(this.palette);
					if (this.wrapAround) {
						item.paint(this.slots[slotPair + slotPair],
								this.slots[slotPair + slotPair + 1]);
					} else {
						item.paint(this.slots[slotPair], null);
					}
				}
				if (this.hasArrows) {
					if (this.arrowsDirty || GameState.soundOn) {
						int index = 0;
						if (this.movingLeft) {
							index++;
						}
						canvas.drawImage(this.slotIcons[index],
								this.slots[this.leftArrowSlot].left,
								this.slots[this.leftArrowSlot].top, 20,
								this.arrowIcons[index]);
						this.arrowsDirty = false;
					}
					if (this.arrowsNeedRedraw || GameState.soundOn) {
						int index = 2;
						if (this.movingRight) {
							index++;
						}
						canvas.drawImage(this.slotIcons[index],
								this.slots[this.rightArrowSlot].left,
								this.slots[this.rightArrowSlot].top, 20,
								this.arrowIcons[index]);
						this.arrowsNeedRedraw = false;
					}
				}
				this.pending = false;
			}
		}
	}
}
