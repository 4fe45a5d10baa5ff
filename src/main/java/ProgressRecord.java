/*
 * Holds an optional Vector3i with an index and a total, and implements Snapshot so a record can be
 * cloned, filled from another record, or streamed.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;

public class ProgressRecord implements Snapshot {
	public Vector3i items;
	public int index;
	public int total;

	public ProgressRecord() {
		clear();
	}
	/**
	 * The constructor also calls this, so a new record starts with no items and both counters at
	 * zero.
	 */
	public void clear() {
		items = null;
		index = 0;
		total = 0;
	}
	public Snapshot createInstance() {
		final ProgressRecord copy = new ProgressRecord();
		copy.assign(this);
		return copy;
	}
	public void assign(Snapshot snapshot) {
		final ProgressRecord that = (ProgressRecord)snapshot;
		items = (Vector3i)Helpers.copyObject(that.items);
		index = that.index;
		total = that.total;
	}
	public void read(DataInputStream io) throws Exception {
		items = (Vector3i)Helpers.readObject(io);
		index = io.readInt();
		total = io.readInt();
	}
	/**
	 * Field order must match read: the object first, then index, then total.
	 */
	public void write(DataOutputStream io) throws Exception {
		Helpers.writeObject(items, io);
		io.writeInt(index);
		io.writeInt(total);
	}
}
