/*
 * Exercises the my-account screen and the baby-profile screens under Robolectric, each test
 * starting from a fresh process, and every test that logs in using its own phone number. Screens
 * are reached either through open(), which taps the parents' centre top card into
 * MyAccountActivity, or through deep links that RouterActivity routes and that TestKit.follow
 * builds. Robolectric does not run activities started for a result, so the tests build them from
 * the captured intent and pass their result back with receiveResult. Effects are checked through
 * the parameters BackendServer.params reports for a path and through the current User and Device,
 * polled with AppTestRunner.waitFor because replies arrive asynchronously.
 */
package com.lorvevia.ergedd.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvevia.ergedd.AppPreferences;
import com.lorvevia.ergedd.AppTestRunner;
import com.lorvevia.ergedd.TestKit;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.Device;
import com.lorvevia.ergedd.data.User;
import com.lorvevia.ergedd.ui.phone.activity.BindPhoneActivity;
import com.lorvevia.ergedd.ui.phone.activity.GrowthActivity;
import com.lorvevia.ergedd.ui.phone.activity.MainNewActivity;
import com.lorvevia.ergedd.ui.phone.activity.MyAccountActivity;
import com.lorvevia.ergedd.ui.phone.activity.MyBabyInfoActivity;
import com.lorvevia.ergedd.ui.phone.activity.QueryActivity;
import com.lorvevia.ergedd.ui.phone.activity.RouterActivity;
import com.lorvevia.ergedd.wxapi.WXEntryActivity;
import com.lorvevia.stub.BackendServer;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.List;

/**
 * My account, opened from the parents' centre top card of a logged-in user: nickname and
 * avatar (gallery, then uCrop), log out, bind a phone, bind WeChat; the baby's age
 * and gender (QueryActivity, by its link).
 */
@RunWith(AppTestRunner.class)
public class MyAccountTest {

    @Before
    public void setUp() throws Exception {
        TestKit.newProcess();
    }

    /**
     * The caller must log in first: without a user, the same top card leads to
     * LoginDialogActivity, as LoginTest shows, and the follow to MyAccountActivity would fail.
     */
    static MyAccountActivity open() {
        MainNewActivity main = TestKit.parentsCentre();
        TestKit.tap(main.findViewById(R.id.vTopContentBg));
        return TestKit.follow(main, MyAccountActivity.class);
    }

    /** The nickname is cut to 16 characters and saved as the baby's nickname. */
    @Test
    public void nicknameIsSaved() throws Exception {
        TestKit.login("13900000711");
        MyAccountActivity account = open();
        EditText name = account.findViewById(R.id.account_username);
        assertEquals("小明", name.getText().toString());
        // edit_tag_iv puts the name field into editing before any text is typed.
        TestKit.tap(account.findViewById(R.id.edit_tag_iv));
        // Eighteen characters are set, and the next assertion shows the field keeps only the first
        // sixteen.
        name.setText("一二三四五六七八九十一二三四五六七八");
        assertEquals("一二三四五六七八九十一二三四五六", name.getText().toString());
        // Tapping account_view, outside the field, commits the name; the save is asynchronous,
        // hence the waitFor on the user's new nickname.
        TestKit.tap(account.findViewById(R.id.account_view));
        AppTestRunner.waitFor(() -> "一二三四五六七八九十一二三四五六".equals(User.getCurrent().getNewNickName()));
        assertEquals("一二三四五六七八九十一二三四五六", name.getText().toString());
    }

