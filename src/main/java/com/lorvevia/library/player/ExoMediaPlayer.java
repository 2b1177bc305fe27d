/*
 * Wraps an ExoPlayer in the BasePlayer contract. The constructor builds the player with a custom
 * load control and routes ExoPlayer state, first-frame and error callbacks to the stored
 * listeners. setDataSource prepares one progressive source. setDataSourceList joins clipped
 * per-segment sources and records their declared durations, which getDuration, getCurrentPosition
 * and seekTo use to treat the segments as one timeline in ms. The prepared and track-count
 * listeners fire once, from whichever comes first, the READY state or the first rendered frame.
 * The track helpers act on the first renderer of audio type in the track selector's mapped info.
 */
package com.lorvevia.library.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.view.Surface;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ClippingMediaSource;
import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultAllocator;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.video.VideoListener;

import java.io.IOException;
import java.util.Map;

public class ExoMediaPlayer extends BasePlayer {
    /**
     * Created once in the constructor and used by every method. release() frees it, and no method
     * in this class builds a new one.
     */
    private SimpleExoPlayer     player;
    /**
     * Shared by the track helpers. Its mapped track info is null until the player has selected
     * tracks, so those helpers return early or return 0 before then.
     */
    private DefaultTrackSelector trackSelector;
    /**
     * Field initializers run before the constructor body, so the load control sees 10000. Only the
     * constructor reads it, so changing it later has no effect.
     */
    private int                 maxBufferMs = 10000;
    /**
     * Cleared after it fires, so a null value means preparation has been reported. While it is
     * non-null, BUFFERING states are not reported as buffering start.
     */
    private PreparedListener    preparedListener;
    private CompletionListener  completionListener;
    private ErrorListener       errorListener;
    private InfoListener        infoListener;
    /**
     * Cleared after it fires, so each registration yields at most one count.
     */
    private TrackCountListener  trackCountListener;
    private VideoSizeListener   videoSizeListener;
    private BufferListener      bufferListener;
    private RenderListener      renderListener;

    /**
     * Declared length of each item in ms, set only by setDataSourceList. When non-null,
     * getDuration uses the sum. With two or more entries, seekTo and getCurrentPosition convert
     * between the combined timeline and positions within each item.
     */
    private long[]              segmentDurations;
    /**
     * Performs per-segment seeks. It starts as DEFAULT_SEEKER and nothing in this class reassigns
     * it.
     */
    private SeekHandler         seeker = DEFAULT_SEEKER;

    /**
     * Seeks to position ms inside the item at segmentIndex. seekToSegment ignores the boolean
     * result.
     */
    public interface SeekHandler {
        boolean seek(ExoPlayer player, int segmentIndex, long position);
    }

    public static final SeekHandler DEFAULT_SEEKER = new SeekHandler() {
        @Override
        public boolean seek(ExoPlayer player, int segmentIndex, long position) {
            // segmentIndex is used as the window index, and each clip in the concatenated source
            // is one window.
            player.seekTo(segmentIndex, position);
            return true;
        }
    };

    public ExoMediaPlayer(Context context) {
        // Creating a Handler throws on a thread without a Looper, so construction fails on such
        // threads. The instance itself is not kept.
        new Handler();
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        AdaptiveTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory();
        trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);

        // Buffer limits in ms: 15000 minimum, maxBufferMs (10000) maximum, 2500 before playback
        // starts and 5000 after a rebuffer. The old load control stopped loading at the maximum
        // even below the minimum; this ExoPlayer rejects a minimum above the maximum, so the
        // minimum is capped at maxBufferMs.
        DefaultLoadControl loadControl = new DefaultLoadControl.Builder()
                .setAllocator(new DefaultAllocator(true, C.DEFAULT_BUFFER_SEGMENT_SIZE))
                .setBufferDurationsMs(Math.min(15000, maxBufferMs), maxBufferMs, 2500, 5000).build();

        player = new SimpleExoPlayer.Builder(context).setTrackSelector(trackSelector).setLoadControl(loadControl).build();
        // Preparing a source does not start playback; it begins only when start() sets
        // play-when-ready.
        player.setPlayWhenReady(false);

