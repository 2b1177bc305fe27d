/*
 * Builds a horizontal row of three equal-width cells, each a 96dp square cover above a title of up
 * to two lines, created once in the constructor and refilled by each render call. render binds
 * three consecutive playlist entries from start, hides cells with no entry, and gives each shown
 * cell a click handler that captures its entry, position and the caller's path. On click,
 * openPlaylist builds a new path from the base path's l1 and l2 plus the one-based position,
 * scheme id and first scheme-data item, opens the resulting URL when the context is an Activity,
 * then calls the listener.
 */
package com.lorvevia.ergedd.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvevia.ergedd.data.AudioPathModel;
import com.lorvevia.ergedd.data.CategoryTabBean;
import com.lorvevia.ergedd.data.audio.AudioPlaylistModel;
import com.lorvevia.ergedd.util.ImageDisplayer;
import com.lorvevia.ergedd.util.Utility;

import java.util.List;

/**
 * One row of three audio album cells (cover and title). A cell opens its playlist's scheme as a
 * target URL, carrying the path (position, scheme id, album id), then tells the click listener.
 */
public class AudioAlbumItemRow extends LinearLayout {

    public interface ClickListener {
        void onClick(int position, AudioPlaylistModel data);
    }

    private static final int CELL_COUNT = 3;

    /**
     * The three arrays are index-aligned: covers[i] and titles[i] sit inside cells[i].
     */
    private final ImageView[] covers = new ImageView[CELL_COUNT];
    private final TextView[] titles = new TextView[CELL_COUNT];
    private final LinearLayout[] cells = new LinearLayout[CELL_COUNT];
    private ClickListener clickListener;
    private CategoryTabBean category;
    // Whether titles show; the adapters pass their showTitle flag here.
    private boolean isPure = true;

    public AudioAlbumItemRow(Context context) {
        this(context, null);
    }

    public AudioAlbumItemRow(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        int size = Utility.dp2px(96);
        for (int i = 0; i < CELL_COUNT; i++) {
            LinearLayout cell = new LinearLayout(context);
            cell.setOrientation(VERTICAL);
            cell.setGravity(Gravity.CENTER_HORIZONTAL);
            ImageView cover = new ImageView(context);
            cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
            cell.addView(cover, new LayoutParams(size, size));
            TextView title = new TextView(context);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            title.setMaxLines(2);
            title.setGravity(Gravity.CENTER_HORIZONTAL);
            cell.addView(title, new LayoutParams(size, LayoutParams.WRAP_CONTENT));
            // Width 0 with weight 1 splits the row's width equally among the three cells.
            addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
            cells[i] = cell;
            covers[i] = cover;
            titles[i] = title;
        }
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setCategoy(CategoryTabBean category) {
        this.category = category;
    }

    public void setPure(boolean isPure) {
        this.isPure = isPure;
    }

    /**
     * Shows playlist[start] to playlist[start + 2]; cells past the end of the list are hidden.
     */
    public void render(List<AudioPlaylistModel> playlist, int start, AudioPathModel pathModel) {
        for (int i = 0; i < CELL_COUNT; i++) {
            int position = start + i;
            // INVISIBLE rather than GONE keeps the empty cell's share of the weight, so with 4
            // entries and start 3 the one shown cell stays a third wide instead of stretching
            // across the row.
            if (position >= playlist.size() || playlist.get(position) == null) {
                cells[i].setVisibility(INVISIBLE);
                continue;
            }
            AudioPlaylistModel data = playlist.get(position);
            cells[i].setVisibility(VISIBLE);
            ImageDisplayer.displayImage(data.getCover(), Utility.dp2px(96), Utility.dp2px(96), covers[i]);
            titles[i].setText(data.getTitle());
            titles[i].setVisibility(isPure ? VISIBLE : GONE);
            // The listener is replaced each time a cell is shown, so a reused row opens the entry
            // it now displays.
            cells[i].setOnClickListener(v -> openPlaylist(v, position, data, pathModel));
        }
    }

    /**
     * A null path leaves l1 and l2 unset in openPlaylist.
     */
    public void renderRecommend(List<AudioPlaylistModel> data, int start) {
        render(data, start, null);
    }

    private void openPlaylist(View v, int position, AudioPlaylistModel data, AudioPathModel basePath) {
        // albumId stays empty when scheme data is null or empty; otherwise only its first item is
        // used.
        String albumId = "";
        if (data.getScheme_data() != null && data.getScheme_data().size() > 0) {
            albumId = data.getScheme_data().get(0);
        }
        AudioPathModel pathModel = new AudioPathModel();
        if (basePath != null) {
            pathModel.l1 = basePath.l1;
            pathModel.l2 = basePath.l2;
        }
        // Sent one-based: the entry at index 4 goes out as "5".
        pathModel.p1 = String.valueOf(position + 1);
        pathModel.t = data.getScheme_id();
        pathModel.tn = albumId;
        // With a context that is not an Activity no URL is opened, but the listener below is still
        // told.
        if (v.getContext() instanceof Activity) {
            Utility.parseTargetUrl((Activity) v.getContext(), Utility.getUriForAudioPath(data.getScheme(), pathModel));
        }
        if (clickListener != null) {
            clickListener.onClick(position, data);
        }
    }
}
