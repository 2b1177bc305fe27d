/*
 * Carries the login dialog settings: whether it can be cancelled, which login type it shows and
 * its animation style resource. It is Serializable so it can be passed in an Intent or Bundle.
 */
package com.lorvevia.ergedd.data;

import com.lorvevia.ergedd.R;

import java.io.Serializable;

/**
 * 登录dialog配置信息
 */

public class LoginDialogBuildDataInfo implements Serializable {

    //是否能取消
    private boolean cancelable;
    //登录框显示的类型
    private int showLoginType;

    /**
     * Defaults to the cache-clear dialog animation style until setShowAnim replaces it.
     */
    private int showAnim = R.style.CacheClearDialogAnimStyle;

    public int getShowAnim() {
        return showAnim;
    }

    public int getShowLoginType() {
        return showLoginType;
    }

    public boolean isCancelable() {
        return cancelable;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public void setShowLoginType(int showLoginType) {
        this.showLoginType = showLoginType;
    }

    public void setShowAnim(int showAnim) {
        this.showAnim = showAnim;
    }
}
