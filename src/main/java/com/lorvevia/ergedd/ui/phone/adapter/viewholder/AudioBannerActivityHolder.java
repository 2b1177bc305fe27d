/*
 * Holds an activity banner inside an audio list. bindBanner configures a FloatBannerView from a
 * key and tags it with an audio path model whose l2 is "opbanner", or hides the banner when no key
 * is given.
 */
package com.lorvevia.ergedd.ui.phone.adapter.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.AudioPathModel;
import com.lorvevia.ergedd.data.CategoryTabBean;
import com.lorvevia.ergedd.ui.phone.adapter.BaseViewHolder;
import com.lorvevia.ergedd.view.pop.FloatBannerView;

public class AudioBannerActivityHolder extends BaseViewHolder {

    public FloatBannerView bannerView;
    public String bannerKey;

    public AudioBannerActivityHolder(@NonNull Context context, ViewGroup parent) {
        super(context, R.layout.item_audio_banner_activity, parent);
    }

    public void bindBanner(String key, CategoryTabBean categoryTabBean) {
        this.bannerKey = key;
        // A null or empty key hides the banner and skips configuration altogether.
        if (TextUtils.isEmpty(bannerKey)) {
            bannerView.setVisibility(View.GONE);
        } else {
            bannerView.initConfig(bannerKey);
            AudioPathModel pathModel = new AudioPathModel();
            pathModel.l2 = "opbanner";
            bannerView.setPathModel(pathModel);
        }
    }

    @Override
    public void initView(View itemView) {
        bannerView = itemView.findViewById(R.id.item_activity_banner_view);
    }


}
