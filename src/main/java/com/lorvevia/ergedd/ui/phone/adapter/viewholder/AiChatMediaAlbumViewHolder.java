/*
 * Holds an album tile's layout, round picture and title text, looked up by id in initView. Its
 * only constructor is protected and passes null to the base class, so only subclasses or classes
 * in this package can create it.
 */
package com.lorvevia.ergedd.ui.phone.adapter.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.ui.phone.adapter.BaseViewHolder;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * 媒体专辑holder
 */
public class AiChatMediaAlbumViewHolder extends BaseViewHolder {

    public ConstraintLayout mainLayout;
    public CircleImageView photo;
    public TextView titleText;

    @Override
    public void initView(View convertView) {
        mainLayout = convertView.findViewById(R.id.aichatleft_main_lay);
        photo = convertView.findViewById(R.id.aichatleft_photo);
        titleText = convertView.findViewById(R.id.aichatleft_msg);
    }

    protected AiChatMediaAlbumViewHolder() {
        super(null);
    }
}
