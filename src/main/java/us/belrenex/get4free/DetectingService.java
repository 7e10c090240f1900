/*
 * Background listener started from the launch screen: the first start begins microphone recording,
 * then a worker thread polls the peak amplitude until it exceeds the max_amplitude string
 * resource. At that point recording stops, the alarm activity opens in a new task and the service
 * stops itself.
 */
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
        // A detector already exists, so repeated start requests are ignored.
        if (detector != null) {
            // already listening
            return START_NOT_STICKY;
        }
        detector = new AudioDetector();
        if (!detector.startRecording()) {
            // Recording could not be prepared, so the service stops instead of polling.
            stopSelf();
            return START_NOT_STICKY;
        }

        // Busy-waits, off the main thread, until the recorded amplitude exceeds the configured threshold
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    // The threshold is parsed from the string resource on every pass, and each
                    // amplitude read covers only the interval since the previous read.
                    if (detector.getAmplitude() > Integer.valueOf(getString(R.string.max_amplitude))) {
                        detector.stopRecording();
                        launchDetectedActivity();
                        break;
                    }
                }
            }
        }).start();

        // NOT_STICKY: the system does not recreate the service if it is killed.
        return START_NOT_STICKY;
    }

    private void launchDetectedActivity() {
        Intent intent = new Intent(getApplicationContext(), ClapDetectedActivity.class);
        // NEW_TASK is required because a service has no activity task to launch into.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        stopSelf();
    }
}
