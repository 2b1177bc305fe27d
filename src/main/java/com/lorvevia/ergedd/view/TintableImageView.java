/*
 * An image view that colours its drawable from a tintList ColorStateList. init reads the
 * attribute, and updateTintColor applies the colour for the current drawable state through
 * setColorFilter(int). drawableStateChanged reapplies that colour when the list is stateful, so
 * pressed and normal states can differ.
 */
package com.lorvevia.ergedd.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.lorvevia.ergedd.R;

public class TintableImageView extends AppCompatImageView {

    private ColorStateList tint;

    /**
     * This constructor skips init, so tint stays null until setColorFilter(ColorStateList) is
     * called.
     */
    public TintableImageView(Context context) {
        super(context);
    }

    public TintableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public TintableImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TintableImageView, defStyleAttr, 0);
        // The result is null when the attribute is not set.
        tint = a.getColorStateList(R.styleable.TintableImageView_tintList);
        a.recycle();
        if (tint != null) {
            updateTintColor();
        }
    }

    private void updateTintColor() {
        // 0 is used when no state in the list matches.
        int color = tint.getColorForState(getDrawableState(), 0);
        setColorFilter(color);
    }

    @Override
    public void drawableStateChanged() {
        super.drawableStateChanged();
        // The null check also covers state changes before init has run, or when no list was given.
        if (tint != null && tint.isStateful()) {
            updateTintColor();
        }
    }

    public void setColorFilter(ColorStateList tint) {
        this.tint = tint;
        // tint must be non-null here; it replaces the list used on later state changes.
        int color = tint.getColorForState(getDrawableState(), 0);
        super.setColorFilter(color);
    }
}
