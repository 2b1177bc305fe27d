/*
 * Carries one int code. The static values 100 through 106 name the codes, but they are public and
 * non-final, and the constructor accepts any int without checking it against them.
 */
package com.lorvevia.ergedd.event;

public class PocketEditEvent {
    public static int START_CODE = 100;
    public static int SECOND_CODE = 101;
    public static int THIRD_CODE = 102;
    public static int FOURTH_CODE = 103;
    public static int FIFTH_CODE = 104;
    public static int SIXTH_CODE = 105;
    public static int SEVENTH_CODE = 106;

    public int code;

    public PocketEditEvent(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

}
