import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;

public class TiledDelegate extends Widget {
	private Widget delegate = null;

	public TiledDelegate() {
	}
	public TiledDelegate(Widget delegate) {
		this.delegate = delegate;
	}
	public void onFocusChange(boolean focused) {
		delegate.onFocusChange(focused);
	}
	public void onMove(int dx, int dy) {
		delegate.onMove(dx, dy);
	}
	public final int getWidth() {
		return delegate.getWidth();
	}
	public final int getHeight() {
		return delegate.getHeight();
	}
	public final boolean isEnabled() {
		return delegate.isEnabled();
	}
	public final boolean isSelectable() {
		return delegate.isSelectable();
	}
	public final boolean isDue(long currentTime) {
		return delegate.isDue(currentTime);
	}
	public final boolean isExpiredAt(long currentTime) {
		return delegate.isExpiredAt(currentTime);
	}
	public final boolean isStarted(long currentTime) {
		return delegate.isStarted(currentTime);
	}
	public final boolean paintAt(
		Graphics graphics, int x, int y, Rect clipRect) {
		boolean result = false;
		int width = getWidth();
		int height = getHeight();
		// repeat the delegate across the whole clip rectangle
		x = clipRect.left - (int)MathUtil.floorMod(clipRect.left + x, width);
		y = clipRect.top - (int)MathUtil.floorMod(clipRect.top + y, height);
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
		delegate = (Widget)Helpers.readObject(io);
	}
	public final void write(DataOutputStream io)
	throws Exception {
		super.write(io);
		Helpers.writeObject(delegate, io);
	}
}
