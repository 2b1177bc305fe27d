/*
 * Handles account and device calls to the user server: storing the device id, signing in with an
 * external login code, refreshing dot-separated tokens by their timing claims, reloading the user
 * profile and sending a device blacklist flag. Signed requests put their parameters in a TreeMap
 * so Utility.getSignString sees them in key order, then send the same values along with the sign.
 * Session state lives in User's static tokens and current user, which login, refresh and profile
 * loading read and overwrite. requestUserInfo runs refreshToken first and asks for the profile
 * only from its onSuccess. Both login and profile loading end by passing add or remove to
 * xiaomiBlackList, chosen by isVip.
 */
package com.lorvevia.ergedd.util;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.blankj.utilcode.util.LogUtils;
import com.lorvevia.ergedd.AppContext;
import com.lorvevia.ergedd.AppPreferences;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.api.ApiErrorMessage;
import com.lorvevia.ergedd.api.BaseApiListener;
import com.lorvevia.ergedd.api.DeviceAPI;
import com.lorvevia.ergedd.api.RetrofitAdapter;
import com.lorvevia.ergedd.api.RetrofitUserAdapter;
import com.lorvevia.ergedd.api.UserAPI;
import com.lorvevia.ergedd.api.UserInfoAPI;
import com.lorvevia.ergedd.data.RefreshToken;
import com.lorvevia.ergedd.data.ServerDevice;
import com.lorvevia.ergedd.data.TokenDecode;
import com.lorvevia.ergedd.data.Tokens;
import com.lorvevia.ergedd.data.User;
import com.lorvevia.ergedd.event.RefreshEvent2;
import com.lorvevia.ergedd.net.manager.HttpCacheManager;
import com.lorvevia.ergedd.net.manager.ShieldManager;
import com.lorvevia.ergedd.pay.PayRecordManager;

import de.greenrobot.event.EventBus;

import java.util.TreeMap;

public class LoginUtil {

    /**
     * These values are passed as the type parameter of the blacklist request; login and
     * requestUserInfo choose ADD_BLACK_LIST for VIP users and REMOVE_BLACK_LIST otherwise.
     */
    public static final String REMOVE_BLACK_LIST = "remove";
    public static final String ADD_BLACK_LIST = "add";

    /**
     * Callback for login and requestUserInfo; onFailed receives either the server's error or a
     * locally built message with code -1.
     */
    public interface LoginResult {
        void onSuccess(User userInfo);
        void onFailed(ApiErrorMessage message);
    }


    public interface DeviceResult {
        void onSuccess();
        void onFailed();
    }


    /**
     * Asks the server for this device's did and stores it in AppPreferences before calling
     * onSuccess. A successful call with a null body calls neither callback.
     */
    public static void initDeviceInfo(final Context context, DeviceResult deviceResult) {
        RetrofitUserAdapter.getInstance().create(DeviceAPI.class).deveceInfo().enqueue(new BaseApiListener<ServerDevice>() {
            @Override
            public void onApiSuccess(ServerDevice response) {
                if (response != null) {
                    LogUtils.i("deviceInfo", response.toString());
                    String did = response.getDid();
                    AppPreferences.getInstance(context).setDeviceDid(did);
                    deviceResult.onSuccess();
                }
            }

            @Override
            public void onApiFailure(ApiErrorMessage errorMessage) {
                LogUtils.i("deviceInfo", "fai");
                deviceResult.onFailed();
            }
        });
    }

    /**
     * Signs in with a code from the external login, using the fixed type and need values shown
     * below.
     */
    public static void login(Context context, String weixinCode, final LoginResult loginResult) {
        String type = "weixin";
        String need = "all";
        String rand_str = Utility.getRandomParam();
        // A TreeMap keeps its keys sorted, so the sign covers code, need, rand_str and type in
        // that order; the request sends these same four values next to the sign.
        TreeMap<String, Object> uploadMap = new TreeMap<>();
        uploadMap.put("type", type);
        uploadMap.put("need", need);
        uploadMap.put("code", weixinCode);
        uploadMap.put("rand_str", rand_str);
        String sign = Utility.getSignString(context, uploadMap);
        RetrofitUserAdapter.getInstance().create(UserAPI.class).login(type, need, weixinCode, rand_str, sign).enqueue(new BaseApiListener<User>() {
            @Override
            public void onApiSuccess(User response) {

                // Tokens and the current user are stored before the pay-record, shield and
                // blacklist calls below start.
                User.setTokens(response.getSid());
                User.setCurrent(response);

                // The caller's onSuccess waits until the pay records report onReady; the shield
                // fetch and the blacklist report start right away and do not hold up the callback.
                PayRecordManager.getInstance().fetchRecords(new PayRecordManager.ReadyCallback() {
                    @Override
                    public void onReady() {
                        loginResult.onSuccess(response);
                    }
                });

                // When the shield list loads, all HTTP cache entries are marked cached and
                // RefreshEvent2 is posted so subscribers reload; a failure is ignored.
                ShieldManager.sharedInstance().fetchShields(context, new ShieldManager.LoadListener() {
                    @Override
                    public void onGetSuccess() {
                        HttpCacheManager.sharedInstance().markAllCached();

                        EventBus.getDefault().post(new RefreshEvent2());
                    }

                    public void onGetFailure() {
                    }
                });

                if (response.isVip()) {
                    xiaomiBlackList(context, ADD_BLACK_LIST);
                } else {
                    xiaomiBlackList(context, REMOVE_BLACK_LIST);
                }
            }

            @Override
            public void onApiFailure(ApiErrorMessage errorMessage) {
                loginResult.onFailed(errorMessage);
            }
        });
    }

