/*
 * Renders an image creative. The constructor creates an ImageView that forwards taps to the
 * callback and starts an asynchronous download. The download either sets the drawable and then
 * reports success, or reports error 1000. getView resizes the view only for the half-screen
 * layout.
 */
package com.ucweb.union.ads.union.classic;

import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import com.ucweb.union.ads.AdError;
import com.ucweb.union.ads.AppContextHolder;
import com.ucweb.union.ads.ImageDownloader;
import com.ucweb.union.base.service.Services;
import com.ucweb.union.display.ScreenMetrics;
import com.ucweb.union.layout.DensityUtils;
import com.ucweb.union.layout.LayoutHelper;

public class ImageCreative extends Creative {

    public ImageCreative(final CreativeInfo info, final CreativeCallback callback) {
        super(info, callback);

        // Failing here returns before the view is created, so mImageView stays null and getView
        // returns null.
        if (info.getImage() == null) {
            callback.onFail(new AdError(1002, "No image " + info.getCampaignId()));
            return;
        }
        mImageView = new ImageView(AppContextHolder.context);
        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View v) {
                callback.onClick();
            }
        });

        ImageDownloader.downloadImage(info.getImage(), new ImageDownloader.Delegate() {
            @Override
            public final void onSuccess(final Drawable drawable) {
                // The drawable is set before success is reported, so the view already shows the
                // image when listeners react.
                mImageView.setImageDrawable(drawable);
                callback.onSuccess();
            }

            @Override
            public final void onFail() {
                callback.onFail(new AdError(1000, "Image download fail " + info.getCampaignId()));
            }
        });
    }

    @Override
    public final View getView() {
        switch (data.getLayoutType()) {
            case CreativeInfo.LAYOUT_TYPE_HALF_SCREEN: {
                final ScreenMetrics metrics = Services.get(ScreenMetrics.class);
                int width = metrics.getShortSide();
                int height = metrics.getLongSide();
                // The orientation is read fresh on each call and stored on the shared metrics
                // instance.
                metrics.orientation = AppContextHolder.config().orientation;
                // In landscape the sides swap, so width is always the horizontal extent.
                if (metrics.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    height = metrics.getShortSide();
                    width = metrics.getLongSide();
                }
                // Fit a 480x720 image into 80% of the screen.
                final float widthScale = (float) (width * 0.8) / 480.0F;
                // The smaller scale is kept so both sides fit. Portrait 1080x1920: width scale
                // 864/480 = 1.8, height scale 1536/720 ≈ 2.13, so 1.8 gives an 864x1296 image.
                float scale = (float) (height * 0.8) / 720.0F;
                if (!(widthScale > scale)) {
                    scale = widthScale;
                }
                final Pair<Integer, Integer> size = Pair.create(DensityUtils.multiplyClamped(480.0F, scale), DensityUtils.multiplyClamped(720.0F, scale));
                LayoutHelper.applyLayoutParams(mImageView, size.first, size.second, Gravity.CENTER);
                break;
            }
            default:
                break;
        }
        // Other layouts return the view with whatever layout params it already has.
        return mImageView;
    }

    private static final String TAG = ImageCreative.class.getSimpleName();

    private ImageView mImageView;
}
