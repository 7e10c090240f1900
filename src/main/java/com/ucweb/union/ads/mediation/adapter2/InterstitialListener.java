/*
 * Adds an onAdClosed callback to the slot callbacks for interstitial ads.
 */
package com.ucweb.union.ads.mediation.adapter2;

public interface InterstitialListener extends AdSlotListener {

    void onAdClosed(AdSlot slot);

}
