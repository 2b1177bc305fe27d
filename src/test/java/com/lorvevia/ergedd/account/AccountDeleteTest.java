/*
 * Drives the account-deletion screens under Robolectric and checks what reaches the backend by
 * comparing TestKit.count per request path before and after taps. Each test starts a fresh process
 * and logs in its own phone number. It then reaches the screen in one of two ways: through the
 * parents' centre and my account (open), or through a deep link that RouterActivity routes.
 * Completion is awaited with AppTestRunner.waitFor until the current user is cleared and a next
 * activity has been started, because the backend reply arrives asynchronously.
 */
package com.lorvevia.ergedd.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;

import com.lorvevia.ergedd.AppTestRunner;
import com.lorvevia.ergedd.TestKit;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.common.AppUrls;
import com.lorvevia.ergedd.data.User;
import com.lorvevia.ergedd.ui.phone.activity.LogoutActivity;
import com.lorvevia.ergedd.ui.phone.activity.LogoutCauseChooseActiviy;
import com.lorvevia.ergedd.ui.phone.activity.LogoutSuccess;
import com.lorvevia.ergedd.ui.phone.activity.MainNewActivity;
import com.lorvevia.ergedd.ui.phone.activity.MyAccountActivity;
import com.lorvevia.ergedd.ui.phone.activity.RouterActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * Delete the account from my account: the agreement (its row opens its page) must be ticked;
 * a user with purchases or VIP is sent to customer service instead; otherwise the account is
 * revoked at the backend. The reason-choosing flow (its link) removes the account and shows the
 * success page.
 */
@RunWith(AppTestRunner.class)
public class AccountDeleteTest {

    @Before
    public void setUp() throws Exception {
        TestKit.newProcess();
    }

    /**
     * Taps the top card of a logged-in user into MyAccountActivity, then account_cancel, and
     * builds LogoutActivity from the intent that was started for a result. That intent is also
     * written into request[0], an out-parameter, because the method already returns the activity
     * and callers may need the intent later.
     */
    private static LogoutActivity open(ShadowActivity.IntentForResult[] request) {
        MainNewActivity main = TestKit.parentsCentre();
        TestKit.tap(main.findViewById(R.id.vTopContentBg));
        MyAccountActivity account = TestKit.follow(main, MyAccountActivity.class);
        TestKit.tap(account.findViewById(R.id.account_cancel));
        // The account's queue of started-for-result intents is read here, so nothing else may be
        // started between the tap and this read; the test fixes the request code at 3.
        request[0] = shadowOf(account).getNextStartedActivityForResult();
        assertEquals(3, request[0].requestCode);
        // Robolectric does not run activities that others start, so LogoutActivity is built by
        // hand from the captured intent.
        return Robolectric.buildActivity(LogoutActivity.class, request[0].intent).setup().get();
    }

    @Test
    public void unpaidAccountIsRevoked() throws Exception {
        TestKit.login("13900000721");
        LogoutActivity logout = open(new ShadowActivity.IntentForResult[1]);
        TestKit.tap(logout.findViewById(R.id.logout_agreement));
        assertEquals(AppUrls.pageUrl502, shadowOf(logout).getNextStartedActivity().getStringExtra("LAUNCH_URL"));
        assertTrue(TestKit.page(AppUrls.pageUrl502).contains("<title>账号注销协议</title>"));
        // Baselines are taken after the agreement page was opened, so only the start-button taps
        // below are measured.
        long checks = TestKit.count("user/buy_data"), revokes = TestKit.count("user/sys/revoke");
        TestKit.tap(logout.findViewById(R.id.logout_start_button));
        // The agreement is not yet ticked; idle(1) lets queued work run so that a purchase check
        // sent by mistake would already be counted.
        TestKit.idle(1);
        assertEquals(checks, TestKit.count("user/buy_data"));

        // logout_circle is the tick box; with it set, the same start tap now goes through the
        // check and the revoke.
        TestKit.tap(logout.findViewById(R.id.logout_circle));
        TestKit.tap(logout.findViewById(R.id.logout_start_button));
        // Both conditions are polled together because the user is cleared and the home screen is
        // started at separate moments.
        AppTestRunner.waitFor(() -> User.getCurrent() == null && shadowOf(logout).peekNextStartedActivity() != null);
        // Exactly one revoke request, so a second tap or a retry would fail this.
        assertEquals(revokes + 1, TestKit.count("user/sys/revoke"));
        Intent home = shadowOf(logout).getNextStartedActivity();
        assertEquals(MainNewActivity.class.getName(), home.getComponent().getClassName());
    }

