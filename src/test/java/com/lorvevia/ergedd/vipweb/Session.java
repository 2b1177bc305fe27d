package com.lorvevia.ergedd.vipweb;

import com.lorvevia.ergedd.api.RetrofitUserAdapter;
import com.lorvevia.ergedd.api.UserAPI;
import com.lorvevia.ergedd.data.User;
import com.lorvevia.ergedd.pay.PayController;
import com.lorvevia.ergedd.pay.PayRecordManager;
import com.lorvevia.stub.BackendServer;

import java.io.IOException;
import java.lang.reflect.Field;

/**
 * A logged-out start for each test, and a phone + SMS login against the backend stand-in that
 * stores the user and tokens as the login screen does on success.
 */
public final class Session {
    private Session() {
    }

    static void start() throws ReflectiveOperationException {
        // ButterKnife takes clicks only while its static flag is set; the post that sets it again
        // after a click is dropped when Robolectric clears the main looper between tests.
        Field enabled = Class.forName("butterknife.internal.DebouncingOnClickListener").getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
        // A new process has no purchase in progress (these singletons outlive a test here).
        PayController.instance = null;
        PayController.instanceRef = null;
        User.setCurrent(null);
        User.setTokens(null);
        PayRecordManager.getInstance().clearAll();
    }

    /**
     * The next test starts a new app in this JVM, where Glide's static "a view target was used"
     * flag would survive from this one; a real start has it clear (App sets Glide's tag id).
     */
    static void end() throws ReflectiveOperationException {
        Field used = com.bumptech.glide.request.target.ViewTarget.class.getDeclaredField("isTagUsedAtLeastOnce");
        used.setAccessible(true);
        used.setBoolean(null, false);
    }

    public static User login(String mobile) throws IOException {
        UserAPI api = RetrofitUserAdapter.getInstance().create(UserAPI.class);
        api.requestVerifyCode(mobile, "r", "s").execute();
        User user = api.phoneNumLogin(mobile, BackendServer.issuedCode(mobile)).execute().body().getData();
        User.setCurrent(user);
        User.setTokens(user.getSid());
        return user;
    }

    static boolean requested(String path) {
        return BackendServer.requests().stream().anyMatch(r -> r.endsWith(path));
    }
}
