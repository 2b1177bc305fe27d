/*
 * Binds the my_vip_record view of a WebActivity layout into target.myVipRecord and forwards its
 * debounced clicks to target.onViewClicked. unbind reverses both and clears the target.
 */
package com.lorvevia.ergedd.ui.phone;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvevia.ergedd.R;

public class WebActivity_ViewBinding implements Unbinder {
    public WebActivity target;

    public View myVipRecordView;

    @UiThread
    public WebActivity_ViewBinding(final WebActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws when source has no view with that id.
        view = Utils.findRequiredView(source, R.id.my_vip_record, "field 'myVipRecord' and method 'onViewClicked'");
        target.myVipRecord = Utils.castView(view, R.id.my_vip_record, "field 'myVipRecord'", ImageView.class);
        myVipRecordView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        WebActivity target = this.target;
        // A second call finds target already null and throws, so bindings can be cleared only
        // once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.myVipRecord = null;

        myVipRecordView.setOnClickListener(null);
        myVipRecordView = null;
    }
}
