/*
 * Static holder for the Application; it stays null until App.onCreate calls setApplication.
 */
package com.lorvevia.ergedd;

import android.app.Application;

public class AppContext {
    public static Application mContext;
    public static Application getApplication ( ) {
        return mContext;
    }
    public static void setApplication ( Application mContext ) {
        AppContext.mContext = mContext;
    }
}
