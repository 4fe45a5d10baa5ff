import com.nokia.mid.sound.Sound;

import java.io.InputStream;

/** Sound player. Only one sound plays at a time; starting a sound stops the previous one. */
public class SoundPlayer {

    /**
     * Shared by all players; play stops it whichever player started it.
     */
    private static Sound currentSound = null;
    private static boolean soundEnabled = true;

    public static synchronized boolean isSoundEnabled() {
        return soundEnabled;
    }

    public static synchronized void setSoundEnabled(boolean enabled) {
        // Only an actual change stops playback and shows the hint. toggleSound always does both.
        boolean changed = soundEnabled != enabled;
        soundEnabled = enabled;
        if (changed) {
            stopCurrent();
            GameCanvas.instance.showHint();
        }
    }

    public static synchronized void toggleSound() {
        soundEnabled = !soundEnabled;
        stopCurrent();
        GameCanvas.instance.showHint();
    }

    private String soundName = "";
    private Sound sound = null;

    /** Default constructor, does nothing. */
    public SoundPlayer() {
    }

    /** Constructor for a sound player for the given sound file. */
    public SoundPlayer(String name) {
        this(name, Long.MIN_VALUE);
    }

    /** Constructor for a sound player for the given sound file. */
    public SoundPlayer(String name, long delay) {
        try {
            loadSound(name, delay);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Counted once per constructed player, even when loading fails.
        ++GameConstants.frameCounter;
        Thread.yield();
    }

    /** Loads the given sound file. */
    public synchronized void loadSound(String name, long delay) {
        try {
            soundName = name;
            InputStream in = getClass().getResourceAsStream(name);
            // Files longer than 30000 bytes are cut off.
            byte[] bytes = new byte[30000];
            in.read(bytes);
            in.close();
            sound = new Sound(bytes, 5);
            sound.play(1);
            sound.stop();
        } catch (Exception e) {
        }
    }

    /** Loads the sound file again, the way the constructor does. */
    public void load() {
        loadSound(soundName, Long.MIN_VALUE);
        ++GameConstants.frameCounter;
    }

    public final void noop() {
    }

    /** Starts playing the loaded sound. */
    public synchronized void play() {
        if (sound == null || (!soundEnabled)) {
            return;
        }
        // Only one sound plays at a time across all players.
        stopCurrent();
        try {
            sound.play(1);
            // Recorded only when play did not throw.
            currentSound = sound;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    private static synchronized void stopCurrent() {
        try {
            if (currentSound != null) {
                currentSound.stop();
                currentSound = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
