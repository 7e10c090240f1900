/*
 * Fetches an image's url over one dispatcher shared by all downloads, decodes the bytes into a
 * BitmapDrawable built with the app's resources, and reports to the delegate. Every path in this
 * code ends in exactly one delegate call. Each of those calls is posted through TaskDispatcher, so
 * the delegate never runs on the network callback's thread.
 */
package com.ucweb.union.ads;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.ucweb.union.base.component.TaskDispatcher;
import com.ucweb.union.net.Callback;
import com.ucweb.union.net.Dispatcher;
import com.ucweb.union.net.NetworkException;
import com.ucweb.union.net.Request;
import com.ucweb.union.net.Response;

/**
 * Downloads an ad image; the delegate hears of it on the main thread
 */
public final class ImageDownloader {
    private static final Dispatcher DISPATCHER = new Dispatcher();

    private ImageDownloader() { }

    public interface Delegate {
        void onSuccess(Drawable drawable);

        void onFail();
    }

    public static void downloadImage(final NativeAdAssets.Image image, final Delegate delegate) {
        final Request request;
        try {
            request = Request.builder().url(image.url).build();
        } catch (final IllegalArgumentException e) {
            // A url the request builder rejects fails at once, with no network call.
            fail(delegate);
            return;
        }
        DISPATCHER.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(final Request request, final NetworkException exception) {
                fail(delegate);
            }

            @Override
            public void onResponse(final Response response) {
                Bitmap bitmap = null;
                // A failed status, a read error, or bytes that BitmapFactory cannot decode (it
                // returns null then) all leave bitmap null and end in onFail.
                if (response.isSuccessful()) {
                    try {
                        final byte[] bytes = response.body.source().readByteArray();
                        bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    } catch (final Exception ignored) {
                        // an unreadable image fails
                    }
                }
                if (bitmap == null) {
                    fail(delegate);
                    return;
                }
                // The drawable is made here, on the callback thread, and only the finished object
                // is handed to the main thread.
                final Drawable drawable = new BitmapDrawable(AppContextHolder.context.getResources(), bitmap);
                TaskDispatcher.post(new Runnable() {
                    @Override
                    public void run() {
                        delegate.onSuccess(drawable);
                    }
                });
            }
        });
    }

    private static void fail(final Delegate delegate) {
        TaskDispatcher.post(new Runnable() {
            @Override
            public void run() {
                delegate.onFail();
            }
        });
    }
}