    /** A nickname that reads as the baby page's placeholder (未设置) opens that page with the field empty. */
    @Test
    public void placeholderNicknameOpensTheBabyPage() throws Exception {
        TestKit.login("13900000719");
        MyAccountActivity account = open();
        TestKit.tap(account.findViewById(R.id.edit_tag_iv));
        ((EditText) account.findViewById(R.id.account_username)).setText("未设置");
        TestKit.tap(account.findViewById(R.id.account_view));
        AppTestRunner.waitFor(() -> "未设置".equals(User.getCurrent().getNewNickName()));
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("ergedd://baby/info"));
        // The baby page is opened by its link, not from my account, and its nickname field must
        // come up empty because the saved name equals its placeholder.
        MyBabyInfoActivity info = TestKit.follow(Robolectric.buildActivity(RouterActivity.class, link).setup().get(), MyBabyInfoActivity.class);
        assertEquals("", ((EditText) info.findViewById(R.id.babyinfo_nickname_et)).getText().toString());
    }

    /** A gallery picture goes through uCrop, is uploaded and becomes the avatar. */
    @Test
    public void avatarFromGalleryThroughCrop() throws Exception {
        TestKit.login("13900000712");
        MyAccountActivity account = open();
        // Both the media-images and the older storage permission are granted, so the gallery pick
        // starts whichever of the two the app asks for.
        shadowOf(account.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_EXTERNAL_STORAGE);
        TestKit.tap(account.findViewById(R.id.account_head_img));
        ShadowActivity shadow = shadowOf(account);
        // The first intent started for a result by the avatar tap is the gallery pick
        // (ACTION_PICK).
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        // A real 1600×1200 JPEG is written to the cache so that uCrop has a file it can decode.
        File photo = new File(account.getCacheDir(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The picked content Uri resolves through a RoboCursor whose DATA column holds the file's
        // path, the way a gallery answers a path query.
        Uri picked = Uri.parse("content://com.android.gallery3d.provider/picasa/item/7");
        RoboCursor cursor = new RoboCursor();
        cursor.setColumnNames(List.of(MediaStore.Images.Media.DATA));
        cursor.setResults(new Object[][]{{photo.getPath()}});
        shadowOf(account.getContentResolver()).setCursor(picked, cursor);
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));

        // After the pick result, the next intent started for a result is uCrop's.
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        UCropActivity cropper = Robolectric.buildActivity(UCropActivity.class, crop).setup().get();
        // uCrop has already set RESULT_OK once set up, with no tap on its screen; its result
        // intent is then handed back to the account.
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        shadow.receiveResult(crop, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());
        // The upload finishes asynchronously; the avatar URL changes to an uploaded one containing
        // /img/upload_.
        AppTestRunner.waitFor(() -> User.getCurrent().getNewAvatar().contains("/img/upload_"));
    }

    @Test
    public void logOut() {
        // The method declares no throws, so a login failure is rethrown as an AssertionError and
        // still fails the test.
        try {
            TestKit.login("13900000713");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        MyAccountActivity account = open();
        TestKit.tap(account.findViewById(R.id.account_logout));
        // The confirm dialog is the latest one shown, as its title check confirms.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("退出登录", ((TextView) confirm.findViewById(R.id.dialog_title)).getText().toString());
        TestKit.tap(confirm.findViewById(R.id.button_ok));
        // The user is cleared and the screen finishing right after the OK tap, with no waitFor.
        assertNull(User.getCurrent());
        assertTrue(account.isFinishing());
    }

    /** A user signed in with WeChat has no phone yet and binds one with an SMS code. */
    @Test
    public void bindPhone() throws Exception {
        // Signing in through WeChat's answer gives a user without a mobile number, which is why
        // the bind-phone row is shown.
        AccountApp.wechatAnswers("wx-code-714");
        AppTestRunner.waitFor(() -> User.getCurrent() != null);
        MyAccountActivity account = open();
        assertEquals(View.VISIBLE, account.findViewById(R.id.account_bind_phone).getVisibility());
        TestKit.tap(account.findViewById(R.id.account_phone_layout));
        ShadowActivity.IntentForResult request = shadowOf(account).getNextStartedActivityForResult();
        // The test fixes the bind request's code at 103.
        assertEquals(103, request.requestCode);
        BindPhoneActivity bind = Robolectric.buildActivity(BindPhoneActivity.class, request.intent).setup().get();
        EditText phone = bind.findViewById(R.id.phone_number_et);
        for (char digit : "13900000715".toCharArray()) phone.append(String.valueOf(digit)); // typed key by key
        TestKit.tap(bind.findViewById(R.id.verification_code_send_layout));
        // The code is looked up by the unspaced number, so the field's digits reach the backend
        // without spaces.
        AppTestRunner.waitFor(() -> BackendServer.issuedCode("13900000715") != null);
        ((EditText) bind.findViewById(R.id.verification_code_et)).setText(BackendServer.issuedCode("13900000715"));
        TestKit.tap(bind.findViewById(R.id.bind_phone_confirm));
        AppTestRunner.waitFor(bind::isFinishing);
        // The result BindPhoneActivity set is passed back by hand, since nothing delivers it here.
        shadowOf(account).receiveResult(request.intent, shadowOf(bind).getResultCode(), shadowOf(bind).getResultIntent());
        // The mobile is stored unspaced; the row is polled until hidden because the refresh
        // follows the stored change.
        AppTestRunner.waitFor(() -> "13900000715".equals(User.getCurrent().getMobile())
                && account.findViewById(R.id.account_bind_phone).getVisibility() == View.GONE);
        // The displayed number is spaced three-four-four: 13900000715 reads 139 0000 0715.
        assertEquals("139 0000 0715", ((TextView) account.findViewById(R.id.account_phone_number)).getText().toString());
    }

    /** Without WeChat nothing starts; WeChat's auth answer for a bind reaches the backend and binds. */
    @Test
    public void bindWechat() throws Exception {
        TestKit.login("13900000716");
        MyAccountActivity account = open();
        TestKit.tap(account.findViewById(R.id.account_bind_wechat));
        // With WeChat absent, the bind tap leaves bindWechatState false.
        assertFalse(WXEntryActivity.bindWechatState);

        WXEntryActivity.bindWechatState = true; // as the tap leaves it when WeChat is installed
        AccountApp.wechatAnswers("wx-code-716");
        // The bind flag and the hidden row are awaited together because they update at different
        // moments.
        AppTestRunner.waitFor(() -> User.getCurrent().getWechat_bind() == 1
                && account.findViewById(R.id.account_bind_wechat).getVisibility() == View.GONE);
        // Handling the bind answer resets bindWechatState to false.
        assertFalse(WXEntryActivity.bindWechatState);
    }

    /** Opened by its link: a tab per age of the growth plan; the age and sex picked on a card are kept and selected when the plan opens again. */
    @Test
    public void growthPlanKeepsThePickedAge() {
        // No login: the growth plan opens by link for a logged-out user.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("ergedd://growth"));
        GrowthActivity growth = TestKit.follow(Robolectric.buildActivity(RouterActivity.class, link).setup().get(), GrowthActivity.class);
        LinearLayout tabs = growth.findViewById(R.id.title_ll);
        // The tabs are filled asynchronously, so their count of three is awaited before the titles
        // are read.
        AppTestRunner.waitFor(() -> tabs.getChildCount() == 3);
        assertEquals(List.of("1岁", "2岁", "3岁"), TestKit.texts(tabs));
        // Row index 1 is the second card, under the "2岁" tab; clicking its girl choice stores age
        // 2 and sex 2.
        TestKit.row(growth.findViewById(R.id.growth_rv), 1).findViewById(R.id.iv_girl_select_bg).performClick();
        assertEquals(2, AppPreferences.getInstance(growth).getSelectAge());
        assertEquals(2, AppPreferences.getInstance(growth).getSelectSex());

        // Reopened by the same link, the plan selects the stored age: only the tab at index 1
        // shows its tab_img.
        GrowthActivity again = TestKit.follow(Robolectric.buildActivity(RouterActivity.class, link).setup().get(), GrowthActivity.class);
        LinearLayout tabsAgain = again.findViewById(R.id.title_ll);
        AppTestRunner.waitFor(() -> tabsAgain.getChildCount() == 3);
        assertEquals(View.VISIBLE, tabsAgain.getChildAt(1).findViewWithTag("tab_img").getVisibility());
        assertEquals(View.GONE, tabsAgain.getChildAt(0).findViewWithTag("tab_img").getVisibility());
    }

    /** The baby's profile, opened by its link: the nickname typed, the gender and the birthday picked in their dialogs by a finger, each sent with baby/set and stored; a February birthday offers February's days. */
    @Test
    public void babyInfoIsPickedAndSaved() throws Exception {
        TestKit.login("13900000718");
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("ergedd://baby/info"));
        MyBabyInfoActivity info = TestKit.follow(Robolectric.buildActivity(RouterActivity.class, link).setup().get(), MyBabyInfoActivity.class);
        EditText nickname = info.findViewById(R.id.babyinfo_nickname_et);
        // The birthday text shows the placeholder until one is picked.
        assertEquals("未设置", ((TextView) info.findViewById(R.id.babyinfo_birthday_text)).getText().toString()); // no birthday yet
        TestKit.tap(nickname);
        nickname.setText("豆豆");
        TestKit.tap(info.findViewById(R.id.babyinfo_gander_layout)); // the typed nickname is sent first
        // The nickname arrives as the nickname parameter of user/baby/set, and only afterwards on
        // Device.
        AppTestRunner.waitFor(() -> BackendServer.params("user/baby/set") != null && List.of("豆豆").equals(BackendServer.params("user/baby/set").get("nickname")));
        AppTestRunner.waitFor(() -> "豆豆".equals(Device.getCurrent().getNickname()));

        TestKit.tap(ShadowDialog.getLatestDialog().findViewById(R.id.gender_girl_img));
        // The girl choice is sent as gender -1, while Device stores it as 2 and the screen shows
        // 女.
        AppTestRunner.waitFor(() -> List.of("-1").equals(BackendServer.params("user/baby/set").get("gender")));
        AppTestRunner.waitFor(() -> "女".equals(((TextView) info.findViewById(R.id.babyinfo_gender_text)).getText().toString()));
        assertEquals(2, Device.getCurrent().getGender());

        TestKit.tap(info.findViewById(R.id.babyinfo_birthday_layout));
        Dialog birthday = ShadowDialog.getLatestDialog();
        drag(birthday.findViewById(R.id.year), 1); // the wheel opens on today: one row down is a year back
        TestKit.tap(birthday.findViewById(R.id.babyinfo_confirm_btn));
        Calendar today = Calendar.getInstance();
        // The expected text is year.month.day, with the year one back; Calendar months start at 0,
        // hence the +1, and both month and day are zero-padded.
        String shown = String.format("%d.%02d.%02d", today.get(Calendar.YEAR) - 1, today.get(Calendar.MONTH) + 1, today.get(Calendar.DAY_OF_MONTH));
        AppTestRunner.waitFor(() -> shown.equals(((TextView) info.findViewById(R.id.babyinfo_birthday_text)).getText().toString()));
        // The birthday sent equals the value stored on Device.
        assertEquals(List.of(String.valueOf(Device.getCurrent().getBirthday())), BackendServer.params("user/baby/set").get("birthday"));
        // The later request still carries the gender picked before.
        assertEquals(List.of("-1"), BackendServer.params("user/baby/set").get("gender"));

        // February of that year; reopened on it, the day wheel ends at February's last day, which is sent as picked.
        TestKit.tap(info.findViewById(R.id.babyinfo_birthday_layout));
        // Twelve rows are more than any month needs to reach January; the one row the other way
        // then lands on February.
        drag(ShadowDialog.getLatestDialog().findViewById(R.id.month), 12); // down to January
        drag(ShadowDialog.getLatestDialog().findViewById(R.id.month), -1);
        TestKit.tap(ShadowDialog.getLatestDialog().findViewById(R.id.babyinfo_confirm_btn));
        String february = (today.get(Calendar.YEAR) - 1) + ".02.";
        AppTestRunner.waitFor(() -> ((TextView) info.findViewById(R.id.babyinfo_birthday_text)).getText().toString().startsWith(february));
        TestKit.tap(info.findViewById(R.id.babyinfo_birthday_layout));
        // Thirty-one rows upward exceed any month's length, so the day wheel stops at its last
        // day.
        drag(ShadowDialog.getLatestDialog().findViewById(R.id.day), -31); // up to the last day
        TestKit.tap(ShadowDialog.getLatestDialog().findViewById(R.id.babyinfo_confirm_btn));
        // today is reused as February 1st of that year, so getActualMaximum gives 28, or 29 in a
        // leap year.
        today.set(today.get(Calendar.YEAR) - 1, Calendar.FEBRUARY, 1);
        String last = february + today.getActualMaximum(Calendar.DAY_OF_MONTH);
        AppTestRunner.waitFor(() -> last.equals(((TextView) info.findViewById(R.id.babyinfo_birthday_text)).getText().toString()));
        assertEquals(List.of(String.valueOf(Device.getCurrent().getBirthday())), BackendServer.params("user/baby/set").get("birthday"));
    }

    /** A finger drags the view down by rows of a fifth of its height (up when negative). */
    private static void drag(View view, int rows) {
        android.graphics.Rect at = new android.graphics.Rect();
        // The view must be on screen with a visible rectangle, or the coordinates below would miss
        // it.
        assertTrue(view.isShown() && view.getGlobalVisibleRect(at));
        // dy is rows times a fifth of the height: for a 500-pixel wheel, rows 1 gives 100 pixels
        // and rows -31 gives -3100.
        float x = at.exactCenterX(), y = at.exactCenterY(), dy = rows * view.getHeight() / 5f;
        long now = android.os.SystemClock.uptimeMillis();
        View window = view.getRootView();
        // The events share one down time and are spaced 50 ms apart, and they go to the root view
        // so the touch travels through the dialog's hierarchy as a finger's would.
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_MOVE, x, y + dy, 0));
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 100, android.view.MotionEvent.ACTION_UP, x, y + dy, 0));
        // One idle pass lets the wheel settle on its new row before the caller reads or confirms
        // it.
        TestKit.idle(1);
    }

    /** The baby's age and gender, opened by its link: the picked birthday month and gender are stored and sent; opened again, the picker shows them. */
    @Test
    public void babyAgeAndGenderAreSaved() throws Exception {
        TestKit.login("13900000717");
        TestKit.parentsCentre();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("ergedd://baby/query?pv=mine"));
        QueryActivity query = TestKit.follow(Robolectric.buildActivity(RouterActivity.class, link).setup().get(), QueryActivity.class);
        // The pv query parameter of the link arrives as the activity's source.
        assertEquals("mine", query.source);
        query.year.setValue(9); // two years ago
        query.month.setValue(0); // January
        query.textBoy.performClick();
        // Tapping the root commits the choices and finishes the activity at once, so the stored
        // values are read without waiting.
        query.findViewById(R.id.root).performClick();
        assertTrue(query.isFinishing());

        Calendar born = Calendar.getInstance();
        // The birthday is stored in seconds; times 1000L turns it into milliseconds as a long.
        born.setTimeInMillis(Device.getCurrent().getBirthday() * 1000L);
        assertEquals(query.currentYear - 2, born.get(Calendar.YEAR));
        assertEquals(Calendar.JANUARY, born.get(Calendar.MONTH));
        // The boy choice is stored on Device as 3; user/baby/set sends it as "1" and devices/baby
        // as "3".
        assertEquals(3, Device.getCurrent().getGender());
        String birthday = String.valueOf(Device.getCurrent().getBirthday());
        AppTestRunner.waitFor(() -> BackendServer.params("user/baby/set") != null && List.of(birthday).equals(BackendServer.params("user/baby/set").get("birthday")));
        assertEquals(List.of("1"), BackendServer.params("user/baby/set").get("gender"));
        AppTestRunner.waitFor(() -> BackendServer.params("devices/baby") != null);
        assertEquals(List.of(birthday), BackendServer.params("devices/baby").get("birthday"));
        assertEquals(List.of("3"), BackendServer.params("devices/baby").get("gender"));

        // Reopened by the same link, the wheels show the stored values 9 and 0 and the boy choice
        // is checked.
        QueryActivity again = TestKit.follow(Robolectric.buildActivity(RouterActivity.class, link).setup().get(), QueryActivity.class);
        assertEquals(9, again.year.getValue());
        assertEquals(0, again.month.getValue());
        assertTrue(again.textBoy.isChecked());
    }
}
