/*
 * Shows only the lyrics, with an optional audio title above them. The lyric rows are kept in a
 * list, so rows set before the view exists are applied in onActivityCreated. Later calls update
 * the view directly. seekLrc moves the highlight. Tapping the lyrics posts an IndexEvent with
 * index 1 on the default EventBus.
 */
package com.lorvevia.ergedd.ui.phone.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.event.IndexEvent;
import com.lorvevia.ergedd.ui.base.UIBaseFragment;
import com.lorvevia.ergedd.view.lrc.LrcRow;
import com.lorvevia.ergedd.view.new_lrc.LrcViewNew;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class AudioLrcFragment extends UIBaseFragment {

    /**
     * Bundle key under which newInstanceWithTitle stores its boolean.
     */
    public static String showAlbumTitleParam = "param_show_album_title";

    public static AudioLrcFragment newInstance() {
        return new AudioLrcFragment();
    }

    public static AudioLrcFragment newInstanceWithTitle(boolean showTitle) {
        AudioLrcFragment fragment = new AudioLrcFragment();
        Bundle args = new Bundle();
        args.putBoolean(showAlbumTitleParam, showTitle);
        fragment.setArguments(args);
        return fragment;
    }

    public LrcViewNew lrcView;
    public RelativeLayout emptyHintLayout;
    public List<LrcRow> lrcRows = new ArrayList<>();
    public LinearLayout titleLayout;
    public TextView audioNameView;

    public AudioLrcFragment() {
    }

    /**
     * Empties the kept rows as well, so onActivityCreated cannot bring the old lyrics back.
     */
    public void clearLrc() {
        if (lrcView != null) {
            lrcView.reset();
        }
        lrcRows.clear();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * The title row is made visible only for a non-empty name. Once shown, it stays visible when
     * later calls pass an empty name.
     */
    public void setAudioName(String audioName) {
        if (!TextUtils.isEmpty(audioName) && audioNameView != null) {
            audioNameView.setText(audioName);
            titleLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The rows are copied into the kept list. If the view does not exist yet, onActivityCreated
     * shows them.
     */
    public void setLrcRows(List<LrcRow> lrcRows) {
        this.lrcRows.clear();
        this.lrcRows.addAll(lrcRows);

        if (lrcView != null) {
            lrcView.setLrc(lrcRows);
        }
    }

    /**
     * The colour is not stored, so a call made before onCreateView has no effect.
     */
    public void setOtherLrcColor(int color) {
        if (lrcView != null) {
            lrcView.colorForOtherLrc(color);
        }
    }

    /**
     * Does nothing before the view exists. The time is passed on as an int.
     */
    public void seekLrc(long currentTime) {
        if (lrcView != null)
            lrcView.seekTo((int) currentTime, false, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Replays rows that arrived through setLrcRows before the view was created.
        if (!lrcRows.isEmpty()) {
            lrcView.setLrc(lrcRows);
        }

        lrcView.setOnLrcClickListener(new LrcViewNew.OnLrcClickListener() {
            @Override
            public void onClick() {
                EventBus.getDefault().post(new IndexEvent(1));
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_audio_lrc, container, false);
        lrcView = view.findViewById(R.id.lrcview);
        emptyHintLayout = view.findViewById(R.id.empty_hint);

        titleLayout = view.findViewById(R.id.ll_title);
        audioNameView = view.findViewById(R.id.tv_lrc_audio_name);

        return view;
    }

    public void setTitleVisible(boolean visible) {
    }
}
