/*
 * Shows the name of a BlockBean in a favorite audio row. setBlock, or setVariable with id 3,
 * stores the bean, sets dirty bit 0 and requests a rebind. executeBindings copies and clears the
 * flags and writes the name whenever bit 0 or the full-rebind bit 1 is set. No fields are
 * observed, so later changes inside the same bean appear only after another set call or
 * invalidateAll.
 */
package com.lorvevia.ergedd.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorvevia.ergedd.R;

public class ItemFavoriteAudioBindingImpl extends ItemFavoriteAudioBinding {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Only the check image is looked up by id, landing in slot 2; the root and the name label
        // come from slots 0 and 1.
        sViewsWithIds.put(R.id.favorite_check_iv, 2);
    }

    // bit 0: block changed, bit 1: full rebind requested
    public long mDirtyFlags = -1L;

    public ItemFavoriteAudioBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    public ItemFavoriteAudioBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
                , (android.widget.TextView) bindings[1]
                , (android.widget.ImageView) bindings[2]
        );
        // Only the views that bindings write carry tags to clear; the check image was found by id.
        this.rootLayout.setTag(null);
        this.nameText.setTag(null);
        setRootTag(root);
        // The full-rebind bit makes the first pass write the name even before any bean is set.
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
        // Any other id returns false, and a value for id 3 that is not a BlockBean throws
        // ClassCastException.
        if (3 == variableId) {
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
        notifyPropertyChanged(3);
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
            mDirtyFlags = 0;
        }
        java.lang.String blockName = null;
        com.lorvevia.ergedd.data.shield.BlockBean block = mBlock;

        // Example: with a null bean right after construction the flags are 0x2, blockName stays
        // null and the label is cleared.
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
