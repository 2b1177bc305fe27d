/*
 * Lists sound choices, one row per PersonalAppSoundModel, and lets recorded sounds be deleted.
 * bindHolder reads the sound type to set the label, icon and delete area, then wires three click
 * targets. The row reports its position to the ItemClickListener, while the delete area and the
 * label open a confirmation dialog for the item's file name. Confirming deletes the file through
 * PersonalRecordUtil and posts a RecordChangeEvent on the default EventBus; the adapter does not
 * change its own list.
 */
package com.lorvevia.ergedd.ui.phone.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.PersonalAppSoundModel;
import com.lorvevia.ergedd.event.RecordChangeEvent;
import com.lorvevia.ergedd.ui.phone.adapter.listener.ItemClickListener;
import com.lorvevia.ergedd.view.dialog.TwoButtonDialog;
import com.lorvevia.ergedd.view.personalSetting.PersonalRecordUtil;

public class PersonalAppSoundAdapter
        extends BaseAdapter<PersonalAppSoundModel, PersonalAppSoundAdapter.AppSoundHolder> {

    public PersonalAppSoundAdapter(Context context) {
        super(context);
    }

    public ItemClickListener listener;

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void bindHolder(PersonalAppSoundModel data, @NonNull AppSoundHolder holder,
                              int position) {
        if (data != null) {
            int soundType = data.getSoundType();
            // Type 0 is the built-in sound: fixed label 儿歌点点, no delete area, and a distinct icon
            // when checked.
            if (soundType == 0) {
                holder.soundTextView.setVisibility(View.VISIBLE);
                holder.soundTextView.setText("儿歌点点");
                holder.deleteLayout.setVisibility(View.GONE);
                if (data.isChecked()) {
                    holder.soundIconView.setImageResource(R.drawable.item_icon_startsound4);
                } else {
                    holder.soundIconView.setImageResource(R.drawable.item_icon_startsound);
                }
            } else if (soundType == 1) {
                holder.soundTextView.setVisibility(View.VISIBLE);
                // Recordings are numbered by adapter position using the default locale, so a
                // recording at position 2 reads 录音2.
                holder.soundTextView.setText(String.format("录音%d", position));
                holder.deleteLayout.setVisibility(View.VISIBLE);
                if (data.isChecked()) {
                    holder.soundIconView.setImageResource(R.drawable.item_icon_startsound1);
                } else {
                    holder.soundIconView.setImageResource(R.drawable.item_icon_startsound2);
                }
            } else {
                // Any other type shows only an icon, with the label and delete area hidden.
                holder.soundTextView.setVisibility(View.GONE);
                holder.deleteLayout.setVisibility(View.GONE);
                holder.soundIconView.setImageResource(R.drawable.item_icon_startsound3);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (null != listener) {
                        listener.onItemClick(position, view);
                    }
                }
            });
            // Taps on the delete area and on the label reach the same dialog, and only when the
            // model has a non-empty file name; the type-0 label is visible too, so its tap also
            // goes through this check.
            holder.deleteLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!TextUtils.isEmpty(data.getFileName())) {
                        showDeleteDialog(data.getFileName());
                    }
                }
            });
            holder.soundTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!TextUtils.isEmpty(data.getFileName())) {
                        showDeleteDialog(data.getFileName());
                    }
                }
            });
        }
    }

    //确认删除弹窗
    public final void showDeleteDialog(final String fileName) {
        // Any Throwable raised while building or showing the dialog is caught and dropped, leaving
        // no dialog and no deletion.
        try {
            // The dialog needs a support FragmentManager, so with any other kind of context
            // nothing is shown.
            if (mContext instanceof FragmentActivity) {
                final FragmentActivity activity = (FragmentActivity) mContext;
                final TwoButtonDialog dialog = TwoButtonDialog.newInstance();
                dialog.setDialogClickLister(new TwoButtonDialog.DialogClickLister() {
                    @Override
                    public void onConfirm() {
                        // PersonalRecordUtil is asked to delete the file before RecordChangeEvent
                        // with code 3 is posted; any list update depends on that event's
                        // subscribers.
                        PersonalRecordUtil.deleteAccFile(fileName);
                        de.greenrobot.event.EventBus.getDefault().post(new RecordChangeEvent(3));
                        dialog.dismiss();
                    }

                    @Override
                    public void onCancel() {
                        dialog.dismiss();
                    }
                });
                dialog.show(activity.getSupportFragmentManager(), "TwoButtonDialog");
            }
        } catch (Throwable ignored) {
        }
    }

    @Override
    public AppSoundHolder createHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row view itself.
        return new AppSoundHolder(LayoutInflater.from(mContext).inflate(R.layout.item_app_start_sound_layout, parent, false));
    }

    public static class AppSoundHolder extends BaseViewHolder {
        public ImageView soundIconView;
        public TextView soundTextView;
        public RelativeLayout deleteLayout;

        public AppSoundHolder(@NonNull View itemView) {
            super(itemView);
        }

        @Override
        public void initView(View root) {
            soundIconView = root.findViewById(R.id.iv_sound);
            soundTextView = root.findViewById(R.id.tv_sound_text);
            deleteLayout = root.findViewById(R.id.rl_delete);
        }
    }
}
