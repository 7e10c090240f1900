/*
 * Holds the device's Android release string, read once at class load.
 */
package com.ucweb.union.base;

import android.os.Build;

public final class DeviceInfo {
    public static final String osVersion = Build.VERSION.RELEASE;

    private DeviceInfo() { }
}
