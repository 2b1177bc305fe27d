/*
 * Models a signed-in user and keeps the process-wide current user and tokens in static fields,
 * backed by JSON in encrypted storage. getCurrent and getTokens call init lazily. init reads
 * EncryptedSpUtil first, then EncryptedPreferencesUtil, and for the user also AppPreferences.
 * setCurrent and setTokens write the JSON to EncryptedSpUtil and blank the same key in the other
 * stores, so later loads come from EncryptedSpUtil. logout blanks every store, nulls both static
 * fields, clears other managers' records and posts RefreshEvent2. The instance side is a profile
 * with accessors, plus helpers that prefer the baby's avatar and nickname.
 */
package com.lorvevia.ergedd.data;

import android.text.TextUtils;

import com.lorvevia.ergedd.AppContext;
import com.lorvevia.ergedd.AppPreferences;
import com.lorvevia.ergedd.event.RefreshEvent2;
import com.lorvevia.ergedd.helper.QuickLoginHelper;
import com.lorvevia.ergedd.net.manager.HttpCacheManager;
import com.lorvevia.ergedd.net.manager.ShieldManager;
import com.lorvevia.ergedd.pay.PayRecordManager;
import com.lorvevia.ergedd.util.EncryptedPreferencesUtil;
import com.lorvevia.ergedd.util.EncryptedSpUtil;
import com.lorvevia.ergedd.util.JSONUtil;
import com.lorvevia.ergedd.util.LoginUtil;

import de.greenrobot.event.EventBus;

import java.io.Serializable;

public class User implements Serializable {

    /**
     * Cached tokens shared across the process. They stay null until init or setTokens fills them,
     * and logout resets them to null.
     */
    public static Tokens tokens;
    public static User current;
    public static final int TYPE_MOBILE_PHONE = 1;
    public static final int TYPE_WEIBO = 2;
    public static final int TYPE_WECHAT = 3;
    public static final int TYPE_QQ = 4;
    /**
     * Set to true at the start of init, so the lazy getters call init at most once, even if it
     * loads nothing or throws. logout does not reset it.
     */
    public static boolean hasInit;


    private static final long serialVersionUID = 833673660975153857L;
    public String id;
    public String username;
    public String mobile;
    /**
     * Tokens carried inside the user JSON itself. They are separate from the static tokens field,
     * which setTokens stores under its own TOKEN key.
     */
    public Tokens sid;
    public String uid;
    public String wechat_name;
    public int wechat_bind;
    public String openid;
    public String headimgurl;
    public String nickname;
    public int sex;
    public String language;
    public String city;
    public String province;
    public String country;
    public String unionid;
    /**
     * String flag; isVip counts only the exact value "1" as VIP.
     */
    public String is_vip;
    public String avatar_url;
    public String avatar;
    public String is_contract;
    public String vip_endtime;
    public String mobile_bind;
    public String time;
    public String vip_day;
    public String first_vip;
    public int is_30;
    public String min_dur;
    public String first_vip_msg;
    /**
     * Optional. When it has a non-empty avatar URL or nickname, getNewAvatar and getNewNickName
     * return those instead of the user's own.
     */
    public BabyInfo baby;

    /**
     * Returns the cached user. It calls init first only if no user is cached, init has not run
     * yet, and either encrypted store reports a USER entry. AppPreferences alone never triggers
     * loading here, although init reads it. The result can still be null.
     */
    public static User getCurrent() {
        if (current == null && !hasInit) {
            if (EncryptedPreferencesUtil.getInstance().contains("USER") ||
                    EncryptedSpUtil.getInstance().contains("USER")) {
                init();
            }
        }
        return current;
    }

    /**
     * Same lazy pattern as getCurrent, but keyed on TOKEN. Because init loads both user and
     * tokens, whichever getter runs first fills both and sets hasInit, so the other getter does
     * not call init again.
     */
    public static Tokens getTokens() {
        if (tokens == null && !hasInit) {
            if (EncryptedPreferencesUtil.getInstance().contains("TOKEN") ||
                    EncryptedSpUtil.getInstance().contains("TOKEN")) {
                init();
            }
        }
        return tokens;
    }

