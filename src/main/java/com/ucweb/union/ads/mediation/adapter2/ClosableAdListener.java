/*
 * Adds a close callback to the basic slot listener callbacks.
 */
package com.ucweb.union.ads.mediation.adapter2;

public interface ClosableAdListener extends AdSlotListener {

    void onClosed(AdSlot slot);

}
