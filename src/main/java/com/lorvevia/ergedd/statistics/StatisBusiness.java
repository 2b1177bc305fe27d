/*
 * Declares only the nested Level2 enum of thirteen constants, whose lowercase names are what
 * name() returns.
 */
package com.lorvevia.ergedd.statistics;

public class StatisBusiness {
    public static enum Level2{
        post,
        list,
        icon,
        audio,
        buy,
        xz,
        history,
        hot,
        manual,
        recent,
        think,
        recommend,
        aichat

    }
}
