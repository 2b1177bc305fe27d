package com.lorvevia.ergedd.account;

import android.app.Dialog;
import android.widget.TextView;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.TestKit;
import com.lorvevia.ergedd.ui.phone.activity.MainNewActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The app as a parent reaches it: home from the launcher, the parents' centre tab, Settings behind the parental question. */
final class AccountApp {
    private AccountApp() {
    }

    /** Home with the privacy agreement accepted, then the parents' centre tab. */
    static MainNewActivity parentsCentre() {
        MainNewActivity main = TestKit.launch(false).get();
        main.findViewById(R.id.btn_phone_main_profile).performClick();
        TestKit.idle(1);
        return main;
    }

    /** Answers the parental question of the UnlockDialog now showing. */
    static void answerParentalQuestion() {
        Dialog unlock = ShadowDialog.getLatestDialog();
        int product = digit(unlock.findViewById(R.id.unlock_question_first)) * digit(unlock.findViewById(R.id.unlock_question_second));
        unlock.findViewById(ids(product / 10)).performClick();
        unlock.findViewById(ids(product % 10)).performClick();
        TestKit.idle(1);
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
}
