/*
 * Keeps an EditText's content formatted as a phone number in groups of 3, 4 and 4 characters
 * separated by spaces, capped at 11 characters without separators. All the work happens in
 * onTextChanged: separators are stripped, the text is truncated, separators are reinserted, and a
 * result that differs is written back through setContent. That write fires onTextChanged again,
 * but the text is then already formatted, so nothing more is written. After each change the
 * listener learns whether the text is 13 characters long, and the clear view, when set, is shown
 * only while the field is non-empty.
 */
package com.lorvevia.ergedd.view.login.view;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

/**
 * Formats phone number input as "xxx xxxx xxxx" (at most 13 characters).
 */
public class AutoSeparateTextWatcher implements TextWatcher {
    private final EditText editText;
    private final char separator = ' ';
    private int lastContentLength = 0;
    /**
     * These are 1-based separator positions, so separators go in at index 3 and then index 8,
     * turning "13812345678" into "138 12345678" and then "138 1234 5678".
     */
    private final int[] separatorIndexValue = {4, 9};
    private Listener mListener;
    private View clearView;

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

    public AutoSeparateTextWatcher(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (this.editText != null) this.editText.getPaint().setFakeBoldText(s.length() > 0);
        StringBuilder contentStrBuilder = new StringBuilder(s);
        // Existing separators are removed first and put back at their positions below.
        for (int i = contentStrBuilder.length() - 1; i >= 0; i--) {
            if (contentStrBuilder.charAt(i) == separator) contentStrBuilder.deleteCharAt(i);
        }
        // The cap is 11 digits, which gives 13 characters once the two separators are added.
        if (contentStrBuilder.length() > 11) {
            contentStrBuilder.delete(11, contentStrBuilder.length());
        }
        for (int i = 0; i < separatorIndexValue.length; i++) {
            int etLength = contentStrBuilder.length();
            int separatorIndex = separatorIndexValue[i];
            int separatorInsertPosition = separatorIndex - 1;
            if (etLength == separatorIndex && contentStrBuilder.charAt(separatorInsertPosition) == separator) {
                contentStrBuilder.deleteCharAt(separatorInsertPosition);
            }
            if (contentStrBuilder.length() >= separatorIndex && contentStrBuilder.charAt(separatorIndex - 1) != separator) {
                contentStrBuilder.insert(separatorIndex - 1, separator);
            }
        }

        // Comparing with the incoming text is what ends the loop: the posted setText fires this
        // method again, and text that is already formatted is not rewritten.
        boolean isChange = !TextUtils.equals(contentStrBuilder, s);
        if (isChange) {
            this.setContent(contentStrBuilder);
        }
        lastContentLength = contentStrBuilder.length();
        final boolean isWellFormat = lastContentLength == 13;
        if (mListener != null) mListener.isPhone(isWellFormat);
        if (!TextUtils.isEmpty(editText.getText().toString())) {
            if (clearView != null) clearView.setVisibility(View.VISIBLE);
        } else {
            if (clearView != null) clearView.setVisibility(View.GONE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    private void setContent(StringBuilder stringBuilder) {
        // The replacement is posted rather than applied inside the change callback. The cursor is
        // then moved to the end, even when the edit was made in the middle.
        editText.post(() -> {
            editText.setText(stringBuilder.toString());
            editText.setSelection(editText.getText().toString().length());
        });

    }

    public void setClearView(View view) {
        clearView = view;
    }

    public interface Listener {

        void isPhone(boolean phone);

    }

    public void setListener(Listener listener) {
        mListener = listener;
    }
}
