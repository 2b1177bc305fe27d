/*
 * Fetches one page of an album's audio or video through Retrofit and hands it to a callback when
 * the request completes. Every path shown, including failure and a null or empty result, passes a
 * non-null list, so callers need no null check. Video requests also forward server messages to
 * callbacks that extend VideoCallbackWithMessage. The helper is a lazily created instance that
 * holds no state.
 */
package com.lorvevia.ergedd.util;

import com.lorvevia.ergedd.api.AlbumAPI;
import com.lorvevia.ergedd.api.ApiErrorMessage;
import com.lorvevia.ergedd.api.BaseApiListener;
import com.lorvevia.ergedd.api.OldAPI;
import com.lorvevia.ergedd.api.RecordListener;
import com.lorvevia.ergedd.api.RetrofitAdapter;
import com.lorvevia.ergedd.api.RetrofitAdapterForOldAPI;
import com.lorvevia.ergedd.common.AppUrls;
import com.lorvevia.ergedd.data.AudioRecord;
import com.lorvevia.ergedd.data.audio.AudioModel;
import com.lorvevia.ergedd.data.video.VideoModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PlayerListHelper {
    private static PlayerListHelper instance;

    private PlayerListHelper() {
    }

    public static PlayerListHelper getInstance() {
        if (instance == null) {
            instance = new PlayerListHelper();
        }
        return instance;
    }

    public interface AudioCallback {
        void callback(List<AudioModel> audioModels);
    }

    public interface VideoCallback {
        void callback(List<VideoModel> videoModels);
    }

    public static final int TYPE_NONE = 0;
    public static final int TYPE_COLLECTION = -1;

    public void loadAudioDatas(int pageSize, int pageNum, int albumId, AudioCallback callback) {
        // The request takes albumId before pageSize and pageNum, followed by the sensitive-status
        // flag and the default area.
        RetrofitAdapterForOldAPI.getInstance().create(OldAPI.class)
                .requestAllAudioByPlayListId(albumId, pageSize, pageNum, Utility.getSensitiveStatus(), AppUrls.defaultArea)
                .enqueue(new RecordListener<AudioRecord>() {
            @Override
            public void onApiFailure(ApiErrorMessage error) {
                callback.callback(new ArrayList<>());
            }

            @Override
            public void onApiSuccess(AudioRecord result) {
                if (result != null && result.getAudios() != null) {
                    List<AudioModel> data = new ArrayList<>();
                    // The array is copied into an ArrayList, so the callback gets a list it can
                    // grow or shrink.
                    data.addAll(Arrays.asList(result.getAudios()));
                    callback.callback(data);
                } else {
                    callback.callback(new ArrayList<>());
                }
            }
        });
    }

    public void loadVideoDatas(int pageSize, int pageNum, int AlbumId, VideoCallback callback) {
        // Delegates unchanged to loadVideosFromAlbumWithAD, which passes "new" as the second
        // request argument.
        loadVideosFromAlbumWithAD(pageSize, pageNum, AlbumId, callback);
    }

    public void loadVideosFromAlbumWithAD(int pageSize, int pageNum, int AlbumID, VideoCallback callback) {
        RetrofitAdapter.getInstance().create(AlbumAPI.class)
                .getAlbumVideosWithAD(AlbumID, "new", pageSize, pageNum, Utility.getSensitiveStatus(), AppUrls.defaultArea)
                .enqueue(new BaseApiListener<VideoModel[]>() {
            @Override
            public void onApiFailure(ApiErrorMessage error) {
                callback.callback(new ArrayList<>());
            }

            @Override
            public void onApiSuccess(VideoModel[] result) {
                if (result != null && result.length > 0) {
                    // Arrays.asList returns a fixed-size view of the array. Unlike the audio path,
                    // add or remove on this list throws UnsupportedOperationException.
                    List<VideoModel> data = Arrays.asList(result);
                    callback.callback(data);
                } else {
                    callback.callback(new ArrayList<>());
                }
            }

            @Override
            public void getMessage(String message) {
                // Plain VideoCallback instances receive no messages; only subclasses of
                // VideoCallbackWithMessage do.
                if (callback instanceof VideoCallbackWithMessage) {
                    VideoCallbackWithMessage callMsg = (VideoCallbackWithMessage) callback;
                    callMsg.onMessage(message);
                }
            }
        });
    }

    /**
     * callback stays abstract and onMessage has an empty body, so subclasses override onMessage
     * only when they want server messages.
     */
    public abstract static class VideoCallbackWithMessage implements VideoCallback {
        public void onMessage(String msg) {

        }
    }
}
