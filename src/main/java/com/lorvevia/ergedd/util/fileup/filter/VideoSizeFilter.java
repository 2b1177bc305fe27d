package com.lorvevia.ergedd.util.fileup.filter;

import android.content.Context;

import com.lorvevia.ergedd.R;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.filter.a_2;
import com.zhihu.matisse.internal.entity.Item;
import com.zhihu.matisse.internal.entity.b;
import com.zhihu.matisse.internal.utils.d;

import java.util.Set;

/**
 * Because constraintTypes covers every MimeType, needFiltering decides each item. Returning null
 * accepts the item. The message shows the limit after d.d, truncated to an int.
 */
public class VideoSizeFilter extends a_2 {
    private int mMaxSize;

    public VideoSizeFilter(int maxSize) {
        this.mMaxSize = maxSize;
    }

    @Override
    public Set<MimeType> constraintTypes() {
        return MimeType.ofAll();
    }

    @Override
    public b filter(Context context, Item item) {
        if (!needFiltering(context, item))
            return null;

        if (item.n()) {
            if (item.h > mMaxSize) {
                int maxSizeInM = (int) d.d(mMaxSize);
                return new b(0, context.getString(R.string.file_up_load_filter_title,""+maxSizeInM));
            }
        }
        return null;
    }
}
