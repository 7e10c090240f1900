/*
 * Shared base for the app's screens: each instance registers itself with ActivityStack on create
 * and removes itself on destroy. It gives subclasses a store-link click listener, a pulsing scale
 * animation, and interstitial and banner ad loading through the ad manager singleton, whose
 * callbacks show an ad as soon as it loads and only log failures.
 */
package us.belrenex.get4free;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;

import com.mob.ad.Ad;
import com.mob.ad.AdListener;
import com.mob.ad.AdManager;

public class BaseActivity extends AppCompatActivity {

    /**
     * Indexed by MarketLinkListener's position, so the four entries line up with the four ad
     * images that subclasses wire at indexes 0 to 3.
     */
    protected static String[] PACKAGE_NAMES = {
           "masti.mygfnameringtonemaker","com.parisdeveloper.dictionary.all.language.success",
           "masti.mygfnameringtonemaker","com.parisdeveloper.dictionary.all.language.success"
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("activity-info", getClass().getSimpleName());
        ActivityStack.add(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.remove(this);
    }

     /**
      * An inner class so that onClick can call the enclosing activity's startActivity.
      */
     protected class MarketLinkListener implements View.OnClickListener {

        private int position;

        protected MarketLinkListener(int index) {
            position = index;
        }

        @Override
        public void onClick(View v) {
            final Intent marketIntent = new Intent(Intent.ACTION_VIEW);
            // Example: position 1 opens the store details page for the second entry of
            // PACKAGE_NAMES.
            String url = "market://details?id=" + PACKAGE_NAMES[position];
            marketIntent.setData(Uri.parse(url));
            startActivity(marketIntent);
        }
    }

    /**
     * Direction 1 grows from 0.9 to 1.1 and attaches initialAnimListener; -1 shrinks from 1.1 to
     * 0.9 and attaches successiveAnimListener; any other value runs a 1.0 to 1.0 scale with no
     * listener. Callers chain these listeners to restart the opposite direction.
     */
    public void animateScale(View view, final int direction, int duration, Animation.AnimationListener initialAnimListener, Animation.AnimationListener successiveAnimListener) {
        float fromXCoord = 1.0f;
        float toXCoord = 1.0f;
        float fromYCoord = 1.0f;
        float toYCoord = 1.0f;

        AnimationSet animationSet = new AnimationSet(true);

        if (direction == 1) {
            animationSet.setAnimationListener(initialAnimListener);

            fromXCoord = 0.9f;
            fromYCoord = 0.9f;

            toXCoord = 1.1f;
            toYCoord = 1.1f;
        } else if (direction == -1) {
            animationSet.setAnimationListener(successiveAnimListener);

            toXCoord = 0.9f;
            toYCoord = 0.9f;

            fromXCoord = 1.1f;
            fromYCoord = 1.1f;
        }

        // Pivots at half the view's own width and height, so it scales about its centre.
        ScaleAnimation animation = new ScaleAnimation(fromXCoord, toXCoord, fromYCoord, toYCoord, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(duration);
        animationSet.addAnimation(animation);

        view.startAnimation(animationSet);
    }

    protected void loadInterstitialAd(String where) {

        // A null place name is sent as an empty string.
        final String pageView = (where == null) ? "" : where;
        AdManager.getInstance().loadAd(this, pageView, new AdListener() {

            @Override
            public void onAdLoaded(Ad mobAd) {
                //广告轮询成功
                mobAd.show();
                Log.i("mob", "成功拿到广告");
            }

            @Override
            public void onAdFailed() {
                //广告轮询失败
                Log.i("mob", "广告轮询失败");
            }

        });

    }

    protected void loadBannerAd(String placeId) {

        // Unlike the interstitial call, placeId is passed through without a null check.
        AdManager.getInstance().loadAd(this, placeId,
                new AdListener() {

                    @Override
                    public void onAdLoaded(final Ad mobAd) {
                        //广告轮询成功
                        mobAd.show();
                        Log.i("mob", "成功banner广告");
                    }

                    @Override
                    public void onAdFailed() {
                        //广告轮询失败
                        Log.i("mob", "bnanner广告轮询失败");
                    }
                });

    }

}
