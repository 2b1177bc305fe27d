/*
 * Connects the report overlay's views to its VideoReportView. setViewModel, or a change to the
 * view's reasons list, sets mDirtyFlags and requests a rebind. executeBindings then reloads the
 * reason list. When the view itself changed or a full rebind is due, it also attaches the list's
 * item click and the four button clicks. The custom-reason input and its layout only have their
 * tags cleared here; nothing binds their text or visibility.
 */
package com.lorvevia.ergedd.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ObservableArrayList;

import com.lorvevia.ergedd.data.VideoReportModel;
import com.lorvevia.ergedd.ui.base.adapter.binding.RecyclerViewBindings;
import com.lorvevia.ergedd.view.videoreport.VideoReportView;

public class ViewVideoReportBindingImpl extends ViewVideoReportBinding {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;

    static {
        // Root by its layout tag (slot 0); background binding_1, back binding_2, list
        // binding_3, submit binding_4, custom confirm binding_5, custom input layout binding_6,
        // custom input binding_7.
        sIncludes = null;
        sViewsWithIds = null;
    }

    @NonNull
    public final android.widget.FrameLayout mboundView0;

    // bit 0: viewModel.reasons changed, bit 1: viewModel, bit 2: full rebind requested
    public long mDirtyFlags = -1L;

    public ViewVideoReportBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Looks up the eight tagged views, slots 0 to 7, under root.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    public ViewVideoReportBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observed field: viewModel.reasons as local field 0.
        super(bindingComponent, root, 1
                , (android.view.View) bindings[1]
                , (android.view.View) bindings[2]
                , (android.widget.TextView) bindings[5]
                , (android.widget.TextView) bindings[4]
                , (android.widget.EditText) bindings[7]
                , (android.widget.LinearLayout) bindings[6]
                , (androidx.recyclerview.widget.RecyclerView) bindings[3]
        );
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.backgroundView.setTag(null);
        this.btnBack.setTag(null);
        this.rvReasons.setTag(null);
        this.btnSubmit.setTag(null);
        this.btnCustomConfirm.setTag(null);
        this.layoutCustom.setTag(null);
        this.etCustom.setTag(null);
        setRootTag(root);
        // Starting at bit 2 makes the first executeBindings load the list and attach every
        // listener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Plain assignment: bit 2 alone passes both checks in executeBindings.
            mDirtyFlags = 0x4L;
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
        // 8 is the id VideoReportView passes for itself.
        if (8 == variableId) {
            setViewModel((VideoReportView) variable);
        } else {
            // Ids other than 8 are refused, and false tells the caller so.
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(@Nullable VideoReportView ViewModel) {
        this.mViewModel = ViewModel;
        synchronized (this) {
            // Bit 1 makes the next pass reload the list and redo all click wiring for the new
            // view.
            mDirtyFlags |= 0x2L;
        }
        // Announces the change under id 8, the same id setVariable accepts.
        notifyPropertyChanged(8);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only slot 0, the reasons list, is registered; true tells the base class to schedule a
        // rebind.
        if (localFieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Swapping the flags out under the lock keeps a change that arrives mid-pass for the
            // next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        final VideoReportView viewModel = mViewModel;
        ObservableArrayList<VideoReportModel> viewModelReasons = null;
        // Any of bits 0 to 2 reloads the list. Example: a reasons change sets 0x1, so this block
        // runs but the 0x6 block below does not.
        if ((dirtyFlags & 0x7L) != 0) {
            if (viewModel != null) {
                // read viewModel.reasons
                viewModelReasons = viewModel.getReasons();
            }
            // Points slot 0 at the current reasons list, or null with no view, so edits to the
            // list in use mark bit 0.
            updateRegistration(0, viewModelReasons);
            if (viewModelReasons != null) {
                RecyclerViewBindings.setItems(this.rvReasons, viewModelReasons);
            }
        }
        // Bits 1 and 2 only: the view object changed or a full rebind was asked; list edits never
        // rebuild the listeners.
        if ((dirtyFlags & 0x6L) != 0) {
            // Without a view, the item click handler is left as it was, while the four button
            // listeners below are cleared.
            if (viewModel != null) {
                // read viewModel.mOnItemClick
                RecyclerViewBindings.setItemClick(this.rvReasons, viewModel.getMOnItemClick());
            }
            // () -> viewModel.onClickBackground() and the other click expressions
            this.backgroundView.setOnClickListener(viewModel == null ? null : v -> viewModel.onClickBackground());
            // Each lambda captures the view read at the top of this pass, so clicks go to that
            // view even if a new one is set before the next pass.
            this.btnBack.setOnClickListener(viewModel == null ? null : v -> viewModel.onClickBack());
            this.btnSubmit.setOnClickListener(viewModel == null ? null : v -> viewModel.onClickSubmit());
            this.btnCustomConfirm.setOnClickListener(viewModel == null ? null : v -> viewModel.onClickCustomConfirm());
        }
    }
}
