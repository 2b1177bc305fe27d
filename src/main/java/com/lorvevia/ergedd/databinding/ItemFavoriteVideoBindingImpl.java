/*
 * Shows the name of a BlockBean in a favorite video row; the cover and check images are only
 * exposed and never written by bindings. setBlock, or setVariable with id 1, stores the bean, sets
 * dirty bit 0 and requests a rebind. executeBindings copies and clears the flags and sets the
 * label when bit 0 or the full-rebind bit 1 is present.
 */
package com.lorvevia.ergedd.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorvevia.ergedd.R;

public class ItemFavoriteVideoBindingImpl extends ItemFavoriteVideoBinding {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Two views are found by id, the check image in slot 2 and the cover in slot 3, while the
        // root and the label fill slots 0 and 1, four slots in all.
        sViewsWithIds.put(R.id.favorite_check_iv, 2);
        sViewsWithIds.put(R.id.favorite_album_iv, 3);
    }

    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    // bit 0: block changed, bit 1: full rebind requested
    public long mDirtyFlags = -1L;

    public ItemFavoriteVideoBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    public ItemFavoriteVideoBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (com.lorvevia.ergedd.view.CoverImageView) bindings[3]
                , (android.widget.TextView) bindings[1]
                , (android.widget.ImageView) bindings[2]
        );
        this.nameText.setTag(null);
        // The root ConstraintLayout is kept here because the parent constructor takes no parameter
        // for it.
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // This row uses id 1 where the audio row uses 3; any other id returns false.
        if (1 == variableId) {
            setBlock((com.lorvevia.ergedd.data.shield.BlockBean) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setBlock(@Nullable com.lorvevia.ergedd.data.shield.BlockBean Block) {
        this.mBlock = Block;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            // Because the flags are copied and cleared under the lock, a setBlock that arrives
            // during this pass leaves bit 0 set for the next one.
            mDirtyFlags = 0;
        }
        java.lang.String blockName = null;
        com.lorvevia.ergedd.data.shield.BlockBean block = mBlock;

        // Example: setBlock(b) after the first pass leaves the flags at 0x1, and since 0x1 & 0x3
        // is non-zero, b.getName() is written; a null b writes null.
        if ((dirtyFlags & 0x3L) != 0) {
                if (block != null) {
                    // read block.name
                    blockName = block.getName();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.nameText, blockName);
        }
    }
}
