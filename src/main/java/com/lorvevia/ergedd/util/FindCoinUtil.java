/*
 * Builds a signed coin/find request from the device id, the signed-in user's uid and a random
 * string. It hands the parsed CoinResult, or the error, to the caller's FindResult from the
 * Retrofit callback.
 */
package com.lorvevia.ergedd.util;

import android.content.Context;

import com.lorvevia.ergedd.AppPreferences;
import com.lorvevia.ergedd.api.ApiErrorMessage;
import com.lorvevia.ergedd.api.BaseApiListener;
import com.lorvevia.ergedd.api.IntegralAPI;
import com.lorvevia.ergedd.api.RetrofitIntegralAdapter;
import com.lorvevia.ergedd.data.CoinResult;
import com.lorvevia.ergedd.data.User;

import java.util.TreeMap;

/**
 * Reads the user's coin balance from the points service (POST coin/find, signed like the other
 * calls: the sorted parameters plus rand_str).
 */
public class FindCoinUtil {
    private static FindCoinUtil instance;

    public interface FindResult {
        void onFailed(ApiErrorMessage errorMessage);

        void onSuccess(CoinResult res);
    }

    public static synchronized FindCoinUtil getInstance() {
        if (instance == null) {
            instance = new FindCoinUtil();
        }
        return instance;
    }

    public void findConin(Context context, FindResult findResult) {
        String did = AppPreferences.getInstance(context).getDeviceDid();
        // A signed-out user is sent and signed with an empty uid.
        String uid = Utility.getUserStatus() ? User.getCurrent().getUid() : "";
        String randStr = Utility.getRandomParam();
        // TreeMap keeps the keys sorted for getSignString. The same three values then go to
        // findCoin unchanged, so the request carries exactly what was signed.
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("did", did);
        params.put("uid", uid);
        params.put("rand_str", randStr);
        String sign = Utility.getSignString(context, params);
        // findConin returns at once. The result arrives later through onApiSuccess or
        // onApiFailure, which forward it unchanged to findResult.
        RetrofitIntegralAdapter.getInstance().create(IntegralAPI.class).findCoin(did, uid, randStr, sign)
                .enqueue(new BaseApiListener<CoinResult>() {
                    @Override
                    public void onApiSuccess(CoinResult data) {
                        findResult.onSuccess(data);
                    }

                    @Override
                    public void onApiFailure(ApiErrorMessage apiErrorMessage) {
                        findResult.onFailed(apiErrorMessage);
                    }
                });
    }
}
