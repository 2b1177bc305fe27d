package com.lorvevia.ergedd.ui.phone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.PersonalAppSplashModel;
import com.lorvevia.ergedd.ui.phone.adapter.listener.ItemClickListener;
import com.lorvevia.ergedd.util.ImageDisplayer;

public class PersonalAppSplashAdapter
        extends BaseAdapter<PersonalAppSplashModel, PersonalAppSplashAdapter.AppSplashHolder> {

    public PersonalAppSplashAdapter(Context context) {
        super(context);
    }

    public ItemClickListener listener;

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void bindHolder(PersonalAppSplashModel data, @NonNull AppSplashHolder holder,
                              int position) {
        // Shows splash screen choices, one row per PersonalAppSplashModel. bindHolder picks the
        // picture and tag from the VIP flag and the check mark and border from the checked flag.
        // It forwards taps with the row position to the ItemClickListener, which may be null.
        if (null != data) {
            // VIP splashes load their picture from data.getImage() through ImageDisplayer and show
            // the tag; others show the bundled splash_phone_top drawable with the tag hidden.
            if (data.isVipSplash()) {
                holder.tagImageView.setVisibility(View.VISIBLE);
                ImageDisplayer.displayImage(data.getImage(), holder.splashImageView);
            } else {
                holder.tagImageView.setVisibility(View.GONE);
                holder.splashImageView.setImageResource(R.drawable.splash_phone_top);
            }
            // Checked rows get the check mark and the shape_strokefa7414 border, unchecked rows
            // the shape_stroke1a000_corner16 border; both branches set both views, so a reused
            // holder is fully restyled for a non-null item.
            if (data.isChecked()) {
                holder.checkImageView.setVisibility(View.VISIBLE);
                holder.rootLayout.setBackground(ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.shape_strokefa7414, null));
            } else {
                holder.checkImageView.setVisibility(View.GONE);
                holder.rootLayout.setBackground(ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.shape_stroke1a000_corner16, null));
            }
            // The position is fixed when bound and the listener is read at click time, so
            // setListener after binding still takes effect.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (null != listener) {
                        listener.onItemClick(position, view);
                    }
                }
            });
        }
    }

    @Override
    public AppSplashHolder createHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row view itself.
        return new AppSplashHolder(LayoutInflater.from(mContext).inflate(R.layout.item_app_spalsh_layout, parent, false));
    }

    /**
     * Holder that looks up the picture, tag, check mark and root layout by id in initView.
     */
    public static class AppSplashHolder extends BaseViewHolder {
        public ImageView splashImageView;
        public ImageView tagImageView;
        public ImageView checkImageView;
        public RelativeLayout rootLayout;

        public AppSplashHolder(@NonNull View itemView) {
            super(itemView);
        }

        @Override
        public void initView(View root) {
            splashImageView = root.findViewById(R.id.iv_app_splash);
            tagImageView = root.findViewById(R.id.iv_app_splash_tag);
            checkImageView = root.findViewById(R.id.iv_app_splash_check);
            rootLayout = root.findViewById(R.id.rl_app_splash_root);
        }
    }
}
