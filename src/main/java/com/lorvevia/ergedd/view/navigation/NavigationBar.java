package com.lorvevia.ergedd.view.navigation;

import android.content.Context;
import android.view.ViewGroup;

/**
 * 默认导航条: the layout, texts, colors and click listeners come from the Builder.
 */
public class NavigationBar extends AbsNavigationBar {

    public NavigationBar(Builder builder) {
        super(builder);
    }

    public static class Builder extends AbsNavigationBar.Builder<Builder> {

        public Builder(Context context, int layoutId, ViewGroup parent) {
            super(context, layoutId, parent);
        }

        @Override
        public NavigationBar create() {
            return new NavigationBar(this);
        }
    }
}
