/*
 * Compound view that inflates down_collection_view_layout into itself and wires its two rows. Each
 * row logs the same "mine"/"page_click" event and opens MyVideoAudioActivity from the mine page.
 * The download row passes 36 and the collection row passes 34.
 */
package com.lorvevia.ergedd.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.ui.phone.activity.MyVideoAudioActivity;
import com.lorvevia.track.TrackSdk;

public class DownCollectionView extends FrameLayout {
    private final Context mContext;

    public DownCollectionView(@NonNull Context context) {
        this(context, null);
    }

    public DownCollectionView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DownCollectionView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    private void initView() {
        // With a null context nothing is inflated and the view stays empty.
        if (mContext == null) {
            return;
        }

        // Inflates with this view as parent, so the rows become its children and findViewById can
        // reach them.
        LayoutInflater.from(mContext).inflate(R.layout.down_collection_view_layout, this);
        RelativeLayout llMineDownload = findViewById(R.id.ll_mine_download);
        RelativeLayout llMyCollection = findViewById(R.id.ll_my_collection);

        llMineDownload.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                TrackSdk.onEvent("mine", "page_click");
                // Both rows log the same event, so the event alone does not tell which row was
                // tapped.
                MyVideoAudioActivity.start(mContext, 36, MyVideoAudioActivity.PAGE_FORM_MINE_VALUE);
            }
        });

        llMyCollection.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                TrackSdk.onEvent("mine", "page_click");
                MyVideoAudioActivity.start(mContext, 34, MyVideoAudioActivity.PAGE_FORM_MINE_VALUE);
            }
        });
    }
}
