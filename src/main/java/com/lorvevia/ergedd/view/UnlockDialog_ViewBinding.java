/*
 * Connects UnlockDialog's view fields and click methods to the views under a root view, and undoes
 * this in unbind. Each view is looked up by id and cast to its field type; findRequiredView throws
 * if an id is missing. The choice toggle and the close button get DebouncingOnClickListener
 * wrappers that call onViewClicked and closeClick. Both views are kept in fields so unbind can
 * detach their listeners.
 */
package com.lorvevia.ergedd.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvevia.ergedd.R;

public class UnlockDialog_ViewBinding implements Unbinder {
    private UnlockDialog target;

    private View viewUnlockShowChoice;

    private View viewClose;

    @UiThread
    public UnlockDialog_ViewBinding(UnlockDialog target) {
        // Searches the dialog's decor view, so the content view must already be set, as init does
        // before ButterKnife.bind.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public UnlockDialog_ViewBinding(final UnlockDialog target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.unlock_show_choice, "field 'unlockShowChoice' and method 'onViewClicked'");
        target.unlockShowChoice = Utils.castView(view, R.id.unlock_show_choice, "field 'unlockShowChoice'", ImageView.class);
        viewUnlockShowChoice = view;
        // DebouncingOnClickListener ignores a click that follows another too quickly, so a double
        // tap toggles the choice only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });
        target.tipText = Utils.findRequiredViewAsType(source, R.id.tip_text, "field 'tipText'", TextView.class);
        target.questionFirst = Utils.findRequiredViewAsType(source, R.id.unlock_question_first, "field 'questionFirst'", TextView.class);
        target.questionSecond = Utils.findRequiredViewAsType(source, R.id.unlock_question_second, "field 'questionSecond'", TextView.class);
        target.input = Utils.findRequiredViewAsType(source, R.id.unlock_input, "field 'input'", TextView.class);
        target.root = Utils.findRequiredView(source, R.id.root, "field 'root'");
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        // The close view has no target field; it is kept only in viewClose so unbind can reach it.
        view = Utils.findRequiredView(source, R.id.close, "method 'closeClick'");
        viewClose = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.closeClick();
            }
        });
        // The ids run from ivNum0 to ivNum9, so each index matches its digit; every view is
        // required, so the null filter removes nothing.
        target.ivNums = Utils.arrayFilteringNull(
                Utils.findRequiredViewAsType(source, R.id.ivNum0, "field 'ivNums'", ImageView.class),
                Utils.findRequiredViewAsType(source, R.id.ivNum1, "field 'ivNums'", ImageView.class),
                Utils.findRequiredViewAsType(source, R.id.ivNum2, "field 'ivNums'", ImageView.class),
                Utils.findRequiredViewAsType(source, R.id.ivNum3, "field 'ivNums'", ImageView.class),
                Utils.findRequiredViewAsType(source, R.id.ivNum4, "field 'ivNums'", ImageView.class),
                Utils.findRequiredViewAsType(source, R.id.ivNum5, "field 'ivNums'", ImageView.class),
                Utils.findRequiredViewAsType(source, R.id.ivNum6, "field 'ivNums'", ImageView.class),
                Utils.findRequiredViewAsType(source, R.id.ivNum7, "field 'ivNums'", ImageView.class),
                Utils.findRequiredViewAsType(source, R.id.ivNum8, "field 'ivNums'", ImageView.class),
                Utils.findRequiredViewAsType(source, R.id.ivNum9, "field 'ivNums'", ImageView.class));
    }

    @Override
    @CallSuper
    public void unbind() {
        UnlockDialog target = this.target;
        // A second unbind throws, because the first one nulls target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.unlockShowChoice = null;
        target.tipText = null;
        target.questionFirst = null;
        target.questionSecond = null;
        target.input = null;
        target.root = null;
        target.title = null;
        target.ivNums = null;

        viewUnlockShowChoice.setOnClickListener(null);
        viewUnlockShowChoice = null;
        viewClose.setOnClickListener(null);
        viewClose = null;
    }
}
