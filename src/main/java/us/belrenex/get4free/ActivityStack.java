/*
 * Keeps one static, process-wide list of activities: add appends (duplicates allowed), and remove
 * drops the first equal entry.
 */
package us.belrenex.get4free;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class ActivityStack {

    private static final List<Activity> activities = new ArrayList<>();

    public static void add(Activity activity) {
        activities.add(activity);
    }

    public static void remove(Activity activity) {
        activities.remove(activity);
    }
}
