import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

public class SaveState implements Snapshot {
	public int wave;
	public int lives;
	public int score;
	public int ammo;
	public int combo;
	public int stage;
	public long startTime;
	public long endTime;
	public long gameTime;
	public long lastHitTime = Long.MIN_VALUE;
	public boolean paused;
	public long cooldownEnd = Long.MIN_VALUE;
	public boolean running = false;
	public boolean timerActive = false;
	public long timerEnd = Long.MIN_VALUE;
	public final Limb limb = new Limb();
	public int counter = 0;
	public final Vector3i velocity = new Vector3i();
	public final Limb hand = new Limb();
	public boolean ready = true;
	public int rank = 0;
	public int mode = 0;
	public final PathChain path = new PathChain();
	public int tries = 3;
	private int nextItem = 0;
	// consecutive slot indices
	public final int item1 = nextItem++;
	public final int item2 = nextItem++;
	public final int item3 = nextItem++;
	public final int item4 = nextItem++;
	public final int item5 = nextItem++;
	public final int item6 = nextItem++;
	public final int item7 = nextItem++;
	public final int item8 = nextItem++;
	public final int item9 = nextItem++;
	public final int item10 = nextItem++;
	public final int item11 = nextItem++;
	public final int item12 = nextItem++;
	public final int item13 = nextItem++;
	public final int item14 = nextItem++;
	public final int item15 = nextItem++;
	public final int item16 = nextItem++;
	public final int item17 = nextItem++;
	public final int item18 = nextItem++;
	public final int item19 = nextItem++;
	public final int item20 = nextItem++;
	public final int item21 = nextItem++;
	public final int item22 = nextItem++;
	public final int item23 = nextItem++;
	public final int itemCount = nextItem;
	private final Vector slots = new Vector(itemCount);
	public int selection;
	public int pending;
	public int mark;
	public int phase;
	public int index;
	public Body body = new StartLevel(hand.pos);
	public static final int MAX_SLOTS = 6;

