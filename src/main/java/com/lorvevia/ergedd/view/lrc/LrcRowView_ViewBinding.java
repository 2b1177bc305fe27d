/*
 * Binds lrcTextView of an LrcRowView to the R.id.lrc_textView child found under the source view,
 * failing if that child is missing or is not a TextView.
 */
package com.lorvevia.ergedd.view.lrc;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvevia.ergedd.R;

public class LrcRowView_ViewBinding implements Unbinder {
    private LrcRowView target;

    @UiThread
    public LrcRowView_ViewBinding(LrcRowView target) {
        // With one argument, the row view itself is searched for the child.
        this(target, target);
    }

    @UiThread
    public LrcRowView_ViewBinding(LrcRowView target, View source) {
        this.target = target;

        target.lrcTextView = Utils.findRequiredViewAsType(source, R.id.lrc_textView, "field 'lrcTextView'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        LrcRowView target = this.target;
        // A second unbind throws, since target is cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.lrcTextView = null;
    }
}
