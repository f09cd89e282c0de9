// Stand-in for Vungle's SDK class AdConfig, written for this project; not the SDK's code.
package com.vungle.publisher;

/** Playback settings. */
public class AdConfig {
    private boolean soundEnabled;

    AdConfig() {
    }

    public void setSoundEnabled(boolean soundEnabled) {
        this.soundEnabled = soundEnabled;
    }
}
