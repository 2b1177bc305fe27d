// Stand-in for GeYan one-click sign-in (com.g.gysdk, not served by any registry): error codes.
package com.g.gysdk;

public enum GyErrorCode {
    PRE_LOGIN_FAILED(30001),
    NO_PRE_LOGIN_RESULT(30002),
    LOGIN_PAGE_DISMISSED(30003);

    public final int value;

    GyErrorCode(int value) {
        this.value = value;
    }
}
