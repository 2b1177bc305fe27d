package com.lorvevia.ergedd.util.fileup.filter;

import android.content.Context;

import com.lorvevia.ergedd.R;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.filter.Filter;
import com.zhihu.matisse.internal.entity.Item;
import com.zhihu.matisse.internal.entity.IncapableCause;
import com.zhihu.matisse.internal.utils.PhotoMetadataUtils;

import java.util.Set;

/**
 * Because constraintTypes covers every MimeType, needFiltering decides each item. Returning null
 * accepts the item. The message shows the limit from PhotoMetadataUtils.getSizeInMB, truncated to an int.
 */
public class VideoSizeFilter extends Filter {
    private int mMaxSize;

    public VideoSizeFilter(int maxSize) {
        this.mMaxSize = maxSize;
    }

    @Override
    public Set<MimeType> constraintTypes() {
        return MimeType.ofAll();
    }

    @Override
    public IncapableCause filter(Context context, Item item) {
        if (!needFiltering(context, item))
            return null;

        if (item.isVideo()) {
            if (item.size > mMaxSize) {
                int maxSizeInM = (int) PhotoMetadataUtils.getSizeInMB(mMaxSize);
                return new IncapableCause(0, context.getString(R.string.file_up_load_filter_title,""+maxSizeInM));
            }
        }
        return null;
    }
}
