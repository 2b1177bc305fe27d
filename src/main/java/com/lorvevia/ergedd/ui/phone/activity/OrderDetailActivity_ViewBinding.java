/*
 * Wires the order-detail screen's views into OrderDetailActivity's fields with ButterKnife and
 * releases them again. The constructor finds each view by resource ID in the source view, casts it
 * and stores it on the target, so it must run after the layout is inflated; a missing ID or a
 * wrong type throws at once. The address row and the pay button also get debounced click listeners
 * that forward to the activity's onViewClicked. Both views are kept in fields so that unbind,
 * which may run only once, can detach those listeners.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.makeramen.roundedimageview.RoundedImageView;
import com.lorvevia.ergedd.R;

public class OrderDetailActivity_ViewBinding implements Unbinder {
  /**
   * Activity receiving the views; unbind sets it to null, which is how a second unbind call is
   * detected.
   */
  public OrderDetailActivity target;

  /**
   * Address-row view, kept only so unbind can remove its click listener.
   */
  public View viewAddressLayout;

  /**
   * Pay-button view, kept like viewAddressLayout so unbind can remove its listener.
   */
  public View viewPayBtn;

  @UiThread
  public OrderDetailActivity_ViewBinding(final OrderDetailActivity target, View source) {
    this.target = target;

    // Reused for the two views that need both a field and a listener: fetched first as a plain
    // View, then cast for the field.
    View view;
    target.mAlbumName = Utils.findRequiredViewAsType(source, R.id.album_name, "field 'mAlbumName'", TextView.class);
    target.videoImg = Utils.findRequiredViewAsType(source, R.id.rcniv_item_category_list_image, "field 'videoImg'", RoundedImageView.class);
    target.mAlbumPrice = Utils.findRequiredViewAsType(source, R.id.album_price, "field 'mAlbumPrice'", TextView.class);
    target.mCheapPrice = Utils.findRequiredViewAsType(source, R.id.cheap_price, "field 'mCheapPrice'", TextView.class);
    target.mFinalPrice = Utils.findRequiredViewAsType(source, R.id.final_price, "field 'mFinalPrice'", TextView.class);
    target.mFinalCheapPrice = Utils.findRequiredViewAsType(source, R.id.final_cheap_price, "field 'mFinalCheapPrice'", TextView.class);
    target.partOneLayout = Utils.findRequiredViewAsType(source, R.id.order_give_course_part_one, "field 'partOneLayout'", LinearLayout.class);
    // The description names both the field and the method, so a failed lookup reports both uses of
    // this ID.
    view = Utils.findRequiredView(source, R.id.order_account_address_layout, "field 'addRessLayout' and method 'onViewClicked'");
    target.addRessLayout = Utils.castView(view, R.id.order_account_address_layout, "field 'addRessLayout'", RelativeLayout.class);
    viewAddressLayout = view;
    // DebouncingOnClickListener drops a repeat click that arrives before the previous one has been
    // handled, so a quick double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Both listeners pass the clicked view, so onViewClicked must use that view to tell the
        // address row from the pay button.
        target.onViewClicked(v);
      }
    });
    target.addressDefault = Utils.findRequiredViewAsType(source, R.id.order_acount_address_default, "field 'addressDefault'", TextView.class);
    target.addressExist = Utils.findRequiredViewAsType(source, R.id.order_acount_address_exist, "field 'addressExist'", LinearLayout.class);
    target.addressName = Utils.findRequiredViewAsType(source, R.id.order_acount_address_name, "field 'addressName'", TextView.class);
    target.addressPhone = Utils.findRequiredViewAsType(source, R.id.order_acount_address_number, "field 'addressPhone'", TextView.class);
    target.adderssContent = Utils.findRequiredViewAsType(source, R.id.order_acount_address_text, "field 'adderssContent'", TextView.class);
    target.vipDiscountLayout = Utils.findRequiredViewAsType(source, R.id.order_vip_discount_layout, "field 'vipDiscountLayout'", RelativeLayout.class);
    target.partTwoLayout = Utils.findRequiredViewAsType(source, R.id.order_give_course_part_two, "field 'partTwoLayout'", LinearLayout.class);
    target.courseSubject = Utils.findRequiredViewAsType(source, R.id.order_give_course_subject, "field 'courseSubject'", TextView.class);
    target.courseImg = Utils.findRequiredViewAsType(source, R.id.order_picture_book_img, "field 'courseImg'", RoundedImageView.class);
    target.courseName = Utils.findRequiredViewAsType(source, R.id.order_picture_book_name, "field 'courseName'", TextView.class);
    target.originalPrice = Utils.findRequiredViewAsType(source, R.id.order_picture_book_original_price, "field 'originalPrice'", TextView.class);
    target.presentPrice = Utils.findRequiredViewAsType(source, R.id.order_picture_book_present_price, "field 'presentPrice'", TextView.class);
    target.mCheaptips = Utils.findRequiredViewAsType(source, R.id.cheap_tips, "field 'mCheaptips'", TextView.class);
    // Same steps as the address row: look up, cast for the field, keep the raw view, attach a
    // debounced listener.
    view = Utils.findRequiredView(source, R.id.pay_btn, "field 'mPayBtn' and method 'onViewClicked'");
    target.mPayBtn = Utils.castView(view, R.id.pay_btn, "field 'mPayBtn'", TextView.class);
    viewPayBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderDetailActivity target = this.target;
    // A second call, after target was cleared, fails here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAlbumName = null;
    target.videoImg = null;
    target.mAlbumPrice = null;
    target.mCheapPrice = null;
    target.mFinalPrice = null;
    target.mFinalCheapPrice = null;
    target.partOneLayout = null;
    target.addRessLayout = null;
    target.addressDefault = null;
    target.addressExist = null;
    target.addressName = null;
    target.addressPhone = null;
    target.adderssContent = null;
    target.vipDiscountLayout = null;
    target.partTwoLayout = null;
    target.courseSubject = null;
    target.courseImg = null;
    target.courseName = null;
    target.originalPrice = null;
    target.presentPrice = null;
    target.mCheaptips = null;
    target.mPayBtn = null;

    // The listeners are anonymous classes that capture target, so removing them stops these views
    // from keeping the activity reachable after unbinding.
    viewAddressLayout.setOnClickListener(null);
    viewAddressLayout = null;
    viewPayBtn.setOnClickListener(null);
    viewPayBtn = null;
  }
}
