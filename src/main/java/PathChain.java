/*
 * Polyline path of ObjectState points with a cached total length. Each point's length is the
 * distance to the next point scaled by interpolant / denominator, and the last point's length is
 * always kept at 0. evaluate turns a distance along the path into a point, using a ProgressRecord
 * as a cursor that the same caller reuses between calls. addPoint grows the path at its front and
 * trimTo drops points from its end.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class PathChain extends Curve
{
	private final Vector segments = new Vector(50,50);
	private int length;
	
	public PathChain()
	{
		super();
		reset();
	}
	
	public void reset()
	{
		segments.removeAllElements();
		length = 0;
	}
	
	public Snapshot createInstance()
	{
		final PathChain chain = new PathChain();
		chain.assign(this);
		return chain;
	}
	
	public void assign(final Snapshot snapshot)
	{
		final PathChain chain = (PathChain)snapshot;
		length = chain.length;
		Helpers.copyVector(this.segments, chain.segments);
	}
	
	public void read(final DataInputStream input) throws Exception
	{
		length = input.readInt();
		Helpers.readVector(this.segments, input);
	}
	
	public void write(final DataOutputStream output) throws Exception
	{
		output.writeInt(length);
		Helpers.writeVector(this.segments, output);
	}
	
	public int getMaxValue()
	{
		return length;
	}
	
	public int size()
	{
		return this.segments.size();
	}
	
	public void setPoint(final int index, final Vector3i point)
	{
		point.assign(segmentAt(index).point);
	}
	
	/**
	 * Sums the lengths of segments startIndex to endIndex - 1, i.e. the path distance between
	 * those two points.
	 */
	public int interpolate(final int startIndex, final int endIndex)
	{
		int value = 0;
		for (int i = startIndex; i < endIndex; i++)
			value += segmentAt(i).length;
		return value;
	}
	
	public boolean evaluate(final int position, final ProgressRecord progress, final Vector3i point)
	{
		final int size = this.segments.size();
		if (size == 0)
			return false;
		
		// Positions outside 0 to length return false and leave point and progress untouched.
		if (position < 0 || position > length)
			return false;
		
		if (position != 0 && size != 1)
		{
			boolean done = position == length;
			
			if (done == false && position < length)
			{
				// Steps the cursor back while its segment starts beyond position, so later
				// positions need no rescan from the start.
				while (progress.index > 0 && progress.total > position)
				{
					progress.index--;
					progress.total -= segmentAt(progress.index).length;
				}
				ObjectState prev   = segmentAt(progress.index),
					        curr;
				
				int i,
					total = progress.total;
				for (i = progress.index + 1; i < size; i++)
				{
					curr = segmentAt(i);
					
					// Example with lengths 10 and 20 and position 15: at i = 1 the running total
					// 10 is passed, and at i = 2 total 30 holds it. That segment is interpolated
					// with 15 of 20 left, and progress becomes index 1, total 10.
					int runningTotal = total + prev.length;
					if (position <= runningTotal)
					{
						point.interpolate(curr.point, prev.point, runningTotal - position, prev.length);
						progress.index = i - 1;
						progress.total = total;
						break;
					}
					
					total = runningTotal;
					prev = curr;
				}
				
				// Reaching the end without a match falls back to the last point.
				done = i >= size;
			}
			if (done)
			{
				point.assign(segmentAt(size - 1).point);
				progress.index = size - 2;
				// The cursor is left on the last real segment so later smaller positions can step
				// back from it.
				progress.total = length - segmentAt(progress.index).length;
			}
		}
		else
		{
			point.assign(segmentAt(0).point);
			progress.index = 0;
			progress.total = 0;
		}
		
		return true;
	}
	
	public boolean addPoint(final Vector3i point, final int interpolant, final int denominator)
	{
		final int iSize = size();
		if (iSize == 0)
		{
			this.insertSegment(0, point, interpolant, denominator);
			return true;
		}
		else
		{
			boolean set = false;
			
			// A point at the same x and y as the first point is refused and false is returned.
			if (this.segmentAt(0).point.equalsXY(point) == false)
			{
				if (iSize > 1)
				{
					final Vector3i vec = this.firstSegment();
					final Vector3i vec2 = joinBefore(point);
					// When the new join is parallel to the first segment, the first point is moved
					// out instead of added, so straight runs keep just two points.
					if (vec2.isParallel(vec))
					{
						this.setSegment(0, point, interpolant, denominator);
						set = true;
					}
				}
				
				if (set == false)
					this.insertSegment(0, point, interpolant, denominator);
				
				return true;
			}
			
			return false;
		}
	}
	
	private void updateLength(final int index)
	{
		final int size = size();
		if (index < 0 || index >= size)
			return;

		if (index < size - 1)
		{
			final ObjectState state = segmentAt(index),
							  state2 = segmentAt(index + 1);
			// The old length is taken off before the new one is added, so the cached total stays
			// in sync. E.g. a distance of 50 with interpolant 1 and denominator 2 gives 25;
			// denominator must be non-zero.
			this.length -= state.length;
			state.length = Vector3i.distance(state.point, state2.point) * state.interpolant / state.denominator;
			
			this.length += state.length;
		}
		else
		{
			final ObjectState state = segmentAt(index);
			this.length -= state.length;
			state.length = 0;
		}
	}
	
	public final void setSegment(final int index, final Vector3i point, final int interpolant, final int denominator)
	{
		final ObjectState state = segmentAt(index);
		state.point.assign(point);
		state.interpolant = (short)interpolant;
		state.denominator = (short)denominator;
		
		// Changing a point alters both the segment ending at it and the one starting from it.
		this.updateLength(index - 1);
		this.updateLength(index);
	}
	
	public void insertSegment(final int index, final Vector3i point, final int interpolant, final int denominator)
	{
		// The new segment starts at length 0, so updateLength can safely subtract it.
		final ObjectState segment = new ObjectState(point, 0, interpolant, denominator);
		this.segments.insertElementAt(segment, index);

		this.updateLength(index - 1);
		this.updateLength(index);
	}
	
	public void appendSegment(final Vector3i point, final int interpolant, final int denominator)
	{
		insertSegment(size(), point, interpolant, denominator);
	}
	
	public void removeSegment(final int index)
	{
		final ObjectState state = segmentAt(index);
		this.length -= state.length;
		this.segments.removeElementAt(index);
		
		// The previous point now leads to a new neighbour, or becomes last and drops to 0.
		this.updateLength(index - 1);
	}
	
	public void trimTo(final int maxLength)
	{
		int iSize;
		while ((iSize = this.size()) >= 2)
		{
			final ObjectState state = segmentAt(iSize - 2);
			// Drops the last point while the path without it is still at least maxLength. E.g.
			// lengths 10, 10, 10 with a limit of 15 remove one point, leaving 20.
			if (this.length - state.length >= maxLength)
				removeSegment(iSize - 1);
			else
				break;
		}
	}

	public void drawPath(final Graphics g, final int ox, final int oy, final int color)
	{
		Helpers.setClipRect(g, GameConstants.fullScreenRect);
		
		g.setColor(color);
		
		final int iSize = this.size();
		for (int i = 1; i < iSize; i++)
		{
			Vector3i v1 = pointAt(i - 1),
			         v2 = pointAt(i);
			// The blue shade of each line rises with its index; the small square marks each
			// segment's start point, so the last point gets none.
			g.setColor(0,0,i * 255 / iSize);
			g.drawLine(v1.x + ox, v1.y + oy, v2.x + ox, v2.y + oy);
			g.drawRect(v1.x - 1 + ox, v1.y - 1 + oy, 3, 3);
		}
	}
	
	private final ObjectState segmentAt(final int index)
	{
		return (ObjectState)this.segments.elementAt(index);
	}
}
