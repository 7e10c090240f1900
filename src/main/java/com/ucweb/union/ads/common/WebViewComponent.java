/*
 * Wraps an html creative in a page and loads it into a new WebView with JavaScript on. The
 * Listener then reports the first finished load to the creative's listener. It also turns any
 * navigation the page starts into a recorded click.
 */
package com.ucweb.union.ads.common;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ucweb.union.ads.AppContextHolder;
import com.ucweb.union.ads.union.classic.WebCreative;

/**
 * A WebView showing an html creative
 */
public final class WebViewComponent {
    public final WebView webView;

    private WebViewComponent(final WebView webView) {
        this.webView = webView;
    }

    public static WebViewComponent create(final String html, final Listener listener, final String style) {
        final WebView webView = new WebView(AppContextHolder.context);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(listener);
        webView.loadDataWithBaseURL(null, "<html><head>" + style + "</head><body id=\"main_body\">"
                + "<div id=\"union_ads_unique_div\">" + html + "</div></body></html>", "text/html", "utf-8", null);
        return new WebViewComponent(webView);
    }

    /**
     * The creative's page: loaded, it is a success; a link it follows is a click of the ad
     */
    public static class Listener extends WebViewClient {
        private final WebCreative creative;
        private boolean loaded;

        public Listener(final WebCreative creative) {
            this.creative = creative;
        }

        @Override
        public void onPageFinished(final WebView view, final String url) {
            // The flag keeps onSuccess to the first finished load, however often this method is
            // called.
            if (!loaded) {
                loaded = true;
                creative.listener.onSuccess();
            }
        }

        @Override
        @SuppressWarnings("unchecked")
        public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
            WebCreative.getUrls(creative).add(url);
            WebCreative.markClicked(creative);
            // The click is performed on the parent view, so that view's own click handling sees
            // the tap. Returning true stops the WebView from loading the url itself.
            if (view.getParent() instanceof View) {
                ((View) view.getParent()).performClick();
            }
            return true;
        }
    }
}
