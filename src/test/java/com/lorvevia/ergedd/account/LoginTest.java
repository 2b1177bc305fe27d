package com.lorvevia.ergedd.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.lorvevia.ergedd.AppTestRunner;
import com.lorvevia.ergedd.TestKit;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.api.RetrofitUserAdapter;
import com.lorvevia.ergedd.api.UserAPI;
import com.lorvevia.ergedd.common.AppUrls;
import com.lorvevia.ergedd.data.User;
import com.lorvevia.ergedd.ui.phone.activity.LoginDialogActivity;
import com.lorvevia.ergedd.ui.phone.activity.MainNewActivity;
import com.lorvevia.ergedd.wxapi.WXEntryActivity;
import com.lorvevia.stub.BackendServer;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * Log in from the parents' centre top card: one-click sign-in has no operator here, so the
 * phone page opens, whose agreement line opens the user agreement and the privacy policy; the
 * phone number gets an SMS code and the code logs the user in.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // real text widths: a tap on a name in the agreement line
public class LoginTest {

    @Before
    public void setUp() throws Exception {
        TestKit.newProcess();
    }

    private static LoginDialogActivity openLogin(MainNewActivity main) {
        TestKit.tap(main.findViewById(R.id.vTopContentBg));
        LoginDialogActivity login = TestKit.follow(main, LoginDialogActivity.class);
        ViewPager pager = login.findViewById(R.id.rootViewpager);
        AppTestRunner.waitFor(() -> pager.getAdapter() != null);
        TestKit.idle(1);
        TestKit.tap(login.findViewById(R.id.loginGeneralPhoneCheck)); // the agreement
        return login;
    }

    private static void askCode(LoginDialogActivity login, String mobile) {
        ((EditText) login.findViewById(R.id.loginGeneralPhoneNumEt)).setText(mobile);
        TestKit.tap(login.findViewById(R.id.loginGeneralPhoneNumGetCode));
    }

    @Test
    public void phoneAndSmsCodeLogIn() throws Exception {
        MainNewActivity main = TestKit.parentsCentre();
        LoginDialogActivity login = openLogin(main);
        ViewPager pager = login.findViewById(R.id.rootViewpager);
        // one-click sign-in failed at the stand-in: no main page, the phone page comes first
        assertEquals(2, pager.getAdapter().getCount());
        TextView agreement = login.findViewById(R.id.loginGeneralPhoneCheckDef);
        TestKit.tapWords(agreement, "《用户协议》");
        assertEquals(AppUrls.getServiceUrl(), shadowOf(login).getNextStartedActivity().getStringExtra("LAUNCH_URL"));
        assertTrue(TestKit.page(AppUrls.getServiceUrl()).contains("<title>用户协议</title>"));
        TestKit.tapWords(agreement, "《隐私政策》");
        assertEquals(AppUrls.getPrivacyUrl(), shadowOf(login).getNextStartedActivity().getStringExtra("LAUNCH_URL"));
        assertTrue(TestKit.page(AppUrls.getPrivacyUrl()).contains("<title>隐私政策</title>"));
        askCode(login, "13900000701");
        AppTestRunner.waitFor(() -> pager.getCurrentItem() == 1);
        ((EditText) login.findViewById(R.id.codeEt)).setText(BackendServer.issuedCode("13900000701"));
        TestKit.tap(login.findViewById(R.id.loginPhoneCodeButton));
        AppTestRunner.waitFor(login::isFinishing);
        assertEquals("139****0701", User.getCurrent().getMobile());
        TestKit.idle(1);
        assertTrue(((TextView) main.findViewById(R.id.tvUserName)).getText().length() > 0);
    }

    /**
     * WeChat sign-in: WeChat is not installed here, so the tap only says so; WeChat's answer signs
     * the user in, also after a WeChat bind that was cancelled or denied.
     */
    @Test
    public void wechatSignIn() {
        for (int refused : new int[]{BaseResp.ErrCode.ERR_USER_CANCEL, BaseResp.ErrCode.ERR_AUTH_DENIED}) {
            WXEntryActivity.bindWechatState = true; // as MyAccount's bind tap leaves it when WeChat is installed
            AccountApp.wechatRefuses(refused);
        }
        LoginDialogActivity login = openLogin(TestKit.parentsCentre());
        TestKit.tap(login.findViewById(R.id.loginGeneralPhoneNumWechat));
        assertNull(User.getCurrent());
        AccountApp.wechatAnswers("wx-code-703");
        AppTestRunner.waitFor(login::isFinishing);
        assertEquals(1, User.getCurrent().getWechat_bind());
        assertEquals("", User.getCurrent().getMobile());
    }

    /** -5 (a code was sent less than 60 s ago) still leads to the code page; -4 (a bad number) and a wrong code stay. */
    @Test
    public void smsCodeErrors() throws Exception {
        RetrofitUserAdapter.getInstance().create(UserAPI.class).requestVerifyCode("13900000702", "r", "s").execute();
        String earlier = BackendServer.issuedCode("13900000702");
        LoginDialogActivity login = openLogin(TestKit.parentsCentre());
        ViewPager pager = login.findViewById(R.id.rootViewpager);

        long sent = TestKit.count("user/sys/sms_code");
        askCode(login, "23900000702");
        AppTestRunner.waitFor(() -> TestKit.count("user/sys/sms_code") > sent);
        TestKit.idle(2);
        assertEquals(0, pager.getCurrentItem());

        askCode(login, "13900000702");
        AppTestRunner.waitFor(() -> pager.getCurrentItem() == 1);
        assertEquals(earlier, BackendServer.issuedCode("13900000702"));

        ((EditText) login.findViewById(R.id.codeEt)).setText(earlier.equals("000000") ? "111111" : "000000");
        int toasts = ShadowToast.shownToastCount();
        TestKit.tap(login.findViewById(R.id.loginPhoneCodeButton));
        AppTestRunner.waitFor(() -> ShadowToast.shownToastCount() > toasts);
        assertNull(User.getCurrent());
        ((EditText) login.findViewById(R.id.codeEt)).setText(earlier);
        TestKit.tap(login.findViewById(R.id.loginPhoneCodeButton));
        AppTestRunner.waitFor(login::isFinishing);
        assertEquals("139****0702", User.getCurrent().getMobile());
    }

    /** A digit left out and typed in afterwards, mid-number, gives the whole number, spaced as typed fresh. */
    @Test
    public void aDigitTypedInMidNumberKeepsTheNumber() {
        LoginDialogActivity login = openLogin(TestKit.parentsCentre());
        ViewPager pager = login.findViewById(R.id.rootViewpager);
        EditText phone = login.findViewById(R.id.loginGeneralPhoneNumEt);
        phone.setText("1390000703");
        TestKit.idle(1);
        phone.getText().insert(4, "0");
        TestKit.idle(1);
        assertEquals("139 0000 0703", phone.getText().toString());
        TestKit.tap(login.findViewById(R.id.loginGeneralPhoneNumGetCode));
        AppTestRunner.waitFor(() -> pager.getCurrentItem() == 1);
        assertNotNull(BackendServer.issuedCode("13900000703"));
    }
}
