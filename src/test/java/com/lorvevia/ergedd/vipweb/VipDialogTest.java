package com.lorvevia.ergedd.vipweb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lorvevia.ergedd.AppTestRunner;
import com.lorvevia.ergedd.TestKit;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.aichat.AiApp;
import com.lorvevia.ergedd.common.AppUrls;
import com.lorvevia.ergedd.ui.phone.activity.AiChatActivity;
import com.lorvevia.ergedd.ui.phone.activity.LoginDialogActivity;
import com.lorvevia.ergedd.ui.phone.activity.VipDialogActivity;
import com.lorvevia.ergedd.ui.phone.activity.web.EventActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;


/**
 * The VIP dialog from AI chat: confirm opens the VIP price page with the picked pay method,
 * whose stand-in page then pays by Alipay; a logged-out user is sent to login first; with the
 * agreement box unchecked nothing opens. Opened from the AI chat's VIP button, the agreement line's
 * names open the membership agreement and the privacy policy.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the text's real widths, where a finger taps a name
public class VipDialogTest {

    private VipDialogActivity dialog;

    @Before
    public void setUp() throws Exception {
        Session.start();
    }

    private void open() {
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        VipDialogActivity.start(chat, "ai");
        Intent intent = shadowOf(chat).getNextStartedActivity();
        dialog = Robolectric.buildActivity(VipDialogActivity.class, intent).setup().get();
    }

    @Test
    public void alipayChoiceOpensThePricePageThatPaysByAlipay() throws Exception {
        TestKit.login("13900000603");
        open();
        TestKit.tap(dialog.findViewById(R.id.vipdialog_radiogroup_zhifubao));
        TestKit.tap(dialog.findViewById(R.id.vipdialog_confirm));
        Intent next = shadowOf(dialog).getNextStartedActivity();
        assertEquals(EventActivity.class.getName(), next.getComponent().getClassName());
        String url = next.getStringExtra("LAUNCH_URL");
        assertTrue(url, url.contains("/songs.example/app-h5/vip/pay.html?") && url.contains("&source=ai&type=1&"));
        String html = TestKit.page(url);
        assertTrue(html.contains("type == \"1\" ? \"alipay\"") && html.contains("native.callPayment("));
    }

    /** From the AI chat's VIP button: a tap on each document's name in the agreement line opens that document, its page titled. */
    @Test
    public void agreementNamesOpenTheirDocuments() throws Exception {
        AiChatActivity chat = AiApp.chat(AiApp.startHome(), 2);
        TestKit.tap(chat.findViewById(R.id.aichat_vip));
        dialog = TestKit.follow(chat, VipDialogActivity.class);
        TextView line = dialog.findViewById(R.id.vipdialog_GeneralAgreementDetail);
        assertEquals("我已阅读并同意《会员服务协议》和《隐私政策》", line.getText().toString());
        TestKit.tapWords(line, "《会员服务协议》");
        assertEquals(AppUrls.AGREEMENT_URL, shadowOf(dialog).getNextStartedActivity().getStringExtra("LAUNCH_URL"));
        assertTrue(TestKit.page(AppUrls.AGREEMENT_URL).contains("<title>会员服务协议</title>"));
        TestKit.tapWords(line, "《隐私政策》");
        assertEquals(AppUrls.PRIVACY_POLICY_URL, shadowOf(dialog).getNextStartedActivity().getStringExtra("LAUNCH_URL"));
        assertTrue(TestKit.page(AppUrls.PRIVACY_POLICY_URL).contains("<title>隐私政策</title>"));
    }

    @Test
    public void loggedOutUserLogsInFirst() {
        open();
        TestKit.tap(dialog.findViewById(R.id.vipdialog_confirm));
        assertEquals(LoginDialogActivity.class.getName(), shadowOf(dialog).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void uncheckedAgreementOpensNothing() throws Exception {
        TestKit.login("13900000604");
        open();
        ((CheckBox) dialog.findViewById(R.id.vipdialog_GeneralAgreementCheck)).setChecked(false);
        TestKit.tap(dialog.findViewById(R.id.vipdialog_confirm));
        assertNull(shadowOf(dialog).getNextStartedActivity());
    }
}
