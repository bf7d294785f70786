/**
 * One selectable row entry of a CarouselRow, holding one or more text frames, button image ids and
 * the focus and light flags that pick which image paint draws. Single-frame items draw one image
 * twice, normal or focused; multi-frame items draw a left and a right button, lit separately, with
 * the frame at frameOffset centred between them. Each state change goes through markDirty, which
 * also flags the owning row, and paint draws only while that flag is set, then clears it.
 */
final class CarouselItem extends Layout {
	CarouselRow owner;
	int baseIndex;
	Text[] frames;
	int frameCount;
	int frameOffset;
	boolean multiFrame;
	boolean wraps;
	private boolean needsPaint;
	boolean focused;
	int[] frameIds;
	boolean leftLit;
	boolean rightLit;
	int width;
	int height;
	TextLabel labelFont;

	public CarouselItem(Text frame, int[] buttonIds) {
		this.frameOffset = 0;
		this.frames = new Text[]{frame};
		this.frameCount = 1;
		this.frameIds = buttonIds;
	}

	public CarouselItem(Text frame, int[] buttonIds,
						TextLabel font) {
		this.frameOffset = 0;
		this.frames = new Text[]{frame};
		this.frameCount = 1;
		this.frameIds = buttonIds;
		this.labelFont = font;
	}

	public CarouselItem(Text[] frames, int[] arrowIds,
						boolean wrap, int startFrame) {
		this.frameOffset = 0;
		this.frames = frames;
		this.frameCount = this.frames.length;
		this.frameIds = arrowIds;
		this.multiFrame = true;
		this.wraps = wrap;
		// startFrame replaces the 0 set above and must index into frames, since paint reads
		// frames[frameOffset].
		this.frameOffset = startFrame;
	}

	public final void paint(Rect left, Rect right) {
		if (this.needsPaint) {
			int imageIndex;
			if (this.multiFrame) {
				imageIndex = 0;
				int rightIndex = 0;
				if (this.leftLit) {
					imageIndex++;
				}
				if (this.rightLit) {
					rightIndex++;
				}
				canvas.drawImage(this.frameIds[imageIndex],
						left.left, left.top, 20, 2);
				canvas.drawImage(this.frameIds[rightIndex],
						right.left, right.top, 20, 0);
			} else {
				imageIndex = 0;
				if (this.focused) {
					imageIndex++;
				}
				canvas.drawImage(this.frameIds[imageIndex],
						left.left, left.top, 20, 2);
				canvas.drawImage(this.frameIds[imageIndex],
						left.left + (this.width >> 1), left.top, 20, 0);
			}
			int cx;
			int cy;
			if (right != null) {
				cx = right.right + left.left >> 1;
				cy = right.bottom + left.top >> 1;
			} else {
				cx = left.right + left.left >> 1;
				cy = left.bottom + left.top >> 1;
			}
			canvas.setFont(this.labelFont);
			canvas.drawText(this.frames[this.frameOffset], cx, cy, 3);
			this.needsPaint = false;
		}
	}

	public final void select() {
		this.focus();
		if (this.multiFrame) {
			this.rightLit = true;
			this.leftLit = true;
		}
	}

	public final void focus() {
		this.markDirty();
		this.focused = true;
	}

	public final void unfocus() {
		this.markDirty();
		this.rightLit = false;
		this.leftLit = false;
		this.focused = false;
	}

	public final void markDirty() {
		this.needsPaint = true;
		// owner is set in CarouselRow.addItem, so the item must be added to a row before this
		// runs.
		this.owner.pending = true;
	}

	public final int getFrameIndex() {
		// Counts over all frames of the row: after a one-frame item, a three-frame item has
		// baseIndex 1 and reports 1 to 3.
		return this.baseIndex + this.frameOffset;
	}
}
