/*
 * Lists favorite audio beans with a cover, name, duration, an optional size and a playing-state
 * icon, and offers an edit mode for multi-selection. The playing row is the one whose model equals
 * AudioPlayerService's current audio. selectedBeans holds the selection: the item click listener
 * and selectAll and clearSelection change it, and report each new count to the optional listener.
 * The static accessors give that listener class access to the edit flag, the count listener and
 * the per-type queues.
 */
package com.lorvevia.ergedd.ui.phone.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.PocketAudioBean;
import com.lorvevia.ergedd.data.audio.AudioModel;
import com.lorvevia.ergedd.service.AudioPlayerService;
import com.lorvevia.ergedd.util.ImageDisplayer;
import com.lorvevia.ergedd.util.Utility;

import java.util.ArrayList;

public class AudioPocketMoreListAdapter extends BaseAdapter<PocketAudioBean, AudioPocketMoreListAdapter.AudioPocketMoreListHolder> {


    public int typeFirst = 34;
    public int typeSecond = 35;
    public int typeThird = 36;
    public int typeFourth = 33;

    public String keyword;

    public boolean editMode;
    /**
     * Holds the selected beans in the order they were selected, and membership is tested with
     * equals. Changing edit mode leaves it untouched.
     */
    public final ArrayList<PocketAudioBean> selectedBeans = new ArrayList();

    /**
     * The listener may be null, so each caller checks it before reporting a count.
     */
    public OnCountChangeListener listener;

    public interface OnCountChangeListener {
        void onCountChanged(int count);
    }

    @Override
    public void clearData() {
        // Empties the backing list in place and rebinds; selectedBeans is left as it is.
        if (getDatas()!=null){
            getDatas().clear();
        }
        notifyDataSetChanged();
    }

    public AudioPocketMoreListAdapter(Context context) {
        super(context);
    }

    public static boolean isEditMode(AudioPocketMoreListAdapter adapter) {
        return adapter.editMode;
    }

    public static OnCountChangeListener getListener(AudioPocketMoreListAdapter adapter) {
        return adapter.listener;
    }

    public static ArrayList audiosOfType(AudioPocketMoreListAdapter adapter, int type) {
        return adapter.getAudiosOfType(type);
    }

    @Override
    public void bindHolder(PocketAudioBean data, @NonNull AudioPocketMoreListHolder holder, int position) {
        try {
            // Returns before any view is touched when the bean or its model is missing.
            if (data == null || data.getAudioModel() == null) {
                return;
            }
            AudioModel model = data.getAudioModel();
            // Without a playlist, an empty URL is passed and the default icon is used as the
            // placeholder.
            ImageDisplayer.displayImage(model.getPlaylists() != null ? model.getPlaylists().getNewImageUrl() : "", holder.getCoverView(), R.drawable.icon_audio_default_img);
            holder.getNameView().setText(model.getName());
            if (AudioPlayerService.getCurrentAudio() != null && AudioPlayerService.getCurrentAudio().equals(model)) {
                holder.getNameView().setTextColor(ContextCompat.getColor(mContext, R.color.color_FF6F2B));
                holder.getTimeView().setTextColor(ContextCompat.getColor(mContext, R.color.color_FF6F2B));

                // A new animation drawable is set on each bind for the playing row. The instanceof
                // check guards the cast that follows.
                holder.getStateView().setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.bbx_audio_play_anim_orange));
                AnimationDrawable animationDrawable = null;
                if (holder.getStateView().getDrawable() instanceof AnimationDrawable) {
                    animationDrawable = (AnimationDrawable) holder.getStateView().getDrawable();
                }
                if (animationDrawable != null) {
                    // The animation runs only while the service is running and audio is active,
                    // and is stopped otherwise.
                    if (AudioPlayerService.isServiceRunning() && AudioPlayerService.isAudioActive()) {
                        if (!animationDrawable.isRunning()) {
                            animationDrawable.start();
                        }
                    } else {
                        animationDrawable.stop();
                    }
                }
            } else {
                holder.getNameView().setTextColor(ContextCompat.getColor(mContext, R.color.color_363F56));
                holder.getTimeView().setTextColor(ContextCompat.getColor(mContext, R.color.color_B8C3E1));
                // Non-playing rows get a static icon, which replaces any animation left on a
                // reused view.
                holder.getStateView().setImageResource(R.drawable.icon_duration);
            }

            // The checkbox reflects membership but is GONE outside edit mode, so it takes no space
            // there.
            final boolean selected = selectedBeans.contains(data);
            holder.getSelectView().setImageResource(selected ?
                    R.drawable.icon_checkbox_selected : R.drawable.icon_checkbox_unseleted);
            holder.getSelectView().setVisibility(editMode ? View.VISIBLE : View.GONE);

