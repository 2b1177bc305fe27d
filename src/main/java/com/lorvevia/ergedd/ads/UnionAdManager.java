/*
 * Fetches union ad lists from the server for an ad type and a source, album and video id. loadAds
 * fills blank ids with "0". When a video id is given without an album id, it first looks the album
 * up through getAlbumById, then requests with whichever album id it ends up with. requestUnionAds
 * adds the stored city code, picks a Retrofit instance and reports through UnionAdCallback, with a
 * non-null list on success.
 */
package com.lorvevia.ergedd.ads;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lorvevia.ergedd.AppContext;
import com.lorvevia.ergedd.AppPreferences;
import com.lorvevia.ergedd.api.ApiErrorMessage;
import com.lorvevia.ergedd.api.ApiRequestCommonHelper;
import com.lorvevia.ergedd.api.BaseApiListener;
import com.lorvevia.ergedd.api.RetrofitTestAdapter;
import com.lorvevia.ergedd.api.SwooleAPI;
import com.lorvevia.ergedd.data.Album;
import com.lorvevia.ergedd.data.ads.AdConstants;
import com.lorvevia.ergedd.data.ads.UnionBean;
import com.lorvevia.ergedd.util.StringUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Retrofit;

public class UnionAdManager {

    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * The instance is built when InstanceHolder is first touched, on the first getInstance call,
     * and class initialization runs that only once.
     */
    public static class InstanceHolder {
        public static UnionAdManager instance = new UnionAdManager();
    }

    public static UnionAdManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Null and "" map to "0"; every other string, including " ", passes unchanged.
     */
    public final String emptyToZero(String value) {
        return TextUtils.isEmpty(value) ? "0" : value;
    }

    /**
     * Reports one outcome: the album's id when data is present, otherwise onFailure. The
     * subscription is disposed right after the first result or error, so later emissions are not
     * delivered.
     */
    public final void fetchAlbumId(int videoId, AlbumIdCallback callback) {
        ApiRequestCommonHelper.INSTANCE.getAlbumById(videoId).subscribe(new Observer<ApiRequestCommonHelper.ApiRequestResult<Album>>() {

            public Disposable disposable = null;

            @Override
            public void onSubscribe(Disposable d) {
                this.disposable = d;
            }

            @Override
            public void onNext(ApiRequestCommonHelper.ApiRequestResult<Album> albumApiRequestResult) {
                if (albumApiRequestResult.getData() != null) {
                    callback.onSuccess(albumApiRequestResult.getData().getId());
                } else {
                    callback.onFailure();
                }
                if (disposable != null) {
                    disposable.dispose();
                }
            }

            @Override
            public void onError(Throwable e) {
                callback.onFailure();
                if (disposable != null) {
                    disposable.dispose();
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    public interface UnionAdCallback {
        void onSuccess(List<UnionBean> list);

        void onFailure(int code, String message);
    }

    public interface AlbumIdCallback {
        void onSuccess(int id);

        void onFailure();
    }

    /**
     * A null error becomes code -807 with message "UNKNOWN", and a null or empty result becomes a
     * new empty list, so onSuccess never gets null. With a null callback the result is dropped.
     * useMainInstance picks getInstance over getThreadInstance.
     */
    public final void requestUnionAds(boolean useMainInstance, AdConstants.AdType adType, String sourceId, String albumId, String videoId,
                                 UnionAdCallback callback) {
        String cityCode = AppPreferences
                .getInstance(AppContext.getApplication())
                .getLocationCityCode();
        // City code falls back to "0" when none is stored.
        String code = emptyToZero(cityCode);
        Retrofit retrofitTestAdapter = useMainInstance ? RetrofitTestAdapter.getInstance() : RetrofitTestAdapter.getThreadInstance();
        retrofitTestAdapter.create(SwooleAPI.class)
                .getUnionAds(adType.getAdType(), sourceId, albumId, videoId, code)
                .enqueue(new BaseApiListener<List<UnionBean>>() {
                    @Override
                    public void onApiFailure(ApiErrorMessage error) {
                        if (callback != null)
                            callback.onFailure(error != null ? error.getCode() : -807, error != null ? error.getMessage() : "UNKNOWN");
                    }

                    @Override
                    public void onApiSuccess(List<UnionBean> result) {
                        if (callback != null) {
                            if (result != null && result.size() > 0) {
                                callback.onSuccess(result);
                            } else {
                                callback.onSuccess(new ArrayList<>());
                            }
                        }
                    }
                });
    }

    /**
     * Always uses the main Retrofit instance; de_id, ui_id and ux_id fill the source, album and
     * video positions in that order.
     */
    public void loadUnionAds(AdConstants.AdType adType, String de_id, String ui_id, String ux_id,
                             UnionAdCallback callback) {
        loadAds(true, adType, de_id, ui_id, ux_id, callback);
    }

    /**
     * @param adType   广告类型
     * @param firstId  来源id 默认为0
     * @param secondId 专辑id 默认为0
     * @param thirdId  视频id 默认为0
     * @param callback 广告回调
     */
    public void loadAds(boolean useMainInstance, AdConstants.AdType adType, String firstId, String secondId, String thirdId, UnionAdCallback callback) {
        // 封装广告id
        String ui_id = emptyToZero(firstId);
        String ui_data = emptyToZero(secondId);
        String ux_id = emptyToZero(thirdId);
        int ux_id_int = StringUtils.str2int(ux_id);
        int ui_data_int = StringUtils.str2int(ui_data);
        // Example: firstId null, secondId "", thirdId "42" give "0", "0", "42". Since 42 > 0 and
        // the album id is not, the album is looked up first: a found id of 7 requests with "0",
        // "7", "42", and a failed lookup with "0", "0", "42". Every other case requests directly.
        if (ux_id_int > 0) {
            if (ui_data_int <= 0) {
                fetchAlbumId(ux_id_int, new AlbumIdCallback() {
                    @Override
                    public void onSuccess(int id) {
                        dispatchUnionAds(UnionAdManager.this, useMainInstance, adType, ui_id, String.valueOf(id), ux_id, callback);
                    }

                    @Override
                    public void onFailure() {
                        dispatchUnionAds(UnionAdManager.this, useMainInstance, adType, ui_id, ui_data, ux_id, callback);
                    }
                });
            } else {
                requestUnionAds(useMainInstance, adType, ui_id, ui_data, ux_id, callback);
            }
        } else {
            requestUnionAds(useMainInstance, adType, ui_id, ui_data, ux_id, callback);
        }
    }

    /**
     * Static forwarder to requestUnionAds on the given manager, used by both album lookup
     * callbacks.
     */
    public static void dispatchUnionAds(UnionAdManager unionAdManager, boolean useMainInstance, AdConstants.AdType adType, String firstId, String secondId, String thirdId, UnionAdCallback callback) {
        unionAdManager.requestUnionAds(useMainInstance, adType, firstId, secondId, thirdId, callback);
    }
}
