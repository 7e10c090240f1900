/*
 * Fires GET requests at tracking urls on the worker threads through one shared Dispatcher and
 * drops each outcome through a no-op callback.
 */
package com.ucweb.union.ads.union.track;

import com.ucweb.union.net.Callback;
import com.ucweb.union.net.Dispatcher;
import com.ucweb.union.net.NetworkException;
import com.ucweb.union.net.Request;
import com.ucweb.union.net.Response;

import java.util.List;

/**
 * Requests the tracking urls of an ad; their answers are not read
 */
public final class BeaconSender {
    private static final Dispatcher DISPATCHER = new Dispatcher();
    private static final Callback IGNORED = new Callback() {
        @Override
        public void onFailure(final Request request, final NetworkException exception) {
        }

        @Override
        public void onResponse(final Response response) {
        }
    };

    private BeaconSender() { }

    public static void send(final List<String> urls) {
        // A null list sends nothing; otherwise each url becomes its own request.
        if (urls == null) {
            return;
        }
        for (final String url : urls) {
            try {
                // Builder.url throws IllegalArgumentException for a malformed url; catching it per
                // url lets the later urls still go out. enqueue returns at once.
                DISPATCHER.newCall(Request.builder().url(url).build()).enqueue(IGNORED);
            } catch (final IllegalArgumentException ignored) {
                // a malformed url is skipped
            }
        }
    }
}
