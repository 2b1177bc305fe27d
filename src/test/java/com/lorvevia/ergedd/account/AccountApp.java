package com.lorvevia.ergedd.account;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.lorvevia.ergedd.AppTestRunner;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.User;
import com.lorvevia.ergedd.ui.phone.activity.EntryActivity;
import com.lorvevia.ergedd.ui.phone.activity.MainNewActivity;
import com.lorvevia.stub.BackendServer;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

/** The app as a parent reaches it: home from the launcher, the parents' centre tab, Settings behind the parental question. */
final class AccountApp {
    private AccountApp() {
    }

    /** A new process: logged out, clicks enabled (ButterKnife's debounce flag survives a test here). */
    static void start() throws ReflectiveOperationException {
        Field enabled = Class.forName("butterknife.internal.DebouncingOnClickListener").getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
        User.setCurrent(null);
        User.setTokens(null);
    }

    /** Glide's static "a view target was used" flag would survive into the next test's app. */
    static void end() throws ReflectiveOperationException {
        Field used = com.bumptech.glide.request.target.ViewTarget.class.getDeclaredField("isTagUsedAtLeastOnce");
        used.setAccessible(true);
        used.setBoolean(null, false);
    }

    /** Home with the privacy agreement accepted, then the parents' centre tab. */
    static MainNewActivity parentsCentre() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        EntryActivity entry = Robolectric.buildActivity(EntryActivity.class, launcher).setup().get();
        MainNewActivity main = Robolectric.buildActivity(MainNewActivity.class, shadowOf(entry).getNextStartedActivity()).setup().get();
        Dialog privacy = ShadowDialog.getLatestDialog();
        if (privacy != null && privacy.isShowing()) privacy.findViewById(R.id.btn_confirm).performClick();
        idle(2);
        main.findViewById(R.id.btn_phone_main_profile).performClick();
        idle(1);
        return main;
    }

    /** The activity that "from" started last, created and resumed. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + ", started: " + intent);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Answers the parental question of the UnlockDialog now showing. */
    static void answerParentalQuestion() {
        Dialog unlock = ShadowDialog.getLatestDialog();
        int product = digit(unlock.findViewById(R.id.unlock_question_first)) * digit(unlock.findViewById(R.id.unlock_question_second));
        unlock.findViewById(ids(product / 10)).performClick();
        unlock.findViewById(ids(product % 10)).performClick();
        idle(1);
    }

    private static int digit(TextView view) {
        return Integer.parseInt(view.getText().toString());
    }

    private static int ids(int digit) {
        return new int[]{R.id.ivNum0, R.id.ivNum1, R.id.ivNum2, R.id.ivNum3, R.id.ivNum4, R.id.ivNum5,
                R.id.ivNum6, R.id.ivNum7, R.id.ivNum8, R.id.ivNum9}[digit];
    }

    /** WeChat's answer to a sign-in request (auth code), as WeChat delivers it to WXEntryActivity. */
    static void wechatAnswers(String code) {
        com.tencent.mm.opensdk.modelmsg.SendAuth.Resp resp = new com.tencent.mm.opensdk.modelmsg.SendAuth.Resp();
        resp.code = code;
        Robolectric.buildActivity(com.lorvevia.ergedd.wxapi.WXEntryActivity.class).setup().get().onResp(resp);
    }

    static void idle(int seconds) {
        ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
    }

    static boolean requested(String path) {
        return BackendServer.requests().stream().anyMatch(r -> r.contains(path));
    }

    static void waitFor(java.util.function.BooleanSupplier condition) {
        AppTestRunner.waitFor(condition);
    }
}
