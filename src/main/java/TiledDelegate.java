/*
 * Wraps another Widget and repeats it to fill a clip rectangle; playback, sizing and timing calls
 * go straight to the wrapped widget. Only paintAt adds behaviour, tiling from a cell aligned at or
 * before the clip's top-left corner. Copying and streaming carry the wrapped widget along with the
 * base Widget state.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;

public class TiledDelegate extends Widget {
	private Widget delegate = null;

	/**
	 * Leaves delegate null; createInstance and read use this constructor and set the delegate
	 * right afterwards.
	 */
	public TiledDelegate() {
	}
	public TiledDelegate(Widget delegate) {
		this.delegate = delegate;
	}
	public void setLooping(boolean loop) {
		delegate.setLooping(loop);
	}
	public void setSpeed(int slowdown, int speedup) {
		delegate.setSpeed(slowdown, speedup);
	}
	public final int getWidth() {
		return delegate.getWidth();
	}
	public final int getHeight() {
		return delegate.getHeight();
	}
	public final boolean isAtStart() {
		return delegate.isAtStart();
	}
	public final boolean isAtEnd() {
		return delegate.isAtEnd();
	}
	public final boolean rewind(long currentTime) {
		return delegate.rewind(currentTime);
	}
	public final boolean skipToEnd(long currentTime) {
		return delegate.skipToEnd(currentTime);
	}
	public final boolean advance(long currentTime) {
		return delegate.advance(currentTime);
	}
	public final boolean paintAt(
		Graphics graphics, int x, int y, Rect clipRect) {
		boolean result = false;
		int width = getWidth();
		int height = getHeight();
		// repeat the delegate across the whole clip rectangle
		x = clipRect.left - (int)MathUtil.floorMod(clipRect.left + x, width);
		y = clipRect.top - (int)MathUtil.floorMod(clipRect.top + y, height);
		// Width and height must be positive or these loops never advance; the OR makes the result
		// true if any tile reports painting.
		for (int p = y; p < clipRect.bottom; p += height) {
			for (int q = x; q < clipRect.right; q += width) {
				result |= delegate.paintAt(graphics, q, p, clipRect);
			}
		}
		return result;
	}
	public final Snapshot createInstance() {
		TiledDelegate copy = new TiledDelegate();
		copy.assign(this);
		return copy;
	}
	public void assign(Snapshot snapshot) {
		super.assign(snapshot);
		TiledDelegate that = (TiledDelegate)snapshot;
		delegate = (Widget)Helpers.copyObject(that.delegate);
	}
	public final void read(DataInputStream io)
	throws Exception {
		super.read(io);
		// Read order must match write: the base Widget fields first, then the delegate object.
		delegate = (Widget)Helpers.readObject(io);
	}
	public final void write(DataOutputStream io)
	throws Exception {
		super.write(io);
		Helpers.writeObject(delegate, io);
	}
}
