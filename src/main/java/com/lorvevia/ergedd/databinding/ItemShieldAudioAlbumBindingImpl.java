/*
 * Binds a blocked-album row: setBlock stores the BlockBean and marks it dirty, and executeBindings
 * later copies its name into nameText. The cover and check image are only located here and never
 * written by this class. The lock around the flags means a setter that runs mid-pass keeps its bit
 * for the following pass.
 */
package com.lorvevia.ergedd.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorvevia.ergedd.R;

public class ItemShieldAudioAlbumBindingImpl extends ItemShieldAudioAlbumBinding {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Root (0) by its layout tag, the name (1) by tag binding_1; the check image (2) and the
        // cover (3) have no expressions and are found by id.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.favorite_check_iv, 2);
        sViewsWithIds.put(R.id.favorite_album_iv, 3);
    }

    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    // bit 0: block changed, bit 1: full rebind requested
    public long mDirtyFlags = -1L;

    public ItemShieldAudioAlbumBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots: root, name, check image and cover, cast in that order by the constructor
        // below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    public ItemShieldAudioAlbumBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (android.widget.ImageView) bindings[3]
                , (android.widget.ImageView) bindings[2]
                , (android.widget.TextView) bindings[1]
        );
        // Only the tagged views need their binding tag cleared; the two views found by id are left
        // as they are.
        this.nameText.setTag(null);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Sets the full-rebind bit so the name is written on the first pass even before setBlock
        // is called.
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
        // 1 is this layout's id for block.
        if (1 == variableId) {
            setBlock((com.lorvevia.ergedd.data.shield.BlockBean) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setBlock(@Nullable com.lorvevia.ergedd.data.shield.BlockBean Block) {
        // Every call marks the name dirty, even when the same bean is set again, so the name is
        // rewritten on the next pass.
        this.mBlock = Block;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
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

        // Either bit means the name must be written; with neither set the pass does nothing. A
        // null block leaves blockName null, which clears the text.
        if ((dirtyFlags & 0x3L) != 0) {
            if (block != null) {
                // read block.name
                blockName = block.getName();
            }
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.nameText, blockName);
        }
    }
}
