// Stand-in for Xiaomi push (com.xiaomi.mipush.sdk, not served by any registry). Nothing is ever
// registered here, so unregistering has nothing to undo.
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {
    private MiPushClient() {
    }

    public static void unregisterPush(Context context) {
    }
}
