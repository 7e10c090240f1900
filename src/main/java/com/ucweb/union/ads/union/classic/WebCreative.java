/*
 * Renders an HTML creative in a web view. The constructor wraps the content, with a style tag
 * chosen by layout, into a WebViewComponent. getView places the web view in a container that is
 * built once and sized by layout. destroy detaches and destroys the web view. Taps on the
 * container reach the ad's click handling only after markClicked has set the flag.
 */
package com.ucweb.union.ads.union.classic;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ucweb.union.ads.AdError;
import com.ucweb.union.ads.AppContextHolder;
import com.ucweb.union.ads.common.WebViewComponent;
import com.ucweb.union.ads.union.ui.ClickableParentFrameLayout;
import com.ucweb.union.base.util.StringUtils;
import com.ucweb.union.layout.DensityUtils;
import com.ucweb.union.layout.LayoutHelper;

import java.util.Vector;

public class WebCreative extends Creative {

    public WebCreative(final CreativeInfo data, final CreativeCallback callback) {
        super(data, callback);

        final String html = data.getContent();
        // Empty content reports failure and leaves mWebComponent null, so getView returns null and
        // destroy does nothing beyond the base.
        if (StringUtils.isEmpty(html)) {
            callback.onFail(new AdError(1002, "No html content!"));
        } else {
            final String styleTag;
            // Banner removes body margins and centers text; half-screen centers the element with
            // id union_ads_unique_div using absolute position and translate; other layouts add no
            // style.
            switch (data.getLayoutType()) {
                case CreativeInfo.LAYOUT_TYPE_BANNER:
                    styleTag = "<style> #main_body { margin: 0px 0px 0px 0px; text-align:center } </style>";
                    break;
                case CreativeInfo.LAYOUT_TYPE_HALF_SCREEN:
                    styleTag = "<style> #main_body { position: relative; } #union_ads_unique_div { position:absolute; top: 50%; left: 50%; transform: translate(-50%, -50%); -webkit-transform: translate(-50%, -50%);} </style>";
                    break;
                default:
                    styleTag = "";
                    break;
            }
            mWebComponent = WebViewComponent.create(html, mWebListener, styleTag);
        }
    }

    @Override
    public final View getView() {
        if (mWebComponent == null) {
            return null;
        }

        // The container and its web view are built only on the first call, so later calls reuse
        // the same pair.
        if (mContainer == null) {
            mContainer = new ClickableParentFrameLayout(AppContextHolder.context);
            mContainer.addView(mWebComponent.webView);
        }
        // The listener is set again on every call; a tap is forwarded only once mClicked is true,
        // and only markClicked sets it.
        mContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View view) {
                if (mClicked) {
                    listener.onClick();
                }
            }
        });

        switch (data.getLayoutType()) {
            case CreativeInfo.LAYOUT_TYPE_BANNER:
            {
                // Android allows a view only one parent, so the container is detached before it
                // goes into a new 320x60 dp top-centered wrapper, which is built again on each
                // call.
                if (mContainer.getParent() != null) {
                    ((ViewGroup) mContainer.getParent()).removeView(mContainer);
                }
                final FrameLayout bgContainer = new FrameLayout(AppContextHolder.context);
                bgContainer.addView(mContainer, new FrameLayout.LayoutParams(DensityUtils.dpToPx(320.0F),
                        DensityUtils.dpToPx(60.0F), Gravity.TOP | Gravity.CENTER_HORIZONTAL));
                return bgContainer;
            }
            case CreativeInfo.LAYOUT_TYPE_HALF_SCREEN:
                // Half-screen returns the container itself, centered at 330x500 dp.
                LayoutHelper.applyLayoutParams(mContainer, DensityUtils.dpToPx(330.0F), DensityUtils.dpToPx(500.0F), Gravity.CENTER);
                break;
            default:
                break;
        }

        return mContainer;
    }

    @Override
    public final void destroy() {
        super.destroy();
        if (mWebComponent != null) {
            // The web view is detached before it is destroyed, and any error from destroy is
            // ignored.
            if (mWebComponent.webView.getParent() != null) {
                ((ViewGroup) mWebComponent.webView.getParent()).removeView(mWebComponent.webView);
            }
            try {
                mWebComponent.webView.destroy();
            } catch (final Throwable ignore) {
            }
        }
    }

    public static String getTag() {
        return TAG;
    }

    public static Vector getUrls(final WebCreative creative) {
        // Returns the live vector, not a copy.
        return creative.mUrls;
    }

    public static boolean markClicked(final WebCreative creative) {
        creative.mClicked = true;
        // Always returns true.
        return true;
    }

    private FrameLayout mContainer = null;
    private WebViewComponent mWebComponent;
    private boolean mClicked = false;
    private Vector<String> mUrls = new Vector<>();

    private final WebViewComponent.Listener mWebListener = new WebViewComponent.Listener(this);

    private static final String TAG = WebCreative.class.getSimpleName();

    /**
     * Rounds to the nearest multiple of ten.
     */
    public static int roundToTen(final int num) {
        // >= 5 ? 10 : 0
        return ((num % 10) < 5 ? 0 : 10) + (num - num % 10);
    }
}
