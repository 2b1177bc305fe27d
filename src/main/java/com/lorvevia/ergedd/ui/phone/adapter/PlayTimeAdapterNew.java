/*
 * Shows the rest-duration choices as rows of icons and lets the user pick one. Each bind reads the
 * stored rest-duration type and duration from AppPreferences, then picks the model's selected or
 * unselected icon. A click hands the choice to PlayTimeListener and then redraws every row. The
 * icons therefore only change if handling the click has updated those preferences.
 */
package com.lorvevia.ergedd.ui.phone.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.lorvevia.ergedd.AppContext;
import com.lorvevia.ergedd.AppPreferences;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.video.PlaySetTimeModelNew;

public class PlayTimeAdapterNew extends BaseAdapter<PlaySetTimeModelNew, PlayTimeAdapterNew.PlayTimeViewHolder> {

    /**
     * May be null; clicks then only redraw the list.
     */
    public PlayTimeListener listener;

    public PlayTimeAdapterNew(Context mContext, PlayTimeListener listener) {
        super(mContext);
        this.listener = listener;
    }

    public class PlayTimeViewHolder extends BaseViewHolder {

        public ImageView iconView;

        public PlayTimeViewHolder(@NonNull Context context, int view, ViewGroup rootView) {
            super(context, view, rootView);
        }

        @Override
        public void initView(View view) {
            iconView = view.findViewById(R.id.select_tag_iv);
        }

        public void bind(PlaySetTimeModelNew model) {
            if (model != null) {
                // Read on every bind rather than cached, so a redraw reflects the latest stored
                // choice.
                int playType = AppPreferences.getInstance(AppContext.getApplication()).getRestDurationType();
                long playTime = AppPreferences.getInstance(AppContext.getApplication()).getRestDuration();

                // type 2 is the custom duration entry
                if (2 == model.timeType) {
                    if (2 == playType) {
                        iconView.setImageResource(model.selectedIcon);
                    } else {
                        iconView.setImageResource(model.unselectedIcon);
                    }
                } else {
                    // Example: with stored type 1 and duration 900000, only the preset row whose
                    // presetTime is 900000 is marked. With stored type 2, only the custom row is
                    // marked, whatever duration is stored.
                    if (2 == playType) {
                        iconView.setImageResource(model.unselectedIcon);
                    } else {
                        if (model.presetTime == playTime) {
                            iconView.setImageResource(model.selectedIcon);
                        } else {
                            iconView.setImageResource(model.unselectedIcon);
                        }
                    }
                }

                // Set on each bind because holders are recycled; the anonymous listener captures
                // this bind's model.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (model.timeType == 2) {
                            if (listener != null) {
                                listener.onCustomClick();
                            }
                        } else {
                            if (listener != null) {
                                listener.onTimeClick(model.presetTime);
                            }
                        }
                        // Calls the outer adapter's notifyDataSetChanged, so all rows rebind and
                        // read the preferences again.
                        notifyDataSetChanged();
                    }
                });
            }
        }

    }

    @Override
    public void bindHolder(PlaySetTimeModelNew model, @NonNull PlayTimeViewHolder holder, int position) {
        holder.bind(model);
    }

    @Override
    public PlayTimeViewHolder createHolder(@NonNull ViewGroup parent, int viewType) {
        return new PlayTimeViewHolder(mContext, R.layout.item_play_time, parent);
    }

    /**
     * onCustomClick is called for the type 2 entry; onTimeClick, with the preset duration, for
     * every other entry.
     */
    public interface PlayTimeListener {
        void onCustomClick();

        void onTimeClick(long presetTime);
    }
}
