// Stand-in for RxAndroidAudio (com.github.piasy.rxandroidaudio), which the registry does not serve.
// Only the members this app calls.
package com.github.piasy.rxandroidaudio;

import android.media.MediaRecorder;
import android.util.Log;

import java.io.File;
import java.io.IOException;

/**
 * One MediaRecorder at a time, shared by the whole app: prepare, start, stop.
 */
public final class AudioRecorder {
    private static final String TAG = "AudioRecorder";
    private static final AudioRecorder INSTANCE = new AudioRecorder();

    private MediaRecorder recorder;
    private boolean recording;
    private long sampleStart;

    private AudioRecorder() {
    }

    public static AudioRecorder getInstance() {
        return INSTANCE;
    }

    /**
     * Ends any earlier recording, then prepares a new one into outputFile. False if the recorder
     * cannot be prepared.
     */
    public synchronized boolean prepareRecord(int audioSource, int outputFormat, int audioEncoder, File outputFile) {
        stopRecord();
        recorder = new MediaRecorder();
        recorder.setAudioSource(audioSource);
        recorder.setOutputFormat(outputFormat);
        recorder.setAudioEncoder(audioEncoder);
        recorder.setOutputFile(outputFile.getAbsolutePath());
        try {
            recorder.prepare();
            return true;
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "prepareRecord fail", e);
            recorder.release();
            recorder = null;
            return false;
        }
    }

    /**
     * False unless a recording was prepared and it starts.
     */
    public synchronized boolean startRecord() {
        if (recorder == null || recording) {
            return false;
        }
        try {
            recorder.start();
        } catch (RuntimeException e) {
            Log.w(TAG, "startRecord fail", e);
            return false;
        }
        recording = true;
        sampleStart = System.currentTimeMillis();
        return true;
    }

    /**
     * Stops and frees the recorder. Returns the length recorded in seconds, or -1 if nothing was
     * recording or the recording failed.
     */
    public synchronized int stopRecord() {
        if (recorder == null) {
            return -1;
        }
        int length = -1;
        if (recording) {
            try {
                recorder.stop();
                length = (int) ((System.currentTimeMillis() - sampleStart) / 1000);
            } catch (RuntimeException e) {
                Log.w(TAG, "stopRecord fail", e);
            }
        }
        recorder.release();
        recorder = null;
        recording = false;
        return length;
    }
}
