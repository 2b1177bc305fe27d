/*
 * Sends the current user's baby profile to the server and passes the result to a SubmitResult
 * callback. It reads the signed-in user first and returns without calling either callback when
 * there is no user or the uid is empty. Non-empty fields are put into a sorted map that is signed,
 * and the raw values plus the signature go to the UserAPI call. A separate static pv value
 * defaults to "login" and can be read and set.
 */
package com.lorvevia.ergedd.util;

import android.content.Context;
import android.text.TextUtils;

import com.lorvevia.ergedd.api.ApiErrorMessage;
import com.lorvevia.ergedd.api.BaseApiListener;
import com.lorvevia.ergedd.api.RetrofitUserAdapter;
import com.lorvevia.ergedd.api.UserAPI;
import com.lorvevia.ergedd.data.BabyInfo;
import com.lorvevia.ergedd.data.BabySuccess;
import com.lorvevia.ergedd.data.User;

import java.util.TreeMap;

public class SubmitBabyInfoUtil {

    public interface SubmitResult{
        void onFailed(ApiErrorMessage msg);
        void onSuccess(BabySuccess data);
    }

    private static String pv = "login";
    public static String getPv() {
        return pv;
    }

    public static void setPv(String pv) {
        SubmitBabyInfoUtil.pv = pv;
    }

    public static void submitBabyInfo(Context mContext, String nickname, String birthday, String gender,String avatar,final SubmitResult submitResult){
        User current = User.getCurrent();
        if(current == null){
            return;
        }
        String uid = current.getUid();
        BabyInfo baby = current.getBaby();
        if(TextUtils.isEmpty(uid)){
            return;
        }
        // When the user has no baby record, "0" is sent as the baby id.
        String babyid = "0";
        if(baby != null){
            babyid = baby.getBabyid();
        }
        String rand_str = Utility.getRandomParam();
        // TreeMap keeps keys in alphabetical order, so getSignString receives the parameters in
        // sorted key order.
        TreeMap<String, Object> mParams = new TreeMap<>();
        mParams.put("uid", uid);
        // Empty fields are left out of the signed map, but submitBabyInfo below still receives
        // every raw value, including empty ones.
        if (!TextUtils.isEmpty(babyid)) {
            mParams.put("babyid", babyid);
        }
        if(!TextUtils.isEmpty(nickname)) {
            mParams.put("nickname", nickname);
        }
        if(!TextUtils.isEmpty(gender)) {
            mParams.put("gender", gender);
        }
        if(!TextUtils.isEmpty(birthday)) {
            mParams.put("birthday", birthday);
        }
        if (!TextUtils.isEmpty(rand_str)) {
            mParams.put("rand_str", rand_str);
        }
        if(!TextUtils.isEmpty(avatar))
            mParams.put("avatar_url", avatar);
        String sign = Utility.getSignString(mContext, mParams);
        UserAPI userAPI = RetrofitUserAdapter.getInstance().create(UserAPI.class);
        // The call is queued asynchronously; submitResult must be non-null, since either callback
        // calls it when the response arrives.
        userAPI.submitBabyInfo(uid,babyid,nickname,gender,birthday,rand_str,sign,avatar).enqueue(new BaseApiListener<BabySuccess>() {
            @Override
            public void onApiFailure(ApiErrorMessage message) {
                submitResult.onFailed(message);
            }

            @Override
            public void onApiSuccess(BabySuccess data) {
                submitResult.onSuccess(data);
            }
        });
    }
}
