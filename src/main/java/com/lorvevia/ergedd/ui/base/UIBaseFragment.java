/*
 * Tracks when this fragment becomes visible to the user, and uses that to drive page analytics and
 * a load that runs once. Visibility arrives by two paths: onResume and onPause for the fragment's
 * own lifecycle, and setUserVisibleHint when a pager changes the hint. Both paths feed
 * onVisibilityChangedToUser, which records isVisible and starts or ends an analytics page. The
 * hint path also passes the change to UIBaseFragment children through their isParentInvisible
 * flag. Subclasses override onLazyLoad, pageName and the other empty hooks, and call
 * setLoaedSuccess so that a failed load is tried again on a later visible event.
 */
package com.lorvevia.ergedd.ui.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.gyf.immersionbar.components.ImmersionFragment;
import com.lorvevia.ergedd.api.ApiErrorMessage;
import com.lorvevia.ergedd.AppContext;
import com.lorvevia.ergedd.AppPreferences;
import com.lorvevia.ergedd.data.AudioPathModel;
import com.lorvevia.ergedd.util.Log;
import com.lorvevia.ergedd.util.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class UIBaseFragment extends ImmersionFragment {

    public String mFragmentName;
    /**
     * Set in onAttach by casting the context, so a host that is not a FragmentActivity makes that
     * cast throw ClassCastException.
     */
    public FragmentActivity mActivity;
    public Fragment mFragment;
    public View mFragmentRootView;
    /**
     * Stays true until the first visible resume has called the listener and lazyLoad without an
     * exception.
     */
    public boolean firstVisibile = true;
    /**
     * isLoaded records that onLazyLoad has run at least once. isLoaedSuccess is set by the
     * subclass, and together they decide whether lazyLoad runs it again.
     */
    public boolean isLoaded = false;
    public boolean isLoaedSuccess = false;

    @Override
    public void initImmersionBar() {
    }

    /**
     * Returns the host activity's audio path model only when the host is a UIBaseActivity. Before
     * attach, or for any other host, it returns null.
     */
    public AudioPathModel getAudioPathModel() {
        try {
            if (mActivity != null && mActivity instanceof UIBaseActivity) {
                return ((UIBaseActivity) mActivity).mAudioPathModel;
            }
        } catch (Exception ex) {
        }
        return null;
    }


    public String getFragmentName() {
        return mFragmentName;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mActivity = (FragmentActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFragment = this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeps whatever view the superclass builds, which may be null, so subclasses can reach it
        // later through mFragmentRootView.
        mFragmentRootView = super.onCreateView(inflater, container, savedInstanceState);
        return mFragmentRootView;
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends a page named by the full class name on every pause, with no privacy check. This
        // pairs with the onPageStart call in onResume.
        MobclickAgent.onPageEnd(getClass().getName());
        // Only a fragment whose hint is visible and whose parent is not hidden counts as leaving
        // the user's view. A child already ended by its parent's onVisibilityChangedToChild is
        // skipped here.
        if (getUserVisibleHint() && !isParentInvisible) {
            //可见 -> 不可见
            onVisibilityChangedToUser(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getName());
        if (getUserVisibleHint() && !isParentInvisible) {
            //不可见 -> 可见
            onVisibilityChangedToUser(true);
        }
        // The first visible resume runs onVisible2 and lazyLoad only when a listener is set.
        // firstVisibile turns false only if neither call throws, so an exception lets the next
        // resume try again.
        if (firstVisibile && getUserVisibleHint()) {
            //不可见 -> 可见
            if (listener != null) {
                try {
                    listener.onVisible2();
                    lazyLoad();
                    Log.e("UIBaseFragmentVisibile", "UIBaseFragmentVisibile onVisibile...");
                    firstVisibile = false;
                } catch (Exception ex) {
                }
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    /**
     * Called first time fragment is visible
     */
    public void onLazyLoad() {

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Before the fragment is resumed the hint is only stored, and onResume acts on it later.
        // Once the fragment is resumed, children are updated first, then this fragment.
        if (isResumed()) {  // fragment have created
            onVisibilityChangedToChild(isVisibleToUser);
            onVisibilityChangedToUser(isVisibleToUser);
        }
        // This path does not check firstVisibile, so each visible hint with a listener set calls
        // onVisible2 again. lazyLoad still skips once a load has been reported successful.
        if (getUserVisibleHint()) {
            //不可见 -> 可见
            if (listener != null) {
                try {
                    listener.onVisible2();
                    lazyLoad();
                    Log.e("UIBaseFragmentVisibile", "UIBaseFragmentVisibile onVisibile...");
                    firstVisibile = false;
                } catch (Exception ex) {
                }
            }
        }
    }


    /**
     * When showing, a resumed child that was hidden by its parent is marked visible and gets a
     * page start. When hiding, a visible resumed child is marked parent-invisible and gets a page
     * end, so its own onPause skips a second end. Any exception, such as getChildFragmentManager
     * throwing IllegalStateException when not attached, is swallowed.
     */
    private void onVisibilityChangedToChild(boolean isVisibleToUser) {
        try {
            List<Fragment> childFragmentList = getChildFragmentManager().getFragments();
            if (childFragmentList != null && childFragmentList.size() > 0) {
                for (Fragment fragment : childFragmentList) {
                    if (isVisibleToUser) {
                        //父类不可见 -> 可见 && 子类不可见 -> 可见
                        if (fragment instanceof UIBaseFragment && ((UIBaseFragment) fragment).isParentInvisible && fragment.isResumed()) {
                            ((UIBaseFragment) fragment).isParentInvisible = false;
                            ((UIBaseFragment) fragment).isVisible = true;
                            umengPageStart((UIBaseFragment) fragment);
                        }
                    } else {
                        //父类可见 -> 不可见 && 子类可见 -> 不可见
                        if (fragment instanceof UIBaseFragment && ((UIBaseFragment) fragment).isVisible && fragment.isResumed()) {
                            ((UIBaseFragment) fragment).isParentInvisible = true;
                            ((UIBaseFragment) fragment).isVisible = false;
                            umengPageEnd((UIBaseFragment) fragment);
                        }
                    }
                }
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Set on a child by its parent's hint changes. While it is true, this fragment's onResume and
     * onPause skip their own visibility dispatch.
     */
    private boolean isParentInvisible = false;
    private boolean isVisible;

    /**
     * Hiding also calls the listener's onInVisible. Showing does not, because onVisible2 is called
     * from onResume and setUserVisibleHint instead.
     */
    private void onVisibilityChangedToUser(boolean isVisibleToUser) {
        isVisible = isVisibleToUser;
        if (isVisibleToUser) {
            //不可见 -> 可见
            umengPageStart(this);
        } else {
            //可见 -> 不可见
            umengPageEnd(this);
            if (listener != null) {
                listener.onInVisible();
            }
        }
    }

    /**
     * Sends a page start under pageName(), or the class simple name when that is empty. It returns
     * silently for a null fragment or when AppPreferences reports no privacy status.
     */
    private void umengPageStart(UIBaseFragment fragment) {
        if (fragment == null) {
            return;
        }
        AppPreferences preferences = AppPreferences.getInstance(AppContext.getApplication());
        if (!preferences.isPrivacyStatus()) {
            return;
        }
        String pageName = fragment.pageName();
        MobclickAgent.onPageStart(TextUtils.isEmpty(pageName) ? fragment.getClass().getSimpleName() : pageName);
    }

    private void umengPageEnd(UIBaseFragment fragment) {
        if (fragment == null) {
            return;
        }
        AppPreferences preferences = AppPreferences.getInstance(AppContext.getApplication());
        if (!preferences.isPrivacyStatus()) {
            return;
        }
        String pageName = fragment.pageName();
        MobclickAgent.onPageEnd(TextUtils.isEmpty(pageName) ? fragment.getClass().getSimpleName() : pageName);
    }

    /**
     * The default empty name makes the analytics helpers fall back to the class simple name.
     */
    public String pageName() {
        return "";
    }

    /**
     * Runs onLazyLoad when it has never run, or when the subclass has not reported success. For
     * example, isLoaded true with isLoaedSuccess false reloads on the next visible event, while
     * isLoaded true with isLoaedSuccess true skips it.
     */
    private void lazyLoad() {
        if(!isLoaded || !isLoaedSuccess()) {
            onLazyLoad();
            isLoaded = true;
        }
    }

    /**
     * Null by default, and while it is null neither visible path calls lazyLoad.
     */
    private VisibilityListener listener = null;
    public interface VisibilityListener {
        void onVisible2();

        void onInVisible();
    }

    public void setLoaedSuccess(boolean loaedSuccess) {
        isLoaedSuccess = loaedSuccess;
    }

    public boolean isLoaedSuccess() {
        return isLoaedSuccess;
    }

    public void setAdapterImageType(int type) {

    }

    public void setListener(VisibilityListener listener) {
        this.listener = listener;
    }

    public void flushData() {

    }

    /**
     * Shows the message text as a short toast. A null message or empty text shows nothing.
     */
    public void showToast(ApiErrorMessage message) {
        if(message != null && !TextUtils.isEmpty(message.getMessage())) {
            ToastUtils.showShort(message.getMessage());
        }
    }
}
