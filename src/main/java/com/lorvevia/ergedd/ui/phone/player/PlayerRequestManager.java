/*
 * Issues the player's network requests and picks a playback section from a PlayInfo.
 * requestVideoWarn fetches an album's warning model, serving it from a static in-memory map when
 * present and from the local database when the request fails, and emits the result on a fresh
 * BehaviorSubject. requestPlaySource and requestAlbumVideos hand their results to the caller's
 * listener or callback. removeExpiredAlbum deletes local data for an album the server marks
 * removed, and cancelRequests cancels the stored calls. The static getters share one selection
 * rule keyed on the preferred video source from AppPreferences.
 */
package com.lorvevia.ergedd.ui.phone.player;

import android.text.TextUtils;

import com.lorvevia.ergedd.AppContext;
import com.lorvevia.ergedd.AppPreferences;
import com.lorvevia.ergedd.api.AlbumAPI;
import com.lorvevia.ergedd.api.ApiErrorMessage;
import com.lorvevia.ergedd.api.BaseApiListener;
import com.lorvevia.ergedd.api.RetrofitAdapter;
import com.lorvevia.ergedd.api.VideoAPI;
import com.lorvevia.ergedd.common.AppUrls;
import com.lorvevia.ergedd.data.AlbumExpired;
import com.lorvevia.ergedd.data.LocalDatabaseHelper;
import com.lorvevia.ergedd.data.VideoWarnItemModel;
import com.lorvevia.ergedd.data.VideoWarnModel;
import com.lorvevia.ergedd.data.video.PlayInfo;
import com.lorvevia.ergedd.data.video.PlayInfoSectionInfo;
import com.lorvevia.ergedd.data.video.VideoModel;
import com.lorvevia.ergedd.event.CacheRefreshEvent;
import com.lorvevia.ergedd.event.HistoryChangedEvent;
import com.lorvevia.ergedd.pay.PayRecordManager;
import com.lorvevia.ergedd.util.ADUtil;
import com.lorvevia.ergedd.util.DeleteUtil;
import com.lorvevia.ergedd.util.DeviceUtils;
import com.lorvevia.ergedd.util.PlayerListHelper;
import com.lorvevia.ergedd.util.ThreadPoolUtil;
import com.lorvevia.ergedd.util.ToastUtils;
import com.lorvevia.ergedd.util.Utility;

import de.greenrobot.event.EventBus;

import io.reactivex.subjects.BehaviorSubject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

public class PlayerRequestManager {

    /**
     * Static, so every instance shares it; keys are album ids as decimal strings, and the map is
     * created on the first successful warning response. A stored null value replays as an error
     * without a new request.
     */
    public static Map<String, VideoWarnModel> warnCache;
    /**
     * Each request method overwrites its field with its newest call, and that newest call is what
     * cancelRequests cancels.
     */
    public Call albumVideosCall;
    public Call playSourceCall;
    public Call warnCall;
    /**
     * Each request method replaces its subject with a new one, so a getter called before the
     * request returns the previous subject or null.
     */
    public BehaviorSubject<Object> albumVideosSubject;
    public BehaviorSubject<PlayInfo> playSourceSubject;
    public BehaviorSubject<VideoWarnModel> warnSubject;

    public interface AlbumRemovedListener {
        void onRemoved();
    }

    public interface PlaySourceListener {
        void onSuccess(PlayInfo playInfo);

        void onFailure(ApiErrorMessage errorMessage);
    }

    public static BehaviorSubject warnSubjectOf(PlayerRequestManager playerRequestManager) {
        return playerRequestManager.warnSubject;
    }

    public static Map getWarnCache() {
        return warnCache;
    }

    public static Map setWarnCache(Map map) {
        warnCache = map;
        return map;
    }

    /**
     * The preferred quality is matched against every regular section, where the last match wins,
     * and then, for VIP users, against every VIP section, where a match overrides a regular one.
     * Example: preference "hd", regular sections [sd, hd], a VIP user with VIP sections [fhd]: the
     * regular hd section is returned. With no match, a VIP user with VIP sections gets the first
     * VIP section; anyone else gets the first regular section, or null when there is none.
     */
    public static PlayInfoSectionInfo getPlaySection(PlayInfo playInfo) {
        String videoSource = AppPreferences.getInstance(AppContext.getApplication()).getVideoSource();
        // Index 0 is read before any matching when present; an empty sections array starts from
        // null so a VIP section can still be chosen.
        PlayInfoSectionInfo section = playInfo.getSections().length > 0 ? playInfo.getSections()[0] : null;
        boolean matched = false;
        for (int i = 0; i < playInfo.getSections().length; i++) {
            if (videoSource.equals(playInfo.getSections()[i].getQuality())) {
                section = playInfo.getSections()[i];
                matched = true;
            }
        }
        if (ADUtil.isVip()) {
            for (int i = 0; i < playInfo.getVip_sections().length; i++) {
                if (videoSource.equals(playInfo.getVip_sections()[i].getQuality())) {
                    section = playInfo.getVip_sections()[i];
                    matched = true;
                }
            }
        }
        if (!matched) {
            if (!ADUtil.isVip() || playInfo.getVip_sections().length <= 0) {
                if (playInfo.getSections().length > 0) {
                    return playInfo.getSections()[0];
                }
                return section;
            } else if (playInfo.getVip_sections().length > 0) {
                return playInfo.getVip_sections()[0];
            }
        }
        return section;
    }

