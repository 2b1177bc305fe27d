/*
 * Keeps the user's purchase records in memory and answers whether a given album or playlist is
 * already paid for. loadRecords and setOrderResults install the record list, and rebuildIndex
 * splits it into per-type lists of records and of data ids, keyed by Type codes 1 and 2. isPaid
 * first checks the album held by ValidityAlbumUtil, then the id list for the requested type.
 * fetchRecords asks the server for the records, has AppPreferences save them or restore the stored
 * ones on failure, then calls the ready callback. addOrderResult appends a newly bought order and
 * saves the whole list.
 */
package com.lorvevia.ergedd.pay;

import android.app.Application;

import com.google.gson.reflect.TypeToken;
import com.lorvevia.ergedd.AppContext;
import com.lorvevia.ergedd.AppPreferences;
import com.lorvevia.ergedd.api.AlbumAPI;
import com.lorvevia.ergedd.api.ApiErrorMessage;
import com.lorvevia.ergedd.api.ApiResponse;
import com.lorvevia.ergedd.api.BaseApiListener;
import com.lorvevia.ergedd.api.RetrofitAdapter;
import com.lorvevia.ergedd.data.Album;
import com.lorvevia.ergedd.data.OrderResult;
import com.lorvevia.ergedd.data.ValidityAlbumInfo;
import com.lorvevia.ergedd.data.audio.AudioPlaylistModel;
import com.lorvevia.ergedd.util.JSONUtil;
import com.lorvevia.ergedd.util.Utility;
import com.lorvevia.ergedd.util.ValidityAlbumUtil;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Retrofit;

public class PayRecordManager {
    public static PayRecordManager instance;

    /**
     * Stays null until loadRecords or setOrderResults runs; addOrderResult needs it set first.
     */
    public List<OrderResult> orderResults;

    /**
     * The numeric codes are the keys of both maps and match the type values 1 and 2 that
     * isValidityAlbumMatch reads from ValidityAlbumInfo.
     */
    public enum Type {
        VIDEO(1),
        AUDIO(2);

        public int type;

        Type(int i) {
            this.type = i;
        }

        public int getType() {
            return type;
        }
    }

    /**
     * Type code to the data ids of records of that type, as strings; rebuilt from orderResults by
     * rebuildIndex.
     */
    public Map<Integer, List<String>> idsByType = new HashMap<>();

    /**
     * Type code to the records themselves; filled at the same time as idsByType.
     */
    public final Map<Integer, List<OrderResult>> recordsByType = Collections.synchronizedMap(new HashMap<>());

    /**
     * The outer synchronized block makes every call take the class lock, so the inner check is
     * reached only while holding it.
     */
    public static PayRecordManager getInstance() {
        synchronized (PayRecordManager.class) {
            if (instance == null) {
                synchronized (PayRecordManager.class) {
                    if (instance == null) {
                        instance = new PayRecordManager();
                    }
                }
            }
        }
        return instance;
    }

    public PayRecordManager() {
        idsByType = new HashMap<>();
    }

    /**
     * Null and already-present results are ignored; contains relies on OrderResult's equals, and
     * the whole list is saved again after each addition.
     */
    public void addOrderResult(OrderResult result) {
        if (result != null) {
            if (!orderResults.contains(result)) {
                orderResults.add(result);
                Application application = AppContext.getApplication();
                AppPreferences.getInstance(application).savePayRecords(orderResults);

            }
        }
    }

    public void clearAll() {
        if (recordsByType != null && recordsByType.size() != 0) {
            recordsByType.clear();
        }
        if (idsByType != null && idsByType.size() != 0) {
            idsByType.clear();
        }
        if (orderResults != null && orderResults.size() != 0) {
            orderResults.clear();
        }
    }

    /**
     * A parse error is swallowed, so orderResults and the index keep what they held before.
     */
    public void loadRecords(String json) {
        try {
            orderResults = JSONUtil.toObject(json, new TypeToken<List<OrderResult>>() {
            }.getType());
            rebuildIndex();
        } catch (Exception e) {

        }
    }

