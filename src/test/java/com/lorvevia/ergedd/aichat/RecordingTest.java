/*
 * Drives the recorder through its whole life in one test, collecting what its callback reports
 * into two fields. Before createDefaultAudio, a start and a stop leave the recorder not ready.
 * After it, a take that is paused, resumed and stopped must report two PCM paths. A second take
 * that is paused, reset and released must report nothing and leave no file.
 */
package com.lorvevia.ergedd.aichat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lorvevia.ergedd.AppTestRunner;
import com.lorvevia.ergedd.view.kala.AudioRecorder;
import com.lorvevia.ergedd.view.kala.AudioStatus;
import com.lorvevia.ergedd.view.kala.IAudioCallback;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The recorder (the microphone through Robolectric's AudioRecord): nothing starts before the
 * recorder is made; a take paused and resumed gives two PCM parts in order when stopped; a reset
 * take deletes its parts and reports none.
 */
@RunWith(AppTestRunner.class)
public class RecordingTest {

    /**
     * Every path passed to onPcmPaths, in the order it arrived; the list spans both takes, so its
     * size must still be 2 after the reset take.
     */
    private final List<String> parts = new ArrayList<>();
    /**
     * Count of onRecordFail calls; a failure in either take breaks the last assertion.
     */
    private int failures;

    @Test
    public void pausedTakeGivesItsPartsInOrderAndAResetTakeNone() {
        AiApp.microphone();
        AudioRecorder recorder = new AudioRecorder(new IAudioCallback() {
            @Override
            public void onPcmPaths(List<String> pcmPaths) {
                parts.addAll(pcmPaths);
            }

            @Override
            public void onRecordFail() {
                failures++;
            }
        });
        // No audio has been created yet, so this start and stop must leave the status at
        // STATUS_NO_READY.
        recorder.startRecord();
        recorder.stopRecord();
        assertEquals(AudioStatus.STATUS_NO_READY, recorder.getStatus());

        recorder.createDefaultAudio("song");
        recorder.startRecord();
        // The status may not read STATUS_START yet when startRecord returns, so the test polls
        // before it pauses.
        AppTestRunner.waitFor(() -> recorder.getStatus() == AudioStatus.STATUS_START);
        recorder.pauseRecord();
        assertEquals(AudioStatus.STATUS_PAUSE, recorder.getStatus());
        recorder.startRecord();
        AppTestRunner.waitFor(() -> recorder.getStatus() == AudioStatus.STATUS_START);
        recorder.stopRecord();
        assertEquals(AudioStatus.STATUS_NO_READY, recorder.getStatus());
        assertEquals(2, parts.size());
        // The first part keeps the take's name and the second adds 1 to it: song.pcm, then
        // song1.pcm.
        assertTrue(parts.get(0).endsWith("/song.pcm"));
        assertTrue(parts.get(1).endsWith("/song1.pcm"));
        // The second part may still be filling after stop returns, so the test waits for it to
        // have bytes.
        AppTestRunner.waitFor(() -> new File(parts.get(1)).length() > 0);

        recorder.createDefaultAudio("again");
        recorder.startRecord();
        AppTestRunner.waitFor(() -> recorder.getStatus() == AudioStatus.STATUS_START);
        recorder.pauseRecord();
        recorder.setReset();
        recorder.release();
        assertEquals(2, parts.size());
        // The reset take would sit beside the first take's parts, so its path is built from that
        // directory.
        File reset = new File(new File(parts.get(0)).getParent(), "again.pcm");
        AppTestRunner.waitFor(() -> !reset.exists());
        assertFalse(reset.exists());
        assertEquals(0, failures);
    }
}
