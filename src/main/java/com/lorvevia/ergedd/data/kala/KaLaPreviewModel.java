package com.lorvevia.ergedd.data.kala;

import java.io.Serializable;
import java.util.List;

/**
 * A finished recording handed to the preview: the recorded PCM files, where the recording stopped
 * (0 when the song played to the end), the song video and the audio mode (1 original, 2 backing).
 */
public class KaLaPreviewModel implements Serializable {

    private List<String> pcmPathList;
    private long recorder_time;
    private String video_local_path;
    private int type;

    public List<String> getPcmPathList() {
        return pcmPathList;
    }

    public void setPcmPathList(List<String> pcmPathList) {
        this.pcmPathList = pcmPathList;
    }

    public long getRecorder_time() {
        return recorder_time;
    }

    public void setRecorder_time(long recorder_time) {
        this.recorder_time = recorder_time;
    }

    public String getVideo_local_path() {
        return video_local_path;
    }

    public void setVideo_local_path(String video_local_path) {
        this.video_local_path = video_local_path;
    }

    public void setType(int type) {
        this.type = type;
    }

}