    /** The purchase check: a VIP user (or one with purchases) is not revoked but sent to customer service (result 201). */
    @Test
    public void vipAccountIsNotRevoked() throws Exception {
        TestKit.login("13900000722");
        ShadowActivity.IntentForResult[] request = new ShadowActivity.IntentForResult[1];
        LogoutActivity logout = open(request);
        long checks = TestKit.count("user/buy_data"), revokes = TestKit.count("user/sys/revoke");
        // The user is marked VIP and stored again before the start tap, so the purchase check runs
        // against a paid user.
        User paid = User.getCurrent();
        paid.is_vip = "1"; // only a test makes a user paid
        User.setCurrent(paid);
        TestKit.tap(logout.findViewById(R.id.logout_circle));
        TestKit.tap(logout.findViewById(R.id.logout_start_button));
        // Waiting on the request count alone is not enough to see its answer on screen, hence the
        // dialog wait that follows.
        AppTestRunner.waitFor(() -> TestKit.count("user/buy_data") > checks);
        // the check's answer reaches the screen after the request reaches the stand-in
        AppTestRunner.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        // One idle pass lets the dialog finish showing before isShowing is asserted.
        TestKit.idle(1);
        Dialog warn = ShadowDialog.getLatestDialog();
        assertTrue(warn.isShowing());
        // No revoke was sent and the user stays logged in: the VIP path ends at the warning
        // dialog.
        assertEquals(revokes, TestKit.count("user/sys/revoke"));
        assertTrue(User.getCurrent() != null);
        // The connect_service button sets result 201 and finishes LogoutActivity; both are checked
        // directly after the tap, with no wait.
        TestKit.tap(warn.findViewById(R.id.connect_service));
        assertEquals(201, shadowOf(logout).getResultCode());
        assertTrue(logout.isFinishing());
    }

    @Test
    public void reasonFlowRemovesTheAccount() throws Exception {
        TestKit.login("13900000723");
        // The main screen is opened before the link is followed, as in the other flows.
        TestKit.parentsCentre();
        long removes = TestKit.count("user/sys/remove");
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("ergedd://account/logout_cause"));
        RouterActivity router = Robolectric.buildActivity(RouterActivity.class, link).setup().get();
        // RouterActivity maps the logout_cause link onto LogoutCauseChooseActiviy, which
        // TestKit.follow builds from the started intent.
        LogoutCauseChooseActiviy cause = TestKit.follow(router, LogoutCauseChooseActiviy.class);
        TestKit.tap(cause.findViewById(R.id.cause_choose_continue));
        TestKit.idle(1);
        // Continue without a chosen reason sends no remove request.
        assertEquals(removes, TestKit.count("user/sys/remove"));
        TestKit.tap(cause.findViewById(R.id.logout_cause_choose_excess));
        TestKit.tap(cause.findViewById(R.id.cause_choose_continue));
        AppTestRunner.waitFor(() -> User.getCurrent() == null && shadowOf(cause).peekNextStartedActivity() != null);
        LogoutSuccess success = TestKit.follow(cause, LogoutSuccess.class);
        TestKit.tap(success.findViewById(R.id.logout_success_button));
        assertEquals(MainNewActivity.class.getName(), shadowOf(success).getNextStartedActivity().getComponent().getClassName());
        // The remove count is checked only at the end, so it covers the whole flow through the
        // success page: exactly one request.
        assertEquals(removes + 1, TestKit.count("user/sys/remove"));
    }
}
