/*
 * Records 16 kHz mono 16-bit PCM from the microphone into a series of .pcm files, one file per
 * take, where a take runs from start to pause or stop. createDefaultAudio must run first to build
 * the AudioRecord and set READY. startRecord then starts the recorder and runs writeDataTOFile on
 * a pool thread, which keeps reading until status leaves START. The volatile status field is the
 * only signal from the caller's thread to the worker. release, reached through stopRecord or
 * called directly, waits for the worker and then passes the file paths to the callback, or deletes
 * them after setReset.
 */
package com.lorvevia.ergedd.view.kala;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class AudioRecorder {

    private final String TAG = "AudioRecorder";

    // 音频输入-麦克风
    private final static int AUDIO_INPUT = MediaRecorder.AudioSource.MIC;
    // 采用频率， 大多机型目前都支持44100， 8000, 16000 等频率
    private final static int AUDIO_SAMPLE_RATE = 16000;
    // 录制通道， Android的AudioFormat中有CHANNEL_IN_MONO、CHANNEL_IN_STEREO，CHANNEL_IN_MONO 的兼容性会高一些
    private final static int AUDIO_CHANNEL = AudioFormat.CHANNEL_IN_MONO;
    // 用16Bit保存， Android支持的采样精度16Bit和8Bit， 同样16Bit的精度兼容性更好些
    private final static int AUDIO_ENCODING = AudioFormat.ENCODING_PCM_16BIT;

    private IAudioCallback iAudioCallback;

    private AudioRecord audioRecord;
    /**
     * Set from getMinBufferSize; it is also the size of each read in writeDataTOFile.
     */
    private int bufferSizeInBytes = 0;//音频内部缓冲区的大小
    private volatile AudioStatus status = AudioStatus.STATUS_NO_READY;
    private String mFileName;

    /**
     * File names without extension, one per take, in recording order.
     */
    private List<String> fileList = new ArrayList<>();

    private ExecutorService cachedThreadPool = Executors.newCachedThreadPool();

    /**
     * Kept so that startRecord and release can wait for the previous take's writer to finish.
     */
    private Future<?> recordTask;

    /**
     * When true, release deletes the recorded takes instead of passing their paths on.
     */
    private boolean isReset = false;

    public AudioRecorder(IAudioCallback iAudioCallback) {
        this.iAudioCallback = iAudioCallback;
    }

    /**
     * Paths that no longer exist are skipped, and the result of each delete is ignored.
     */
    public static void clearFiles(List<String> fileList) {
        for (int i = 0; i < fileList.size(); i++) {
            File file = new File(fileList.get(i));
            if (file.exists()) {
                file.delete();
            }
        }
    }

    /**
     * 获取 PCM 文件存储路径
     */
    private String getPcmFileAbsolutePath(String fileName) {
        // A null or empty name is rejected with NullPointerException.
        if (TextUtils.isEmpty(fileName)) {
            throw new NullPointerException("fileName isEmpty");
        }
        // The extension is added only when missing, so "take" and "take.pcm" name the same file.
        if (!fileName.endsWith(".pcm")) {
            fileName = fileName + ".pcm";
        }
        String audioRawPath = KalaUtil.getKaLaRecordPCMPath();
        File fileBasePath = new File(audioRawPath);
        if (!fileBasePath.exists()) {
            fileBasePath.mkdirs();
        }
        return audioRawPath + File.separator + fileName;
    }

    /**
     * 将音频信息写入文件
     */
    private void writeDataTOFile() {
        byte[] audiodata = new byte[bufferSizeInBytes];
        FileOutputStream fos = null;
        try {
            String currentFileName = mFileName;
            // The first take uses the base name and later takes append the current count, giving
            // "song", "song1", "song2".
            if (!fileList.isEmpty()) {
                currentFileName += fileList.size();
            }
            // The name is listed before the file is opened, so release reports it even when
            // opening fails.
            fileList.add(currentFileName);
            File file = new File(getPcmFileAbsolutePath(currentFileName));
            if (file.exists()) {
                file.delete();
            }
            // If opening fails, fos stays null, and the loop below still reads from the recorder
            // but discards the data until status changes.
            fos = new FileOutputStream(file);
        } catch (Exception e) {
            e.getMessage();
            if (iAudioCallback != null) {
                iAudioCallback.onRecordFail();
            }
        }

        // START is set by startRecord before this runs. One read is always made, so a take paused
        // or stopped at once still keeps what the microphone holds. The loop ends when pauseRecord
        // or stopRecord changes status from another thread.
        do {
            // Zero and negative results, which are error codes, are skipped.
            int readSize = audioRecord.read(audiodata, 0, bufferSizeInBytes);
            if (readSize > 0 && fos != null) {
                try {
                    fos.write(audiodata, 0, readSize);
                } catch (IOException e) {
                    e.printStackTrace();
                    if (iAudioCallback != null) {
                        iAudioCallback.onRecordFail();
                    }
                    // A write error ends the take early, keeping whatever was already written to
                    // the file.
                    break;
                }
            }
        } while (status == AudioStatus.STATUS_START);

        if (fos != null) {
            try {
                fos.close();// 关闭写入流
            } catch (IOException e) {
                if (iAudioCallback != null) {
                    iAudioCallback.onRecordFail();
                }
            }
        }
    }

    /**
     * 创建默认的录音对象
     *
     * @param mFileName 文件名
     */
    public void createDefaultAudio(String mFileName) {
        // This name is the base for every take until createDefaultAudio is called again.
        this.mFileName = mFileName;
        // 获得缓冲区字节大小
        bufferSizeInBytes = AudioRecord.getMinBufferSize(AUDIO_SAMPLE_RATE,
                AUDIO_CHANNEL,
                AUDIO_ENCODING);
        // The recorder's buffer is the minimum size, the same size as the read buffer.
        audioRecord = new AudioRecord(AUDIO_INPUT,
                AUDIO_SAMPLE_RATE,
                AUDIO_CHANNEL,
                AUDIO_ENCODING,
                bufferSizeInBytes);

        // READY lets startRecord run, while stopRecord ignores it.
        status = AudioStatus.STATUS_READY;
    }

    public AudioStatus getStatus() {
        return status;
    }

    public void pauseRecord() {
        // Only a running take can pause. The worker sees PAUSE after its current read and closes
        // the file, and the next startRecord opens a new numbered file.
        if (status == AudioStatus.STATUS_START) {
            status = AudioStatus.STATUS_PAUSE;
            audioRecord.stop();
        }
    }

    /**
     * 释放资源
     */
    public void release() {
        // Names become full paths and the list is cleared, so the next session starts empty. After
        // setReset the files are deleted instead of reported, and the flag clears on every
        // release. The recording loop is ended and awaited first, so the worker neither reads the
        // released recorder nor adds a file after the list is read.
        status = AudioStatus.STATUS_NO_READY;
        awaitWorker();
        try {
            if (fileList.size() > 0) {
                List<String> list = new ArrayList<>();
                for (String fileName : fileList) {
                    list.add(getPcmFileAbsolutePath(fileName));
                }
                fileList.clear();
                if (isReset)
                    clearFiles(list);
                else
                    if (iAudioCallback != null) {
                        iAudioCallback.onPcmPaths(list);
                    }
            }
            isReset = false;
        } catch (IllegalStateException e) {
            if (iAudioCallback != null) {
                iAudioCallback.onRecordFail();
            }
            isReset = false;
        }
        // Nulling the recorder goes with status NO_READY, so startRecord refuses to run until
        // createDefaultAudio builds a new recorder.
        if (audioRecord != null) {
            audioRecord.release();
            audioRecord = null;
        }
    }

    public void setReset() {
        this.isReset = true;
    }

    private void awaitWorker() {
        if (recordTask == null) {
            return;
        }
        try {
            // Blocks the caller until the worker loop exits, which happens after the worker's
            // current read once status has changed.
            recordTask.get();
        } catch (InterruptedException e) {
            // Restores the interrupt flag and carries on without waiting further.
            Thread.currentThread().interrupt();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
    }

    /**
     * 开始录音
     */
    public void startRecord() {
        // createDefaultAudio must have run first, and a second start during recording is ignored.
        if (status == AudioStatus.STATUS_NO_READY || TextUtils.isEmpty(mFileName)) {
            return;
        } else if (status == AudioStatus.STATUS_START) {
            return;
        }

        // When resuming from pause, this waits for the previous worker to close its file, so two
        // writers never add to fileList at the same time.
        awaitWorker();
        audioRecord.startRecording();
        status = AudioStatus.STATUS_START;
        recordTask = cachedThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                writeDataTOFile();
            }
        });

    }

    /**
     * 停止录音
     */
    public void stopRecord() {
        if (status == AudioStatus.STATUS_NO_READY || status == AudioStatus.STATUS_READY) {
            return;
        }
        // Status is set before the recorder stops, so the worker loop exits after its current
        // read.
        status = AudioStatus.STATUS_STOP;
        audioRecord.stop();
        release();
    }
}
