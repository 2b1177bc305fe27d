/*
 * Starts or resumes audio through AudioPlayerService and guards playback and download behind
 * network checks. play and popPlay first note whether the chosen item equals the service's current
 * audio, then hand the list to the service. They then either send a service action when the
 * service is not running, or post an AudioChangeEvent2 over EventBus when it is. preAudioPlay and
 * preAudioDownload run the caller's Runnable at once when their network check passes or force is
 * set. Otherwise they show a ZZOkCancelDialog whose confirm button posts an OfflineEvent or
 * relaxes the wifi-only setting before running it.
 */
package com.lorvevia.ergedd.util;

import android.content.Context;
import android.view.View;

import com.lorvevia.ergedd.AppPreferences;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.AudioPathModel;
import com.lorvevia.ergedd.data.audio.AudioModel;
import com.lorvevia.ergedd.download.DownloadQueue;
import com.lorvevia.ergedd.event.AudioChangeEvent2;
import com.lorvevia.ergedd.event.OfflineEvent;
import com.lorvevia.ergedd.service.AudioPlayerService;
import com.lorvevia.ergedd.ui.phone.player.PlayerConfig;
import com.lorvevia.ergedd.view.ZZOkCancelDialog;

import de.greenrobot.event.EventBus;

import java.util.List;

public class AudioPlayUtil {

    public static void play(Context context, List<AudioModel> audioModelList, int currentIndex, String categoryName, int category, int needVip, boolean isInnerEnter, AudioPathModel audioPathModel) {
        // Same as the full overload with an empty albumId.
        play(context, audioModelList, currentIndex, categoryName, category, needVip, isInnerEnter, "", audioPathModel);
    }

    public static void play(Context context, List<AudioModel> audioModelList, int currentIndex, String categoryName, int category, int needVip, boolean isInnerEnter, String albumId, AudioPathModel audioPathModel) {

        // Computed before startPlaylist, so it reflects the audio that was current before this
        // call. currentIndex must be a valid index, since get throws otherwise; a null list leaves
        // this false.
        boolean isSameAudio = false;
        if (AudioPlayerService.getCurrentAudio() != null && audioModelList != null && audioModelList.get(currentIndex) != null && AudioPlayerService.getCurrentAudio().equals(audioModelList.get(currentIndex))) {
            isSameAudio = true;
        }


        AudioPlayerService.startPlaylist(audioModelList, currentIndex, categoryName, category, needVip, isInnerEnter, albumId, audioPathModel);

        // Same item: nothing more is done while it is active; otherwise it is resumed by
        // ACTION_RESUME when the service is not running, or by event code 6 to the running
        // service. Different item: ACTION_PLAY or event code 1, chosen the same way.
        if (isSameAudio) {
            if (!AudioPlayerService.isAudioActive()) {
                if (!AudioPlayerService.isServiceRunning()) {
                    AudioPlayerService.sendServiceAction(context, "ACTION_RESUME");
                } else {
                    AudioChangeEvent2 audioChangeEvent = new AudioChangeEvent2(6);
                    EventBus.getDefault().post(audioChangeEvent);
                }
            }
        } else {
            if (!AudioPlayerService.isServiceRunning()) {
                AudioPlayerService.sendServiceAction(context, "ACTION_PLAY");
            } else {
                AudioChangeEvent2 audioChangeEvent = new AudioChangeEvent2(1);
                EventBus.getDefault().post(audioChangeEvent);
            }
        }
    }

