/*
 * Lists recommended audio albums and highlights the one whose playlist is playing. For each row,
 * isPlaying compares the album's playlist id with AudioPlayerState.getCurrent(). That result picks
 * the rounded background color, the title color and whether the animated playing indicator is
 * shown. Background and tint colors are hex strings held in fields that setColors can replace. Row
 * taps go to the optional AlbumClickListener with the view, position and item.
 */
package com.lorvevia.ergedd.ui.phone.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.AudioPlayerState;
import com.lorvevia.ergedd.data.audio.AudioSceneBean;
import com.lorvevia.ergedd.service.AudioPlayerService;
import com.lorvevia.ergedd.ui.base.BaseRecyclerAdapter;
import com.lorvevia.ergedd.util.ImageDisplayer;
import com.lorvevia.ergedd.util.Utility;

public class RecommendAlbumAdapter extends BaseRecyclerAdapter<AudioSceneBean.AlbumsBean> {

    public final Activity activity;
    /**
     * Both colors are parsed with Color.parseColor on every bind, so they must be strings it
     * accepts, such as "#RRGGBB"; anything else throws IllegalArgumentException at that point.
     */
    public String normalColor = "#3D319E";
    public String selectedColor = "#5E51CA";
    /**
     * Null by default, so no color filter is applied to the playing background until setColors
     * supplies one.
     */
    public String playingTint;

    public RecommendAlbumAdapter(Activity mContext) {
        super(mContext);
        this.activity = mContext;
    }

    public AlbumClickListener clickListener;

    public void setClickListener(AlbumClickListener clickListener) {
        this.clickListener = clickListener;
    }

    private void notifyItemClick(int position, AudioSceneBean.AlbumsBean itemInfo, View v) {
        if (clickListener != null) {
            clickListener.onItemClick(v, position, itemInfo);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AlbumViewHolder2(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof AlbumViewHolder2) {
            // Skips the row when the list is missing or shorter than the position, leaving the
            // holder unbound.
            if (mDataList == null || mDataList.size() <= position) {
                return;
            }

            AudioSceneBean.AlbumsBean data = mDataList.get(position);
            if (data == null) {
                return;
            }

            AlbumViewHolder2 viewHolder = (AlbumViewHolder2) holder;
            // The lambda captures this bind's position and item, so the listener receives the
            // values from this holder's most recent bind.
            viewHolder.root.setOnClickListener(v -> notifyItemClick(position, data, v));

            int playlistId = data.getPlaylist_id();
            // A new drawable is built per bind, since its color depends on the current playing
            // state.
            viewHolder.root.setBackground(createBackground(playlistId));

            viewHolder.titleView.setText(data.getTitle());
            String cover = data.getCover();
            ImageDisplayer.display(activity, cover, viewHolder.cover);

            if (isPlaying(playlistId)) {
                viewHolder.animRoot.setVisibility(View.VISIBLE);
                // The animation resource is set before updatePlayingAnim because that method casts
                // the view's drawable to AnimationDrawable.
                viewHolder.playingAnim.setImageResource(R.drawable.bbx_audio_play_anim_yellow);
                updatePlayingAnim(viewHolder.playingAnim);
                if (!TextUtils.isEmpty(playingTint)) {
                    viewHolder.playingBg.setColorFilter(Color.parseColor(playingTint));
                }
                if (activity != null) {
                    viewHolder.titleView.setTextColor(activity.getResources().getColor(R.color.color_FFD531));
                }
            } else {
                // Non-playing rows hide the indicator entirely, so no animation is shown for them.
                viewHolder.animRoot.setVisibility(View.GONE);
                if (activity != null) {
                    viewHolder.titleView.setTextColor(activity.getResources().getColor(R.color.color_8F98B5));
                }
            }
        }
    }

    public Drawable createBackground(int playlistId) {
        GradientDrawable normal = new GradientDrawable();
        // 32dp converted to pixels for the current screen density.
        float radis = Utility.dp2px(32);
        normal.setCornerRadius(radis);

        if (isPlaying(playlistId)) {
            normal.setColor(Color.parseColor(selectedColor));
        } else {
            normal.setColor(Color.parseColor(normalColor));
        }
        return normal;
    }

    public boolean isPlaying(int playlistId) {
        // A null current state counts as not playing, so no row is highlighted.
        AudioPlayerState state = AudioPlayerState.getCurrent();
        if (state != null && state.getPlaylistId() == playlistId) {
            return true;
        }
        return false;
    }

    /**
     * normalColor is the idle background, selectedColor the playing background and playingTint
     * the playing-icon tint. A null or empty argument keeps the current value.
     */
    public void setColors(String normalColor, String selectedColor, String playingTint) {
        if (!TextUtils.isEmpty(normalColor)) {
            this.normalColor = normalColor;
        }
        if (!TextUtils.isEmpty(selectedColor)) {
            this.selectedColor = selectedColor;
        }
        if (!TextUtils.isEmpty(playingTint)) {
            this.playingTint = playingTint;
        }
    }

    /**
     * Brings the frame animation in line with the audio service. A running animation stops once
     * the service is not running or audio is inactive, and a stopped one starts only when both are
     * true. A running animation with active audio is left alone, so a rebind does not restart it.
     */
    public final void updatePlayingAnim(ImageView animView) {
        AnimationDrawable drawable = (AnimationDrawable) animView.getDrawable();
        if (drawable == null) {
            return;
        }
        if (drawable.isRunning()) {
            if (!AudioPlayerService.isServiceRunning() || !AudioPlayerService.isAudioActive()) {
                drawable.stop();
            }
        } else {
            if (AudioPlayerService.isServiceRunning() && AudioPlayerService.isAudioActive()) {
                drawable.start();
            } else {
                drawable.stop();
            }
        }
    }

    /**
     * Inflates item_audio_recommend_album_layout with the parent's context and looks up the six
     * views once in initView.
     */
    public static class AlbumViewHolder2 extends BaseViewHolder {

        public ImageView cover;
        public TextView titleView;
        public RelativeLayout root;
        public FrameLayout animRoot;
        public ImageView playingBg;
        public ImageView playingAnim;

        public AlbumViewHolder2(ViewGroup parent) {
            super(parent.getContext(), R.layout.item_audio_recommend_album_layout, parent);
        }

        @Override
        public void initView(View view) {
            root = view.findViewById(R.id.rl_album_bg);
            cover = view.findViewById(R.id.iv_album);
            titleView = view.findViewById(R.id.tv_album);
            animRoot = view.findViewById(R.id.fl_anim_root);
            playingBg = view.findViewById(R.id.iv_playing_bg);
            playingAnim = view.findViewById(R.id.iv_playing_anim);
        }
    }

    /**
     * Receives the tapped row view along with its position and album.
     */
    public interface AlbumClickListener {
        void onItemClick(View v, int position, AudioSceneBean.AlbumsBean itemInfo);
    }
}
