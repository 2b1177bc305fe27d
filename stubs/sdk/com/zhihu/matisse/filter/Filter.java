// Stand-in for Matisse (com.zhihu.matisse, not served by any registry): a rule the picker
// applies to each picked item of the types it constrains.
package com.zhihu.matisse.filter;

import android.content.Context;

import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.IncapableCause;
import com.zhihu.matisse.internal.entity.Item;

import java.util.Set;

public abstract class Filter {

    protected abstract Set<MimeType> constraintTypes();

    /**
     * Null accepts the item; otherwise the cause is shown and the item is refused.
     */
    public abstract IncapableCause filter(Context context, Item item);

    protected boolean needFiltering(Context context, Item item) {
        for (MimeType type : constraintTypes()) {
            if (type.getMimeTypeName().equals(item.mimeType)) {
                return true;
            }
        }
        return false;
    }
}