    /**
     * Like play, but it replaces only the queue through updatePlayQueue and passes no category,
     * VIP or album data; the same-item check and the resume-or-play choice are identical.
     */
    public static void popPlay(Context context, List<AudioModel> audioModelList, int currentIndex, AudioPathModel audioPathModel) {
        boolean isSameAudio = false;
        if (AudioPlayerService.getCurrentAudio() != null && audioModelList != null && audioModelList.get(currentIndex) != null && AudioPlayerService.getCurrentAudio().equals(audioModelList.get(currentIndex))) {
            isSameAudio = true;
        }

        AudioPlayerService.updatePlayQueue(audioModelList, currentIndex, audioPathModel);
        if (isSameAudio) {
            if (!AudioPlayerService.isAudioActive()) {
                if (!AudioPlayerService.isServiceRunning()) {
                    AudioPlayerService.sendServiceAction(context, "ACTION_RESUME");
                } else {
                    AudioChangeEvent2 audioChangeEvent = new AudioChangeEvent2(6);
                    EventBus.getDefault().post(audioChangeEvent);
                }
            }
        } else {
            if (!AudioPlayerService.isServiceRunning()) {
                AudioPlayerService.sendServiceAction(context, "ACTION_PLAY");
            } else {
                AudioChangeEvent2 audioChangeEvent = new AudioChangeEvent2(1);
                EventBus.getDefault().post(audioChangeEvent);
            }
        }
    }


    /**
     * When the network check fails and force is false, playMedia is not run. The dialog's confirm
     * button posts an OfflineEvent tagged for audio, and cancel has no listener.
     */
    public static void preAudioPlay(Runnable playMedia, boolean force, Context context) {
        if (Utility.isNetWorkOk(context) || force) {
            playMedia.run();
        } else {
            new ZZOkCancelDialog.Build()
                    .setMessage("你的网络连接失败")
                    .setTitle("网络提示")
                    .setLayoutId(R.layout.dialog_content)
                    .setOkMessage("听离线")
                    .setCancelMessage("取消")
                    .setOkListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            OfflineEvent offlineEvent = new OfflineEvent("音频");
                            EventBus.getDefault().post(offlineEvent);

                        }
                    })
                    .setCancelListener(null)
                    .build(context)
                    .show();
        }
    }

    public static void preAudioDownload(Runnable playMedia, boolean force, Context context) {
        // On failure, a confirmation dialog appears when Utility.cellOkDisallowDownloadOrPlaySong
        // holds; otherwise the same offline dialog as in preAudioPlay is shown.
        if (Utility.allowDownloadOrPlaySong(context) || force) {
            playMedia.run();
        } else {
            if (Utility.cellOkDisallowDownloadOrPlaySong(context)) {
                new ZZOkCancelDialog.Build()
                        .setTitle(context.getResources().getString(R.string.dataman_dialog_title))
                        .setMessage(context.getResources().getString(R.string.dataman_dialog_tv))
                        .setPlayRing()
                        .setOkMessage("是")
                        .setCancelMessage("否")
                        .setLayoutId(R.layout.dialog_content)
                        .setOkListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Turns off the wifi-only preference, clears PlayerConfig.enabled
                                // and marks the next download as forced before running playMedia,
                                // so the action runs with these settings already changed.
                                AppPreferences.getInstance(context).setWifiOnly(false);
                                PlayerConfig.enabled = false;
                                DownloadQueue.getDefault().setForceNext(true);
                                playMedia.run();
                            }
                        })
                        .setCancelListener(new View.OnClickListener() {
                            // The cancel, close and outside-tap handlers are empty, so declining
                            // leaves playMedia unrun and the settings untouched.
                            @Override
                            public void onClick(View view) {
                            }
                        })
                        .setCloselListener(new ZZOkCancelDialog.OnCloseClickListener() {
                            @Override
                            public void onClose() {

                            }
                        })
                        .setMarginlListener(new ZZOkCancelDialog.OnMarginCancelListener() {
                            @Override
                            public void OnMarginrCancel() {
                            }
                        })
                        .build(context)
                        .show();
            } else {
                new ZZOkCancelDialog.Build()
                        .setMessage("你的网络连接失败")
                        .setTitle("网络提示")
                        .setLayoutId(R.layout.dialog_content)
                        .setOkMessage("听离线")
                        .setCancelMessage("取消")
                        .setOkListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                OfflineEvent offlineEvent = new OfflineEvent("音频");
                                EventBus.getDefault().post(offlineEvent);

                            }
                        })
                        .setCancelListener(null)
                        .build(context)
                        .show();
            }
        }
    }
}
