package com.lorvevia.ergedd;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.media.MediaCodecInfo;
import android.media.MediaCodecInfo.CodecProfileLevel;
import android.media.MediaFormat;
import android.os.SystemClock;
import android.text.Layout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvevia.ergedd.api.RetrofitUserAdapter;
import com.lorvevia.ergedd.api.UserAPI;
import com.lorvevia.ergedd.common.HostSetting;
import com.lorvevia.ergedd.data.User;
import com.lorvevia.ergedd.databinding.ActivitySettingBinding;
import com.lorvevia.ergedd.databinding.FragmentSettingBinding;
import com.lorvevia.ergedd.ui.phone.activity.EntryActivity;
import com.lorvevia.ergedd.ui.phone.activity.MainNewActivity;
import com.lorvevia.ergedd.ui.phone.activity.setting.SettingActivity;
import com.lorvevia.ergedd.ui.phone.fragment.ProfileFragment;
import com.lorvevia.ergedd.ui.phone.fragment.VideoFragmentV3;
import com.lorvevia.ergedd.ui.phone.player.VideoPlayerActivityV5;
import com.lorvevia.ergedd.util.Utility;
import com.lorvevia.ergedd.view.UnlockDialog;
import com.lorvevia.library.player.VideoViewProxy;
import com.lorvevia.stub.BackendServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * What the tests of every area share: the app as a user starts it, and what a test reads of its
 * screens and of the stand-in. (Not "TestApp": Robolectric would take a class Test + the app class's name as the application.)
 */
public final class TestKit {
    private TestKit() {
    }

    /** A new process for the app: logged out, clicks enabled (ButterKnife's static debounce flag survives a test here). */
    public static void newProcess() throws ReflectiveOperationException {
        // ButterKnife takes clicks only while its static flag is set; Robolectric drops the post
        // that sets it again when it clears the main looper between tests.
        Field enabled = Class.forName("butterknife.internal.DebouncingOnClickListener").getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
        User.setCurrent(null);
        User.setTokens(null);
    }

    /**
     * The device's disks are this host's: Robolectric's StatFs finds 0 bytes on a path it was not
     * told of, so okdownload would refuse every download as larger than the free space.
     * AppTestRunner calls it before each test. A device's H.264 decoder too, as its codec list
     * names it (ExoPlayer picks it there): Robolectric's codec, passing each sample through.
     */
    public static void startProcess() {
        File disk = new File(System.getProperty("java.io.tmpdir"));
        ShadowStatFs.registerStats("/", blocks(disk.getTotalSpace()), blocks(disk.getFreeSpace()), blocks(disk.getUsableSpace()));
        MediaFormat avc = new MediaFormat();
        avc.setString(MediaFormat.KEY_MIME, MediaFormat.MIMETYPE_VIDEO_AVC);
        CodecProfileLevel baseline = new CodecProfileLevel();
        baseline.profile = CodecProfileLevel.AVCProfileBaseline;
        baseline.level = CodecProfileLevel.AVCLevel51;
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("device.avc.decoder").setCapabilities(
                MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(avc).setProfileLevels(new CodecProfileLevel[]{baseline})
                        .setColorFormats(new int[]{MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible}).build()).build());
        ShadowMediaCodec.addDecoder("device.avc.decoder", new ShadowMediaCodec.CodecConfig(64 * 1024, 64 * 1024, (in, out) -> out.put(in)));
    }

    private static int blocks(long bytes) {
        return (int) Math.min(bytes / ShadowStatFs.BLOCK_SIZE, Integer.MAX_VALUE);
    }

    /**
     * Lets the calls that the test left in flight end while its app still runs (5 s at most): an
     * answer that came later would reach the next test's main looper, e.g. a user info that logs
     * that test in. Done once the stand-in has had nothing to answer for 200 ms.
     * AppTestRunner calls it after each test.
     */
    public static void endCalls() throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        long quietSince = System.currentTimeMillis();
        int seen = -1;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            int received = BackendServer.requests().size();
            if (BackendServer.answering() > 0 || received != seen) {
                quietSince = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - quietSince >= 200) {
                return;
            }
            seen = received;
            Thread.sleep(20);
        }
    }

    /**
     * The next test starts a new app in this JVM, where Glide's static "a view target was used"
     * flag would survive from this one, and the screens and services of this test would stay
     * subscribed to the process-wide event bus; a real start has both clear (App sets Glide's tag id).
     * AppTestRunner calls it after each test.
     */
    public static void endProcess() {
        ReflectionHelpers.setStaticField(com.bumptech.glide.request.target.ViewTarget.class, "isTagUsedAtLeastOnce", false);
        ReflectionHelpers.setStaticField(de.greenrobot.event.EventBus.class, "defaultInstance", null);
    }

    /**
     * Home from the launcher entry with the privacy agreement accepted if asked; endEntry also ends
     * the entry (it finishes itself in onCreate) as the system would.
     */
    public static ActivityController<MainNewActivity> launch(boolean endEntry) {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        ActivityController<EntryActivity> entry = Robolectric.buildActivity(EntryActivity.class, launcher).setup();
        ActivityController<MainNewActivity> main = Robolectric.buildActivity(MainNewActivity.class, shadowOf(entry.get()).getNextStartedActivity()).setup();
        if (endEntry) entry.pause().stop().destroy();
        Dialog privacy = ShadowDialog.getLatestDialog();
        if (privacy != null && privacy.isShowing()) privacy.findViewById(R.id.btn_confirm).performClick();
        idle(2);
        return main;
    }

    /** As launch, once home has built its tabs (the video tab's pager has its adapter). */
    public static ActivityController<MainNewActivity> startHome(boolean endEntry) {
        ActivityController<MainNewActivity> main = launch(endEntry);
        AppTestRunner.waitFor(() -> {
            VideoFragmentV3 video = (VideoFragmentV3) main.get().getSupportFragmentManager().findFragmentByTag("video");
            return video != null && video.viewPager != null && video.viewPager.getAdapter() != null;
        });
        idle(2);
        return main;
    }

    public static MainNewActivity startHome() {
        return startHome(false).get();
    }

    /** Home, then the parents' centre tab. */
    public static MainNewActivity parentsCentre() {
        MainNewActivity main = launch(false).get();
        main.findViewById(R.id.btn_phone_main_profile).performClick();
        idle(1);
        return main;
    }

    /** Answers the parental question shown: the product's tens digit, then its ones digit; a wrong answer taps a wrong tens digit. */
    public static void answer(UnlockDialog dialog, boolean right) {
        int product = Integer.parseInt(dialog.questionFirst.getText().toString())
                * Integer.parseInt(dialog.questionSecond.getText().toString());
        int tens = right ? product / 10 : (product / 10 + 1) % 10;
        tap(dialog.ivNums[tens]);
        idle(1);
        if (right) {
            tap(dialog.ivNums[product % 10]);
            idle(1);
        }
    }

    /** Parents' centre row 5, the parental question answered: Settings. */
    public static SettingActivity openSettings(MainNewActivity main) {
        ProfileFragment profile = (ProfileFragment) main.getSupportFragmentManager().findFragmentByTag("mine");
        tap(((FragmentSettingBinding) DataBindingUtil.getBinding(profile.settingFragment.getView())).layoutItemFifth);
        answer((UnlockDialog) ShadowDialog.getLatestDialog(), true);
        return follow(main, SettingActivity.class);
    }

    /** The rows of the Settings screen. */
    public static ActivitySettingBinding settingRows(SettingActivity settings) {
        return ReflectionHelpers.getField(settings, "binding");
    }

    /** Opens an app link the way a tapped entry does (from a plain screen) and returns the screen's intent. */
    public static Intent open(String link) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Utility.parseTargetUrl(from, link);
        return shadowOf(from).getNextStartedActivity();
    }

    /** A phone + SMS login against the backend stand-in, stored as the login screen stores it on success. */
    public static User login(String mobile) throws IOException {
        UserAPI api = RetrofitUserAdapter.getInstance().create(UserAPI.class);
        api.requestVerifyCode(mobile, "r", "s").execute();
        User user = api.phoneNumLogin(mobile, BackendServer.issuedCode(mobile)).execute().body().getData();
        User.setCurrent(user);
        User.setTokens(user.getSid());
        return user;
    }

    public static void idle(int seconds) {
        ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
    }

    /** The app's web page as the stand-in serves it (a web view here fetches nothing); a 404 throws. */
    public static String page(String url) throws IOException {
        try (InputStream in = new URL(HostSetting.url(url)).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Whether a request to the path reached the stand-in. */
    public static boolean seen(String path) {
        return BackendServer.requests().stream().anyMatch(r -> r.contains(path));
    }

    public static long count(String path) {
        return BackendServer.requests().stream().filter(r -> r.contains(path)).count();
    }

    /** Starts the activity the last startActivity asked for, as the system would. */
    public static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next == null || !type.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + ", got " + next);
        }
        T activity = Robolectric.buildActivity(type, next).setup().get();
        idle(1);
        return activity;
    }

    /** The texts of every TextView under the view, laid out on a phone-sized screen first. */
    public static List<String> texts(View view) {
        for (int pass = 0; pass < 3; pass++) {
            view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, 1080, 1920);
            ShadowLooper.idleMainLooper();
        }
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view instanceof TextView) out.add(String.valueOf(((TextView) view).getText()));
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
        }
    }

    /** The first text view under the view that shows the text, or null. */
    public static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The row at the position, bound as the list binds it. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static View row(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    /** The first view of the type under the view (breadth first). */
    public static <T extends View> T first(View view, Class<T> type) {
        ArrayDeque<View> queue = new ArrayDeque<>();
        queue.add(view);
        while (!queue.isEmpty()) {
            View v = queue.poll();
            if (type.isInstance(v)) return type.cast(v);
            if (v instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) queue.add(((ViewGroup) v).getChildAt(i));
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The player's video shown (its texture given as the system gives it on drawing) and, once prepared, playing (a tap on play if it waits). */
    public static VideoViewProxy playShown(VideoPlayerActivityV5 player) {
        VideoViewProxy video = first(player.getWindow().getDecorView(), VideoViewProxy.class);
        video.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 1080, 1920);
        AppTestRunner.waitFor(() -> {
            idle(1);
            return video.isInPlaybackState() && player.findViewById(R.id.player_loading).getVisibility() != View.VISIBLE;
        });
        if (!video.isPlaying()) player.findViewById(R.id.player_play_pause).performClick();
        return video;
    }

    /**
     * Taps the view as a finger does (the tests' screen is a phone's, robolectric.properties): brought
     * on screen (a scroll view scrolls to it), then a touch down and up at the centre of its shown
     * part, sent to its window. Fails when the view is hidden, has no size or lies off screen; a
     * view drawn over it takes the touch instead.
     */
    public static void tap(View view) {
        ShadowLooper.idleMainLooper();
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        ShadowLooper.idleMainLooper();
        Rect shown = new Rect();
        if (!view.isShown() || !view.getGlobalVisibleRect(shown) || shown.isEmpty()) {
            throw new AssertionError("not on screen: " + view + " " + view.getWidth() + "x" + view.getHeight());
        }
        long now = SystemClock.uptimeMillis();
        View window = view.getRootView();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, shown.exactCenterX(), shown.exactCenterY(), 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, shown.exactCenterX(), shown.exactCenterY(), 0));
        ShadowLooper.idleMainLooper();
    }

    /** A finger's tap on the words in the text view, at their middle (real text widths need the test class in GraphicsMode NATIVE). */
    public static void tapWords(TextView view, String words) {
        Layout layout = view.getLayout();
        int at = view.getText().toString().indexOf(words) + words.length() / 2;
        int line = layout.getLineForOffset(at);
        int[] origin = new int[2];
        view.getLocationInWindow(origin);
        float x = origin[0] + view.getTotalPaddingLeft() + layout.getPrimaryHorizontal(at);
        float y = origin[1] + view.getTotalPaddingTop() + (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f;
        long now = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }
}
