/*
 * Alarm screen opened after a loud sound: it loops the default ringtone through an AudioDetector,
 * optionally vibrates and lights the camera torch per the "vibrate" and "flashlight" preferences,
 * and flashes the background between white and black from a worker thread. Cancel, back and
 * destroy all go through stopDetection, which stops sound, vibration and torch, clears both
 * preferences and ends the flashing loop.
 */
package us.belrenex.get4free;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

public class ClapDetectedActivity extends BaseActivity {

    private AudioDetector detector;
    /**
     * Checked by the flashing thread on each pass; setting it false ends the loop after the
     * current sleep.
     */
    private boolean running = true;
    /**
     * The same "test" preferences file that LaunchActivity writes the options into.
     */
    private static SharedPreferences preferences;
    private Vibrator vibrator;
    private Camera camera;
    private RelativeLayout background;
    private Button cancelButton;
    private int color = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clap_detected);
        background = (RelativeLayout)findViewById(R.id.background);
        preferences = getSharedPreferences("test", MODE_PRIVATE);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The null check keeps the alarm from starting again each time the activity resumes.
        if (detector == null) {
            detector = new AudioDetector();
            startDetection();
        }

        cancelButton = (Button) findViewById(R.id.cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopDetection();
            }
        });
    }

    private void startVibration() {
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        // Waits 100 ms, vibrates 300 ms, and repeat index 0 restarts the pattern until cancel is
        // called.
        long[] pattern = {100,300};
        vibrator.vibrate(pattern, 0);
    }

    private void startFlashlight() {
        // The torch only stays lit while a preview runs, hence startPreview after setting torch
        // mode.
        camera = Camera.open();
        boolean hasCameraFlash = getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_CAMERA_FLASH);

        if (hasCameraFlash) {
            Camera.Parameters p = camera.getParameters();
            p.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            camera.setParameters(p);
            camera.startPreview();
        }
    }

    /**
     * The null check lets stopDetection run more than once, as cancel, back and destroy may each
     * call it.
     */
    private void stopFlashlight() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    private void startDetection() {
        if (preferences.getBoolean("vibrate", false)) {
            startVibration();
        }

        if (preferences.getBoolean("flashlight", false)) {
            startFlashlight();
        }

        Uri ringtoneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
        detector.setPlayer(MediaPlayer.create(this, ringtoneUri));
        detector.startPlayback();

        new Thread(new Runnable(){
            @Override
            public void run(){
                while (running){
                    try {
                        // Toggling every 100 ms gives five white and five black frames a second.
                        Thread.sleep (100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    runOnUiThread (new Runnable() {
                        @Override
                        public void run(){
                            // color starts at 0, which is neither value, so the first toggle sets
                            // white.
                            color = (color == Color.WHITE) ? Color.BLACK : Color.WHITE;
                            background.setBackgroundColor(color);
                        }
                    });
                }
            }
        }).start();
    }

    private void stopDetection() {
        detector.stopPlayback();
        detector.deleteRecording();
        // Removing both keys means a later alarm runs without vibration or torch unless the launch
        // screen saves them again.
        preferences.edit().remove("vibrate").remove("flashlight").commit();

        if (vibrator != null) {
            vibrator.cancel();
        }

        stopFlashlight();
        running = false;
    }

    @Override
    protected void onDestroy() {
        stopDetection();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        stopDetection();
        super.onBackPressed();
    }
}
