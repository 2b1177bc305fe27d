/*
 * Each test starts from Session.start, logs a user in through TestKit, launches a real activity
 * with Robolectric and then polls with AppTestRunner.waitFor until the page or the login settles.
 * The first test sends the album page a request that fails at the backend and expects the error
 * view, no album and the same user. The second corrupts the stored access token before
 * SettingActivity loads, then waits for the user/center/set call to clear the user, the tokens and
 * the login status.
 */
package com.lorvevia.ergedd.vipweb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.lorvevia.ergedd.AppTestRunner;
import com.lorvevia.ergedd.TestKit;
import com.lorvevia.ergedd.data.Tokens;
import com.lorvevia.ergedd.data.User;
import com.lorvevia.ergedd.ui.phone.activity.VideoAlbumActivity;
import com.lorvevia.ergedd.ui.phone.activity.setting.SettingActivity;
import com.lorvevia.ergedd.util.Utility;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/**
 * Failure envelopes through BaseApiListener: the stand-in's failure for an album it doesn't hold
 * reaches the album page's error state and leaves the login alone; a session the backend no
 * longer knows (-101 on the user info that settings asks for) logs the user out.
 */
@RunWith(AppTestRunner.class)
public class ApiFailureTest {

    @Before
    public void setUp() throws Exception {
        // A fresh process and cleared purchase state for each test, so a login made in one test
        // cannot carry into the other.
        Session.start();
    }

    @Test
    public void failedAlbumShowsTheErrorStateAndKeepsTheLogin() throws Exception {
        TestKit.login("13900000801");
        VideoAlbumActivity album = Robolectric.buildActivity(VideoAlbumActivity.class, TestKit.open("ergedd://album/99999")).setup().get();
        // Polls rather than asserting at once because the album request completes asynchronously.
        AppTestRunner.waitFor(() -> album.netWorkError.getVisibility() == View.VISIBLE);
        assertTrue(album.netWorkError.isShown());
        assertTrue(album.netWorkErrorTitle.isShown());
        // Per this assertion, the view the page hides once loading ends is the progress bar's
        // parent, not the bar itself.
        assertEquals(View.GONE, ((View) album.mLoadProgressBar.getParent()).getVisibility());
        assertNull(album.album);
        // The album failure must leave the session alone.
        assertNotNull(User.getCurrent());
    }

    @Test
    public void sessionTheBackendNoLongerKnowsLogsOut() throws Exception {
        User user = TestKit.login("13900000802");
        // Copies the token type and refresh token from the real session but appends a digit to the
        // access token, so the token is well formed yet unknown to the backend.
        Tokens stale = new Tokens();
        stale.token_type = user.getSid().token_type;
        stale.refresh_token = user.getSid().refresh_token;
        stale.access_token = user.getSid().access_token + "0";
        User.setTokens(stale);

        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // Launches through the Companion helper from a plain host activity; the intent it fires is
        // then captured and built into SettingActivity, so the app's own launch path is used.
        SettingActivity.Companion.start(from);
        Robolectric.buildActivity(SettingActivity.class, shadowOf(from).getNextStartedActivity()).setup();
        // Waits for both the request and the logout, since the logout follows only once that
        // response is handled.
        AppTestRunner.waitFor(() -> TestKit.seen("user/center/set") && User.getCurrent() == null);
        assertNull(User.getTokens());
        assertFalse(Utility.getUserStatus());
    }
}
