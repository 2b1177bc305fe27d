/*
 * Builds and posts the single media-playback notification. Its play/pause, next, previous, mode
 * and close buttons send action intents to AudioPlayerService. Callers drive it through
 * updateNotification. buildNotification makes a bare notification suited to the platform version,
 * and applyNotificationViews attaches large and small RemoteViews. updateNotificationViews fills
 * each view with the title, cover and buttons. The result is then posted, and the service is
 * promoted to or dropped from the foreground. State kept across calls (foreground, stopping,
 * lastImage, shouldLoadCover, latestNotification) decides whether to start an asynchronous Glide
 * cover load. That load's callback re-posts the notification only if no newer one has been built
 * since.
 */
package com.lorvevia.ergedd.helper;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.target.SimpleTarget;
import com.lorvevia.ergedd.AppContext;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.audio.AudioModel;
import com.lorvevia.ergedd.event.CoverReadyEvent;
import com.lorvevia.ergedd.service.AudioPlayerService;
import com.lorvevia.ergedd.ui.phone.activity.MainNewActivity;
import com.lorvevia.ergedd.util.ChannelUtil;
import com.lorvevia.ergedd.util.DeviceUtils;
import com.lorvevia.ergedd.util.ImageDisplayer;
import com.lorvevia.ergedd.util.Log;

public class MediaNotificationHelper {

    /**
     * May be null if the system service is unavailable; the methods that post or cancel check it
     * before use.
     */
    public final NotificationManager notificationManager;
    public final Context context;
    /**
     * Channel id used on Android O and later; the channel's display name comes from ChannelUtil.
     */
    public final String channelId;
    public final String channelName;
    /**
     * True after updateNotification promoted the service with startForeground; cleared on teardown
     * or by resetNotification.
     */
    public boolean foreground = false;
    public static MediaNotificationHelper instance;
    /**
     * Image of the last audio passed in; null at first and again after resetCoverState.
     */
    public String lastImage = null;
    /**
     * Set when a cover fetch is wanted; cleared only when a fetch delivers a bitmap.
     */
    public boolean shouldLoadCover = false;
    /**
     * One-shot flag: setStopping sets it, and the next updateNotification consumes it and clears
     * it.
     */
    public boolean stopping = false;
    /**
     * The most recently built notification. The cover callback reads it and may run on a different
     * thread from updateNotification, hence volatile.
     */
    private volatile Notification latestNotification;

    public MediaNotificationHelper(Context context) {
        this.context = context;
        this.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        this.channelId = "com.lorvevia.ergedd";
        this.channelName = ChannelUtil.getChannel(context);
    }