    /**
     * Registers the user with the third-party endpoint (type 3) through RetrofitAdapter rather
     * than the user adapter. On success the passed-in userInfo, not the response, receives the
     * server's id and goes to the caller, and the tokens come from that userInfo's sid.
     */
    private static void loginThirdParty(Context context, final User userInfo, final LoginResult loginResult) {
        RetrofitAdapter.getInstance().create(UserAPI.class).loginThirdParty(3, userInfo.getUnionid(), JSONUtil.toJSON(userInfo)).enqueue(new BaseApiListener<User>() {
            @Override
            public void onApiSuccess(User response) {
                User.setTokens(userInfo.getSid());
                userInfo.setId(response.getId());
                loginResult.onSuccess(userInfo);
            }

            @Override
            public void onApiFailure(ApiErrorMessage errorMessage) {
                loginResult.onFailed(errorMessage);
            }
        });
    }



    /**
     * onFailed has an empty default, so callers may implement only onSuccess.
     */
    public interface RefreshSuccess {
        void onSuccess();

        default void onFailed() {
        }
    }

    /**
     * 通过refresh_token判断是否刷新token的方法
     *
     * @param bayData token
     */
    public static int getExp(String bayData) {
        String[] access_token = bayData.split("\\.");//通过"."分割成三部门数据，我们只用中间部门
        // A token with no dot throws ArrayIndexOutOfBoundsException here; refreshToken catches it.
        String bayData1 = access_token[1];
        String s = Base64Util.base64Decode(bayData1);
        TokenDecode tokenDecode = JSONUtil.toObject(s, TokenDecode.class);
        return tokenDecode.getExp();
    }

    /**
     * Returns the refresh moment, the midpoint between the token's nbf and exp claims. For nbf
     * 1000 and exp 8200 it gives (8200 - 1000) / 2 + 1000 = 4600, so a token is refreshed once
     * half its lifetime has passed.
     */
    public static int needRefreshTokenTime(String bayData) {
        String[] access_token = bayData.split("\\.");
        String bayData1 = access_token[1];
        String s = Base64Util.base64Decode(bayData1);
        TokenDecode tokenDecode = JSONUtil.toObject(s, TokenDecode.class);
        int exp = tokenDecode.getExp();
        int nbf = tokenDecode.getNbf();
        return (exp - nbf) / 2 + nbf;
    }

    //判断是否过期，过期刷新，未过期取本地数据
    public static void refreshToken(final RefreshSuccess refreshSuccess) {
        // Times are compared in seconds. Null tokens call onFailed. An expired refresh
        // token logs out and calls onFailed. Any parse failure proceeds as success.
        try {
            Tokens tokens = User.getTokens();
            long now = System.currentTimeMillis() / 1000;
            if (tokens != null) {
                // The refresh token's own exp is checked only after the access token's midpoint
                // has passed; it then decides between refreshing and logging out.
                if (needRefreshTokenTime(tokens.getAccess_token()) < now) {
                    if (getExp(tokens.getRefresh_token()) < now) {
                        User.logout();
                        refreshSuccess.onFailed();
                    } else {
                        requestRefreshToken(refreshSuccess);
                    }
                } else {
                    refreshSuccess.onSuccess();
                }
            } else {
                refreshSuccess.onFailed();
            }


        } catch (Exception e) {

            refreshSuccess.onSuccess();
        }
    }

