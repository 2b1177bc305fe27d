/*
 * Shows a six-box code entry: a nearly invisible EditText takes the typing, and each change is
 * mirrored into six TextView boxes. On every text change, onTextChanged tells the optional
 * PhoneCodeLengthListener whether at least six characters are present, then editContentStr puts
 * character i into box i and highlights the box where the next character lands. afterTextChanged
 * hides the cursor and blocks long-press once any text exists. Callers read the text with
 * getPhoneCode, reset it with clearInfo, and open or close the soft keyboard with showKeyBoard and
 * hideKeyBoard.
 */
package com.lorvevia.ergedd.view.login.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.blankj.utilcode.util.KeyboardUtils;
import com.lorvevia.ergedd.R;

import java.util.ArrayList;
import java.util.List;

public class PhoneCodeView extends ConstraintLayout implements TextWatcher {

    /**
     * Holds the real typed text; getPhoneCode reads it and the six boxes only display copies of
     * its characters.
     */
    public EditText codeEt;
    private TextView firstCode;
    private TextView secondCode;
    private TextView threeCode;
    private TextView fourCode;
    private TextView fiveCode;
    private TextView sixCode;
    /**
     * List position i matches character position i, which editContentStr and clearTextContent rely
     * on.
     */
    private List<TextView> codeArray;
    /**
     * May stay null if setListener is never called; onTextChanged checks it before each use.
     */
    private PhoneCodeLengthListener mListener;

    public PhoneCodeView(Context context) {
        this(context, null);
    }

    public PhoneCodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhoneCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout is attached to this view before initView runs, so the findViewById calls
        // below find its children.
        LayoutInflater.from(context).inflate(R.layout.login_phone_code_check_layout, this, true);
        initView();
    }

    private void initView() {

        firstCode = findViewById(R.id.firstCode);
        secondCode = findViewById(R.id.secondCode);
        threeCode = findViewById(R.id.threeCode);
        fourCode = findViewById(R.id.fourCode);
        fiveCode = findViewById(R.id.fiveCode);
        sixCode = findViewById(R.id.sixCode);
        codeEt = findViewById(R.id.codeEt);
        // The real input stays practically invisible; the six TextViews show the digits
        codeEt.setTextSize(0.01f);
        codeArray = new ArrayList<>();
        codeArray.add(firstCode);
        codeArray.add(secondCode);
        codeArray.add(threeCode);
        codeArray.add(fourCode);
        codeArray.add(fiveCode);
        codeArray.add(sixCode);
        // Because this view is the watcher, every edit, including clearInfo's setText(""), runs
        // onTextChanged and afterTextChanged.
        codeEt.addTextChangedListener(this);
        initListener();
    }

    private void initListener() {
        GestureDetector gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                return true;
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String strContent = codeEt.getText().toString();
        // Example: "12345" gives codeEnable(false) and "123456" gives codeEnable(true); the
        // listener is called on every change, even when the result is unchanged.
        if (strContent.length() >= 6) {
            if (mListener != null) {
                mListener.codeEnable(true);
            }
        } else {
            if (mListener != null) {
                mListener.codeEnable(false);
            }
        }
        editContentStr(strContent);
    }

    /**
     * Example with "12": boxes 0 and 1 show "1" and "2" on the normal background, box 2 is empty
     * and highlighted, boxes 3 to 5 are empty and normal. Text longer than six shows only its
     * first six characters, since the loop stops at the list size.
     */
    private void editContentStr(String strContent) {

        if (TextUtils.isEmpty(strContent)) {
            clearTextContent();
            return;
        }
        for (int i = 0; i < codeArray.size(); i++) {
            if (strContent.length() >= i + 1) {
                codeArray.get(i).setText(strContent.substring(i, i + 1));
                codeArray.get(i).setBackgroundResource(R.drawable.bg_phone_code_normal);
            } else {
                codeArray.get(i).setText("");
                // Highlight the box where the next digit goes
                if (i == strContent.length()) {
                    codeArray.get(i).setBackgroundResource(
                            R.drawable.bg_phone_code_index);
                } else {
                    codeArray.get(i).setBackgroundResource(R.drawable.bg_phone_code_normal);
                }
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // With any text present the cursor is hidden and long-press is blocked; emptying the field
        // restores both.
        if (codeEt.getText().toString().length() > 0) {
            codeEt.setLongClickable(false);
            codeEt.setCursorVisible(false);
        } else {
            codeEt.setLongClickable(true);
            codeEt.setCursorVisible(true);
        }
    }


    /**
     * Empties every box and highlights the first one as the next input position.
     */
    private void clearTextContent() {
        for (int i = 0; i < codeArray.size(); i++) {
            if (i == 0) {
                codeArray.get(i).setBackgroundResource(R.drawable.bg_phone_code_index);
            } else {
                codeArray.get(i).setBackgroundResource(R.drawable.bg_phone_code_normal);
            }
            codeArray.get(i).setText("");
        }
    }

    public void clearInfo() {
        // Clearing goes through the watcher, so the boxes reset and the listener receives
        // codeEnable(false).
        codeEt.setText("");
    }


    public String getPhoneCode() {
        return codeEt.getText().toString();
    }

    public void setOnPlayer() {
        if (codeEt != null) {
            codeEt.setClickable(true);
            // With focus turned off in both modes, touching the field no longer gives it focus or
            // input, though it still accepts clicks.
            codeEt.setFocusableInTouchMode(false);
            codeEt.setFocusable(false);
        }
    }

    public void setListener(PhoneCodeLengthListener mListener) {
        this.mListener = mListener;
    }

    public void showKeyBoard() {
        // Waits 400 ms before asking for the soft keyboard for codeEt; the call runs on the view's
        // UI thread.
        postDelayed(() -> KeyboardUtils.showSoftInput(codeEt), 400);
    }

    public void hideKeyBoard() {
        // Posted rather than called directly, so the keyboard is hidden on a later pass of the UI
        // thread.
        post(() -> KeyboardUtils.hideSoftInput(codeEt));
    }

    /**
     * Receives true once the code holds six or more characters and false otherwise.
     */
    public interface PhoneCodeLengthListener {
        void codeEnable(boolean enable);
    }

}
