/*
 * Abstract banner adapter base that only forwards the Activity to BaseRecyclerAdapter and adds no
 * behaviour of its own.
 */
package com.lorvevia.ergedd.ui.phone.adapter;

import android.app.Activity;

import com.lorvevia.ergedd.ui.base.BaseRecyclerAdapter;

public abstract class BannerAdapter extends BaseRecyclerAdapter {

    public BannerAdapter(Activity activity) {
        super(activity);
    }

}
