final class CarouselItem extends Layout {
	CarouselRow owner;
	int ownerIndex;
	Frame2[] frames;
	int frameCount;
	int frameOffset;
	boolean multiFrame;
	boolean flipped;
	private boolean needsPaint;
	boolean focused;
	int[] frameIds;
	boolean leftPressed;
	boolean rightPressed;
	int width;
	int height;
	TextLabel tint;

	public CarouselItem(Frame2 frame, int[] borderIds) {
		this.frameOffset = 0;
		this.frames = new Frame2[]{frame};
		this.frameCount = 1;
		this.frameIds = borderIds;
	}

	public CarouselItem(Frame2 frame, int[] arrowIds,
						TextLabel colors) {
		this.frameOffset = 0;
		this.frames = new Frame2[]{frame};
		this.frameCount = 1;
		this.frameIds = arrowIds;
		this.tint = colors;
	}

	public CarouselItem(Frame2[] frames, int[] borderIds,
						boolean wrap, int startFrame) {
		this.frameOffset = 0;
		this.frames = frames;
		this.frameCount = this.frames.length;
		this.frameIds = borderIds;
		this.multiFrame = true;
		this.flipped = wrap;
		this.frameOffset = startFrame;
	}

	public final void paint(Rect left, Rect right) {
		if (this.needsPaint) {
			int centerOff;
			if (this.multiFrame) {
				centerOff = 0;
				int leftOff = 0;
				if (this.leftPressed) {
					centerOff++;
				}
				if (this.rightPressed) {
					leftOff++;
				}
				canvas.drawImage(this.frameIds[centerOff],
						left.left, left.top, 20, 2);
				canvas.drawImage(this.frameIds[leftOff],
						right.left, right.top, 20, 0);
			} else {
				centerOff = 0;
				if (this.focused) {
					centerOff++;
				}
				canvas.drawImage(this.frameIds[centerOff],
						left.left, left.top, 20, 2);
				canvas.drawImage(this.frameIds[centerOff],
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
			canvas.setFont(this.tint);
			canvas.drawText(this.frames[this.frameOffset], cx, cy, 3);
			this.needsPaint = false;
		}
	}

	public final void select() {
		this.focus();
		if (this.multiFrame) {
			this.rightPressed = true;
			this.leftPressed = true;
		}
	}

	public final void focus() {
		this.markDirty();
		this.focused = true;
	}

	public final void unfocus() {
		this.markDirty();
		this.rightPressed = false;
		this.leftPressed = false;
		this.focused = false;
	}

	public final void markDirty() {
		CarouselRow owner = this.owner;
		this.needsPaint = true;
		owner.pending = true;
	}

	public final int getFrameIndex() {
		return this.ownerIndex + this.frameOffset;
	}
}
