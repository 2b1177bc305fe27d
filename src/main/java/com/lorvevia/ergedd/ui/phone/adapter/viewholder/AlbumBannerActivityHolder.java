/*
 * Wraps a floating banner in a list row inflated from item_album_banner_activity, and sets the
 * banner up from a key given to bindConfig.
 */
package com.lorvevia.ergedd.ui.phone.adapter.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.ui.phone.adapter.BaseViewHolder;
import com.lorvevia.ergedd.view.pop.FloatBannerView;

public class AlbumBannerActivityHolder extends BaseViewHolder {

    public FloatBannerView bannerView;

    public String configKey;

    public AlbumBannerActivityHolder(@NonNull Context context, ViewGroup parent) {
        super(context, R.layout.item_album_banner_activity, parent);
    }

    /**
     * A null or empty key hides the banner and skips setup; otherwise the banner is configured
     * from the key. The key is stored in configKey before the check, so it holds the last value
     * bound, even an empty one.
     */
    public void bindConfig(String config) {
        this.configKey = config;
        if (TextUtils.isEmpty(configKey)) {
            bannerView.setVisibility(View.GONE);
            return;
        }

        bannerView.initConfig(configKey);
        bannerView.setOnOtherClickListener(new FloatBannerView.OnOtherClickListener() {
            @Override
            public void onClicked() {

            }
        });
    }

    @Override
    public void initView(View itemView) {
        bannerView = itemView.findViewById(R.id.item_activity_banner_view);
    }
}
