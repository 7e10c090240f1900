/*
 * Receives load, show, click and error callbacks for an ad slot, each passing that slot back.
 */
package com.ucweb.union.ads.mediation.adapter2;

import com.ucweb.union.ads.AdError;

public interface AdSlotListener {

    void onAdLoaded(AdSlot slot);

    void onAdShow(AdSlot slot);

    void onClicked(AdSlot slot);

    void onAdError(AdSlot slot, AdError error);

}
