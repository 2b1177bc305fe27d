/*
 * Keeps one process-wide instance that caches a config model fetched from the network.
 * requestConfig answers from the cache unless a refresh is asked for or nothing is cached yet.
 * Otherwise it queues the API request and calls the listener from the API callback.
 */
package com.lorvevia.ergedd.view.kala;

import com.lorvevia.ergedd.api.ApiErrorMessage;
import com.lorvevia.ergedd.api.BaseApiListener;
import com.lorvevia.ergedd.api.KaLaApi;
import com.lorvevia.ergedd.api.RetrofitAdapter;
import com.lorvevia.ergedd.data.kala.KaLaConfigModel;

public class KalaConfigManager {
    private KaLaConfigModel mConfigModel;
    private boolean isRequestSuccess;

    /**
     * Created eagerly when the class loads.
     */
    private static KalaConfigManager configManager = new KalaConfigManager();

    private KalaConfigManager() {
    }

    public static KalaConfigManager getInstance() {
        return configManager;
    }

    public interface KalaConfigListener {
        void onConfigListener(KaLaConfigModel model);
    }

    public void requestConfig(KalaConfigListener listener) {
        requestConfig(listener, false);
    }

    public void requestConfig(KalaConfigListener listener, boolean refresh) {
        // A cache hit calls the listener before requestConfig returns, while a miss calls it later
        // from the request callback.
        if (!refresh && mConfigModel != null) {
            if (listener != null) {
                listener.onConfigListener(mConfigModel);
            }
            return;
        }
        RetrofitAdapter.getInstance().create(KaLaApi.class).getKaLaConfig().enqueue((new BaseApiListener<KaLaConfigModel>() {
            @Override
            public void onApiSuccess(KaLaConfigModel data) {
                // Each success replaces the cached model, so later non-refresh calls return this
                // result.
                mConfigModel = data;
                if (listener != null) {
                    listener.onConfigListener(mConfigModel);
                }
            }

            @Override
            public void onApiFailure(ApiErrorMessage errorMessage) {
                // On failure the listener still gets the last cached model, which is null if no
                // request has succeeded yet.
                if (listener != null) {
                    listener.onConfigListener(mConfigModel);
                }
            }
        }));
    }
}
