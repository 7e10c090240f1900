/*
 * Stand-in for the Vungle SDK, an ad service not to be had here: only the members the Vungle adapter
 * calls. isAdPlayable() is false (no fill) unless a test has filled the app id (VunglePub.FILLED);
 * a played ad starts and ends.
 */
package com.vungle.publisher;

public enum Orientation {
    autoRotate,
    matchVideo
}
