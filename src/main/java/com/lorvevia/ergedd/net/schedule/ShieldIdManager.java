/*
 * Sends add, remove and fetch requests for blocked ids through MediaAPI and queues each call on
 * CallManager, which reports to the caller's listener. One shared instance is handed out through a
 * weak reference, so it can be collected while unused and is rebuilt on the next getInstance call.
 * The Holder class keeps a strong reference once it is first touched, so the instance from
 * getHolderInstance is never collected.
 */
package com.lorvevia.ergedd.net.schedule;

import android.content.Context;

import com.lorvevia.ergedd.api.ApiResponse;
import com.lorvevia.ergedd.api.BaseApiListener;
import com.lorvevia.ergedd.api.MediaAPI;
import com.lorvevia.ergedd.api.RetrofitAdapter;
import com.lorvevia.ergedd.api.RetrofitMediaAdapter;
import com.lorvevia.ergedd.data.ShieldIdsBean;
import com.lorvevia.ergedd.net.CallManager;

import java.lang.ref.WeakReference;

import retrofit2.Call;

public class ShieldIdManager {

    public MediaAPI mediaApi = RetrofitMediaAdapter.getInstance().create(MediaAPI.class);

    /**
     * Holds the shared instance weakly, so a caller that does not keep it can get a fresh object
     * on a later call.
     */
    public static WeakReference<ShieldIdManager> instanceRef;

    public static ShieldIdManager getInstance() {
        return createInstance();
    }

    public static class Holder {
        /**
         * Loaded only when getHolderInstance is first called; from then on this static field keeps
         * the weakly held instance reachable.
         */
        public static ShieldIdManager instance = ShieldIdManager.getInstance();
    }

    public static ShieldIdManager getHolderInstance() {
        return Holder.instance;
    }

    /**
     * Reuses the object behind instanceRef if it is still alive, otherwise builds a new one and
     * points instanceRef at it.
     */
    public static ShieldIdManager createInstance() {
        ShieldIdManager instance = instanceRef == null ? null : instanceRef.get();
        if (instance == null) {
            instance = new ShieldIdManager();
            instanceRef = new WeakReference(instance);
        }
        return instance;
    }

    /**
     * The type and the block id are sent as given; nothing is checked here.
     */
    public void addBlockId(Context context, String type, String blockId, BaseApiListener<Object> listener) {
        // Each request builds its own MediaAPI from RetrofitAdapter rather than using the mediaApi
        // field, which comes from RetrofitMediaAdapter.
        MediaAPI mediaApi = RetrofitAdapter.getInstance().create(MediaAPI.class);
        Call<ApiResponse<Object>> call = mediaApi.addBlockId(type, blockId);
        CallManager.getInstance().enqueue(context, call, listener);
    }

    /**
     * Mirror of addBlockId: the same arguments go to the remove endpoint and the result goes to
     * the same kind of listener.
     */
    public void removeBlockId(Context context, String type, String blockId, BaseApiListener<Object> listener) {
        MediaAPI mediaApi = RetrofitAdapter.getInstance().create(MediaAPI.class);
        Call<ApiResponse<Object>> call = mediaApi.removeBlockId(type, blockId);
        CallManager.getInstance().enqueue(context, call, listener);
    }

    /**
     * The listener receives the ShieldIdsBean parsed from the server's response.
     */
    public void fetchBlockIds(Context context, BaseApiListener<ShieldIdsBean> listener) {
        MediaAPI mediaApi = RetrofitAdapter.getInstance().create(MediaAPI.class);
        Call<ApiResponse<ShieldIdsBean>> call = mediaApi.getBlockIds();
        CallManager.getInstance().enqueue(context, call, listener);
    }

    public void fetchBlockIdsOnThread(Context context, BaseApiListener<ShieldIdsBean> listener) {
        // Only the Retrofit instance differs from fetchBlockIds: this one comes from
        // RetrofitAdapter.getThreadInstance.
        MediaAPI mediaApi = RetrofitAdapter.getThreadInstance().create(MediaAPI.class);
        Call<ApiResponse<ShieldIdsBean>> call = mediaApi.getBlockIds();
        CallManager.getInstance().enqueue(context, call, listener);
    }
}