    /**
     * For the user, the first non-empty JSON among EncryptedSpUtil, EncryptedPreferencesUtil and
     * AppPreferences wins; tokens are read from the two encrypted stores only. Found values go
     * through setCurrent and setTokens, which rewrite them. For example, a user found only in
     * AppPreferences ends up in EncryptedSpUtil, and AppPreferences is set to "". Any exception is
     * swallowed, so values loaded before it stay and the remaining steps are skipped.
     */
    public static void init() {
        try {
            // Set before any reads, so a failure below still counts as initialised and the getters
            // do not retry.
            hasInit = true;

            String user = EncryptedSpUtil.getInstance().getString("USER", "");
            if (TextUtils.isEmpty(user)) {
                user = EncryptedPreferencesUtil.getInstance().getString("USER", "");
            }
            if (TextUtils.isEmpty(user)) {
                user = AppPreferences.getInstance(AppContext.getApplication()).getUser();
            }

            // If all three sources are empty nothing is set, and current keeps its previous value.
            if (!TextUtils.isEmpty(user)) {
                User.setCurrent(JSONUtil.toObject(user, User.class));
            }

            String token = EncryptedSpUtil.getInstance().getString("TOKEN", "");
            if (TextUtils.isEmpty(token)) {
                token = EncryptedPreferencesUtil.getInstance().getString("TOKEN", "");
            }

            if (!TextUtils.isEmpty(token)) {
                User.setTokens(JSONUtil.toObject(token, Tokens.class));
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * The stores are blanked and both statics nulled before the later calls and the RefreshEvent2
     * post. Keys are overwritten with "" rather than removed.
     */
    public static void logout() {
        AppPreferences.getInstance(AppContext.getApplication()).setUser("");

        EncryptedPreferencesUtil.getInstance().edit().putString("USER", "").apply();
        EncryptedPreferencesUtil.getInstance().edit().putString("TOKEN", "").apply();
        EncryptedSpUtil.getInstance().edit().putString("USER", "").apply();
        EncryptedSpUtil.getInstance().edit().putString("TOKEN", "").apply();

        LoginUtil.xiaomiBlackList(AppContext.getApplication(), "remove");
        User.current = null;
        User.tokens = null;
        QuickLoginHelper.INSTANCE.fetchPreToken(10000, null);
        //登出之后清除所有支付记录
        PayRecordManager.getInstance().clearAll();
        // 登出时清除屏蔽记录
        ShieldManager.getInstance().clearAllShields();
        HttpCacheManager.getInstance().markAllCached();
        EventBus.getDefault().post(new RefreshEvent2());
    }

    /**
     * Caches the tokens and saves their JSON to EncryptedSpUtil, then blanks TOKEN in
     * EncryptedPreferencesUtil so init has nothing there to fall back to. Passing null only clears
     * the cached field and leaves stored JSON untouched, so it does not act as a logout.
     */
    public static void setTokens(Tokens tokens) {
        User.tokens = tokens;
        if (tokens != null) {
            EncryptedSpUtil.getInstance().edit().putString("TOKEN", JSONUtil.toJSON(tokens)).apply();
            EncryptedPreferencesUtil.getInstance().edit().putString("TOKEN", "").apply();
        }
    }

    /**
     * Same as setTokens but for USER, and it also blanks the AppPreferences copy. Passing null
     * clears only the cached field.
     */
    public static void setCurrent(User current) {
        User.current = current;
        if (current != null) {
            String json = JSONUtil.toJSON(current);
            EncryptedSpUtil.getInstance().edit().putString("USER", json).apply();
            EncryptedPreferencesUtil.getInstance().edit().putString("USER", "").apply();
            AppPreferences.getInstance(AppContext.getApplication()).setUser("");
        }
    }

    public String getFirst_vip() {
        return first_vip;
    }

    public void setFirst_vip(String first_vip) {
        this.first_vip = first_vip;
    }

    public String getVip_day() {
        return vip_day;
    }

    public void setVip_day(String vip_day) {
        this.vip_day = vip_day;
    }

    public String getTime() {
        return time;
    }

    public int getIs_30() {
        return is_30;
    }

    public void setIs_30(int is_30) {
        this.is_30 = is_30;
    }

    public String getMin_dur() {
        return min_dur;
    }

    public void setMin_dur(String min_dur) {
        this.min_dur = min_dur;
    }

    public String getFirst_vip_msg() {
        return first_vip_msg;
    }

    public void setFirst_vip_msg(String first_vip_msg) {
        this.first_vip_msg = first_vip_msg;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getMobile_bind() {
        return mobile_bind;
    }

    public void setMobile_bind(String mobile_bind) {
        this.mobile_bind = mobile_bind;
    }

    public BabyInfo getBaby() {
        return baby;
    }

    public void setBaby(BabyInfo baby) {
        this.baby = baby;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getIs_contract() {
        return is_contract;
    }

    public void setIs_contract(String is_contract) {
        this.is_contract = is_contract;
    }

    public String getVip_endtime() {
        return vip_endtime;
    }

    public void setVip_endtime(String vip_endtime) {
        this.vip_endtime = vip_endtime;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public Tokens getSid() {
        return sid;
    }

    public void setSid(Tokens sid) {
        this.sid = sid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getWechat_name() {
        return wechat_name;
    }

    public void setWechat_name(String wechat_name) {
        this.wechat_name = wechat_name;
    }

    public int getWechat_bind() {
        return wechat_bind;
    }

    public void setWechat_bind(int wechat_bind) {
        this.wechat_bind = wechat_bind;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getUnionid() {
        return unionid;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }

    /**
     * Returns false for null, empty, "0" or any text other than "1". The isEmpty check comes
     * first, so equals never runs on null.
     */
    public boolean isVip() {
        return !TextUtils.isEmpty(is_vip) && is_vip.equals("1");
    }

    public String getIs_vip() {
        return is_vip;
    }

    public void setIs_vip(String is_vip) {
        this.is_vip = is_vip;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }


    /**
     * Falls back to avatar_url, not avatar, when there is no baby or the baby's avatar URL is null
     * or empty. The result may be null.
     */
    public String getNewAvatar() {
        if (getBaby() != null && !TextUtils.isEmpty(getBaby().getAvatar_url())) {
            return getBaby().getAvatar_url();
        } else {
            return getAvatar_url();
        }
    }

    /**
     * Falls back to the user's own nickname under the same rule as getNewAvatar.
     */
    public String getNewNickName() {
        if (getBaby() != null && !TextUtils.isEmpty(getBaby().getNickname())) {
            return getBaby().getNickname();
        } else {
            return getNickname();
        }
    }
}
