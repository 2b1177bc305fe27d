/*
 * Binds the favorites layout, whose only observed piece is the included empty-state binding, and
 * passes invalidation, pending checks, the lifecycle owner and execution on to that child.
 * mapBindings finds the views once and puts them in a three-slot array: slot 0 holds the root
 * FrameLayout, slot 1 the included layout and slot 2 the RecyclerView. The child is registered as
 * local field 0, so its changes arrive through onFieldChange and set dirty bit 0.
 */
package com.lorvevia.ergedd.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorvevia.ergedd.R;

public class FragmentFavoriteBindingImpl extends FragmentFavoriteBinding {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;

    static {
        // Three slots match the size passed to mapBindings; the include sits under slot 0 and its
        // binding lands in slot 1.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(3);
        sIncludes.setIncludes(0, new String[]{"mine_list_empty_default"}, new int[]{1}, new int[]{R.layout.mine_list_empty_default});
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.collection_rv, 2);
    }

    @NonNull
    public final android.widget.FrameLayout frameLayout;

    // bit 0: included empty layout changed, bit 1: full rebind requested
    public long mDirtyFlags = -1L;

    public FragmentFavoriteBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    public FragmentFavoriteBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The field count is 1 because one observed field, the included binding, is tracked as
        // local field 0.
        super(bindingComponent, root, 1
                , (androidx.recyclerview.widget.RecyclerView) bindings[2]
                , (com.lorvevia.ergedd.databinding.MineListEmptyDefaultBinding) bindings[1]
        );
        // Makes this binding the container of the empty-state binding, so the child's work is tied
        // to this binding's passes.
        setContainedBinding(this.mineListEmptyDefault);
        this.frameLayout = (android.widget.FrameLayout) bindings[0];
        this.frameLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x2L;
        }
        // The child is invalidated too, so a full rebind of the screen also refreshes the
        // empty-state views.
        mineListEmptyDefault.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the child counts as pending here, even when this binding's own flags are
        // zero.
        if (mineListEmptyDefault.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeMineListEmptyDefault((com.lorvevia.ergedd.databinding.MineListEmptyDefaultBinding) object, fieldId);
        }
        return false;
    }

    public final boolean onChangeMineListEmptyDefault(MineListEmptyDefaultBinding MineListEmptyDefault, int fieldId) {
        // Only field id 0 counts as a change; any other id returns false and sets no bit.
        if (fieldId == 0) {
            synchronized (this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        mineListEmptyDefault.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public void executeBindings() {
        // The flags are cleared without being read, because no view in this layout depends on
        // them; the child's bindings run on every pass.
        synchronized (this) {
            mDirtyFlags = 0;
        }
        executeBindingsOn(mineListEmptyDefault);
    }
}
