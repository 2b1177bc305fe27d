/*
 * Defines a player contract that hides the back end. It covers playback control, times in
 * milliseconds, loading one URI or a list of segments, track selection, and callback interfaces
 * that a concrete player invokes. Callers register listeners through the setters and drive
 * playback through the control methods. Each subclass decides when and how often each callback
 * fires.
 */
package com.lorvevia.library.player;

import android.content.Context;
import android.net.Uri;
import android.view.Surface;

import java.io.IOException;
import java.util.Map;

public abstract class BasePlayer {

    public interface MediaEventListener{

    }

    /**
     * Receives the number of track groups once the player knows its tracks. The Exo back end
     * reports it once per registration and then drops the listener.
     */
    public interface TrackCountListener {
        void onTrackCount(int count);
    }

    /**
     * Receives informational events such as the start or end of buffering.
     */
    public interface InfoListener{
        /**
         * The Exo back end passes a MediaPlayer.MEDIA_INFO_* code as what and 0 as extra.
         */
        boolean onInfo(int what, int extra);
    }

    public interface BufferListener {
        void onBufferingUpdate(int percent);
    }

    public interface PreparedListener{
        /**
         * Called when the player is ready to play.
         */
        void onPrepared();
    }

    public interface RenderListener {
        void onRenderStart();
    }

    public interface CompletionListener {
        /**
         * Called when playback has reached the end.
         */
        void onCompletion();
    }

    public interface VideoSizeListener{

        /**
         * This method is called when the media screen width and height is determined
         */
        void onVideoSizeChanged(int width, int height);
    }

    /**
     * Receives playback errors.
     */
    public interface ErrorListener{
        /**
         * The Exo back end passes 0 as errorType and a negated exception type as errorCode, so the
         * code is never positive. It ignores the returned value.
         */
        boolean onError(int errorType, int errorCode, String errorMessage);
    }

    abstract public boolean isPlaying();

    abstract public void start();

    abstract public void stop();

    abstract public void setSurface(Surface surface);

    abstract public void prepareAsync();

    abstract public void pause();

    /**
     * When a segment list is set, msec is a position on the combined timeline of all segments, not
     * inside one segment.
     */
    abstract public void seekTo(int msec);

    abstract public void reset();

    /**
     * Milliseconds. With a segment list, the Exo back end adds the lengths of the earlier segments
     * to the position within the current one.
     */
    abstract public int getCurrentPosition();

    abstract public int getDuration();

    abstract public void release();

    abstract public void setMute(boolean mute);

    abstract public void setVolume(float leftVolume, float rightVolume);

    abstract public void setBufferListener(BufferListener listener);

    abstract public void setTrackCountListener(TrackCountListener listener);

    abstract public void disableVideoRenderer();

    abstract public void setCompletionListener(CompletionListener listener);

    abstract public void setErrorListener(ErrorListener listener);

    abstract public void setInfoListener(InfoListener listener);

    abstract public void setPreparedListener(PreparedListener listener);

    abstract public void setRenderListener(RenderListener listener);

    abstract public void setVideoSizeListener(VideoSizeListener listener);

    /**
     * In the Exo back end the headers are sent only for http and https URIs, and this call starts
     * preparation itself.
     */
    abstract public void setDataSource(Context context, final Uri uri, final Map<String, String> headers) throws IOException;

    /**
     * The list and segmentDurations are parallel arrays. Entry i is the declared length in ms of
     * segment i, and segmentDurations must be at least as long as the list.
     */
    abstract public void setDataSourceList(Context context, Uri[] list, long[] segmentDurations, final Map<String, String> headers) throws IOException;

    abstract public void selectVideoTrack(int video);

    abstract public String getPlayerName();

    /**
     * The Exo back end returns 0 until a video format is known.
     */
    abstract public int getVideoWidth();

    abstract public int getVideoHeight();
}