        VideoListener videoListener = new VideoListener() {
            @Override
            public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
                // Called without a null check, so a VideoSizeListener must be set before the first
                // size is reported. Rotation and pixel aspect ratio are dropped.
                videoSizeListener.onVideoSizeChanged(width, height);
            }

            @Override
            public void onRenderedFirstFrame() {
                // The first frame can arrive before READY is seen, so preparation and track count
                // are reported here as well. Clearing each listener keeps them from firing twice.
                // Rendering-start info is sent on every first-frame event while an InfoListener is
                // set.
                if (preparedListener != null) {
                    preparedListener.onPrepared();
                    preparedListener = null;
                }
                if (trackCountListener != null) {
                    trackCountListener.onTrackCount(countVideoTracks());
                    trackCountListener = null;
                }
                if (infoListener != null) {
                    infoListener.onInfo(MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
                }
            }
        };
        player.addVideoListener(videoListener);
        player.addListener(new ExoPlayer.EventListener() {
            @Override
            public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

            }

            @Override
            public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

            }

            @Override
            public void onLoadingChanged(boolean isLoading) {
                String timeLog = "";
                timeLog += "isLoading:" + isLoading;

            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

                String timeLog = "";
                timeLog += "onPlayerStateChanged:" + playWhenReady + ":" + playbackState;
                // Sent each time the ENDED state is reported, with no one-shot clearing.
                if (playbackState == ExoPlayer.STATE_ENDED) {
                    if (completionListener != null) {
                        completionListener.onCompletion();
                    }
                } else if (playbackState == ExoPlayer.STATE_READY) {
                    // The first READY after setPreparedListener means prepared; any later READY is
                    // reported as the end of buffering.
                    if (preparedListener != null) {
                        preparedListener.onPrepared();
                        preparedListener = null;
                    } else if (infoListener != null) {
                        infoListener.onInfo(MediaPlayer.MEDIA_INFO_BUFFERING_END, 0);
                    }
                    if (trackCountListener != null) {
                        trackCountListener.onTrackCount(countVideoTracks());
                        trackCountListener = null;
                    }
                } else if (playbackState == ExoPlayer.STATE_BUFFERING && infoListener != null && preparedListener == null) {
                    // Runs only once preparedListener is null, so buffering during the initial
                    // load is not reported as a buffering start.
                    infoListener.onInfo(MediaPlayer.MEDIA_INFO_BUFFERING_START, 0);
                }

            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {
                error.printStackTrace();

                if (errorListener != null) {
                    // The error type is always 0 and the code is the exception type negated, e.g.
                    // type 1 becomes -1 and type 0 stays 0. The message comes from ErrorHelper
                    // applied to the unwrapped error.
                    errorListener.onError(0,
                            error.type * -1,
                            ErrorHelper.toMessage(ErrorHelper.unwrap(error)));
                }
            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

            }

            @Override
            public void onPositionDiscontinuity(int reason) {

            }
        });
    }

    @Override
    public boolean isPlaying() {
        // Returns the play-when-ready flag, so after start() it stays true while buffering or
        // after the end is reached.
        return player.getPlayWhenReady();
    }

    @Override
    public void start() {
        player.setPlayWhenReady(true);
    }

    @Override
    public void pause() {
        player.setPlayWhenReady(false);
    }

    @Override
    public int getCurrentPosition() {
        long time = 0;
        // Segment arithmetic applies only with two or more items; otherwise the player's own
        // position is already the answer.
        if(segmentDurations != null && segmentDurations.length > 1){
            try {
                Timeline.Window window = new Timeline.Window();
                Timeline.Period period = new Timeline.Period();
                long positionMs = 0;
                long positionUs = 0;

                // Walks every window and its periods, adding the duration of those before the
                // current index, in microseconds.
                Timeline timeline = player.getCurrentTimeline();
                int count = timeline.getWindowCount();
                int index = player.getCurrentPeriodIndex();

                for (int i = 0; i < count; i++) {
                    timeline.getWindow(i, window);
                    for (int j = window.firstPeriodIndex; j <= window.lastPeriodIndex; j++) {
                        timeline.getPeriod(j, period);
                        long periodDuration = period.getDurationUs();
                        // A period with unknown duration stops the scan of that window's periods.
                        if (periodDuration == C.TIME_UNSET) {
                            break;
                        }
                        if (j == window.firstPeriodIndex) {
                            // Removes the first period's offset from the window start, so only the
                            // part the window plays is counted.
                            periodDuration -= window.positionInFirstPeriodUs;
                        }
                        // Only windows before the current index contribute. If earlier items add
                        // up to 9950 ms and the player is 3000 ms into the current one, the result
                        // is 12950.
                        if (i < index) {
                            positionMs += periodDuration;
                            positionUs += periodDuration;
                        }
                    }
                }

                // Converts the summed microseconds to ms before adding the in-item position, which
                // is already in ms.
                positionMs = C.usToMs(positionMs);
                positionUs = C.usToMs(positionUs);
                time = positionMs + player.getCurrentPosition();

            } catch (Exception e){
                // If anything in the timeline walk fails, it falls back to the position within the
                // current item.
                time = player.getCurrentPosition();
            }
        } else {
            time = player.getCurrentPosition();
        }

        return (int)time;
    }

    @Override
    public int getDuration() {
        // Any non-null list, even with one entry, uses the declared sum, e.g. {10000, 8000} gives
        // 18000. These are the declared values, not the clipped lengths, which are 50 ms shorter
        // each.
        if(segmentDurations != null){
            long duration = 0;
            for(long item:segmentDurations){
                duration += item;
            }
            return (int)duration;
        }
        return (int)player.getDuration();
    }

    @Override
    public int getVideoWidth() {
        // Returns 0 until the player has a video format.
        return player.getVideoFormat() == null ?
                0 : player.getVideoFormat().width;
    }

    @Override
    public int getVideoHeight() {
        return player.getVideoFormat() == null ?
                0 : player.getVideoFormat().height;
    }

    @Override
    public void seekTo(int msec) {
        // Maps a combined-timeline position to a segment and an offset. With {10000, 8000, 5000}
        // and msec 12000, the first test fails and position becomes 10000. Then 12000 < 18000
        // selects segment 1 with offset 2000.
        if(segmentDurations != null && segmentDurations.length > 1){
            long position = 0;
            // Defaults to the last segment, and the loop never tests it. Any position past the
            // earlier segments, including one beyond the total, lands in the last segment.
            int segmentIndex = segmentDurations.length - 1;

            for(int i=0;i<segmentDurations.length - 1;i++){
                if(msec < position + segmentDurations[i]){
                    segmentIndex = i;
                    break;
                }
                position += segmentDurations[i];
            }

            // The offset in ms is relative to the start of the chosen segment, using the declared
            // durations.
            seekToSegment(segmentIndex, (msec - position));
        } else {
            // With one segment or none, this seeks within the current item.
            player.seekTo(msec);
        }
    }

    private void seekToSegment(int segmentIndex, long position) {
        seeker.seek(player, segmentIndex, position);
    }

    @Override
    public void release() {
        // After this the ExoPlayer instance cannot be used again, and nothing here recreates it.
        player.release();
    }

    @Override
    public void stop() {
        player.stop();
    }

    @Override
    public void reset() {

    }

    @Override
    public void setDataSource(Context context, final Uri uri, final Map<String, String> headers) throws IOException {
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        // ExoPlayer calls this factory whenever it opens a data source, so the headers are applied
        // to every connection it makes for this URI.
        DataSource.Factory dataSourceFactory = new DataSource.Factory() {
            @Override
            public DataSource createDataSource() {
                // The scheme test is case-sensitive. http and https get an HTTP source with each
                // header set as a request property, so headers must be non-null for them. Other
                // schemes use the default factory and send no headers.
                if ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) {
                    HttpDataSource dataSource = new DefaultHttpDataSourceFactory(Util.getUserAgent(context, "ergedd"))
                            .createDataSource();

                    for (Map.Entry<String, String> entry : headers.entrySet()) {
                        dataSource.setRequestProperty(entry.getKey(), entry.getValue());
                    }

                    return dataSource;
                } else {
                    return new DefaultDataSourceFactory(context,
                            Util.getUserAgent(context, "ergedd"),
                            bandwidthMeter)
                            .createDataSource();
                }
            }
        };

        // Produces Extractor instances for parsing the media data.
        DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        // This is the MediaSource representing the media to be played.
        ProgressiveMediaSource videoSource = new ProgressiveMediaSource.Factory(dataSourceFactory, extractorsFactory).createMediaSource(uri);
        // Prepare the player with the source.
        player.prepare(videoSource);
    }

    @Override
    public void setDataSourceList(Context context, final Uri[] uris, long[] segmentDurations, final Map<String, String> headers) throws IOException {

        // Stored before the sources are built, so getDuration, getCurrentPosition and seekTo use
        // this list's values from here on.
        this.segmentDurations = segmentDurations;

        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        DataSource.Factory dataSourceFactory = new DataSource.Factory() {
            @Override
            public DataSource createDataSource() {
                // Only the first URI's scheme is checked, and the chosen kind of source is used
                // for every segment.
                if ("http".equals(uris[0].getScheme()) || "https".equals(uris[0].getScheme())) {
                    HttpDataSource dataSource = new DefaultHttpDataSourceFactory(Util.getUserAgent(context, "ergedd"))
                            .createDataSource();

                    for (Map.Entry<String, String> entry : headers.entrySet()) {
                        dataSource.setRequestProperty(entry.getKey(), entry.getValue());
                    }

                    return dataSource;
                } else {
                    return new DefaultDataSourceFactory(context,
                            Util.getUserAgent(context, "ergedd"),
                            bandwidthMeter)
                            .createDataSource();
                }
            }
        };

        // Produces Extractor instances for parsing the media data.
        DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();

        ClippingMediaSource[] clippingSources = new ClippingMediaSource[uris.length];
        for(int i=0;i<uris.length;i++){
            ProgressiveMediaSource source = new ProgressiveMediaSource.Factory(dataSourceFactory, extractorsFactory).createMediaSource(uris[i]);

            // 每个片段截掉最后50毫秒
            long segmentDurationUs = (segmentDurations[i] - 50) * 1000;
            // Each clip runs from 0 to the end computed in microseconds, e.g. a 10000 ms segment
            // ends at 9 950 000 µs.
            clippingSources[i] = new ClippingMediaSource(source, 0, segmentDurationUs);
        }

        // Each clip becomes one window in array order, so a window index equals a segmentDurations
        // index, as seekTo and getCurrentPosition assume.
        ConcatenatingMediaSource concatenatingSource = new ConcatenatingMediaSource(clippingSources);

        player.prepare(concatenatingSource);
    }

    /**
     * Acts on the first renderer of audio type that has more than video track groups. It
     * re-enables that renderer and selects track 0 of group video. It does nothing before tracks
     * are mapped, and any exception is swallowed.
     */
    @Override
    public void selectVideoTrack(int video) {
        try {
            MappingTrackSelector.MappedTrackInfo trackInfo = trackSelector.getCurrentMappedTrackInfo();

            if (trackInfo == null) {
                return;
            }

            if (trackInfo.getRendererCount() <= 0) {
                return;
            }

            for (int i = 0; i < trackInfo.getRendererCount(); i++) {
                TrackGroupArray trackGroupArray = trackInfo.getTrackGroups(i);

                if (trackGroupArray == null) {
                    continue;
                }
                if (trackGroupArray.length == 0) {
                    continue;
                }
                // A renderer needs at least video + 1 groups, e.g. 3 groups when video is 2.
                if (trackGroupArray.length <= video) {
                    continue;
                }

                int trackType = player.getRendererType(i);
                if (C.TRACK_TYPE_AUDIO == trackType) {
                    if (trackGroupArray != null && trackGroupArray.length > video){
                        // Re-enabling first reverses disableVideoRenderer before the override is
                        // applied.
                        trackSelector.setParameters(trackSelector.buildUponParameters().setRendererDisabled(i, false));
                        DefaultTrackSelector.SelectionOverride override = new DefaultTrackSelector.SelectionOverride(video, 0);
                        // Built on the parameters just set, so both changes take effect. The track
                        // groups are read again from the current mapped info.
                        trackSelector.setParameters(trackSelector.buildUponParameters().setSelectionOverride(i, trackSelector.getCurrentMappedTrackInfo().getTrackGroups(i), override));

                        return;
                    }
                }

            }
        }catch (Exception e) {}
    }

    @Override
    public void disableVideoRenderer() {
        try {
            MappingTrackSelector.MappedTrackInfo trackInfo = trackSelector.getCurrentMappedTrackInfo();

            if (trackInfo == null) {
                return;
            }

            if (trackInfo.getRendererCount() <= 0) {
                return;
            }

            for (int i = 0; i < trackInfo.getRendererCount(); i++) {
                TrackGroupArray trackGroupArray = trackInfo.getTrackGroups(i);

                if (trackGroupArray == null) {
                    continue;
                }
                if (trackGroupArray.length == 0) {
                    continue;
                }

                int trackType = player.getRendererType(i);
                if (C.TRACK_TYPE_AUDIO == trackType) {
                    // Two separate setParameters calls; the second builds on the first, so the
                    // disable is kept.
                    trackSelector.setParameters(trackSelector.buildUponParameters().setRendererDisabled(i, true));
                    trackSelector.setParameters(trackSelector.buildUponParameters().clearSelectionOverrides(i));

                    return;
                }

            }
        }catch (Exception e) {}
    }

    /**
     * Returns the number of track groups of the first renderer of audio type. It returns 0 before
     * tracks are mapped, when there is no such renderer, or on any exception. The callers run on
     * READY or the first frame, when mapped info normally exists.
     */
    private int countVideoTracks() {
        try {
            MappingTrackSelector.MappedTrackInfo trackInfo = trackSelector.getCurrentMappedTrackInfo();

            if (trackInfo == null) {
                return 0;
            }

            if (trackInfo.getRendererCount() <= 0) {
                return 0;
            }

            for (int i = 0; i < trackInfo.getRendererCount(); i++) {
                TrackGroupArray trackGroupArray = trackInfo.getTrackGroups(i);

                int trackType = player.getRendererType(i);
                if (C.TRACK_TYPE_AUDIO == trackType) {
                    return trackGroupArray.length;
                }

            }
        }catch (Exception e) {}

        return 0;
    }

    @Override
    public void setTrackCountListener(TrackCountListener listener) {
        trackCountListener = listener;
    }

    @Override
    public void setSurface(Surface surface) {
        player.setVideoSurface(surface);
    }

    @Override
    public void setMute(boolean muteMode) {

    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        // Averages the two channels into one volume, e.g. 1.0 and 0.0 give 0.5.
        player.setVolume((leftVolume + rightVolume) / 2f);
    }

    @Override
    public void setBufferListener(BufferListener listener) {
        bufferListener = listener;
    }

    @Override
    public void setCompletionListener(CompletionListener listener) {
        completionListener = listener;
    }

    @Override
    public void setErrorListener(ErrorListener listener) {
        errorListener = listener;
    }

    @Override
    public void setInfoListener(InfoListener listener) {
        infoListener = listener;
    }

    @Override
    public void setPreparedListener(PreparedListener listener) {
        // Setting a listener again re-arms the one-shot prepared report and suppresses
        // buffering-start info until it fires.
        preparedListener = listener;
    }
    @Override
    public void setRenderListener(RenderListener listener) {
        renderListener = listener;
    }

    @Override
    public void setVideoSizeListener(VideoSizeListener listener) {
        videoSizeListener = listener;
    }

    @Override
    public String getPlayerName() {
        return "ExoMediaPlayer";
    }

    @Override
    public void prepareAsync() {

    }
}
