package us.belrenex.get4free;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class DetectingService extends Service {

    private AudioDetector detector;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        detector = new AudioDetector();
        detector.startRecording();

        // Busy-waits until the recorded amplitude exceeds the configured threshold
        while (true) {
            if (detector.getAmplitude() > Integer.valueOf(getString(R.string.max_amplitude))) {
                detector.stopRecording();
                launchDetectedActivity();
                break;
            }
        }

        return START_NOT_STICKY;
    }

    private void launchDetectedActivity() {
        Intent intent = new Intent(getApplicationContext(), ClapDetectedActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        stopSelf();
    }
}
