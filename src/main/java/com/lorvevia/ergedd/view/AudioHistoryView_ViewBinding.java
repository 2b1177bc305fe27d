/*
 * Wires the three bound fields of AudioHistoryView to their child views and clears them again on
 * unbind. ButterKnife.bind(this) in the view reaches this class through the single-argument
 * constructor, so the view itself is the root the ids are searched in.
 */
package com.lorvevia.ergedd.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvevia.ergedd.R;

public class AudioHistoryView_ViewBinding implements Unbinder {
    private AudioHistoryView target;
    
    @UiThread
    public AudioHistoryView_ViewBinding(AudioHistoryView target) {
        this(target, target);
    }
    
    @UiThread
    public AudioHistoryView_ViewBinding(AudioHistoryView target, View source) {
        this.target = target;
        
        // Each lookup fails with an exception if the id is missing from the inflated layout or the
        // view has a different type.
        target.mHistoryName = Utils.findRequiredViewAsType(source, R.id.history_name, "field 'mHistoryName'", TextView.class);
        target.mHistoryClose = Utils.findRequiredViewAsType(source, R.id.history_close, "field 'mHistoryClose'", ImageView.class);
        target.historyTips = Utils.findRequiredViewAsType(source, R.id.history_tips, "field 'historyTips'", TextView.class);
    }
    
    @Override
    @CallSuper
    public void unbind() {
        AudioHistoryView target = this.target;
        // A second unbind throws, because the first one already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        
        target.mHistoryName = null;
        target.mHistoryClose = null;
        target.historyTips = null;
    }
}
