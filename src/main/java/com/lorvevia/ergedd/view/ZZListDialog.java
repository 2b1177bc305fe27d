/*
 * Shows a title over a scrollable column of tappable rows, one per entry of texts, all built in
 * code in onCreate. Each row's click handler keeps its own index. A tap dismisses the dialog and
 * then, if a listener was given, reports that index together with the entry of values at the same
 * position. Touches outside close it without calling the listener.
 */
package com.lorvevia.ergedd.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lorvevia.ergedd.R;

import java.util.List;

/**
 * A titled list of choices. Tapping a choice closes the dialog and hands the listener its index
 * and the value at the same index of the value list.
 */
public class ZZListDialog extends Dialog {

    public interface OnItemSelectedListener {
        void onItemSelected(int index, String value);
    }

    private final String title;
    private final List<String> texts;
    /**
     * Read at the tapped index, so it needs at least as many entries as texts; it is not read
     * until a row is tapped.
     */
    private final List<String> values;
    /**
     * May be null; rows then only close the dialog.
     */
    private final OnItemSelectedListener listener;

    public ZZListDialog(Context context, String title, List<String> texts, List<String> values, OnItemSelectedListener listener) {
        super(context, R.style.ZZDialogDimEnabled);
        this.title = title;
        this.texts = texts;
        this.values = values;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(true);
        float density = getContext().getResources().getDisplayMetrics().density;
        int padding = (int) (16 * density);

        LinearLayout content = new LinearLayout(getContext());
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);

        TextView titleView = new TextView(getContext());
        titleView.setText(title);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setTextColor(0xFF363F56);
        titleView.setGravity(Gravity.CENTER);
        titleView.setPadding(padding, padding, padding, padding);
        content.addView(titleView);

        LinearLayout items = new LinearLayout(getContext());
        items.setOrientation(LinearLayout.VERTICAL);
        // An empty texts list leaves the dialog with just its title.
        for (int i = 0; i < texts.size(); i++) {
            // A fresh copy on each pass, since the lambda needs a final value; the third row's
            // handler reports 2.
            final int index = i;
            TextView item = new TextView(getContext());
            item.setText(texts.get(i));
            item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            item.setTextColor(0xFF363F56);
            item.setGravity(Gravity.CENTER);
            item.setPadding(padding, padding / 2, padding, padding / 2);
            item.setOnClickListener(v -> {
                // Dismissed before the listener runs, so the dialog is already closing when the
                // listener acts.
                dismiss();
                if (listener != null) {
                    listener.onItemSelected(index, values.get(index));
                }
            });
            items.addView(item);
        }
        // Wrapped in a ScrollView so rows beyond the dialog's height can be scrolled to.
        ScrollView scrollView = new ScrollView(getContext());
        scrollView.addView(items);
        content.addView(scrollView);

        // Fixed width of 280 dp, with the height following the title and rows.
        setContentView(content, new ViewGroup.LayoutParams((int) (280 * density), ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
