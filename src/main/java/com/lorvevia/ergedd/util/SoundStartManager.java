/*
 * Chooses the startup sound. A VIP user whose stored recording file exists hears that recording
 * through the shared audio player. In every other case the stored name is cleared and the default
 * intro is loaded through SoundIntroduceUtil.
 */
package com.lorvevia.ergedd.util;

import android.content.Context;
import android.text.TextUtils;

import com.lorvevia.ergedd.AppPreferences;
import com.lorvevia.ergedd.view.personalSetting.AudioPlayUtil;
import com.lorvevia.ergedd.view.personalSetting.PersonalRecordUtil;

import java.io.File;

public class SoundStartManager {


    private void initMedia(String file) {
        try {
            AudioPlayUtil audioPlayUtil = AudioPlayUtil.getInstance();
            audioPlayUtil.setMediaListener(new AudioPlayUtil.MediaListener() {
                @Override
                public void preComplete() {
                    // Playback starts from the preComplete callback, which is registered before
                    // setVideoData is called.
                    audioPlayUtil.start();
                }
            });
            audioPlayUtil.setVideoData(file);
        } catch (Throwable e) {
        }
    }


    public void initStartSound(Context context) {
        // 如果是会员并且录音文件存在，则走用户录音路线
        if (ADUtil.isVip()) {
            String fileLocalName = AppPreferences.getInstance(context).getPersonalStartSound();
            if (!TextUtils.isEmpty(fileLocalName)) {
                //载声音
                File myFile = new File(PersonalRecordUtil.getAccFilePath(fileLocalName));
                if (myFile.exists()) {
                    initMedia(PersonalRecordUtil.getAccFilePath(fileLocalName));
                    return;
                }
            }
        }
        // 其余情况均走原始男声路线
        AppPreferences.getInstance(context).setPersonalStartSound("");
        SoundIntroduceUtil.loadSoundIntroduce(context);
    }
}
