// Stand-in for the Nokia UI API's Sound (com.nokia.mid.sound), the phone's sound device, which no registry serves.
// It takes the sound data and plays nothing.
package com.nokia.mid.sound;

public class Sound {
    public Sound(byte[] data, int type) {
    }

    public void play(int loop) {
    }

    /**
     * Does nothing here; the real stop() halts playback.
     */
    public void stop() {
    }
}