    /**
     * Synchronized so that racing first calls create only one instance, always bound to the
     * application context.
     */
    public static synchronized MediaNotificationHelper getInstance() {
        if (instance == null) {
            instance = new MediaNotificationHelper(AppContext.getApplication());
        }
        return instance;
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public void createNotificationChannel() {
        // The sound is cleared so the frequent re-posts on each update stay silent.
        NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
        channel.enableLights(true);
        channel.setLightColor(Color.RED);
        channel.setShowBadge(true);
        channel.setSound(null, null);
        channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        if (notificationManager != null) {
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * Cancels the posted notification only if it was in the foreground state, and always re-arms
     * cover loading for the next update.
     */
    public synchronized void resetNotification() {
        if (foreground) {
            cancelNotification();
            foreground = false;
        }
        resetCoverState();
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public Notification.Builder newNotificationBuilder() {
        int smallIconRes = R.drawable.icon_launcher;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            smallIconRes = R.drawable.push_small;
        }

        return new Notification.Builder(context, channelId)
                .setSmallIcon(smallIconRes)
                .setVisibility(Notification.VISIBILITY_PUBLIC)
                .setTicker(context.getResources().getString(R.string.application_name))
                .setWhen(System.currentTimeMillis());
    }

    /**
     * On O and later the channel is created before building, since a notification there is shown
     * only on an existing channel; repeating the call with the same id does not duplicate it.
     */
    public Notification buildNotification() {
        Notification notification;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel();
            notification = newNotificationBuilder().build();
        } else {
            notification = newCompatBuilder().build();
        }
        return notification;
    }

    public NotificationCompat.Builder newCompatBuilder() {
        int smallIconRes = R.drawable.icon_launcher;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            smallIconRes = R.drawable.push_small;
        }
        // Pre-O path, where priority rather than channel importance sets how prominently the
        // notification shows.
        return new NotificationCompat.Builder(context)
                .setSmallIcon(smallIconRes)
                .setTicker(context.getResources().getString(R.string.application_name))
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setWhen(System.currentTimeMillis());
    }

    public synchronized boolean isForeground() {
        return foreground;
    }

    /**
     * Id 12 must match the id passed to notify and startForeground in updateNotification, or this
     * would cancel nothing.
     */
    public final synchronized void cancelNotification() {
        if (notificationManager != null) {
            notificationManager.cancel(12);
        }
    }

    /**
     * Forgets the last image, so the next update treats its cover as new and fetches it.
     */
    public void resetCoverState() {
        lastImage = null;
        shouldLoadCover = true;
    }

    /**
     * Synchronized with resetNotification and cancelNotification so that foreground and stopping
     * change together. Any exception, such as a failing startForeground, is swallowed and leaves
     * state as it was at that moment.
     */
    public synchronized void updateNotification(final Service service, AudioModel audio, Bitmap defaultCover, boolean isPlaying, int playMode) {
        if (notificationManager == null) {
            return;
        }

        try {
            Notification baseNotification = buildNotification();
            final Notification notification = applyNotificationViews(audio, defaultCover, isPlaying, playMode, baseNotification);
            // Posting under the same id that startForeground receives lets the service adopt the
            // notification already showing.
            notificationManager.notify(12, notification);

            // With no service, foreground keeps its earlier value, so a notification posted while
            // not in the foreground is cancelled just below.
            if (service != null) {
                // A prior setStopping(true) turns this update into a teardown: the service leaves
                // the foreground and removes its notification.
                if (stopping) {
                    service.stopForeground(true);
                    foreground = false;
                } else {
                    service.startForeground(12, notification);
                    foreground = true;
                }
            }
            // Reset only after the views are built, because updateNotificationViews reads stopping
            // to skip this update's cover load.
            stopping = false;
            //只要前台通知没有，就删除后台通知
            if (!foreground) {
                // Handles both teardown and the no-service case. With a null service and
                // foreground false, the notification posted above is removed at once.
                cancelNotification();
            }
        } catch (Exception ignored) {
        }
    }

    public void setStopping(boolean stopping) {
        this.stopping = stopping;
    }

    /**
     * Recording the notification first marks earlier ones as stale, so their pending cover
     * callbacks no longer re-post.
     */
    public final Notification applyNotificationViews(AudioModel audio, Bitmap defaultCover, boolean isPlaying, int playMode, Notification notification) {
        latestNotification = notification;
        RemoteViews view = new RemoteViews(context.getPackageName(), R.layout.media_notification_content);
        RemoteViews smallRemoteViews = new RemoteViews(context.getPackageName(), R.layout.media_notification_content_small);
        // setViewLayoutHeightDimen exists only from Android 12 (S), so older versions keep the
        // layout's own height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            smallRemoteViews.setViewLayoutHeightDimen(R.id.exomedia_notification_lay, R.dimen.notification_content_small_height);
        }
        Intent openAppIntent = new Intent(context, MainNewActivity.class);
        openAppIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Tapping the body opens MainNewActivity, clearing any activities above it if it is
        // already in the task.
        PendingIntent appPendingIntent = PendingIntent.getActivity(context, 3, openAppIntent, PendingIntent.FLAG_IMMUTABLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            notification.bigContentView = view;
        }
        notification.contentView = smallRemoteViews;
        notification.contentIntent = appPendingIntent;
        // Plain assignment replaces any flags the builder set; the ongoing flag keeps the user
        // from swiping the notification away.
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        // Both layouts are filled the same way; the second call sees lastImage already set by the
        // first.
        updateNotificationViews(view, audio, defaultCover, isPlaying, playMode, notification);
        updateNotificationViews(smallRemoteViews, audio, defaultCover, isPlaying, playMode, notification);
        return notification;
    }

