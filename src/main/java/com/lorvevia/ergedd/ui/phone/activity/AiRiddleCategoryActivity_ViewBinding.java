/*
 * Binds AiRiddleCategoryActivity's views by id: the constructor stores the category RecyclerView
 * into the activity's field and routes debounced clicks on the back image to
 * onRiddleCategoryBackClick, while unbind() undoes both and may run only once.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvevia.ergedd.R;

public class AiRiddleCategoryActivity_ViewBinding implements Unbinder {
    private AiRiddleCategoryActivity target;

    private View backView;

    @UiThread
    public AiRiddleCategoryActivity_ViewBinding(final AiRiddleCategoryActivity target, View source) {
        this.target = target;

        View view;
        // Throws if the layout lacks this id or the view found has another type.
        target.rvRiddleCategory = Utils.findRequiredViewAsType(source, R.id.rv_riddle_category, "field 'rvRiddleCategory'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.iv_riddle_category_back, "method 'onRiddleCategoryBackClick'");
        backView = view;
        // The debouncing listener drops clicks that come in too quickly after the first.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onRiddleCategoryBackClick(clickedView);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        AiRiddleCategoryActivity target = this.target;
        // A second unbind() fails here, because the first call sets target to null just below.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rvRiddleCategory = null;

        backView.setOnClickListener(null);
        backView = null;
    }
}
