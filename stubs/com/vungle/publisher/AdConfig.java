/*
 * Stand-in for the Vungle SDK, an ad service not to be had here: only the members the Vungle adapter
 * calls. isAdPlayable() is false (no fill) unless a test has filled the app id (VunglePub.FILLED);
 * a played ad starts and ends.
 */
package com.vungle.publisher;

public final class AdConfig {
    private Orientation orientation = Orientation.autoRotate;
    private boolean soundEnabled;
    private boolean immersiveMode;

    public void setOrientation(final Orientation orientation) {
        this.orientation = orientation;
    }

    public void setSoundEnabled(final boolean soundEnabled) {
        this.soundEnabled = soundEnabled;
    }

    public void setImmersiveMode(final boolean immersiveMode) {
        this.immersiveMode = immersiveMode;
    }
}
