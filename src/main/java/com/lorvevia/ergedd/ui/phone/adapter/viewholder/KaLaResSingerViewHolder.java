/*
 * Binds one award-winning singer entry (avatar and name) from a KaLaAwardRankModel, with no click
 * handling. initView caches the two views that bindSinger fills.
 */
package com.lorvevia.ergedd.ui.phone.adapter.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.kala.KaLaAwardRankModel;
import com.lorvevia.ergedd.ui.phone.adapter.BaseViewHolder;
import com.lorvevia.ergedd.util.ImageDisplayer;
import com.lorvevia.ergedd.util.StringUtils;

import de.hdodenhof.circleimageview.CircleImageView;

public class KaLaResSingerViewHolder extends BaseViewHolder {

    public CircleImageView photo;
    public TextView userName;

    public KaLaResSingerViewHolder(Context context, int itemViewType, ViewGroup parent) {
        super(context, itemViewType, parent);
    }

    @Override
    public void initView(View view) {
        photo = view.findViewById(R.id.kalaressinger_photo);
        userName = view.findViewById(R.id.kalaressinger_user_name);
    }

    /**
     * A null model leaves both views untouched. A null or empty user_name becomes empty text; any
     * other name is shown through StringUtils.hidePhoneNumber rather than as stored.
     */
    public void bindSinger(KaLaAwardRankModel model) {
        if (model == null) {
            return;
        }

        ImageDisplayer.displayImage(model.user_avatar, photo);
        userName.setText(TextUtils.isEmpty(model.user_name) ? "" : StringUtils.hidePhoneNumber(model.user_name));
    }

}
