/*
 * Static helpers for clipping, Snapshot serialization, record store checks, time and key mapping,
 * placing limbs along a path, speed smoothing, overlap tests, angle addition and shadowed text.
 * Snapshots are written as their class name followed by their own data, and read back by creating
 * that class reflectively. So write and read must visit fields in the same order.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class Helpers
{
	public static final void clipToView(final Graphics g)
	{
		setClipRect(g, GameConstants.fullScreenRect);
	}
	
	public static final void setClipRect(final Graphics g, Rect area)
	{
		g.setClip(area.left, area.top, area.getWidth(), area.getHeight());
	}
	
	/**
	 * An empty class name stands for null; readObject checks for that marker.
	 */
	public static final boolean writeObject(final Snapshot object, final DataOutputStream output) throws Exception
	{
		if (object == null)
		{
			output.writeUTF("");
			return false;
		}
		else
		{
			output.writeUTF(object.getClass().getName());
			object.write(output);
			return true;
		}
	}
	
	/**
	 * Copies by asking the object for a new instance; Limb and PathChain build theirs by assign,
	 * which copies nested snapshots in turn.
	 */
	public static final Snapshot copyObject(final Snapshot object)
	{
		if (object == null)
			return null;
		else
			return object.createInstance();
	}
	
	public static final Snapshot readObject(final DataInputStream input) throws Exception
	{
		Snapshot object = null;
		
		final String type = input.readUTF();
		
		if (type.equals("") == false)
		{
			final Class clazz = Class.forName(type);
			
			// newInstance needs a public no-argument constructor in every Snapshot class that gets
			// written.
			object = (Snapshot)clazz.newInstance();
			
			object.read(input);
			
		}
		
		return object;
	}
	
	public static final void readVector(final Vector vector, final DataInputStream input) throws Exception
	{
		vector.removeAllElements();
		// The stream holds an int count followed by that many objects, as writeVector produces.
		final int size = input.readInt();
		// Sizing first lets each slot be filled in place by index.
		vector.setSize(size);
		for (int i = 0; i < size; i++)
			vector.setElementAt(readObject(input), i);
	}
	
	public static final void copyVector(final Vector vec1, final Vector vec2)
	{
		vec1.removeAllElements();
		final int size = vec2.size();
		vec1.setSize(size);
		for (int i = 0; i < size; i++)
			vec1.setElementAt(copyObject((Snapshot)vec2.elementAt(i)), i);
	}
	
	public static final void writeVector(final Vector vector, final DataOutputStream output) throws Exception
	{
		final int size = vector.size();
		output.writeInt(size);
		for (int i = 0; i < size; i++)
			Helpers.writeObject((Snapshot)vector.elementAt(i), output);
	}
	
	public static final void deleteStore(final String name)
	{
		try
		{
			if (Helpers.storeExists(name))
				RecordStore.deleteRecordStore(name);
		}
		catch (final RecordStoreException e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Errors while listing stores are printed and reported as false.
	 */
	public static final boolean storeExists(final String name)
	{
		try
		{
			final String[] stores = RecordStore.listRecordStores();
			if (stores != null)
			{
				for (int i = 0; i < stores.length; i++)
					if (stores[i].equals(name))
						return true;
			}
		}
		catch (final Exception e)
		{
			e.printStackTrace();
		}
		
		return false;
	}
	
	/**
	 * Formats as hh:mm:ss, e.g. 3723000 ms gives 1 h, 62 % 60 = 2 min, 3 s, so "01:02:03". Hours
	 * are not wrapped, so 100 hours prints "100".
	 */
	public static final String formatTime(final long ms)
	{
		final StringBuffer buf = new StringBuffer();
		
		final long hours = ms / (60 * 60 * 1000);
		if (hours<10) buf.append("0");
		
		buf.append(hours);
		
		buf.append(":");
		
		final long minutes = (ms / (60 * 1000)) % 60;
		if (minutes<10) buf.append("0");
		
		buf.append(minutes);
		
		buf.append(":");
		
		final long seconds = (ms / 1000) % 60;
		if (seconds<10) buf.append("0");
		
		buf.append(seconds);
		
		return buf.toString();
	}

	public static final int keyToAction(final int key, final boolean game)
	{
		switch(key)
		{
			// The star key maps to 0 before any other mapping is tried.
			case Canvas.KEY_STAR : return 0;
		}
		
		if (game)
		{
			if (key == GameConstants.keyLeft)
				return Canvas.LEFT;
			else if (key == GameConstants.keyRight)
				return Canvas.RIGHT;
			else if (key == GameConstants.keyUp)
				return Canvas.UP;
			else if (key == GameConstants.keyDown)
				return Canvas.DOWN;
			else if (key == GameConstants.keyFire)
				return Canvas.FIRE;
		}
		
		// raw key codes of the directional keys and fire
		switch(key)
		{			
			// With game set, configured keys win; every other key falls through to this fixed
			// table, and unknown keys give 0.
			case -1 : return Canvas.UP;
			case -2 : return Canvas.DOWN;
			case -3 : return Canvas.LEFT;
			case -4 : return Canvas.RIGHT;
			case -5 : return Canvas.FIRE;
			default : return 0;
		}
	}
	
	public static final void assignPositions(final PathChain path, final int from, final int span, final Vector objects)
	{
		if (path.size() == 0)
			return;
		
		final int count = objects.size();
		if (count == 0)
			return;
		
		final Vector3i pos = new Vector3i();
		final ProgressRecord record = new ProgressRecord();
		
		for (int i = 0; i < count; i++)
		{
			// Multiplying before dividing spreads the limbs evenly, e.g. from 0, span 100 and four
			// limbs give 0, 25, 50 and 75.
			final int location = from + i * span / count;
			path.evaluate(location, record, pos);
			((Limb)objects.elementAt(i)).pos.assign(pos);
		}
	}
	public static final int stepSpeed(final int from, final Vector3i to, final Vector3i velocity, final int speed, final Vector objects, final int mod)
	{
		int ret = speed;
		
        int count = objects.size();
        if (count > 1)
        {
	        // The target is from plus 5, plus the largest velocity component when the first limb
	        // has not reached to, all scaled by the limb count. E.g. from 10, velocity max 3 and
	        // three limbs give 54.
	        int expected = from + (!((Limb)objects.firstElement()).pos.equalsXY(to) ? (5 + velocity.maxAbs()) : 5);
	        expected *= count;
	        
	        int delta = Math.abs(expected - speed);
	        // Speed rises toward expected by at most the velocity's distance, or falls by delta /
	        // mod but at least 1. E.g. speed 60, expected 54, mod 4 gives 59. mod must be non-zero
	        // here.
	        if (expected > speed)
	        	ret = Math.min(expected, speed + velocity.distanceFromOrigin());
	        else if (expected < speed)
	        	ret = Math.max(expected, speed - Math.max(1, delta / mod));
        }
        
        return ret;
	}
	public static final boolean overlaps(final Limb object1, final Limb object2)
	{
		// Each box is centred on the limb's position with half the graphic's size; integer halving
		// drops an odd pixel.
		final int
			w1 = object1.primaryGraphic.getWidth() / 2,
			h1 = object1.primaryGraphic.getHeight() / 2;
		
		final Rect rect1 = new Rect(
				object1.pos.x - w1, object1.pos.y - h1, object1.pos.x + w1, object1.pos.y + h1);
		
		final int
			w2 = object2.primaryGraphic.getWidth() / 2,
			h2 = object2.primaryGraphic.getHeight() / 2;
		
		final Rect rect2 = new Rect(
				object2.pos.x - w2, object2.pos.y - h2, object2.pos.x + w2, object2.pos.y + h2);
		
		return rect1.intersects(rect2);
	}

	public static final int addAngles(final int angle1, final int angle2)
	{
		int angle;
		// A zero angle returns the other one unchanged. Otherwise the low 9 bits are added modulo
		// 360 and bits 0x2000 and 0x4000 are each combined by XOR. E.g. 90 with 0x2000 plus 300
		// gives 30 with 0x2000.
		if (angle1 == 0)
			angle = angle2;
		else if (angle2 == 0)
			angle = angle1;
		else
			angle = ((angle1 & 0x1FF) + (angle2 & 0x1FF)) % 360 | ((angle1 & 0x2000) ^ (angle2 & 0x2000)) | ((angle1 & 0x4000) ^ (angle2 & 0x4000));
		
		// both flag bits set: keep only the masked angle bits
		if ((angle & 0x6000) == 0x6000)
			angle = (angle & 0x1FF) % 360;
		
		return angle;
	}
	
	public static void drawShadowedString
	(
		String string,
		Graphics g,
		int x,
		int y,
		int anchor,
		int color
	)
	{
		final Font font = g.getFont();
		
		int
			w = font.stringWidth(string),
			h = font.getHeight();
		
		// The two low anchor bits choose horizontal alignment and the next two vertical. Drawing
		// then uses anchor 0 because the offset is already applied.
		x += Widget.alignOffset(anchor & 0x03, w);
		y += Widget.alignOffset((anchor >> 2) & 0x03, h);
		
		// A black copy one pixel down and right sits under the coloured text.
		g.setColor(0);
		g.drawString(string, x + 1, y + 1, 0);
		
		g.setColor(color);
		
		g.drawString(string, x, y, 0);
		
	}
}
