/*
 * Drives the phone-number step from a VlogBindPhoneViewModel. setModel marks mDirtyFlags and
 * requests a rebind. executeBindings then reads the model's editStr value once and uses its length
 * to show the clear button and enable the confirm button. Nothing on the model is registered for
 * changes, so an editStr update alone does not refresh the views; they change only when setModel,
 * invalidateAll or another rebind request runs.
 */
package com.lorvevia.ergedd.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorvevia.ergedd.view.vlog.viewmodel.VlogBindPhoneViewModel;

public class VlogPhoneBindStartFragmentBindingImpl extends VlogPhoneBindStartFragmentBinding {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;

    static {
        // Root by its layout tag (slot 0), clear button binding_1, confirm button binding_2; the
        // input has no expression and is found by id.
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Slot 3 matches the bindings[3] read below; the count of 4 passed to mapBindings covers
        // slots 0 to 3.
        sViewsWithIds.put(com.lorvevia.ergedd.R.id.phone_number_et, 3);
    }

    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    // bit 0: model, bit 1: full rebind requested
    public long mDirtyFlags = -1L;

    public VlogPhoneBindStartFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    public VlogPhoneBindStartFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero observed fields, so no field change ever leads to a rebind.
        super(bindingComponent, root, 0
                , (android.widget.ImageView) bindings[1]
                , (android.widget.TextView) bindings[2]
                , (android.widget.EditText) bindings[3]
        );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.clearButton.setTag(null);
        // editPhone is not cleared here because it was matched by id, not by a binding tag.
        this.confirmButton.setTag(null);
        setRootTag(root);
        // Bit 1 makes the first pass run even before a model is set, leaving the clear button
        // hidden and confirm disabled.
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
        // 5 is this layout's id for model.
        if (5 == variableId) {
            setModel((VlogBindPhoneViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setModel(@Nullable VlogBindPhoneViewModel Model) {
        this.mModel = Model;
        synchronized (this) {
            // Bit 0 is the only bit a model change sets; either bit passes the check in
            // executeBindings.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always false, since no observable is registered whose change should rebind.
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x3L) == 0) {
            return;
        }
        VlogBindPhoneViewModel model = mModel;
        String modelEditStrGetValue = null;
        // A null model, a null editStr or a null value all count as length 0.
        if (model != null && model.getEditStr() != null) {
            // read model.editStr.getValue()
            modelEditStrGetValue = model.getEditStr().getValue();
        }
        // Example: a value of "1381234" has length 7, so the clear button shows and confirm stays
        // disabled. At 11 characters confirm enables, and at 12 it disables again. The length
        // counts characters of any kind, not only digits.
        int length = modelEditStrGetValue == null ? 0 : modelEditStrGetValue.length();
        // TextUtils.isEmpty(model.editStr.getValue()) ? View.GONE : View.VISIBLE
        this.clearButton.setVisibility(length == 0 ? View.GONE : View.VISIBLE);
        // model.editStr.getValue().length() == 11
        this.confirmButton.setEnabled(length == 11);
    }
}
