/*
 * Binds one ranking row from a KaLaRankModel: a position badge, the avatar, a name and an optional
 * like count. initView caches the row's child views in public fields, and bindRank fills them, so
 * initView must have run before any bind. bindRank sets the visibility of the badge views and the
 * label on every call, so a recycled holder keeps no badge or count from its previous row.
 */
package com.lorvevia.ergedd.ui.phone.adapter.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.kala.KaLaRankModel;
import com.lorvevia.ergedd.ui.phone.adapter.BaseViewHolder;
import com.lorvevia.ergedd.util.ImageDisplayer;
import com.lorvevia.ergedd.util.StringUtils;
import com.lorvevia.ergedd.view.kala.KalaUtil;

import de.hdodenhof.circleimageview.CircleImageView;

public class KaLaKingViewHolder extends BaseViewHolder {

    public ImageView flagImage;
    public TextView flagNum;
    public CircleImageView photo;
    public TextView userName;
    public View decLayout;
    public TextView decText;


    public KaLaKingViewHolder(Context context, int itemViewType, ViewGroup parent) {
        super(context, itemViewType, parent);
    }

    @Override
    public void initView(View view) {
        flagImage = view.findViewById(R.id.kalaking_flag_img);
        flagNum = view.findViewById(R.id.kalaking_flag_num);
        photo = view.findViewById(R.id.kalaking_photo);
        userName = view.findViewById(R.id.kalaking_user_name);
        decLayout = view.findViewById(R.id.kalaking_dec_lay);
        decText = view.findViewById(R.id.kalaking_dec);
    }

    /**
     * Positions 0, 1 and 2 get image badges; every later position shows its one-based number as
     * text instead. A null model returns before touching any view.
     */
    public void bindRank(KaLaRankModel model, int pos) {
        if (model == null) {
            return;
        }
        if (pos == 0) {
            flagImage.setVisibility(View.VISIBLE);
            flagImage.setImageResource(R.drawable.icon_kala_king_one);
            flagNum.setVisibility(View.GONE);
        } else if (pos == 1) {
            flagImage.setVisibility(View.VISIBLE);
            flagImage.setImageResource(R.drawable.icon_kala_king_two);
            flagNum.setVisibility(View.GONE);
        } else if (pos == 2) {
            flagImage.setVisibility(View.VISIBLE);
            flagImage.setImageResource(R.drawable.icon_kala_king_three);
            flagNum.setVisibility(View.GONE);
        } else {
            // INVISIBLE rather than GONE keeps the image's space in the layout while the number is
            // shown.
            flagImage.setVisibility(View.INVISIBLE);
            flagNum.setVisibility(View.VISIBLE);
            // Evaluated left to right, pos + 1 is added first and then concatenated, so pos 5
            // shows "6", not "51".
            flagNum.setText(pos + 1+"");
        }

        ImageDisplayer.displayImage(model.avatar, photo);
        userName.setText(TextUtils.isEmpty(model.username) ? "" : StringUtils.hidePhoneNumber(model.username));
        // A zero or negative like_total hides the whole label layout; otherwise the count,
        // formatted by KalaUtil.getNumStr, follows the total-likes prefix.
        if (model.like_total <= 0) {
            decLayout.setVisibility(View.GONE);
        } else {
            decLayout.setVisibility(View.VISIBLE);
            decText.setText(String.format("累计获赞%s", KalaUtil.getNumStr(model.like_total)));
        }

    }

}
