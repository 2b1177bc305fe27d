/*
 * Pull-to-refresh layout that, when built from XML, adds its own SmartRefreshHeader as child 0
 * with full width and content height, and sets the drag rate to 0.3.
 */
package com.lorvevia.ergedd.smartRefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class MySmartRefreshLayout extends SmartRefreshLayout {

    public MySmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        SmartRefreshHeader header = new SmartRefreshHeader(context);
        header.setLayoutParams(params);
        addView(header,0);
        setDragRate(0.3f);
    }
}
