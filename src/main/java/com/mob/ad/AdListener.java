/*
 * Receives a load's outcome: the loaded Ad, or a failure with no detail.
 */
package com.mob.ad;

public interface AdListener {

    void onAdLoaded(Ad ad);

    void onAdFailed();
}
