package com.ucweb.union.ads.mediation.adapter2;

public interface ClosableAdListener extends AdListener2 {

    void onClosed(AdSlot slot);

}
