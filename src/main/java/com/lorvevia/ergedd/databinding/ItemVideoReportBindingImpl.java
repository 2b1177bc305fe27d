/*
 * Binds one report-reason row: setters store data, args or holder, set a dirty bit and request a
 * rebind, and executeBindings later writes the title, the selected state and the click listener in
 * one pass. Selection is decided at bind time by comparing the holder's current adapter position
 * with args' selected position, so the check mark changes only when something triggers a rebind of
 * this row.
 */
package com.lorvevia.ergedd.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorvevia.ergedd.data.VideoReportModel;
import com.lorvevia.ergedd.ui.base.adapter.BaseViewHolder;
import com.lorvevia.ergedd.view.videoreport.VideoReportAdapterArgs;

public class ItemVideoReportBindingImpl extends ItemVideoReportBinding {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;

    static {
        // Root by its layout tag (slot 0), title binding_1, check mark binding_2.
        sIncludes = null;
        sViewsWithIds = null;
    }

    @NonNull
    public final android.widget.LinearLayout mboundView0;

    // bit 0: data, bit 1: args, bit 2: viewHolder, bit 3: full rebind requested
    public long mDirtyFlags = -1L;

    public ItemVideoReportBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Three slots: root, title and check image, in the order the next constructor casts them.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    public ItemVideoReportBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (android.widget.ImageView) bindings[2]
                , (android.widget.TextView) bindings[1]
        );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.titleText.setTag(null);
        this.checkImage.setTag(null);
        setRootTag(root);
        // The full-rebind bit ensures the row is drawn once even before any variable is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x8L;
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
        // Ids as BaseViewHolder.bind passes them: 4 data, 2 args, 7 viewHolder.
        if (4 == variableId) {
            setData((VideoReportModel) variable);
        } else if (2 == variableId) {
            setArgs((VideoReportAdapterArgs) variable);
        } else if (7 == variableId) {
            setViewHolder((BaseViewHolder) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setData(@Nullable VideoReportModel Data) {
        this.mData = Data;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    public void setArgs(@Nullable VideoReportAdapterArgs Args) {
        this.mArgs = Args;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    public void setViewHolder(@Nullable BaseViewHolder ViewHolder) {
        this.mViewHolder = ViewHolder;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // Reading and zeroing the flags under the lock means a setter racing this pass is not
        // lost; its bit triggers the next pass.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0xfL) == 0) {
            return;
        }
        VideoReportModel data = mData;
        VideoReportAdapterArgs args = mArgs;
        final BaseViewHolder viewHolder = mViewHolder;
        String dataTitle = null;
        boolean selected = false;
        // With null data the title stays null, which clears the text.
        if (data != null) {
            // read data.title
            dataTitle = data.getTitle();
        }
        // The comparison needs both args and the holder; if either is null the row counts as
        // unselected. Example: a holder at position 2 with selectPosition 2 is selected, and with
        // selectPosition 3 it is not.
        if (args != null && viewHolder != null) {
            // read viewHolder.adapterPosition == args.selectPosition
            selected = viewHolder.getAdapterPosition() == args.getSelectPosition();
        }
        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, dataTitle);
        // Puts the title into the selected state so its state-dependent resources follow the same
        // choice as the check mark.
        this.titleText.setSelected(selected);
        // INVISIBLE rather than GONE keeps the check mark's space, so the row's layout does not
        // shift when the selection moves.
        this.checkImage.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
        // viewHolder::onClick
        this.mboundView0.setOnClickListener(viewHolder == null ? null : viewHolder::onClick);
    }
}
