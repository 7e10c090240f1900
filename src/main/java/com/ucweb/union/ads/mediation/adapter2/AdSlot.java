/*
 * Describes an ad placement by its slot id and the view group that holds it.
 */
package com.ucweb.union.ads.mediation.adapter2;

import android.view.ViewGroup;

public interface AdSlot {

    String getSlotId();

    ViewGroup getContainer();

}
