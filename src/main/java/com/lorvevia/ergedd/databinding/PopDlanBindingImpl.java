/*
 * Keeps the cast-device popup's views in step with its DlanPopupLayout. setViewModel and changes
 * to five observables on it set bits in mDirtyFlags and ask for a rebind. executeBindings later
 * takes and clears those bits, recomputes which of the searching, list, empty and no-Wi-Fi
 * sections show, and feeds the device list. It rewires the item and button clicks only when the
 * popup object itself changed or a full rebind was asked. Every flag read and write is guarded by
 * the instance lock.
 */
package com.lorvevia.ergedd.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ObservableArrayList;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableInt;

import com.lorvevia.ergedd.letsview.DlanPopupLayout;
import com.lorvevia.ergedd.ui.base.adapter.binding.RecyclerViewBindings;
import com.pelnemex.dlnasender.api.bean.DeviceInfo;

public class PopDlanBindingImpl extends PopDlanBinding {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;

    static {
        // All by tag: root by its layout tag (slot 0); mask binding_1, content panel binding_2,
        // close binding_3, searching layout binding_4, searching icon binding_5, device list
        // binding_6, empty layout binding_7, retry binding_8, no-Wi-Fi layout binding_9, Wi-Fi
        // settings button binding_10.
        sIncludes = null;
        sViewsWithIds = null;
    }

    /**
     * The popup's root FrameLayout from slot 0; nothing is bound to it, but its tag is cleared
     * like the others.
     */
    @NonNull
    public final android.widget.FrameLayout mboundView0;

    // bits 0-4: deviceList, searchState, networkConnected, searchVisible, deviceListVisible
    // changed; bit 5: viewModel; bit 6: full rebind requested
    public long mDirtyFlags = -1L;

    public PopDlanBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Finds the 11 tagged views, slots 0 to 10, under root and hands the array to the other
        // constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }

    public PopDlanBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Five observed local fields, one for each observable that executeBindings registers in
        // slots 0 to 4.
        super(bindingComponent, root, 5
                , (android.widget.ImageView) bindings[3]
                , (android.widget.ImageView) bindings[5]
                , (android.widget.LinearLayout) bindings[2]
                , (android.widget.LinearLayout) bindings[7]
                , (android.widget.LinearLayout) bindings[9]
                , (android.widget.LinearLayout) bindings[4]
                , (androidx.recyclerview.widget.RecyclerView) bindings[6]
                , (android.widget.TextView) bindings[10]
                , (android.widget.TextView) bindings[8]
                , (android.view.View) bindings[1]
        );
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        // Clearing the tags mapBindings matched on frees them; setRootTag then ties this binding
        // to the root view.
        this.mboundView0.setTag(null);
        this.viewMask.setTag(null);
        this.layoutContent.setTag(null);
        this.ivClose.setTag(null);
        this.layoutSearching.setTag(null);
        this.ivSearching.setTag(null);
        this.rvDevices.setTag(null);
        this.layoutEmpty.setTag(null);
        this.tvRetry.setTag(null);
        this.layoutNoWifi.setTag(null);
        this.tvOpenWifi.setTag(null);
        setRootTag(root);
        // The field starts at -1, but this overwrites it with bit 6 alone, so the first
        // executeBindings does everything, including the click wiring.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs: bit 6 passes both checks in executeBindings, so no other
            // bit is needed.
            mDirtyFlags = 0x40L;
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
        // Any id but 8 returns false, so the caller knows this binding did not take the value.
        boolean variableSet = true;
        // 8 is the id DlanPopupLayout passes for itself.
        if (8 == variableId) {
            setViewModel((DlanPopupLayout) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(@Nullable DlanPopupLayout ViewModel) {
        this.mViewModel = ViewModel;
        synchronized (this) {
            // Bit 5 (0x20) makes the next pass redo the click wiring as well as the visibility.
            mDirtyFlags |= 0x20L;
        }
        // Announces the change under the same id 8 that setVariable accepts.
        notifyPropertyChanged(8);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Ids 0 to 4 map one-to-one onto bits 0 to 4; for example, a searchState change (local
        // field 1) sets 0x2. Returning true makes the base class schedule a rebind.
        if (localFieldId >= 0 && localFieldId < 5) {
            synchronized (this) {
                mDirtyFlags |= 1L << localFieldId;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Taking and zeroing the flags under one lock means a change that lands during this
            // pass sets fresh bits and gets its own pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // 0x7f covers bits 0 to 6; with none of them set there is nothing to redo.
        if ((dirtyFlags & 0x7fL) == 0) {
            return;
        }
        final DlanPopupLayout viewModel = mViewModel;
        ObservableArrayList<DeviceInfo> deviceList = null;
        ObservableInt searchState = null;
        ObservableBoolean networkConnected = null;
        ObservableBoolean searchVisible = null;
        ObservableBoolean deviceListVisible = null;
        if (viewModel != null) {
            // read viewModel.deviceList, searchState, networkConnected, searchVisible,
            // deviceListVisible
            deviceList = viewModel.getDeviceList();
            searchState = viewModel.getSearchState();
            networkConnected = viewModel.getNetworkConnected();
            searchVisible = viewModel.getSearchVisible();
            deviceListVisible = viewModel.getDeviceListVisible();
        }
        // Re-points slots 0 to 4 at the popup's current observables, or at null when there is no
        // popup, so changes to the ones in use reach onFieldChange.
        updateRegistration(0, deviceList);
        updateRegistration(1, searchState);
        updateRegistration(2, networkConnected);
        updateRegistration(3, searchVisible);
        updateRegistration(4, deviceListVisible);

        // A missing networkConnected counts as disconnected, so with no popup set the no-Wi-Fi
        // section shows and the searching, list and empty sections hide.
        boolean connected = networkConnected != null && networkConnected.get();
        // searchState 2: the search finished with no device
        boolean empty = connected && searchState != null && searchState.get() == 2;
        this.layoutSearching.setVisibility(searchVisible != null && searchVisible.get() ? View.VISIBLE : View.GONE);
        // Example: connected, searchState 2 and deviceListVisible true give empty = true, so the
        // list hides and layoutEmpty shows. With searchState 1 instead, the list shows and
        // layoutEmpty hides.
        this.rvDevices.setVisibility(deviceListVisible != null && deviceListVisible.get() && !empty ? View.VISIBLE : View.GONE);
        this.layoutEmpty.setVisibility(empty ? View.VISIBLE : View.GONE);
        this.layoutNoWifi.setVisibility(connected ? View.GONE : View.VISIBLE);
        // Without a list, the RecyclerView's items are not touched in this pass.
        if (deviceList != null) {
            RecyclerViewBindings.setItems(this.rvDevices, deviceList);
        }
        // 0x60 is bits 5 and 6, so listeners change only for a new popup object or a full rebind,
        // never for an observable change.
        if ((dirtyFlags & 0x60L) != 0) {
            if (viewModel != null) {
                // read viewModel.mOnItemClick
                RecyclerViewBindings.setItemClick(this.rvDevices, viewModel.getMOnItemClick());
            }
            // Each lambda holds the popup read at the start of this pass; with no popup, all four
            // button listeners are removed.
            this.viewMask.setOnClickListener(viewModel == null ? null : v -> viewModel.hideWithAnimation());
            this.ivClose.setOnClickListener(viewModel == null ? null : v -> viewModel.hideWithAnimation());
            this.tvRetry.setOnClickListener(viewModel == null ? null : v -> viewModel.restartSearch());
            this.tvOpenWifi.setOnClickListener(viewModel == null ? null : v -> viewModel.openWifiSettings());
        }
    }
}
