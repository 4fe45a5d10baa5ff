/*
 * Contract for objects that can be cloned, copied from a same-type instance, and streamed.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;

public interface Snapshot {
	Snapshot createInstance();
	void assign(Snapshot snapshot);
	void read(DataInputStream io) throws Exception;
	void write(DataOutputStream io) throws Exception;
}
