/*
 * Holds the state of a whole game run: score, lives, timers, camera and player limbs, a path trail
 * and a fixed set of per-layer SaveData slots. reset starts a new game and calls startLevel, which
 * clears every slot and cursor and then calls respawn to put the player back at the start with a
 * fresh path point. As a Snapshot the state can be cloned, assigned and streamed, and read and
 * write must keep the same field order. The constructor, assign and read all call setLooping,
 * which rebuilds body and attaches it as the player limb's child.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

public class SaveState implements Snapshot {
	public int wave;
	public int score;
	public int level;
	public int lives;
	public int phase;
	public int difficulty;
	public long stateStart;
	public long resumeTime;
	public long elapsedBase;
	/**
	 * Long.MIN_VALUE marks an unset time here and in cooldownEnd and timerEnd; the cooldown
	 * queries treat it as already expired.
	 */
	public long lastHitTime = Long.MIN_VALUE;
	public boolean paused;
	public long cooldownEnd = Long.MIN_VALUE;
	public boolean halted = false;
	public boolean timerActive = false;
	public long timerEnd = Long.MIN_VALUE;
	public final Limb camera = new Limb();
	public int trailIndex = 0;
	public final Vector3i lastVelocity = new Vector3i();
	public final Limb player = new Limb();
	public boolean ready = true;
	public int rank = 0;
	public int mode = 0;
	public final PathChain trail = new PathChain();
	public int playerSpeed = 3;
	private int nextItem = 0;
	// consecutive slot indices
	public final int wallLayer = nextItem++;
	public final int effectLayer = nextItem++;
	public final int cornerLayer = nextItem++;
	public final int blockLayer = nextItem++;
	public final int shooterLayer = nextItem++;
	public final int platformLayer = nextItem++;
	public final int ropeLayer = nextItem++;
	public final int activeLayer = nextItem++;
	public final int spentLayer = nextItem++;
	public final int rewardLayer = nextItem++;
	public final int beamLayer = nextItem++;
	public final int targetLayer = nextItem++;
	public final int groundLayer = nextItem++;
	public final int turretLayer = nextItem++;
	public final int pathLayer = nextItem++;
	public final int fadeLayer = nextItem++;
	public final int hazardLayer = nextItem++;
	public final int flyerLayer = nextItem++;
	public final int obstacleLayer = nextItem++;
	public final int pickupLayer = nextItem++;
	public final int decorLayer = nextItem++;
	public final int item22 = nextItem++;
	public final int item23 = nextItem++;
	/**
	 * Equals the number of slot indices above, 23, and sizes the slots vector; a new layer needs
	 * only another nextItem++ line before this one.
	 */
	public final int layerCount = nextItem;
	/**
	 * Declared after layerCount because field initialisers run in textual order, so the capacity
	 * passed here is already 23.
	 */
	private final Vector slots = new Vector(layerCount);
	public int obstacleCursor;
	public int blockCursor;
	public int turretCursor;
	public int pitCursor;
	public int backLayerCount;
	/**
	 * Initialised after player so that player.pos already exists; the constructor then replaces
	 * this body through setLooping.
	 */
	public Body body = new StartLevel(player.pos);
	public static final int MAX_SLOTS = 6;

	public SaveState() {
		// Runs before the slots are filled; it only swaps body for a ranged StartLevel that keeps
		// the first body's point and offset.
		setLooping(false);
		for (int i = 0; i < layerCount; ++i) {
			slots.addElement(new SaveData());
		}
		// Slot flags are set only after every slot exists, because getItem indexes into the
		// vector.
		getItem(fadeLayer).removeOutside = true;
		getItem(fadeLayer).removeFinished = true;
		getItem(hazardLayer).removeOutside = true;
		getItem(effectLayer).removeOutside = true;
		getItem(pathLayer).removeBelow = false;
		getItem(targetLayer).removeFinished = true;
		getItem(targetLayer).removeOutside = true;
		getItem(rewardLayer).tutorialDone = true;
		getItem(beamLayer).tutorialDone = true;
		getItem(item23).tutorialDone = true;
		getItem(ropeLayer).tutorialDone = true;
		getItem(shooterLayer).tutorialDone = true;
		reset();
	}
	public void reset() {
		score = 0;
		level = 0;
		lives = 3;
		phase = 0;
		difficulty = 0;
		paused = false;
		// Counts the layers from index 0 through rewardLayer; with rewardLayer at index 9 this
		// gives 10.
		backLayerCount = rewardLayer + 1;
		startLevel();
	}
	public void startLevel() {
		for (int i = 0; i < layerCount; ++i) {
			resetItem(i);
		}
		camera.pos.reset();
		resetItems();
		obstacleCursor = 0;
		blockCursor = 0;
		turretCursor = 0;
		pitCursor = 0;
		player.pos.reset();
		respawn();
	}
	public void respawn() {
		halted = false;
		clearTimer();
		trailIndex = 0;
		lastVelocity.reset();
		ready = true;
		mode = 0;
		player.visible = true;
		player.primaryGraphic =
			AnimatedItem.create(ItemTable.animationId, 270);
		mode = 0;
		// Clears the path layer and seeds it with one limb at the horizontal centre, three
		// quarters of the way down; a 240-pixel-high screen puts it at y 180.
		resetItem(pathLayer);
		final SaveData data = getItem(pathLayer);
			final Limb limb = new Limb();
			limb.pos.x = GameConstants.centerX;
			limb.pos.y = GameConstants.screenHeight * 3 / 4;
			data.items.addElement(limb);
		trail.reset();
		playerSpeed = 3;
		body.reset();
		// Set after body.reset so that this offset is the one the body starts with.
		body.offset.x = -90;
	}
	/**
	 * The new SaveState runs the full constructor and reset before assign overwrites its fields.
	 */
	public Snapshot createInstance() {
		SaveState copy = new SaveState();
		copy.assign(this);
		return copy;
	}
	public void assign(Snapshot snapshot) {
		SaveState that = (SaveState)snapshot;
		wave = that.wave;
		score = that.score;
		level = that.level;
		lives = that.lives;
		phase = that.phase;
		difficulty = that.difficulty;
		stateStart = that.stateStart;
		resumeTime = that.resumeTime;
		elapsedBase = that.elapsedBase;
		lastHitTime = that.lastHitTime;
		paused = that.paused;
		halted = that.halted;
		timerActive = that.timerActive;
		timerEnd = that.timerEnd;
		camera.assign(that.camera);
		trailIndex = that.trailIndex;
		lastVelocity.assign(that.lastVelocity);
		player.assign(that.player);
		ready = that.ready;
		mode = that.mode;
		trail.assign(that.trail);
		playerSpeed = that.playerSpeed;
		// The slots vector is final, so its contents are copied across with Helpers.copyVector
		// rather than the reference being replaced.
		Helpers.copyVector(slots, that.slots);
		obstacleCursor = that.obstacleCursor;
		blockCursor = that.blockCursor;
		turretCursor = that.turretCursor;
		pitCursor = that.pitCursor;
		backLayerCount = that.backLayerCount;
		// Rebuilds body last, using the other state's isFinished result as the looping argument.
		setLooping(that.isFinished());
	}
	/**
	 * Field order must match write exactly; resumeTime and cooldownEnd are not part of the stream.
	 */
	public void read(DataInputStream io) throws Exception {
		wave = io.readInt();
		score = io.readInt();
		level = io.readInt();
		lives = io.readInt();
		phase = io.readInt();
		difficulty = io.readInt();
		stateStart = io.readLong();
		elapsedBase = io.readLong();
		lastHitTime = io.readLong();
		paused = io.readBoolean();
		halted = io.readBoolean();
		timerActive = io.readBoolean();
		timerEnd = io.readLong();
		camera.read(io);
		trailIndex = io.readInt();
		lastVelocity.read(io);
		player.read(io);
		ready = io.readBoolean();
		mode = io.readInt();
		trail.read(io);
		playerSpeed = io.readInt();
		Helpers.readVector(slots, io);
		obstacleCursor = io.readInt();
		blockCursor = io.readInt();
		turretCursor = io.readInt();
		pitCursor = io.readInt();
		backLayerCount = io.readInt();
		setLooping(io.readBoolean());
		// Points the body's origin at player.pos again once player.read has run.
		body.origin = player.pos;
	}
	public void write(DataOutputStream io) throws Exception {
		io.writeInt(wave);
		io.writeInt(score);
		io.writeInt(level);
		io.writeInt(lives);
		io.writeInt(phase);
		io.writeInt(difficulty);
		io.writeLong(stateStart);
		io.writeLong(elapsedBase);
		io.writeLong(lastHitTime);
		io.writeBoolean(paused);
		io.writeBoolean(halted);
		io.writeBoolean(timerActive);
		io.writeLong(timerEnd);
		camera.write(io);
		io.writeInt(trailIndex);
		lastVelocity.write(io);
		player.write(io);
		io.writeBoolean(ready);
		io.writeInt(mode);
		trail.write(io);
		io.writeInt(playerSpeed);
		Helpers.writeVector(slots, io);
		io.writeInt(obstacleCursor);
		io.writeInt(blockCursor);
		io.writeInt(turretCursor);
		io.writeInt(pitCursor);
		io.writeInt(backLayerCount);
		// read takes this trailing boolean back and passes it to setLooping.
		io.writeBoolean(isFinished());
	}
	public final void startCooldown(long currentTime, long duration) {
		cooldownEnd = currentTime + duration;
	}
	/**
	 * True when no cooldown was ever started or its end time has been reached; an end of 1000
	 * checked at time 1000 counts as cooled down.
	 */
	public final boolean isCooledDown(long currentTime) {
		if (cooldownEnd == Long.MIN_VALUE) {
			return true;
		}
		return (cooldownEnd <= currentTime);
	}
	public final long remainingCooldown(long currentTime) {
		if (cooldownEnd == Long.MIN_VALUE) {
			return 0L;
		}
		// Clamped at zero: an end of 1500 gives 300 at time 1200 and 0 at time 1600.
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
	/**
	 * Not clamped, so the result goes negative once the end time has passed.
	 */
	public final long timeLeft(long currentTime) {
		return timerEnd - currentTime;
	}
	public final boolean isTimerRunning(long currentTime) {
		// The end time is exclusive: the timer is not running at exactly timerEnd, and it never
		// runs while timerActive is false.
		if (timerActive && (currentTime - timerEnd) < 0L) {
			return true;
		}
		return false;
	}
	public final boolean isFinished() {
		return body.isActive();
	}
	public final void setLooping(boolean loop) {
		// The new StartLevel is bound to player.pos with rangeMin set to -6 and rangeMax set to
		// +6, and it takes over the old body's point and offset so the swap does not move it.
		StartLevel ll = new StartLevel(player.pos);
		ll.rangeMin.setAll(-6);
		ll.rangeMax.setAll(+6);
			if (body != null) {
				ll.point.assign(body.point);
				ll.offset.assign(body.offset);
			}
		body = ll;
		// Keeps the player limb's child pointing at the body instance that is current.
		player.child = body;
	}
	public SaveData getItem(int index) {
		// Vector.elementAt throws ArrayIndexOutOfBoundsException for an index outside 0 to
		// layerCount - 1.
		return (SaveData)slots.elementAt(index);
	}
	public void resetItems() {
		for (int i = 0; i < layerCount; ++i) {
			resetItem(i);
		}
	}
	private void resetItem(int index) {
		getItem(index).clearItems();
	}
}
