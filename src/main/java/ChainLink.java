/*
 * Chains of links that each shift a position and then pass it to the next link; subclasses move
 * each link's point in update. A link copies and serializes the rest of its chain along with
 * itself through the Snapshot helpers.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;

public abstract class ChainLink implements Snapshot
{
	public final Vector3i point = new Vector3i();
	public void reset()
	{
		// The next open-mode applyTo measures its change from the cleared value.
		this.lastPoint.reset();
	}
	
	private ChainLink next;
	
	protected boolean closed;
	
	public ChainLink()
	{
		this(false);
	}
	
	protected ChainLink(final boolean closed)
	{
		super();
		this.closed = closed;
	}
	
	public final ChainLink getNext()
	{
		return this.next;
	}
	
	public final void setNext(final ChainLink chainLink)
	{
		// Keeps a copy made by createInstance rather than the link passed in.
		next = (ChainLink)chainLink.createInstance();
	}
	
	private final Vector3i lastPoint = new Vector3i();
	
	public final void applyTo(final Vector3i pos)
	{
		// A closed link adds its whole point on every call. An open link applies only the change
		// in point since its previous call, which lastPoint tracks.
		if (closed)
			pos.add(this.point);
		else
		{
			this.lastPoint.subtract(this.point);
			pos.subtract(this.lastPoint);
			this.lastPoint.assign(this.point);
		}
		
		if (this.next != null)
			this.next.applyTo(pos);
	}
	
	public abstract void update();
	
	public void assign(final Snapshot snapshot)
	{
		final ChainLink link = (ChainLink)snapshot;
		
		point.assign(link.point);
		closed = link.closed;
		lastPoint.assign(link.lastPoint);
		this.next = (ChainLink)Helpers.copyObject(link.next);
	}
	
	public abstract Snapshot createInstance();
	
	public void read(final DataInputStream input) throws Exception
	{
		point.read(input);
		closed = input.readBoolean();
		// lastPoint is in the stream only for open links, so this must mirror the checks and order
		// in write.
		if (closed == false)
			lastPoint.read(input);
		this.next = (ChainLink)Helpers.readObject(input);
	}
	
	public void write(final DataOutputStream output) throws Exception
	{
		point.write(output);
		output.writeBoolean(closed);
		if (closed == false)
			lastPoint.write(output);
		Helpers.writeObject(this.next, output);
	}
}
