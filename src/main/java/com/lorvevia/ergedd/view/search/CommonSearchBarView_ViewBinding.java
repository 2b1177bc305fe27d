/*
 * Binds CommonSearchBarView's four view fields to their ids, and routes the field's editor actions
 * and the three button clicks to the matching target methods. ButterKnife.bind(this) in the view's
 * init builds it with the view as both target and source. Each bound view is also kept here so
 * that unbind can detach the listeners set on it.
 */
package com.lorvevia.ergedd.view.search;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvevia.ergedd.R;

public class CommonSearchBarView_ViewBinding implements Unbinder {
  private CommonSearchBarView target;

  private View searchNameView;
  private View cleanView;
  private View backView;
  private View searchTitleView;

  @UiThread
  public CommonSearchBarView_ViewBinding(CommonSearchBarView target) {
    this(target, target);
  }

  @UiThread
  public CommonSearchBarView_ViewBinding(final CommonSearchBarView target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is missing, and castView throws when the found view has
    // the wrong type, so layout mismatches fail at bind time.
    view = Utils.findRequiredView(source, R.id.search_song_name, "field 'mSearchName' and method 'onSearch'");
    target.mSearchName = Utils.castView(view, R.id.search_song_name, "field 'mSearchName'", EditText.class);
    searchNameView = view;
    ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView p0, int p1, KeyEvent p2) {
        return target.onSearch(p0, p1, p2);
      }
    });
    view = Utils.findRequiredView(source, R.id.search_clean_all, "field 'mCleanBtn' and method 'onClean'");
    target.mCleanBtn = Utils.castView(view, R.id.search_clean_all, "field 'mCleanBtn'", ImageView.class);
    cleanView = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so a quick double tap does not run
    // onClean twice; the editor action above has no such guard.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClean(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.topbar_left_action_image, "field 'mBackBtn' and method 'clickBack'");
    target.mBackBtn = Utils.castView(view, R.id.topbar_left_action_image, "field 'mBackBtn'", ImageView.class);
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBack(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.search_title_tv, "field 'searchButton' and method 'searchClick'");
    target.searchButton = Utils.castView(view, R.id.search_title_tv, "field 'searchButton'", TextView.class);
    searchTitleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.searchClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CommonSearchBarView target = this.target;
    // A second unbind throws, since the first one clears the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fields are cleared first, then the listeners set in the constructor are removed, so the
    // retained views no longer call into the target after unbind.
    target.mSearchName = null;
    target.mCleanBtn = null;
    target.mBackBtn = null;
    target.searchButton = null;

    ((TextView) searchNameView).setOnEditorActionListener(null);
    searchNameView = null;
    cleanView.setOnClickListener(null);
    cleanView = null;
    backView.setOnClickListener(null);
    backView = null;
    searchTitleView.setOnClickListener(null);
    searchTitleView = null;
  }
}
