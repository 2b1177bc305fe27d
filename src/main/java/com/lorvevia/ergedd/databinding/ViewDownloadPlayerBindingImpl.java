/*
 * Binds the download panel to a DownloadPlayerViewModel. Setting the view model, or a change to
 * its mVideos list, marks mDirtyFlags and requests a rebind. executeBindings then feeds the grid
 * with the list. When the view model itself changed or everything is being rebound, it also
 * attaches the item click handler. The mask, close and more buttons get no click listeners from
 * this binding.
 */
package com.lorvevia.ergedd.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ObservableArrayList;

import com.lorvevia.ergedd.data.video.VideoModel;
import com.lorvevia.ergedd.ui.base.adapter.binding.RecyclerViewBindings;
import com.lorvevia.ergedd.view.video.download.DownloadPlayerViewModel;

public class ViewDownloadPlayerBindingImpl extends ViewDownloadPlayerBinding {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;

    static {
        // All by tag: root by its layout tag (slot 0), grid binding_1, mask binding_2, content
        // panel binding_3, close binding_4, more binding_5.
        sIncludes = null;
        sViewsWithIds = null;
    }

    @NonNull
    public final android.widget.FrameLayout mboundView0;

    // bit 0: viewModel.mVideos changed, bit 1: viewModel, bit 2: full rebind requested
    public long mDirtyFlags = -1L;

    public ViewDownloadPlayerBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Finds the six tagged views, slots 0 to 5, under root.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    public ViewDownloadPlayerBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observed field: viewModel.mVideos as local field 0.
        super(bindingComponent, root, 1
                , (android.widget.ImageView) bindings[4]
                , (android.widget.LinearLayout) bindings[3]
                , (android.view.View) bindings[2]
                , (android.widget.TextView) bindings[5]
                , (androidx.recyclerview.widget.RecyclerView) bindings[1]
        );
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        // Clears the tags mapBindings matched on; setRootTag then links this binding to root.
        this.mboundView0.setTag(null);
        this.recyclerView.setTag(null);
        this.maskView.setTag(null);
        this.contentLayout.setTag(null);
        this.closeButton.setTag(null);
        this.moreButton.setTag(null);
        setRootTag(root);
        // Sets bit 2, so the first pass both loads the list and attaches the item click.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Overwrites the flags with bit 2, which both checks in executeBindings accept.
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
        // Only id 8 is taken; any other id returns false so the caller knows the value was not
        // used.
        boolean variableSet = true;
        // 8 is the id DownloadPlayerPopupView passes for its view model.
        if (8 == variableId) {
            setViewModel((DownloadPlayerViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(@Nullable DownloadPlayerViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized (this) {
            // Bit 1 makes the next pass reload the list and re-set the item click for the new view
            // model.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local field 0, the mVideos list, is ever registered. Returning true makes the base
        // class schedule a rebind.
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
            dirtyFlags = mDirtyFlags;
            // Reading and zeroing under one lock means bits set during this pass trigger a later
            // pass rather than being dropped.
            mDirtyFlags = 0;
        }
        DownloadPlayerViewModel viewModel = mViewModel;
        ObservableArrayList<VideoModel> viewModelMVideos = null;
        // 0x7 is any of bits 0 to 2: a list change, a new view model or a full rebind each reload
        // the list.
        if ((dirtyFlags & 0x7L) != 0) {
            if (viewModel != null) {
                // read viewModel.mVideos
                viewModelMVideos = viewModel.getMVideos();
            }
            // Re-points slot 0 at the current list, or at null when there is no view model, so
            // changes to the list in use set bit 0.
            updateRegistration(0, viewModelMVideos);
            // With no list, the grid's items are not touched.
            if (viewModelMVideos != null) {
                RecyclerViewBindings.setItems(this.recyclerView, viewModelMVideos);
            }
        }
        // 0x6 leaves out bit 0, so an edit inside mVideos does not re-set the click handler. With
        // no view model, the handler is left as it was.
        if ((dirtyFlags & 0x6L) != 0 && viewModel != null) {
            // read viewModel.mOnItemClick
            RecyclerViewBindings.setItemClick(this.recyclerView, viewModel.getMOnItemClick());
        }
    }
}
