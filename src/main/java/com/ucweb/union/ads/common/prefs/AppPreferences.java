/*
 * Preference store named by the app package plus "_preferences", built only by subclasses or this
 * package.
 */
package com.ucweb.union.ads.common.prefs;

import com.ucweb.union.data.BasePreferences;
import com.ucweb.union.base.app.ThreadUtils;

public class AppPreferences extends BasePreferences {
    protected AppPreferences() {
        super(ThreadUtils.getPackageName() + "_preferences");
    }
}
