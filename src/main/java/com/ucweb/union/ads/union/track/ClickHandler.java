/*
 * Opens a click url with an ACTION_VIEW intent started from the app context; null or empty urls
 * are ignored.
 */
package com.ucweb.union.ads.union.track;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.ucweb.union.ads.AppContextHolder;
import com.ucweb.union.base.util.StringUtils;

/**
 * Opens an ad's click url for the user
 */
public final class ClickHandler {
    private ClickHandler() { }

    public static void open(final String url) {
        if (StringUtils.isEmpty(url)) {
            return;
        }
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Required to start an activity from a context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            // When no app handles the url, the failure is only logged; other exceptions still
            // propagate.
            AppContextHolder.context.startActivity(intent);
        } catch (final ActivityNotFoundException e) {
            AppContextHolder.log("ClickHandler", "No app opens [%s]", url);
        }
    }
}
