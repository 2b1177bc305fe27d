/*
 * Contract for building a navigation bar view and placing it in a parent.
 */
package com.lorvevia.ergedd.view.navigation;

import android.view.View;
import android.view.ViewGroup;

/**
 * 导航条规范
 */
public interface INavigationBar {
    void createNavigation();

    void attachNavigation();

    void attachParent(View navigationView, ViewGroup parent);
}
