// Stand-in for ActivityRouter (com.github.mzule.activityrouter, not served by any registry):
// hooks around Routers.open.
package com.github.mzule.activityrouter.router;

import android.content.Context;
import android.net.Uri;

public interface RouterCallback {
    /** No route matches the uri. */
    void notFound(Context context, Uri uri);

    /** Called before the activity is started; returning true cancels the opening. */
    boolean beforeOpen(Context context, Uri uri);

    void afterOpen(Context context, Uri uri);
}
