/*
 * Binds a chat row with the avatar on the left that shows search results as a horizontally paged
 * carousel. bindMedia reads a SearchModel from the message and builds a list of category codes,
 * one for each non-empty result list. For each code it adds a dot indicator, then hands the codes,
 * the result and the listener to a fresh AiChatMediaAdapter. A PagerSnapHelper makes the carousel
 * stop one page at a time, and a scroll listener recolours the dots from the first visible
 * position. The indicators field is shared between addIndicator and that listener, and bindMedia
 * relies on the views looked up in initView.
 */
package com.lorvevia.ergedd.ui.phone.adapter.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.SearchModel;
import com.lorvevia.ergedd.data.chat.ChatMsgModel;
import com.lorvevia.ergedd.ui.phone.adapter.AiChatAdapter;
import com.lorvevia.ergedd.ui.phone.adapter.AiChatMediaAdapter;
import com.lorvevia.ergedd.ui.phone.adapter.BaseViewHolder;
import com.lorvevia.ergedd.util.ImageDisplayer;
import com.lorvevia.ergedd.util.ScreenUtils;
import com.lorvevia.ergedd.view.HorizontalRecyclerView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索媒体类型结果holder
 */
public class AiChatLeftMediaViewHolder extends BaseViewHolder {

    public ConstraintLayout mainLayout;
    public CircleImageView photo;
    public HorizontalRecyclerView recyclerView;

    public LinearLayout guideLayout;//引导
    public View moreView;
    /**
     * Dot views, one per shown category and in the same order as the codes; rebuilt on each bind
     * and read by the scroll listener to mark the current page.
     */
    public List<ImageView> indicators;

    /**
     * The more-button click checks this for null before use; it is also passed on to the media
     * adapter.
     */
    public AiChatAdapter.ChatActionListener listener;
    /**
     * Serves both as each dot's width and height and as the left gap before every dot after the
     * first, so 6dp in pixels.
     */
    public int indicatorMargin;
    //间距，单位px
    public int verticalPadding;
    public int leftPadding;
    public int topPadding;
    public int rightPadding;

    public AiChatLeftMediaViewHolder(Context context, int layoutId, ViewGroup viewGroup, AiChatAdapter.ChatActionListener listener) {
        super(context, layoutId, viewGroup);
        this.listener = listener;
        //左12，上28，下8，右56
        indicatorMargin = ScreenUtils.dp2px(6.0f);
        verticalPadding = ScreenUtils.dp2px(8.0f);
        leftPadding = ScreenUtils.dp2px(12.0f);
        topPadding = ScreenUtils.dp2px(28.0f);
        rightPadding = ScreenUtils.dp2px(56.0f);
    }

    @Override
    public void initView(View convertView) {
        mainLayout = convertView.findViewById(R.id.aichatleft_main_lay);
        photo = convertView.findViewById(R.id.aichatleft_photo);
        recyclerView = convertView.findViewById(R.id.aichatleft_recyclerView);
        guideLayout = convertView.findViewById(R.id.aichatleft_guide);
        moreView = convertView.findViewById(R.id.aichatleft_more);
    }

    public void bindMedia(ChatMsgModel chatMsgModel, String url, int position) {
        // A missing payload, or one that is not a SearchModel, returns without touching any view.
        if (chatMsgModel == null || chatMsgModel.getObject() == null || !(chatMsgModel.getObject() instanceof SearchModel)) {
            return;
        }
        // Only position 0 gets the 28dp top padding; every later row uses 8dp above and below.
        if (position == 0) {
            mainLayout.setPadding(leftPadding, topPadding, rightPadding, verticalPadding);
        } else {
            mainLayout.setPadding(leftPadding, verticalPadding, rightPadding, verticalPadding);
        }
        ImageDisplayer.displayImage(url, 120, 120, photo);
        SearchModel resultModel = (SearchModel) chatMsgModel.getObject();
        // The listener captures this bind's resultModel and is replaced on every bind; an empty
        // search_key makes the tap do nothing.
        moreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(resultModel.search_key)) {
                    if (listener != null) {
                        listener.onQueryClick(resultModel.search_key);
                    }
                }
            }
        });
        //1专辑,2视频,3歌单,4音频
        final List<String> showList = new ArrayList<>();
        // Old dots are removed before rebuilding, so a recycled holder does not pile up indicators
        // from its previous bind.
        guideLayout.removeAllViews();
        if (indicators != null) {
            indicators.clear();
            indicators = null;
        }
        indicators = new ArrayList<>();
        // Categories are checked in a fixed order and only non-empty ones are added, so page i
        // maps to showList[i] and indicators[i]. For example, empty albums with videos and audios
        // present gives codes 2 and 4 and two dots.
        if (resultModel.albums != null && resultModel.albums.size() > 0) {
            showList.add("1");
            addIndicator();
        }
        if (resultModel.videos != null && resultModel.videos.size() > 0) {
            showList.add("2");
            addIndicator();
        }
        if (resultModel.playlists != null && resultModel.playlists.size() > 0) {
            showList.add("3");
            addIndicator();
        }
        if (resultModel.audios != null && resultModel.audios.size() > 0) {
            showList.add("4");
            addIndicator();
        }

        // A new adapter is made on every bind, so the pages always come from this row's own
        // result.
        AiChatMediaAdapter adapter = new AiChatMediaAdapter(itemView.getContext(), showList, resultModel, listener);
        // recycler view
        final LinearLayoutManager layoutManager = new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);

        // Drops listeners added by earlier binds, so only this bind's listener, with its own
        // layoutManager, recolours the dots.
        recyclerView.clearOnScrollListeners();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Dots are updated only when scrolling stops or starts settling, not on every drag
                // frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE || newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    if (indicators == null) {
                        return;
                    }
                    // The modulo keeps the index within the dot list; with 3 dots, position 2
                    // gives dot 2. If nothing is visible the position is -1, -1 % 3 stays -1, and
                    // every dot shows unselected.
                    int cp = layoutManager.findFirstVisibleItemPosition();
                    cp = cp % indicators.size();
                    for (int i = 0; i < indicators.size(); i++) {
                        if (cp == i) {
                            indicators.get(i).setImageResource(R.drawable.chat_indicator_select);
                        } else {
                            indicators.get(i).setImageResource(R.drawable.chat_indicator_unselect);
                        }
                    }
                }
            }
        });
        SnapHelper snapHelper = new PagerSnapHelper();
        // attachToRecyclerView throws IllegalStateException when a fling listener is already set,
        // which a rebind of this holder would otherwise hit.
        recyclerView.setOnFlingListener(null);
        snapHelper.attachToRecyclerView(recyclerView);
    }

    /**
     * Appends one dot to both the indicators list and guideLayout. The first dot starts selected,
     * matching page 0 after binding; later ones start unselected with a left margin. It needs
     * indicators to be non-null, which bindMedia sets up before calling it.
     */
    public final void addIndicator() {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(indicatorMargin, indicatorMargin);
        ImageView imv = new ImageView(itemView.getContext());
        if (indicators.size() > 0) {
            imv.setImageResource(R.drawable.chat_indicator_unselect);
            layoutParams.setMargins(indicatorMargin, 0, 0, 0);
        } else {
            imv.setImageResource(R.drawable.chat_indicator_select);
        }
        imv.setLayoutParams(layoutParams);
        indicators.add(imv);
        guideLayout.addView(imv);
    }
}
