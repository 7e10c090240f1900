/*
 * Options screen before detection starts: it sets up ads, wires four store-link images and a
 * pulsing ad strip, and on a tap of the start image saves the vibrate and flashlight checkbox
 * states to the "test" preferences. It then starts DetectingService, sends the user to the home
 * screen and finishes; ClapDetectedActivity later reads and clears those same keys.
 */
package us.belrenex.get4free;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mob.ad.AdManager;

public class LaunchActivity extends BaseActivity implements View.OnClickListener {

    private ImageView startImage;
    private CheckBox vibrateCheckbox;
    private CheckBox flashlightCheckbox;
    /**
     * Static yet reassigned on each onCreate, so it points at the most recent activity's
     * preferences.
     */
    private static SharedPreferences preferences;
    private Animation.AnimationListener leftToRightListener;
    private Animation.AnimationListener rightToLeftListener;
    private ImageView[] adImages = new ImageView[4];
    private LinearLayout adsLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launch);

        AdManager.getInstance().init(this);

       loadInterstitialAd("");

        preferences = getSharedPreferences("test", MODE_PRIVATE);
        vibrateCheckbox = (CheckBox) findViewById(R.id.vibrate_checkbox);
        flashlightCheckbox = (CheckBox) findViewById(R.id.flashlight_checkbox);

        startImage = (ImageView) findViewById(R.id.image_start);
        startImage.setOnClickListener(this);

        adImages[0] = (ImageView) findViewById(R.id.ad1);
        adImages[1] = (ImageView) findViewById(R.id.ad2);
        adImages[2] = (ImageView) findViewById(R.id.ad3);
        adImages[3] = (ImageView) findViewById(R.id.ad4);

        setAdClickListeners();

        adsLayout = (LinearLayout) findViewById(R.id.ads);
        // The listener passed as successive holds 1 and the one passed as initial holds -1, so
        // each finished grow starts a shrink and each shrink a grow: the strip pulses between 0.9
        // and 1.1 scale, 3000 ms each way.
        rightToLeftListener = new AdAnimationListener(1, adsLayout);
        leftToRightListener = new AdAnimationListener(-1, adsLayout);
        animateScale(adsLayout, 1, 3000, leftToRightListener, rightToLeftListener);
    }

    private void setAdClickListeners() {
        for (int i = 0; i < adImages.length; i++) {
            adImages[i].setOnClickListener(new MarketLinkListener(i));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //在启动页加载Banner广告
        loadBannerAd("");
    }

    private void savePreference(String key, boolean value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        // commit writes synchronously, so both values are stored before the service and alarm
        // screen are started.
        editor.commit();
    }

    class AdAnimationListener implements Animation.AnimationListener {
        
        private int position;
        private View target;
        
        public AdAnimationListener(int newPosition, View view) {
            position = newPosition;
            target = view;
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Restarts the animation in this listener's direction with the same listener pair,
            // which keeps the pulse cycling for as long as the view lives.
            animateScale(target, position, 3000, leftToRightListener, rightToLeftListener);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_start:
                savePreference("vibrate", vibrateCheckbox.isChecked());
                savePreference("flashlight", flashlightCheckbox.isChecked());

                Intent intent = new Intent(LaunchActivity.this, DetectingService.class);
                intent.putExtra("action", "start");
                startService(intent);

                // Going to the home screen puts the app in the background while the service keeps
                // listening.
                Intent idle = new Intent(Intent.ACTION_MAIN);
                idle.addCategory(Intent.CATEGORY_HOME);
                idle.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(idle);

                finish();
                break;
            default: break;
        }
    }
}