    /**
     * Same selection rule as getPlaySection, returning the chosen section's url; expects a
     * non-null playInfo and returns an empty string when neither array yields a section.
     */
    public static String getPlayUrl(PlayInfo playInfo) {
        String videoSource = AppPreferences.getInstance(AppContext.getApplication()).getVideoSource();
        String url = "";
        boolean matched = false;
        for (int i = 0; i < playInfo.getSections().length; i++) {
            if (videoSource.equals(playInfo.getSections()[i].getQuality())) {
                url = playInfo.getSections()[i].getUrl();
                matched = true;
            }
        }
        if (ADUtil.isVip()) {
            for (int i = 0; i < playInfo.getVip_sections().length; i++) {
                if (videoSource.equals(playInfo.getVip_sections()[i].getQuality())) {
                    url = playInfo.getVip_sections()[i].getUrl();
                    matched = true;
                }
            }
        }
        if (matched) {
            return url;
        }
        if (!ADUtil.isVip() || playInfo.getVip_sections().length <= 0) {
            if (playInfo.getSections().length > 0) {
                return playInfo.getSections()[0].getUrl();
            }
        } else if (playInfo.getVip_sections().length > 0) {
            return playInfo.getVip_sections()[0].getUrl();
        }
        return url;
    }

    public static String getPlayQuality(PlayInfo playInfo) {
        String videoSource = AppPreferences.getInstance(AppContext.getApplication()).getVideoSource();
        boolean matched = false;
        String quality = "hd";
        // A null playInfo, or no section to choose from, yields the fixed default "hd".
        if (playInfo == null) {
            return quality;
        }
        for (int i = 0; i < playInfo.getSections().length; i++) {
            if (videoSource.equals(playInfo.getSections()[i].getQuality())) {
                quality = playInfo.getSections()[i].getQuality();
                matched = true;
            }
        }
        if (ADUtil.isVip()) {
            for (int i = 0; i < playInfo.getVip_sections().length; i++) {
                if (videoSource.equals(playInfo.getVip_sections()[i].getQuality())) {
                    quality = playInfo.getVip_sections()[i].getQuality();
                    matched = true;
                }
            }
        }
        if (matched) {
            return quality;
        }
        if (!ADUtil.isVip() || playInfo.getVip_sections().length <= 0) {
            if (playInfo.getSections().length > 0) {
                return playInfo.getSections()[0].getQuality();
            }
        } else if (playInfo.getVip_sections().length > 0) {
            return playInfo.getVip_sections()[0].getQuality();
        }
        return quality;
    }

    /**
     * Same rule as getPlayQuality but returns the section's display name, falling back to "标清" for
     * a null playInfo or when there are no sections.
     */
    public static String getPlayQualityName(PlayInfo playInfo) {
        String videoSource = AppPreferences.getInstance(AppContext.getApplication()).getVideoSource();
        boolean matched = false;
        String qualityName = "标清";
        if (playInfo == null) {
            return qualityName;
        }
        for (int i = 0; i < playInfo.getSections().length; i++) {
            if (videoSource.equals(playInfo.getSections()[i].getQuality())) {
                qualityName = playInfo.getSections()[i].getQuality_name();
                matched = true;
            }
        }
        if (ADUtil.isVip()) {
            for (int i = 0; i < playInfo.getVip_sections().length; i++) {
                if (videoSource.equals(playInfo.getVip_sections()[i].getQuality())) {
                    qualityName = playInfo.getVip_sections()[i].getQuality_name();
                    matched = true;
                }
            }
        }
        if (matched) {
            return qualityName;
        }
        if (!ADUtil.isVip() || playInfo.getVip_sections().length <= 0) {
            if (playInfo.getSections().length > 0) {
                return playInfo.getSections()[0].getQuality_name();
            }
        } else if (playInfo.getVip_sections().length > 0) {
            return playInfo.getVip_sections()[0].getQuality_name();
        }
        return qualityName;
    }