	public SaveState() {
		setLooping(false);
		for (int i = 0; i < itemCount; ++i) {
			slots.addElement(new SaveData());
		}
		getItem(item16).keysLocked = true;
		getItem(item16).paused = true;
		getItem(item17).keysLocked = true;
		getItem(item2).keysLocked = true;
		getItem(item15).musicOn = false;
		getItem(item12).paused = true;
		getItem(item12).keysLocked = true;
		getItem(item10).tutorialDone = true;
		getItem(item11).tutorialDone = true;
		getItem(item23).tutorialDone = true;
		getItem(item7).tutorialDone = true;
		getItem(item5).tutorialDone = true;
		reset();
	}
	public void reset() {
		lives = 0;
		score = 0;
		ammo = 3;
		combo = 0;
		stage = 0;
		index = item10 + 1;
		restart();
	}
	public void restart() {
		for (int i = 0; i < itemCount; ++i) {
			resetItem(i);
		}
		limb.pos.reset();
		resetItems();
		selection = 0;
		pending = 0;
		mark = 0;
		phase = 0;
		hand.pos.reset();
		initLevel();
	}
	public void initLevel() {
		running = false;
		clearTimer();
		counter = 0;
		velocity.reset();
		ready = true;
		mode = 0;
		hand.visible = true;
		hand.primaryGraphic =
			AnimatedItem.create(ItemTable.animationId, 270);
		mode = 0;
		resetItem(item15);
		final SaveData data = getItem(item15);
			final Limb limb = new Limb();
			limb.pos.x = GameConstants.centerX;
			limb.pos.y = GameConstants.screenHeight * 3 / 4;
			data.items.addElement(limb);
		path.reset();
		tries = 3;
		body.reset();
		body.offset.x = -90;
	}
	public Snapshot createInstance() {
		SaveState copy = new SaveState();
		copy.assign(this);
		return copy;
	}
	public void assign(Snapshot snapshot) {
		SaveState that = (SaveState)snapshot;
		wave = that.wave;
		lives = that.lives;
		score = that.score;
		ammo = that.ammo;
		combo = that.combo;
		stage = that.stage;
		startTime = that.startTime;
		endTime = that.endTime;
		gameTime = that.gameTime;
		lastHitTime = that.lastHitTime;
		paused = that.paused;
		running = that.running;
		timerActive = that.timerActive;
		timerEnd = that.timerEnd;
		limb.assign(that.limb);
		counter = that.counter;
		velocity.assign(that.velocity);
		hand.assign(that.hand);
		ready = that.ready;
		mode = that.mode;
		path.assign(that.path);
		tries = that.tries;
		Helpers.copyVector(slots, that.slots);
		selection = that.selection;
		pending = that.pending;
		mark = that.mark;
		phase = that.phase;
		index = that.index;
		setLooping(that.isFinished());
	}
	public void read(DataInputStream io) throws Exception {
		wave = io.readInt();
		lives = io.readInt();
		score = io.readInt();
		ammo = io.readInt();
		combo = io.readInt();
		stage = io.readInt();
		startTime = io.readLong();
		gameTime = io.readLong();
		lastHitTime = io.readLong();
		paused = io.readBoolean();
		running = io.readBoolean();
		timerActive = io.readBoolean();
		timerEnd = io.readLong();
		limb.read(io);
		counter = io.readInt();
		velocity.read(io);
		hand.read(io);
		ready = io.readBoolean();
		mode = io.readInt();
		path.read(io);
		tries = io.readInt();
		Helpers.readVector(slots, io);
		selection = io.readInt();
		pending = io.readInt();
		mark = io.readInt();
		phase = io.readInt();
		index = io.readInt();
		setLooping(io.readBoolean());
		body.anchor = hand.pos;
	}
	public void write(DataOutputStream io) throws Exception {
		io.writeInt(wave);
		io.writeInt(lives);
		io.writeInt(score);
		io.writeInt(ammo);
		io.writeInt(combo);
		io.writeInt(stage);
		io.writeLong(startTime);
		io.writeLong(gameTime);
		io.writeLong(lastHitTime);
		io.writeBoolean(paused);
		io.writeBoolean(running);
		io.writeBoolean(timerActive);
		io.writeLong(timerEnd);
		limb.write(io);
		io.writeInt(counter);
		velocity.write(io);
		hand.write(io);
		io.writeBoolean(ready);
		io.writeInt(mode);
		path.write(io);
		io.writeInt(tries);
		Helpers.writeVector(slots, io);
		io.writeInt(selection);
		io.writeInt(pending);
		io.writeInt(mark);
		io.writeInt(phase);
		io.writeInt(index);
		io.writeBoolean(isFinished());
	}
	public final void startCooldown(long currentTime, long duration) {
		cooldownEnd = currentTime + duration;
	}
	public final boolean isCoolingDown(long currentTime) {
		if (cooldownEnd == Long.MIN_VALUE) {
			return true;
		}
		return (cooldownEnd <= currentTime);
	}
	public final long remainingCooldown(long currentTime) {
		if (cooldownEnd == Long.MIN_VALUE) {
			return 0L;
		}
		return Math.max(0L, cooldownEnd - currentTime);
	}
	public final void startTimer(long currentTime, long duration) {
		timerActive = true;
		timerEnd = currentTime + duration;
	}
	public final void clearTimer() {
		timerActive = false;
		timerEnd = Long.MIN_VALUE;
	}
	public final long timeLeft(long currentTime) {
		return timerEnd - currentTime;
	}
	public final boolean isTimerExpired(long currentTime) {
		if (timerActive && (currentTime - timerEnd) < 0L) {
			return true;
		}
		return false;
	}
	public final boolean isFinished() {
		return body.isActive();
	}
	public final void setLooping(boolean loop) {
		StartLevel ll = new StartLevel(hand.pos);
		ll.rangeMin.setAll(-6);
		ll.rangeMax.setAll(+6);
			if (body != null) {
				ll.point.assign(body.point);
				ll.offset.assign(body.offset);
			}
		body = ll;
		hand.child = body;
	}
	public SaveData getItem(int index) {
		return (SaveData)slots.elementAt(index);
	}
	public void resetItems() {
		for (int i = 0; i < itemCount; ++i) {
			resetItem(i);
		}
	}
	private void resetItem(int index) {
		getItem(index).clearItems();
	}
}
