package com.lorvevia.ergedd.view.kala;

import java.util.List;

/**
 * Result of an AudioRecorder session: the recorded PCM part files in order, or a failure.
 */
public interface IAudioCallback {
    void onPcmPaths(List<String> pcmPaths);

    void onRecordFail();
}
