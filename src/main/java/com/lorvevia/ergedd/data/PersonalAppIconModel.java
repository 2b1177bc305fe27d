/*
 * Records one selectable app icon by name, whether it is currently chosen and whether it is
 * VIP-only, and is Serializable.
 */
package com.lorvevia.ergedd.data;

import java.io.Serializable;

public class PersonalAppIconModel implements Serializable {

    private String  appIconName;
    private boolean isChecked;
    private boolean isVipAppIcon;

    public String getAppIconName() {
        return appIconName;
    }

    public void setAppIconName(String appIconName) {
        this.appIconName = appIconName;
    }

    public boolean isChecked() {
        return isChecked;
    }

    /**
     * Both booleans default to false until set, so a new model is unchosen and not VIP-only.
     */
    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public boolean isVipAppIcon() {
        return isVipAppIcon;
    }

    public void setVipAppIcon(boolean vipAppIcon) {
        isVipAppIcon = vipAppIcon;
    }
}
