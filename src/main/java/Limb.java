/*
 * Sprite parts that hold a position, up to two graphics and an optional chain of links that moves
 * them. Each update runs the chain on the position and can turn the graphics toward the direction
 * moved since the last update. Limbs copy and serialize all of this, and drawAll paints a list of
 * them in either order.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class Limb implements Snapshot
{
	/**
	 * previousPos is not copied by assign or stored by write; update sets it at its end, so it
	 * covers one update of motion.
	 */
	public	final Vector3i previousPos = new Vector3i(),
		            	   pos = new Vector3i();
	
	public Widget primaryGraphic = null,
			   secondaryGraphic = null;
	
	public ChainLink child = null;
	
	/**
	 * Long.MIN_VALUE means never active; isActiveAt returns false for it.
	 */
	public long activeFrom = Long.MIN_VALUE;
	public boolean visible = true,
				   flipped = true;
	
	public short sequence = 0;
	
	public boolean turnWithMotion = false;
	
	public long startTime = Long.MIN_VALUE;
	
	/**
	 * The primary graphic is drawn raised by z and shifted left by z / 4, e.g. z 8 moves it up 8
	 * and left 2.
	 */
	public final int getLiftX()
	{
		return pos.z / 4;
	}
	public final int getLiftY()
	{
		return pos.z;
	}
	
	public Limb()
	{
		super();
	}

	public Limb(final Limb limb)
	{
		super();
		this.assign(limb);
	}
	
	public final boolean isActiveAt(final long time)
	{
		if (activeFrom == Long.MIN_VALUE)
			return false;
		
		return time >= activeFrom;
	}
	public Snapshot createInstance()
	{
		final Limb limb = new Limb();
		limb.assign(this);
		return limb;
	}
	
	public void assign(final Snapshot snapshot)
	{
		final Limb limb = (Limb)snapshot;
		
		pos.assign(limb.pos);
		this.primaryGraphic = (Widget)Helpers.copyObject(limb.primaryGraphic);
		this.secondaryGraphic = (Widget)Helpers.copyObject(limb.secondaryGraphic);
		this.child = (ChainLink)Helpers.copyObject(limb.child);
		this.activeFrom = limb.activeFrom;
		this.visible = limb.visible;
		this.flipped = limb.flipped;
		this.sequence = limb.sequence;
		this.turnWithMotion = limb.turnWithMotion;
		this.startTime = limb.startTime;
	}
	
	public final void update()
	{
		if (child != null)
		{
			// The chain's current offset is applied to pos before the chain advances, so this
			// frame shows last update's link state.
			child.applyTo(pos);
			
			child.update();
		}
		
		if (turnWithMotion && primaryGraphic != null && primaryGraphic.isRotatable())
		{
			final int dx = pos.x - previousPos.x;
			final int dy = pos.y - previousPos.y;
			// With no motion the graphics keep their last angle instead of taking one from a zero
			// vector.
			if (dx != 0 || dy != 0)
			{
				final int angle = MathUtil.directionAngle(dx, dy);
				
				if (primaryGraphic != null)
					primaryGraphic.setAngle(angle);
				if (secondaryGraphic != null)
					secondaryGraphic.setAngle(angle);
			}
		}
		
		previousPos.assign(pos);
	}
	
	/**
	 * Fields are read in exactly the order write emits them.
	 */
	public void read(final DataInputStream input) throws Exception
	{
		pos.read(input);
		primaryGraphic = (Widget)Helpers.readObject(input);
		secondaryGraphic = (Widget)Helpers.readObject(input);
		child = (ChainLink)Helpers.readObject(input);
		activeFrom = input.readLong();
		visible = input.readBoolean();
		flipped = input.readBoolean();
		sequence = input.readShort();
		turnWithMotion = input.readBoolean();
		startTime = input.readLong();
		
	}
	
	public void write(final DataOutputStream output) throws Exception
	{
		pos.write(output);
		Helpers.writeObject(primaryGraphic, output);
		Helpers.writeObject(secondaryGraphic, output);
		Helpers.writeObject(child, output);
		output.writeLong(activeFrom);
		output.writeBoolean(visible);
		output.writeBoolean(flipped);
		output.writeShort(sequence);
		output.writeBoolean(turnWithMotion);
		output.writeLong(startTime);
	}
	
	/**
	 * Returns true if either graphic reports true from paintAtDefault. The secondary graphic is
	 * painted first at the plain position, so the primary one lies on top.
	 */
	public final boolean draw(final Graphics g, final int ox, final int oy, final int anchor, final boolean drawPrimary, final boolean drawSecondary)
	{
		boolean ret = false;
		
		if (visible)
		{
			final int x = ox + this.pos.x,
					  y = oy + this.pos.y;
			
			if (drawSecondary && secondaryGraphic != null)
				ret |= secondaryGraphic.paintAtDefault(g, x, y, anchor);
			
			if (drawPrimary && primaryGraphic != null)
				ret |= primaryGraphic.paintAtDefault(g, x - getLiftX(), y - getLiftY(), anchor);
			
			// The debug overlay works only when child is a MotionTrack; any other type throws and
			// is skipped by the empty catch.
			if (GameView.debugOverlay && child != null)
			{
				try
				{
					final MotionTrack track = (MotionTrack)child;
					final Vector3i pos = new Vector3i();
					
					track.range.evaluate(track.value, track.position, pos);
					
					// Shifting by the track's evaluated point lines the drawn path up with where
					// the limb is now.
					track.range.drawPath(g, ox + this.pos.x - pos.x, oy + this.pos.y - pos.y, 0xFF);
				}
				catch (final Exception e) {}
			}
		}
		
		return ret;
	}
	
	public static final boolean drawAll(final Graphics g, final int ox, final int oy, final int anchor, final boolean forward, final Vector limbs, final boolean drawPrimary, final boolean drawSecondary)
	{
		boolean ret = false;
		
		int i,
			term,
			d;
		
		final int size = limbs.size();
		if (size > 0)
		{
			// Forward paints index 0 first, so later limbs appear on top; backward reverses that
			// stacking.
			if (forward)
			{
				i = 0;
				term = size - 1;
				d = 1;
			}
			else
			{
				i = size - 1;
				term = 0;
				d = -1;
			}
			
			for (;;)
			{
				ret |= ((Limb)limbs.elementAt(i)).draw(g, ox, oy, anchor, drawPrimary, drawSecondary);
				
				// One loop serves both directions by stopping on the last index to paint rather
				// than testing a bound.
				if (i == term)
					break;
				else
					i += d;
			}
		}
		
		return ret;
	}
}