    /**
     * Exchanges the refresh token for new tokens. With no network it reports success at once and
     * keeps the current tokens.
     */
    public static void requestRefreshToken(final RefreshSuccess refreshSuccess) {
        Application application = AppContext.getApplication();
        boolean netWorkOk = Utility.isNetWorkOk(application);
        if (!netWorkOk) {
            refreshSuccess.onSuccess();
            return;
        }

        RetrofitUserAdapter.getInstance().create(UserAPI.class).refreshToken().enqueue(new BaseApiListener<RefreshToken>() {
            @Override
            public void onApiSuccess(RefreshToken response) {
                // New tokens are stored only while some are still held, so a logout that happened
                // while the request was in flight is not undone.
                if (User.getTokens() != null) {
                    User.setTokens(response.getSid());
                }
                refreshSuccess.onSuccess();
            }

            @Override
            public void onApiFailure(ApiErrorMessage errorMessage) {
                // Code -808 proceeds as success. Every other failure logs the user out and calls
                // onFailed.
                if (errorMessage != null && -808 == errorMessage.getCode()) {
                    refreshSuccess.onSuccess();

                } else {
                    ToastUtils.show(AppContext.getApplication(), "用户信息过期", Toast.LENGTH_SHORT);
                    User.logout();
                    refreshSuccess.onFailed();

                }

            }
        });
    }

    //获取用户详情
    public static void requestUserInfo(final Context context, final LoginResult loginResult) {
        // This one error, with code -1 and the network error text, covers every local failure: a
        // failed refresh, no current user, an empty uid, or an empty response.
        final ApiErrorMessage error = new ApiErrorMessage(-1, AppContext.getApplication().getResources().getString(R.string.message_network_error));

        refreshToken(new RefreshSuccess() {
            @Override
            public void onSuccess() {
                User userInfo = User.getCurrent();
                if (userInfo == null) {
                    loginResult.onFailed(error);
                    return;
                }
                final String uid = userInfo.getUid();
                final String id = userInfo.getId();
                if (TextUtils.isEmpty(uid)) {
                    loginResult.onFailed(error);
                    return;
                }

                String need = "all";
                RetrofitUserAdapter.getInstance().create(UserInfoAPI.class).getUserInfo(need).enqueue(new BaseApiListener<User>() {
                    @Override
                    public void onApiSuccess(User response) {
                        if (response == null) {
                            loginResult.onFailed(error);
                            return;
                        }
                        // The id from the cached user is copied onto the response before the
                        // response replaces the current user, so that field survives the reload.
                        response.setId(id);
                        if (response.isVip()) {
                            xiaomiBlackList(context, ADD_BLACK_LIST);
                        } else {
                            xiaomiBlackList(context, REMOVE_BLACK_LIST);
                        }

                        User.setCurrent(response);
                        loginResult.onSuccess(response);
                    }

                    @Override
                    public void onApiFailure(ApiErrorMessage errorMessage) {
                        loginResult.onFailed(errorMessage);
                    }
                });
            }

            @Override
            public void onFailed() {
                loginResult.onFailed(error);
            }
        });
    }

    /**
     * Sends the add or remove flag for this device. It does nothing without a current user, when
     * DeviceUtils.isXiaomi() is false, or when the uid is empty. The response is ignored either
     * way.
     */
    public static void xiaomiBlackList(Context context, String type) {
        User userInfo = User.getCurrent();
        if (userInfo == null) {
            return;
        }

        if (!DeviceUtils.isXiaomi()) {
            return;
        }

        String uid = userInfo.getUid();

        if (TextUtils.isEmpty(uid)) {
            return;
        }
        //add开启 remove关闭

        String rand_str = Utility.getRandomParam();
        // The key defaults to getOaid and is replaced by the lowercase MD5 hex of the IMEI
        // whenever an IMEI is available.
        String imei = DeviceUtils.getImei(context);
        String devId = DeviceUtils.getOaid();

        if (!TextUtils.isEmpty(imei)) {
            devId = MD5Util.getMd5Value(imei).toLowerCase();
        }

        // Signed the same way as login, over the sorted keys key, rand_str, type and uid.
        TreeMap<String, Object> uploadMap = new TreeMap<>();
        uploadMap.put("uid", uid);
        uploadMap.put("key", devId);
        uploadMap.put("type", type);
        uploadMap.put("rand_str", rand_str);
        String sign = Utility.getSignString(context, uploadMap);

        RetrofitUserAdapter.getThreadInstance().create(DeviceAPI.class).blacklist(uid, devId, type, rand_str, sign).enqueue(new BaseApiListener<Void>() {
            @Override
            public void onApiSuccess(Void response) {

            }

            @Override
            public void onApiFailure(ApiErrorMessage errorMessage) {

            }
        });
    }
}