    /**
     * Same rule again for the quality tag, with "480P" as the default.
     */
    public static String getPlayQualityTag(PlayInfo playInfo) {
        String videoSource = AppPreferences.getInstance(AppContext.getApplication()).getVideoSource();
        boolean matched = false;
        String qualityTag = "480P";
        if (playInfo == null) {
            return qualityTag;
        }
        for (int i = 0; i < playInfo.getSections().length; i++) {
            if (videoSource.equals(playInfo.getSections()[i].getQuality())) {
                qualityTag = playInfo.getSections()[i].getQuality_tag();
                matched = true;
            }
        }
        if (ADUtil.isVip()) {
            for (int i = 0; i < playInfo.getVip_sections().length; i++) {
                if (videoSource.equals(playInfo.getVip_sections()[i].getQuality())) {
                    qualityTag = playInfo.getVip_sections()[i].getQuality_tag();
                    matched = true;
                }
            }
        }
        if (matched) {
            return qualityTag;
        }
        if (!ADUtil.isVip() || playInfo.getVip_sections().length <= 0) {
            if (playInfo.getSections().length > 0) {
                return playInfo.getSections()[0].getQuality_tag();
            }
        } else if (playInfo.getVip_sections().length > 0) {
            return playInfo.getVip_sections()[0].getQuality_tag();
        }
        return qualityTag;
    }

    public void requestVideoWarn(final int albumId) {
        this.warnSubject = BehaviorSubject.create();
        // The new subject is captured locally, so the callbacks below emit into this call's
        // subject even after a later call replaces the field.
        final BehaviorSubject<VideoWarnModel> subject = this.warnSubject;
        // A cache hit, including a cached null, skips the network and emits synchronously below;
        // because this is a BehaviorSubject, a subscriber that arrives later still receives that
        // value or error.
        if (warnCache == null || !warnCache.containsKey(albumId + "")) {
            this.warnCall = RetrofitAdapter.getThreadInstance().create(VideoAPI.class).getSecurityTags(albumId + "", AppUrls.defaultArea);
            this.warnCall.enqueue(new BaseApiListener<VideoWarnModel>() {
                @Override
                public void onApiSuccess(VideoWarnModel videoWarnModel) {
                    // The model is stored in the local database only when it has a non-empty
                    // album_name and either an alert or a toast with show set. For example, a
                    // model whose alert.show is false and whose toast is null is emitted but not
                    // stored. Database errors are ignored.
                    if (!(videoWarnModel == null || TextUtils.isEmpty(videoWarnModel.album_name) || ((videoWarnModel.alert == null || !videoWarnModel.alert.show) && (videoWarnModel.toast == null || !videoWarnModel.toast.show)))) {
                        videoWarnModel.albumId = albumId;
                        try {
                            LocalDatabaseHelper.getHelper().getVideoWarnDao().createOrUpdate(videoWarnModel);
                        } catch (Exception unused) {
                        }
                    }
                    if (videoWarnModel != null) {
                        subject.onNext(videoWarnModel);
                    } else {
                        subject.onError(new Throwable("null model"));
                    }
                    // The response is cached even when the model is null, so a later call for the
                    // same album emits an error without asking the server.
                    if (PlayerRequestManager.getWarnCache() == null) {
                        PlayerRequestManager.setWarnCache(new HashMap());
                    }
                    PlayerRequestManager.getWarnCache().put(albumId + "", videoWarnModel);
                }

                @Override
                public void onApiFailure(ApiErrorMessage errorMessage) {
                    // Failures are not put in the in-memory map, so the next call for this album
                    // tries the network again; for now the stored database row, if any, is
                    // emitted.
                    VideoWarnModel videoWarnModel = LocalDatabaseHelper.getHelper().getVideoWarnDao().queryForId(albumId);
                    if (videoWarnModel != null) {
                        subject.onNext(videoWarnModel);
                    } else {
                        subject.onError(new Throwable(errorMessage.getMessage()));
                    }
                }
            });
            return;
        }
        VideoWarnModel videoWarnModel = warnCache.get(albumId + "");
        if (videoWarnModel != null) {
            this.warnSubject.onNext(videoWarnModel);
        } else {
            this.warnSubject.onError(new Throwable("null model"));
        }
    }

    public BehaviorSubject<VideoWarnModel> getWarnSubject() {
        return this.warnSubject;
    }

