/*
 * Serializable plain record whose public fields are read and written directly, with no logic or
 * checks.
 */
package com.lorvevia.ergedd.data;

import java.io.Serializable;

/**
 * 启动页窗口配置Model
 */

public class SplashFocusModel implements Serializable {
    public String adId;
    public String sdktypeSidAid;
    public String reportId;
    public String stuff_id;
    public boolean is_volume;
}
