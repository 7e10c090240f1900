package com.ucweb.union.ads.union;

import android.view.View;

import com.ucweb.union.ads.union.classic.NativeInfo;
import com.ucweb.union.ads.union.track.BeaconSender;
import com.ucweb.union.ads.union.track.ClickHandler;

/**
 * A tap on a view of a native ad: its click tracks are requested and its click url opened
 */
public final class UnionNativeClickListener implements View.OnClickListener {
    private final UnionNativeLoader loader;

    public UnionNativeClickListener(final UnionNativeLoader loader) {
        this.loader = loader;
    }

    @Override
    public final void onClick(final View view) {
        final NativeInfo info = loader.nativeInfo;
        if (info != null) {
            BeaconSender.send(info.getClickTracks());
            ClickHandler.open(info.getClickUrl());
            loader.callback.onClicked();
        }
    }
}
