/*
 * A lazily created singleton that plays raw resources through one single-stream SoundPool. It
 * caches resource id to sample id, so each resource is loaded once and reused afterwards. Each
 * play stops the current stream first. releaseResource frees the pool and empties the cache, and
 * the next play builds a new pool.
 */
package com.lorvevia.ergedd.util;

import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;

import com.lorvevia.ergedd.AppContext;

import java.util.HashMap;

public class SoundTool {
    /**
     * Maps resource id to sample id. An entry is added only after the first load has finished and
     * the sound has played.
     */
    private HashMap<Integer, Integer> loadedIds = new HashMap<Integer, Integer>();
    private int currentPlayIngSoundId;
    private int currentStreamId;
    private static SoundTool soundToolInstance;

    private SoundTool() {
        //单例
    }

    private SoundPool instance;

    //创建音频池
    private SoundPool createSoundPool() {
        SoundPool soundPool = null;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                SoundPool.Builder builder = new SoundPool.Builder();
                builder.setMaxStreams(1);
                AudioAttributes.Builder attrBuilder = new AudioAttributes.Builder();
                attrBuilder.setLegacyStreamType(AudioManager.STREAM_MUSIC);
                builder.setAudioAttributes(attrBuilder.build());
                soundPool = builder.build();
            } else {
                soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
            }
        } catch (Exception e) {


        }
        // Returns null if construction throws. play then does nothing, because the resulting
        // exception is caught.
        return soundPool;
    }

    public static SoundTool getInstance() {
        if (soundToolInstance == null) {
            soundToolInstance = new SoundTool();
        }
        return soundToolInstance;
    }

    public void initResource() {
        instance = createSoundPool();
    }

    /**
     * 根据资源ID播放音频
     *
     * @param resourceID
     */
    public void play(final int resourceID) {
        if (instance == null) {
            initResource();
        }
        // The stream that is currently playing is stopped before any new sound starts.
        stop();
        try {
            if (loadedIds.get(resourceID) == null) {
                instance.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                    @Override
                    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                        try {
                            currentStreamId = instance.play(currentPlayIngSoundId, 1, 1, 0, 0, 1);
                            loadedIds.put(resourceID, currentPlayIngSoundId);
                        } catch (Exception e) {

                        }
                    }
                });
                // load returns the sample id at once, so the field holds it before the completion
                // callback reads it to start playback.
                currentPlayIngSoundId = instance.load(AppContext.getApplication(), resourceID, 1);
            } else {
                // A cached resource plays immediately, with no new load.
                currentStreamId = instance.play(loadedIds.get(resourceID), 1, 1, 0, 0, 1);
            }
        } catch (Exception e) {
        }
    }

    public void releaseResource() {
        if (instance != null) {
            // The cache is emptied because its sample ids belong to the pool being released.
            loadedIds.clear();
            instance.release();
            instance = null;
        }
    }

    public void stop() {
        try {
            if (instance == null) {
                return;
            }
            // Both calls use the last stream id; they run only when the pool exists.
            instance.pause(currentStreamId);
            instance.stop(currentStreamId);
        } catch (Exception e) {

        }

    }

}
