package com.lorvevia.ergedd;

/**
 * 特殊编译标志
 * */
public final class BuildFlags {
    /**
     * 友盟日志输出开关
     * */
    public final static Boolean logEnabled = false;
}