            // The float is split with division and remainder before truncation. For example, 59.7
            // gives "00" and "59", and 125.0 gives "02" and "05". A non-positive duration makes
            // the time view GONE.
            float audioDuration = model.getDuration();
            if (audioDuration > 0) {
                holder.getTimeView().setVisibility(View.VISIBLE);
                int minutes = (int) (audioDuration / 60);
                int seconds = (int) (audioDuration % 60);
                String minute = minutes < 10 ? "0" + minutes : minutes + "";
                String second = seconds < 10 ? "0" + seconds : seconds + "";
                holder.getTimeView().setText(String.format(mContext.getResources().getString(R.string.duration), minute, second));

            } else {
                holder.getTimeView().setVisibility(View.GONE);
            }

            // Only beans of type 41 show a size, formatted by Utility.getPrintSize from the
            // model's total size.
            if (data.getType() == 41) {
                holder.getSizeView().setVisibility(View.VISIBLE);
                holder.getSizeView().setText(Utility.getPrintSize(model.getTotalSize()));
            } else {
                holder.getSizeView().setVisibility(View.GONE);
            }
            // A new listener is made at each bind so that it captures this bind's position and
            // model.
            holder.itemView.setOnClickListener(new AudioPocketMoreListAdapter$ItemClickListener(this, data, position, model));
        } catch (Exception e) {
            //捕获异常
        }
    }

    @Override
    public AudioPocketMoreListHolder createHolder(@NonNull ViewGroup parent, int viewType) {
        return new AudioPocketMoreListHolder(mContext, R.layout.item_audio_pocket_list_layout, parent);
    }

    /**
     * Keeps list order and adds whatever getAudioModel returns for each bean of the given type. It
     * returns an empty list when there is no data or no match.
     */
    public final ArrayList<AudioModel> getAudiosOfType(int type) {

        ArrayList<AudioModel> audios = new ArrayList<>();
        if (getDatas() != null) {
            for (PocketAudioBean bean : getDatas()) {
                if (bean != null && bean.getType() == type) {
                    audios.add(bean.getAudioModel());
                }
            }
        }
        return audios;
    }

    /**
     * Compares counts only. For example, 3 selected of 3 rows gives true, whichever beans they
     * are.
     */
    public boolean isAllSelected() {
        return selectedBeans != null && getDatas() != null && selectedBeans.size() >= getDatas().size();
    }

    /**
     * Replaces the selection with every current bean, reports the count and rebinds all rows.
     */
    public void selectAll() {
        if (selectedBeans != null && getDatas() != null) {
            selectedBeans.clear();
            selectedBeans.addAll(getDatas());
            if (listener != null) {
                listener.onCountChanged(selectedBeans.size());
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Reports a count of 0 after clearing, then rebinds so every checkbox shows unselected.
     */
    public void clearSelection() {
        if (selectedBeans != null) {
            selectedBeans.clear();
            if (listener != null) {
                listener.onCountChanged(selectedBeans.size());
            }
            notifyDataSetChanged();
        }
    }

    public void setListener(OnCountChangeListener listener) {
        this.listener = listener;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * Rebinds every row so that checkbox visibility follows the flag.
     */
    public void setEdit(boolean edit) {
        editMode = edit;
        notifyDataSetChanged();
    }

    public static class AudioPocketMoreListHolder extends BaseViewHolder {
        public ImageView coverView;
        public TextView nameView;
        public TextView timeView;
        public ImageView stateView;
        public ImageView selectView;
        public TextView sizeView;

        public AudioPocketMoreListHolder(@NonNull Context context, int res, ViewGroup parent) {
            super(context, res, parent);
        }

        @Override
        public void initView(View view) {
            selectView = view.findViewById(R.id.iv_select);
            coverView = view.findViewById(R.id.iv_audio);
            nameView = view.findViewById(R.id.tv_audio_name);
            stateView = view.findViewById(R.id.iv_audio_state);
            timeView = view.findViewById(R.id.tv_audio_time);
            sizeView = view.findViewById(R.id.tv_audio_size);
        }

        public ImageView getCoverView() {
            return coverView;
        }

        public TextView getNameView() {
            return nameView;
        }

        public TextView getTimeView() {
            return timeView;
        }

        public ImageView getStateView() {
            return stateView;
        }

        public ImageView getSelectView() {
            return selectView;
        }

        public TextView getSizeView() {
            return sizeView;
        }
    }
}
