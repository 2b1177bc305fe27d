/*
 * Maps the current user to a login-state code string, checked in the order below.
 */
package com.lorvevia.ergedd.util;

import android.text.TextUtils;

import com.lorvevia.ergedd.data.User;

public class VipLoginStateUtil {
    public static String getLoginState(){
        User user = User.getCurrent();
        // "1" covers both a missing user and one with an empty uid.
        if (user == null || TextUtils.isEmpty(user.getUid())){
            return "1";
        }
        long loginType = StringUtils.str2long(user.getVip_day());
        if (ADUtil.isVip()){
            //vip登录态
            return "2";
        }else {
            // This branch is reached only when ADUtil.isVip() is false. A positive parsed vip_day
            // gives "4", otherwise "3".
            if (loginType > 0) {
                return "4";
            }else {
                return "3";
            }
        }
    }
}