    /**
     * Fills one RemoteViews with the title, cover, play state, mode icon and button intents. It
     * may then start a cover fetch that later patches this same views object.
     */
    public final void updateNotificationViews(final RemoteViews views, AudioModel audio, Bitmap defaultCover, boolean isPlaying, int playMode, final Notification notification) {
        Intent playOpIntent = null;
        // All service PendingIntents in one call share this code but stay distinct because their
        // actions differ. The cast to int wraps to negative after 2^31 ms (about 24.8 days) of
        // uptime, which is still a valid request code.
        int requestCode = (int) SystemClock.uptimeMillis();
        String title = null;
        if (audio != null) {
            title = audio.getName();
            if (!TextUtils.isEmpty(audio.getImage())) {
                // A fetch is wanted for a changed image, or for any image while not stopping. The
                // same image during a stopping update leaves shouldLoadCover as it was.
                if (!audio.getImage().equals(lastImage) || !stopping) {
                    shouldLoadCover = true;
                }
            }
            // Recorded even when the image is empty, so audio without a cover clears the
            // remembered one and suppresses the fetch below.
            lastImage = audio.getImage();
        }
        // Falls back to the app name when there is no audio or its name is empty.
        views.setTextViewText(R.id.media_notification_title, TextUtils.isEmpty(title) ? DeviceUtils.getAppName(context) : title);
        // The placeholder shows at once; a fetched cover later overwrites the same image view.
        if (defaultCover != null) {
            views.setImageViewBitmap(R.id.media_notification_image, defaultCover);
        }

        Intent openAppIntent = new Intent(context, MainNewActivity.class);
        openAppIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        PendingIntent appPendingIntent = PendingIntent.getActivity(context, requestCode, openAppIntent, PendingIntent.FLAG_IMMUTABLE);
        // The button shows the action it will take: pause with ACTION_PAUSE while playing, play
        // with ACTION_RESUME otherwise.
        if (isPlaying) {
            playOpIntent = new Intent(context, AudioPlayerService.class);
            playOpIntent.setAction("ACTION_PAUSE");
            playOpIntent.putExtra("ACTION_FROM", "ACTION_FROM_BAR");
            views.setImageViewResource(R.id.media_notification_play_or_pause,
                    R.drawable.icon_notification_pause);
        } else {
            playOpIntent = new Intent(context, AudioPlayerService.class);
            playOpIntent.setAction("ACTION_RESUME");
            playOpIntent.putExtra("ACTION_FROM", "ACTION_FROM_BAR");
            views.setImageViewResource(R.id.media_notification_play_or_pause,
                    R.drawable.icon_notification_play);
        }

        PendingIntent playOpPendingIntent = PendingIntent.getService(context, requestCode, playOpIntent, PendingIntent.FLAG_IMMUTABLE);
        views.setOnClickPendingIntent(R.id.media_notification_play_or_pause, playOpPendingIntent);

        Intent nextIntent = new Intent(context, AudioPlayerService.class);
        nextIntent.setAction("ACTION_NEXT");
        nextIntent.putExtra("ACTION_FROM", "ACTION_FROM_BAR");
        PendingIntent nextPendingIntent = PendingIntent.getService(context, requestCode, nextIntent, PendingIntent.FLAG_IMMUTABLE);
        views.setOnClickPendingIntent(R.id.media_notification_next, nextPendingIntent);

        Intent prevIntent = new Intent(context, AudioPlayerService.class);
        prevIntent.setAction("ACTION_PREV");
        prevIntent.putExtra("ACTION_FROM", "ACTION_FROM_BAR");

        PendingIntent prevPendingIntent = PendingIntent.getService(context, requestCode, prevIntent, PendingIntent.FLAG_IMMUTABLE);
        // Modes 13, 14 and 12 select the single-repeat, random and circle icons; any other value
        // leaves the mode icon as the layout defines it.
        switch (playMode) {
            case 13:
                views.setImageViewResource(R.id.media_notification_mode,
                        R.drawable.icon_notification_repeat_single);
                break;
            case 14:
                views.setImageViewResource(R.id.media_notification_mode,
                        R.drawable.icon_notification_repeat_random);
                break;
            case 12:
                views.setImageViewResource(R.id.media_notification_mode,
                        R.drawable.icon_notification_repeat_circle);
                break;
            default:
                break;
        }
        Intent updateModeIntent = new Intent(context, AudioPlayerService.class);
        updateModeIntent.setAction("ACTION_UPDATE_MODE");
        updateModeIntent.putExtra("ACTION_FROM", "ACTION_FROM_BAR");
        PendingIntent updateModePendingIntent = PendingIntent.getService(context, requestCode, updateModeIntent, PendingIntent.FLAG_IMMUTABLE);
        views.setOnClickPendingIntent(R.id.media_notification_mode, updateModePendingIntent);

        views.setOnClickPendingIntent(R.id.media_notification_prev, prevPendingIntent);
        views.setOnClickPendingIntent(R.id.media_notification_title, appPendingIntent);
        views.setOnClickPendingIntent(R.id.media_notification_image, appPendingIntent);

        Intent exitIntent = new Intent(context, AudioPlayerService.class);
        exitIntent.setAction("ACTION_EXIT");

        PendingIntent exitPendingIntent = PendingIntent.getService(context, requestCode, exitIntent, PendingIntent.FLAG_IMMUTABLE);
        views.setOnClickPendingIntent(R.id.media_notification_close, exitPendingIntent);

        views.setOnClickPendingIntent(R.id.media_notification_close, exitPendingIntent);

        // A fetch starts only with a known image, a pending request and no stop in progress, so a
        // teardown update never starts a load.
        if (!TextUtils.isEmpty(lastImage) && shouldLoadCover && !stopping) {

            try {
                Log.d("cover:", "刷新封面" + lastImage);
                ImageDisplayer.displayImage(context, lastImage, DecodeFormat.PREFER_ARGB_8888, true,
                        new SimpleTarget<Bitmap>(SizeUtils.dp2px(90), SizeUtils.dp2px(90)) {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                                // Cleared once any fetch succeeds; a later update re-arms it while
                                // not stopping.
                                shouldLoadCover = false;
                                views.setImageViewBitmap(R.id.media_notification_image, resource);
                                // Identity check: if track A's fetch finishes after track B's
                                // notification was built, latestNotification is B's, so A's
                                // notification is not re-posted.
                                if (notification != null && notification == latestNotification) {
                                    // Re-posts under the same id so the new bitmap becomes
                                    // visible, but only if no later update replaced it.
                                    notificationManager.notify(12, notification);
                                }
                                // The bitmap is still handed to AudioPlayerService, and
                                // CoverReadyEvent is still posted, even when the notification was
                                // stale.
                                AudioPlayerService.setAlbumCover(resource);
                                Log.d("cover:", "刷新封面成功");
                                de.greenrobot.event.EventBus.getDefault().post(new CoverReadyEvent());
                            }
                        });
            } catch (Exception ignored) {
            }
        }
    }
}
