/*
 * Receives the stages of a union ad: loaded, shown, clicked, closed, or an error.
 */
package com.ucweb.union.ads.union;

import com.ucweb.union.ads.AdError;

public interface UnionAdCallback {
    void onLoaded(UnionLoadedAd ad);

    void onClosed();

    void onError(AdError error);

    void onShow();

    void onClicked();
}