    /**
     * useThreadInstance picks getThreadInstance over getInstance, and hevc feeds
     * getSupportVideoType. The result reaches only playSourceListener.
     */
    public void requestPlaySource(VideoModel videoModel, boolean useThreadInstance, String excludeTypes, boolean hevc, PlaySourceListener playSourceListener) {
        this.playSourceSubject = BehaviorSubject.create();
        this.playSourceCall = (useThreadInstance ? RetrofitAdapter.getThreadInstance() : RetrofitAdapter.getInstance()).create(VideoAPI.class).getPlaySource(videoModel.getId(), excludeTypes, DeviceUtils.getSupportVideoType(hevc));
        this.playSourceCall.enqueue(new BaseApiListener<PlayInfo>() {
            @Override
            public void onApiFailure(ApiErrorMessage apiErrorMessage) {
                playSourceListener.onFailure(apiErrorMessage);
            }

            @Override
            public void onApiSuccess(PlayInfo t) {
                playSourceListener.onSuccess(t);
            }
        });
    }

    public BehaviorSubject<PlayInfo> getPlaySubject() {
        return this.playSourceSubject;
    }

    public BehaviorSubject<Object> getAlbumVideosSubject() {
        return this.albumVideosSubject;
    }

    /**
     * The query arguments are fixed. The callback always receives a list: an empty one on failure
     * or on a null or empty response, otherwise a fixed-size list backed by the response array.
     */
    public void requestAlbumVideos(int albumId, final PlayerListHelper.VideoCallback videoCallback) {
        this.albumVideosSubject = BehaviorSubject.create();
        this.albumVideosCall = RetrofitAdapter.getThreadInstance().create(AlbumAPI.class).getAlbumVideosWithAD(albumId, "new", 0, 20, Utility.getSensitiveStatus(), AppUrls.defaultArea);
        this.albumVideosCall.enqueue(new BaseApiListener<VideoModel[]>() {
            @Override
            public void onApiFailure(ApiErrorMessage errorMessage) {
                videoCallback.callback(new ArrayList());
            }

            @Override
            public void onApiSuccess(VideoModel[] models) {
                if (models == null || models.length <= 0) {
                    videoCallback.callback(new ArrayList());
                } else {
                    videoCallback.callback(Arrays.asList(models));
                }
            }
        });
    }

    public void removeExpiredAlbum(final int i, final AlbumRemovedListener albumRemovedListener) {
        // The expiry check runs unless getUserStatus is true and the album is recorded as paid for
        // VIDEO; in that case the method does nothing.
        if (!Utility.getUserStatus() || !PayRecordManager.getInstance().isPaid(String.valueOf(i), PayRecordManager.Type.VIDEO)) {
            RetrofitAdapter.getThreadInstance().create(AlbumAPI.class).getAlbumIsExpired(i).enqueue(new BaseApiListener<AlbumExpired>() {
                @Override
                public void onApiSuccess(AlbumExpired albumExpired) {
                    // Only status 2 counts as removed. The listener is called right after the
                    // cleanup is queued, not after it finishes, and a failed request is ignored.
                    if (albumExpired != null && albumExpired.getStatus() == 2) {
                        ToastUtils.show(AppContext.getApplication(), "该专辑已下架", 0);
                        ThreadPoolUtil.getInstance().submit(new Runnable() {
                            @Override
                            public void run() {
                                // Runs on the thread pool. Cached videos, history, favorites and
                                // the album row are deleted first; then every video row is scanned
                                // for this album id. The first exception stops the remaining steps
                                // and is only printed, so CacheRefreshEvent is posted only when
                                // every step succeeds.
                                try {
                                    DeleteUtil.deleteAllCacheVideos(i);
                                    DeleteUtil.deleteHistoryByAlbum(i);
                                    EventBus.getDefault().post(new HistoryChangedEvent());
                                    LocalDatabaseHelper.getHelper().getFavoriteAlbumDao().deleteById(i);
                                    LocalDatabaseHelper.getHelper().getAlbumDAO().deleteById(i);
                                    List<VideoModel> queryForAll = LocalDatabaseHelper.getHelper().getVideoDao().queryForAll();
                                    for (int index = 0; index < queryForAll.size(); index++) {
                                        if (queryForAll.get(index).getAlbums().getId() == i) {
                                            LocalDatabaseHelper.getHelper().getVideoDao().deleteById(queryForAll.get(index).getId());
                                        }
                                    }
                                    EventBus.getDefault().post(new CacheRefreshEvent());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        albumRemovedListener.onRemoved();
                    }
                }

                @Override
                public void onApiFailure(ApiErrorMessage errorMessage) {
                }
            });
        }
    }

    /**
     * Cancels only the latest call of each kind; the expiry request from removeExpiredAlbum is
     * never stored, so it is not cancelled here.
     */
    public void cancelRequests() {
        if (this.albumVideosCall != null) {
            this.albumVideosCall.cancel();
        }
        if (this.playSourceCall != null) {
            this.playSourceCall.cancel();
        }
        if (this.warnCall != null) {
            this.warnCall.cancel();
        }
    }
}
