/*
 * A FrameLayout that inflates a settings layout into itself and, when tapped, calls
 * PersonalActivity.M with the context it was constructed with. Inflation and the click listener
 * are set up together in initView from the constructor.
 */
package com.lorvevia.ergedd.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.ui.phone.activity.PersonalActivity;

public class PersonalSettingView extends FrameLayout {

    private Context mContext;

    public PersonalSettingView(@NonNull Context context) {
        this(context, null);
    }

    public PersonalSettingView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PersonalSettingView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initView();
    }


    private void initView() {
        // With a null context the view stays empty and has no click listener.
        if (mContext == null) {
            return;
        }
        // Passing this as the root attaches the inflated children directly to this frame.
        LayoutInflater.from(mContext).inflate(R.layout.layout_personal_setting, this);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The context saved at construction is passed, not the clicked view's.
                PersonalActivity.M(mContext);
            }
        });
    }
}