    /**
     * Both maps are cleared first, so a null or empty list leaves isPaid with nothing to find.
     */
    public final void rebuildIndex() {
        recordsByType.clear();
        idsByType.clear();

        if (orderResults == null || orderResults.size() == 0) {
            return;
        }

        List<OrderResult> videoRecords = new ArrayList<>();
        List<OrderResult> audioRecords = new ArrayList<>();

        List<String> videoIds = new ArrayList<>();
        List<String> audioIds = new ArrayList<>();

        // fromIterable runs the subscriber on the calling thread before subscribe returns, so both
        // lists are complete before they are stored below; records of any other data_type are left
        // out.
        Observable.fromIterable(orderResults).subscribe(orderResult -> {
            if ("albums".equals(orderResult.getData_type())) {
                videoRecords.add(orderResult);
                videoIds.add(orderResult.getData_id());
            } else if ("playlists".equals(orderResult.getData_type())) {
                audioRecords.add(orderResult);
                audioIds.add(orderResult.getData_id());
            }
        });

        recordsByType.put(Type.VIDEO.getType(), videoRecords);
        recordsByType.put(Type.AUDIO.getType(), audioRecords);

        idsByType.put(Type.VIDEO.getType(), videoIds);
        idsByType.put(Type.AUDIO.getType(), audioIds);
    }

    /**
     * Any exception while reading the stored album counts as no match.
     */
    public final boolean isValidityAlbumMatch(String dataId, Type type) {
        try {
            ValidityAlbumInfo validityAlbum = ValidityAlbumUtil.getValidityAlbum();
            if (validityAlbum == null) return false;
            if (validityAlbum.getType() == 1 && type == Type.VIDEO) {
                Album album = validityAlbum.getVideoAlbum();
                if (album != null && String.valueOf(album.getId()).equals(dataId)) {
                    return true;
                }
            }
            if (validityAlbum.getType() == 2 && type == Type.AUDIO) {
                AudioPlaylistModel album = validityAlbum.getAudioAlbum();
                if (album != null && String.valueOf(album.getId()).equals(dataId)) {
                    return true;
                }
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    /**
     * Example: a record with data_type "albums" and data_id "42" makes isPaid("42", VIDEO) true,
     * while isPaid("42", AUDIO) stays false.
     */
    public boolean isPaid(String dataId, PayRecordManager.Type type) {
        if (isValidityAlbumMatch(dataId, type)) {
            return true;
        }
        if (idsByType == null || idsByType.size() == 0
                || idsByType.get(type.getType()) == null
                || idsByType.get(type.getType()).size() <= 0) {
            return false;
        }
        List<String> ids = idsByType.get(type.getType());
        return ids.contains(dataId);
    }

    /**
     * For a logged-out user it returns without calling readyCallback, so callers must handle that
     * case themselves.
     */
    public void fetchRecords(ReadyCallback readyCallback) {
        if (!Utility.getUserStatus()) {
            return;
        }
        // A null callback selects the thread Retrofit instance, a non-null one the default
        // instance.
        Retrofit retrofit = readyCallback == null ? RetrofitAdapter.getThreadInstance() : RetrofitAdapter.getInstance();
        AlbumAPI api = retrofit.create(AlbumAPI.class);
        Call<ApiResponse<List<OrderResult>>> call = api.queryRecord();
        call.enqueue(new BaseApiListener<List<OrderResult>>() {
            @Override
            public void onApiFailure(ApiErrorMessage e) {
                // On failure the stored records are restored instead, and the caller is still told
                // it may continue.
                Application application = AppContext.getApplication();
                AppPreferences.getInstance(application).restorePayRecords();
                if (readyCallback != null) {
                    readyCallback.onReady();
                }
            }

            @Override
            public void onApiSuccess(List<OrderResult> orderResults) {
                Application application = AppContext.getApplication();
                AppPreferences.getInstance(application).savePayRecords(orderResults);
                if (null != readyCallback) {
                    readyCallback.onReady();
                }
            }
        });
    }

    /**
     * The index is rebuilt at once, so isPaid sees the new list immediately.
     */
    public void setOrderResults(List<OrderResult> orderResults) {
        this.orderResults = orderResults;
        rebuildIndex();
    }

    public interface ReadyCallback {
        void onReady();
    }


}
