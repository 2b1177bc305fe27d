package com.lorvevia.ergedd.aichat;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvevia.ergedd.AppTestRunner;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.User;
import com.lorvevia.ergedd.ui.phone.activity.EntryActivity;
import com.lorvevia.ergedd.ui.phone.activity.MainNewActivity;
import com.lorvevia.stub.BackendServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The app as a user starts it (launcher, home with the privacy agreement accepted), and what a test reads of its screens. */
final class AiApp {
    private AiApp() {
    }

    static MainNewActivity startHome() throws ReflectiveOperationException {
        // ButterKnife takes clicks only while its static flag is set; Robolectric drops the post
        // that sets it again when it clears the main looper between tests.
        Field enabled = Class.forName("butterknife.internal.DebouncingOnClickListener").getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
        User.setCurrent(null);
        User.setTokens(null);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        EntryActivity entry = Robolectric.buildActivity(EntryActivity.class, launcher).setup().get();
        MainNewActivity main = Robolectric.buildActivity(MainNewActivity.class, shadowOf(entry).getNextStartedActivity()).setup().get();
        Dialog privacy = ShadowDialog.getLatestDialog();
        if (privacy != null && privacy.isShowing()) privacy.findViewById(R.id.btn_confirm).performClick();
        idle(2);
        AppTestRunner.waitFor(() -> seen("top/nav"));
        idle(2);
        return main;
    }

    /** The page of the pager at the index, made current. */
    @SuppressWarnings("unchecked")
    static <T> T page(androidx.viewpager.widget.ViewPager pager, int index) {
        pager.setCurrentItem(index, false);
        idle(1);
        return (T) pager.getAdapter().instantiateItem(pager, index);
    }

    /** The text of the text view (by id) in the row at the position, bound as the list binds it. */
    static String rowText(androidx.recyclerview.widget.RecyclerView list, int position, int id) {
        return String.valueOf(((TextView) row(list, position).findViewById(id)).getText());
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

    /** The microphone (Robolectric's AudioRecord) gives 10 ms of silence a read, as a device would. */
    static void microphone() {
        org.robolectric.shadows.ShadowAudioRecord.setSource(new org.robolectric.shadows.ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] buffer, int offset, int size, boolean blocking) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
                return size;
            }
        });
    }

    static void idle(int seconds) {
        ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
    }

    static boolean seen(String path) {
        return BackendServer.requests().stream().anyMatch(r -> r.contains(path));
    }

    static long count(String path) {
        return BackendServer.requests().stream().filter(r -> r.contains(path)).count();
    }

    /** Starts the activity the last startActivity asked for, as the system would. */
    static <T extends Activity> T follow(Activity from, Class<T> type) {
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
    static List<String> texts(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
        ShadowLooper.idleMainLooper();
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) out.add(String.valueOf(((TextView) view).getText()));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /** The row at the position, bound as the list binds it. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static View row(androidx.recyclerview.widget.RecyclerView list, int position) {
        androidx.recyclerview.widget.RecyclerView.Adapter adapter = list.getAdapter();
        androidx.recyclerview.widget.RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }
}
