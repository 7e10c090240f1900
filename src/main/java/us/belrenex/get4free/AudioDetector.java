/*
 * Wraps a microphone recorder that writes to a fixed file on external storage, plus an injected
 * media player. startRecording must succeed before getAmplitude is polled, and stopRecording
 * releases and clears the recorder; setPlayer must be called before startPlayback, and
 * stopPlayback releases and clears the player. deleteRecording removes the recording file if it
 * exists.
 */
package us.belrenex.get4free;

import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;

public class AudioDetector implements Serializable {

    private MediaRecorder recorder;
    private MediaPlayer player;
    private String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/audiorecordtest.3gp";

    public boolean startRecording() {
        // The recorder's setup order matters: source, then output format, then file and encoder,
        // all before prepare.
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        recorder.setOutputFile(filePath);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

        try {
            recorder.prepare();
        } catch (IOException e) {
            Log.e("AudioRecord", "prepare() fail");
            recorder.release();
            recorder = null;
            return false;
        }

        recorder.start();
        return true;
    }

    public void startPlayback() {
        try {
            // A setLooping failure is only printed; start is still attempted afterwards.
            player.setLooping(true);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        player.start();
    }

    public int getAmplitude() {
        // getMaxAmplitude returns the peak sampled since the previous call, so each poll sees only
        // sound that arrived since the last one.
        return recorder.getMaxAmplitude();
    }

    public void stopRecording() {
        if (recorder != null) {
            try {
                // stop throws RuntimeException when no valid audio was captured; the error is
                // logged and the recorder is still released.
                recorder.stop();
            } catch (RuntimeException e) {
                Log.e("AudioRecord", "stop() fail");
            }
            recorder.release();
            recorder = null;
        }
    }

    public void setPlayer(MediaPlayer player) {
        this.player = player;
    }

    public void deleteRecording() {
        File file = new File(filePath);
        if (file.exists()) {
            file.delete();
        }
    }

    public void stopPlayback() {
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
    }
}
