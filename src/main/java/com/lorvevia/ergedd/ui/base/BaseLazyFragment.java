package com.lorvevia.ergedd.ui.base;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * Base of pager pages that load when first shown (UIBaseFragment's lazy load), with the factory
 * the pager adapters use.
 */
public class BaseLazyFragment extends UIBaseFragment {

    /**
     * A new instance of the fragment class (which needs a public no-argument constructor) with
     * args as its arguments.
     */
    public static Fragment newInstance(Class<? extends Fragment> fragmentClass, Bundle args) {
        try {
            Fragment fragment = fragmentClass.getDeclaredConstructor().newInstance();
            fragment.setArguments(args);
            return fragment;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create " + fragmentClass.getName(), e);
        }
    }
}
