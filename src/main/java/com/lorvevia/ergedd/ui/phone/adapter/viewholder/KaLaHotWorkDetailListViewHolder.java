/*
 * Renders one ranked entry in a KaLa hot-work detail list: rank badge, avatar, masked user name
 * and like count. Taps go to the adapter's OnDetailClickListener. initView caches views, and bind
 * chooses the badge from the adapter position, so the list order defines the ranking.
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
import com.lorvevia.ergedd.ui.phone.adapter.KaLaHotWorkDetailAdapter;
import com.lorvevia.ergedd.util.ImageDisplayer;
import com.lorvevia.ergedd.util.StringUtils;
import com.lorvevia.ergedd.util.Utility;
import com.lorvevia.ergedd.view.kala.KalaUtil;

import de.hdodenhof.circleimageview.CircleImageView;

public class KaLaHotWorkDetailListViewHolder extends BaseViewHolder{


    public ImageView flagImage,listenImage;
    public TextView flagNumView, likeView, userNameView;
    public CircleImageView photoView;
    public View decLayout;
    public KaLaHotWorkDetailAdapter.OnDetailClickListener listener;

    public KaLaHotWorkDetailListViewHolder(Context context, int item_res_id, ViewGroup parent,
                               KaLaHotWorkDetailAdapter.OnDetailClickListener listener){
        super(context,item_res_id,parent);
        this.listener = listener;
    }

    @Override
    public void initView(View itemView) {

        flagImage = itemView.findViewById(R.id.itemhotwork_flag_img);
        flagNumView = itemView.findViewById(R.id.itemhotwork_flag_num);
        photoView = itemView.findViewById(R.id.itemhotwork_photo);
        userNameView = itemView.findViewById(R.id.itemhotwork_user_name);
        decLayout = itemView.findViewById(R.id.itemhotwork_dec_lay);
        likeView = itemView.findViewById(R.id.itemhotwork_dec);
        listenImage = itemView.findViewById(R.id.itemhotwork_listen);
    }

    public void bind(KaLaRankModel model, int position) {
        if (model == null) return;

        // Positions 0, 1 and 2 each get their own king drawable and hide the numeric rank.
        if (position == 0) {
            flagImage.setVisibility(View.VISIBLE);
            flagImage.setImageResource(R.drawable.icon_kala_king_one);
            flagNumView.setVisibility(View.GONE);
        } else if (position == 1) {
            flagImage.setVisibility(View.VISIBLE);
            flagImage.setImageResource(R.drawable.icon_kala_king_two);
            flagNumView.setVisibility(View.GONE);
        } else if (position == 2) {
            flagImage.setVisibility(View.VISIBLE);
            flagImage.setImageResource(R.drawable.icon_kala_king_three);
            flagNumView.setVisibility(View.GONE);
        } else {
            // INVISIBLE rather than GONE keeps the badge's space, so numbered rows line up with
            // the image rows.
            flagImage.setVisibility(View.INVISIBLE);
            flagNumView.setVisibility(View.VISIBLE);
            // Java evaluates position + 1 before appending "", so position 3 shows "4" and
            // position 9 shows "10".
            flagNumView.setText(position + 1 + "");
        }

        ImageDisplayer.displayImage(model.avatar, photoView);

        // Non-empty user names pass through StringUtils.hidePhoneNumber before display. Null or
        // empty names become "".
        userNameView.setText(TextUtils.isEmpty(model.username) ? "" : StringUtils.hidePhoneNumber(model.username));

        // A like total of zero or less hides the like row entirely.
        if (model.like_total<= 0) {
            decLayout.setVisibility(View.GONE);
        } else {
            decLayout.setVisibility(View.VISIBLE);
            // The like count is formatted by KalaUtil.getNumStr after a prefix meaning "liked".
            likeView.setText(String.format("获赞%s", KalaUtil.getNumStr(model.like_total)));
        }

        // Each bind installs a fresh handler for this row's model, which calls
        // Utility.disableFor200m before invoking onRankClick on a non-null listener.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utility.disableFor200m(view);
                if (listener != null) {
                    listener.onRankClick(model);
                }
            }
        });
    }
}
