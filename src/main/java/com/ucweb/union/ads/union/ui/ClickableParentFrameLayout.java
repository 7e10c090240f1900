package com.ucweb.union.ads.union.ui;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * A frame whose taps, on its children too, reach its own click listener
 */
public final class ClickableParentFrameLayout extends FrameLayout {
    public ClickableParentFrameLayout(final Context context) {
        super(context);
    }

    @Override
    public final boolean onInterceptTouchEvent(final MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            performClick();
        }
        return false;
    }
}
