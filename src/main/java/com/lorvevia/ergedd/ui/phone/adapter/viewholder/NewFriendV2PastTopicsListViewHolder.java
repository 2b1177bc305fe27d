/*
 * Binds one past-topics tile: bind stores the model's topics module and its id and loads the topic
 * logo. The click listener, set once in initView, passes whichever topics module the latest bind
 * stored.
 */
package com.lorvevia.ergedd.ui.phone.adapter.viewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.friend.FriendModel;
import com.lorvevia.ergedd.ui.phone.adapter.BaseViewHolder;
import com.lorvevia.ergedd.ui.phone.adapter.listener.FriendItemListener;
import com.lorvevia.ergedd.util.ImageDisplayer;
import com.lorvevia.ergedd.util.Utility;

public class NewFriendV2PastTopicsListViewHolder extends BaseViewHolder {

    /**
     * It may be null, and clicks are then ignored after the view is disabled.
     */
    public FriendItemListener listener;
    public ImageView albumImageView;

    public FriendModel.PastTopicsModule topics;

    public String topicId;
    public NewFriendV2PastTopicsListViewHolder(Context context, int layoutId, ViewGroup parent, FriendItemListener listener) {
        super(context, layoutId, parent);
        this.listener = listener;
    }

    public void bind(FriendModel model) {
        this.topics = model.topics;
        // The id is read right away, so bind expects model.topics to be non-null.
        this.topicId = topics.id;

        ImageDisplayer.displayImage(topics.logo, albumImageView);
    }

    @Override
    public void initView(View view) {
        albumImageView = view.findViewById(R.id.albumImg);

        view.setOnClickListener(v -> {
            Utility.disableFor1Second(v);
            if (listener != null) {
                listener.onPastTopicsClick(topics);
            }
        });
    }
}
