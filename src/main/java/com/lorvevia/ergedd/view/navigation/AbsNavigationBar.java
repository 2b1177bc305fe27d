/*
 * Builds a navigation bar view. A concrete Builder subclass collects a context, layout id and
 * parent, plus click listeners, texts and text colors keyed by child view id. Its create()
 * produces the bar, whose constructor inflates the layout, applies the collected settings to the
 * matching child views, and then inserts the bar as the parent's first child. Builder setters
 * return the subclass type, so calls can be chained.
 */
package com.lorvevia.ergedd.view.navigation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

/**
 * 导航条基类
 */
public class AbsNavigationBar implements INavigationBar {
    private View mNavigationView;
    private Builder<?> mBuilder;

    /**
     * The builder must be set before createNavigation runs, because inflation and binding read
     * from it.
     */
    public AbsNavigationBar(Builder builder) {
        mBuilder = builder;
        createNavigation();
    }

    @Override
    public void attachNavigation() {
        //绑定效果
        if (mBuilder.clickListenerMap != null) {
            // Every stored id must exist in the inflated layout; otherwise findViewById returns
            // null and the call below throws a NullPointerException.
            for (Map.Entry<Integer, View.OnClickListener> entry : mBuilder.clickListenerMap.entrySet()) {
                View view = findViewById(entry.getKey());
                view.setOnClickListener(entry.getValue());
            }
        }
        if (mBuilder.textMap != null) {
            for (Map.Entry<Integer, String> entry : mBuilder.textMap.entrySet()) {
                // The cast happens at this assignment, so an id that points to a view other than a
                // TextView throws ClassCastException here.
                TextView view = findViewById(entry.getKey());
                view.setText(entry.getValue());
            }
        }
        if (mBuilder.textColorMap != null) {
            for (Map.Entry<Integer, Integer> entry : mBuilder.textColorMap.entrySet()) {
                TextView view = findViewById(entry.getKey());
                view.setTextColor(entry.getValue());
            }
        }
    }

    @Override
    public void attachParent(View navigationView, ViewGroup parent) {
        // Index 0 places the bar before the existing children, for example above the content in a
        // vertical LinearLayout.
        parent.addView(navigationView, 0);
    }

    @Override
    public void createNavigation() {
        mNavigationView = LayoutInflater.from(mBuilder.mContext)
                .inflate(mBuilder.mLayoutId, mBuilder.mParent, false);
        attachNavigation();
        attachParent(mNavigationView, mBuilder.mParent);
    }

    public <T> T findViewById(int viewId) {
        return (T) mNavigationView.findViewById(viewId);
    }

    //B extends Builder 限定泛型相关
    public static abstract class Builder<B extends Builder> {
        public Context mContext;
        public int mLayoutId;
        public ViewGroup mParent;
        public Map<Integer, View.OnClickListener> clickListenerMap;
        public Map<Integer, String> textMap;
        public Map<Integer, Integer> textColorMap;

        public Builder(Context mContext, int layoutId, ViewGroup Parent) {
            this.mContext = mContext;
            this.mLayoutId = layoutId;
            this.mParent = Parent;
            //初始化
            clickListenerMap = new HashMap<>();
            textMap = new HashMap<>();
            textColorMap = new HashMap();
        }

        public B setOnClickListener(int viewId, View.OnClickListener listener) {
            // A repeated viewId replaces the earlier value, so the last call wins.
            clickListenerMap.put(viewId, listener);
            //Java 默认 返回的是Builder
            return (B) this;
        }

        public B setText(int viewId, String text) {
            textMap.put(viewId, text);
            return (B) this;
        }

        public B setTextColor(int viewId, int color) {
            textColorMap.put(viewId, color);
            return (B) this;
        }

        public abstract AbsNavigationBar create();
    }
}
