package com.lorvevia.ergedd.video;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvevia.ergedd.AppTestRunner;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.ui.phone.activity.EntryActivity;
import com.lorvevia.ergedd.ui.phone.activity.MainNewActivity;
import com.lorvevia.ergedd.ui.phone.fragment.VideoFragmentV3;
import com.lorvevia.stub.BackendServer;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The app as a user starts it: the launcher entry, then home with the privacy agreement accepted and the video tab up. */
final class VideoApp {
    private VideoApp() {
    }

    static MainNewActivity startHome() {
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

    /**
     * Each test starts the app anew in the same JVM, where Glide's static "a view target was used"
     * flag survives from the test before; a real start has it clear, so App's setTagId call runs.
     */
    static void endProcess() throws ReflectiveOperationException {
        java.lang.reflect.Field used = com.bumptech.glide.request.target.ViewTarget.class.getDeclaredField("isTagUsedAtLeastOnce");
        used.setAccessible(true);
        used.setBoolean(null, false);
    }

    static VideoFragmentV3 videoTab(MainNewActivity main) {
        return (VideoFragmentV3) main.getSupportFragmentManager().findFragmentByTag("video");
    }

    static void idle(int seconds) {
        ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
    }

    static boolean seen(String path) {
        for (String r : BackendServer.requests()) if (r.contains(path)) return true;
        return false;
    }

    static long count(String path) {
        return BackendServer.requests().stream().filter(r -> r.contains(path)).count();
    }

    /** The texts of every TextView under the view, laid out on a phone-sized screen first. */
    static List<String> texts(View view) {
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

    /** Every view with the id under the view, laid out first, in drawing order. */
    static List<View> find(View view, int id) {
        texts(view);
        List<View> out = new ArrayList<>();
        findInto(view, id, out);
        return out;
    }

    private static void findInto(View view, int id, List<View> out) {
        if (view.getId() == id) out.add(view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) findInto(group.getChildAt(i), id, out);
        }
    }

    /** What each row of the list shows: every row bound in turn, its texts joined. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static List<String> rows(androidx.recyclerview.widget.RecyclerView list) {
        androidx.recyclerview.widget.RecyclerView.Adapter adapter = list.getAdapter();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            androidx.recyclerview.widget.RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            List<String> shown = texts(holder.itemView);
            List<View> nested = new ArrayList<>();
            collectLists(holder.itemView, nested);
            for (View inner : nested) shown.addAll(rows((androidx.recyclerview.widget.RecyclerView) inner));
            out.add(String.join(" ", shown).trim());
        }
        return out;
    }

    private static void collectLists(View view, List<View> out) {
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                if (child instanceof androidx.recyclerview.widget.RecyclerView) {
                    if (((androidx.recyclerview.widget.RecyclerView) child).getAdapter() != null) out.add(child);
                } else {
                    collectLists(child, out);
                }
            }
        }
    }

    /** The first view of the type under the view (breadth first). */
    static <T extends View> T first(View view, Class<T> type) {
        java.util.ArrayDeque<View> queue = new java.util.ArrayDeque<>();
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

    /** Clicks the row of the list whose text view (by id) shows the text. */
    static void clickRow(androidx.recyclerview.widget.RecyclerView list, int textId, String text) {
        for (View v : find(list, textId)) {
            if (text.equals(String.valueOf(((TextView) v).getText()))) {
                View row = v;
                while (row.getParent() != list) row = (View) row.getParent();
                row.performClick();
                idle(1);
                return;
            }
        }
        throw new AssertionError("no row " + text + " in " + texts(list));
    }

    /** Opens the video tab's page at the index and the album at the grid position on it. */
    static com.lorvevia.ergedd.ui.phone.activity.VideoAlbumActivity openAlbum(MainNewActivity main, int tab, int gridIndex) {
        VideoFragmentV3 video = videoTab(main);
        video.viewPager.setCurrentItem(tab, false);
        idle(1);
        com.lorvevia.ergedd.ui.phone.fragment.VideoAlbumFragment page = (com.lorvevia.ergedd.ui.phone.fragment.VideoAlbumFragment)
                video.viewPager.getAdapter().instantiateItem(video.viewPager, tab);
        AppTestRunner.waitFor(() -> page.adapter.getRealAlbumCount() > 0);
        find(page.recyclerView, R.id.iv_image).get(gridIndex).performClick();
        return follow(main, com.lorvevia.ergedd.ui.phone.activity.VideoAlbumActivity.class);
    }

    /** Starts the activity the last startActivity asked for, as the system would. */
    static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) next = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next == null || !type.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + ", got " + next);
        }
        ActivityController<T> controller = Robolectric.buildActivity(type, next).setup();
        idle(1);
        return controller.get();
    }
}
