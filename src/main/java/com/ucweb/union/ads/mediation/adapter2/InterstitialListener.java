package com.ucweb.union.ads.mediation.adapter2;

public interface InterstitialListener extends AdListener2 {

    void onAdClosed(AdSlot slot);

}
