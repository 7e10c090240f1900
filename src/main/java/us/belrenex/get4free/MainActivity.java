/*
 * Entry screen: it initialises the ad manager, requests an interstitial, wires the share, menu,
 * help, start and four store-link images, and runs the same pulsing ad-strip animation as
 * LaunchActivity. Start requests another interstitial and opens LaunchActivity; back requests an
 * exit interstitial and hands exit to the ad manager; pause and resume are forwarded to it.
 */
package us.belrenex.get4free;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mob.ad.AdManager;

public class MainActivity extends BaseActivity {

    private ImageView startImage;
    private ImageView descriptionImage;
    private ImageView shareImage;
    private Animation.AnimationListener leftListener;
    private Animation.AnimationListener rightListener;
    private LinearLayout adsLayout;

    private ImageView[] adImages = new ImageView[4];
    private ImageView menuImage;

    private static String[] PACKAGE_NAMES2 = {
          "masti.mygfnameringtonemaker","com.parisdeveloper.dictionary.all.language.success",
          "masti.mygfnameringtonemaker","com.parisdeveloper.dictionary.all.language.success"
  };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        AdManager.getInstance().init(this);

        loadInterstitialAd("");

        descriptionImage = (ImageView) findViewById(R.id.image_description);
        startImage = (ImageView) findViewById(R.id.image_start);
        shareImage = (ImageView) findViewById(R.id.image_share);
        menuImage = (ImageView) findViewById(R.id.image_menu);

        shareImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareApp();
            }
        });

        // The menu image shares the app exactly as the share image does.
        menuImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareApp();
            }
        });

        descriptionImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The positive button's handler is empty, since an AlertDialog button dismisses
                // the dialog on its own.
                AlertDialog.Builder dialog = new AlertDialog.Builder(MainActivity.this);
                dialog.setTitle("How to use?")
                        .setMessage("Start whistle detection service. When you will loose your phone - just clap your hands!")
                        .setPositiveButton("Sure", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .create().show();
            }
        });

        startImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 // A new interstitial is requested on every tap, before LaunchActivity opens.
                 loadInterstitialAd("");
                Intent intent = new Intent(MainActivity.this, LaunchActivity.class);
                startActivity(intent);
            }
        });

        adImages[0] = (ImageView) findViewById(R.id.ad1);
        adImages[1] = (ImageView) findViewById(R.id.ad2);
        adImages[2] = (ImageView) findViewById(R.id.ad3);
        adImages[3] = (ImageView) findViewById(R.id.ad4);

        setAdClickListeners();

        adsLayout = (LinearLayout) findViewById(R.id.ads);
        // Same arrangement as LaunchActivity: position 1 for the successive listener and -1 for
        // the initial one, giving a grow, shrink, grow cycle of 3000 ms per phase.
        rightListener = new MainAdAnimationListener(1, adsLayout);
        leftListener = new MainAdAnimationListener(-1, adsLayout);
        animateScale(adsLayout, 1, 3000, leftListener, rightListener);
    }

    private void shareApp() {
        // Shares plain text whose subject is the app name and whose body is a download link built
        // from this package's name; createChooser shows a picker on every share.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");

        String link = "http://www.9apps.com/jump/down/" + getPackageName() + "/app/?page=detail";
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
        intent.putExtra(Intent.EXTRA_TEXT, link);
        startActivity(Intent.createChooser(intent, "Share via"));
    }

    private void setAdClickListeners() {
        for (int i = 0; i < adImages.length; i++) {
            // Position i indexes the base class's PACKAGE_NAMES, so each of the four images opens
            // the matching store page.
            adImages[i].setOnClickListener(new MarketLinkListener(i));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The ad manager is paused and resumed in step with this activity's lifecycle.
        AdManager.getInstance().pause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AdManager.getInstance().resume(this);
    }


    class MainAdAnimationListener implements Animation.AnimationListener {
        private int position;
        private View target;

        public MainAdAnimationListener(int newPosition, View view) {
            position = newPosition;
            target = view;
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Restarts the scale in this listener's direction, continuing the alternating pulse.
            animateScale(target, position, 3000, leftListener, rightListener);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

    @Override
    public void onBackPressed(){
        // super.onBackPressed is not called, so the activity does not finish here; exiting is left
        // to the ad manager.
        loadInterstitialAd("exit");
        AdManager.getInstance().exit(this);
    }
}
