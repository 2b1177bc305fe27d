/*
 * Renders a device row and highlights it when the owning view holder's adapter position equals the
 * bound position. Each of the three setters sets its own dirty bit and requests a rebind.
 * executeBindings takes and clears the flags and then recomputes only the parts whose inputs
 * changed: the highlight from position and view holder, the click listener from the view holder,
 * and the label text from the device info. Bit 3, set by invalidateAll, is in every mask, so a
 * full rebind recomputes all three. Clicks on the row go to the view holder's onClick.
 */
package com.lorvevia.ergedd.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorvevia.ergedd.R;

public class ItemLeboDevicesBindingImpl extends ItemLeboDevicesBinding {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Only the arrow is found by id, in slot 3; the root, icon and label come from slots 0, 1
        // and 2.
        sViewsWithIds.put(R.id.iv_arrow, 3);
    }

    // click listener, created on first bind and reused afterwards
    public ViewHolderClickListener viewHolderListener;

    // bit 0: position, bit 1: viewHolder, bit 2: deviceInfo, bit 3: full rebind requested
    public long mDirtyFlags = -1L;

    public ItemLeboDevicesBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    public ItemLeboDevicesBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
                , (android.widget.ImageView) bindings[3]
                , (android.widget.ImageView) bindings[1]
                , (android.widget.TextView) bindings[2]
        );
        this.rootLayout.setTag(null);
        this.iconImage.setTag(null);
        this.nameText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x8 is the full-rebind bit, so the constructor's call makes the first pass compute
            // the icon, color, text and listener.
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
        if (2 == variableId) {
            // The value for id 2 is unboxed, so a null there throws NullPointerException; a wrong
            // type for any id throws ClassCastException, and unknown ids return false.
            setPosition((java.lang.Integer) variable);
        } else if (7 == variableId) {
            setViewHolder((com.lorvevia.ergedd.ui.base.adapter.BaseViewHolder) variable);
        } else if (4 == variableId) {
            setDeviceInfo((com.pelnemex.dlnasender.api.bean.DeviceInfo) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setPosition(int Position) {
        this.mPosition = Position;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    public void setViewHolder(@Nullable com.lorvevia.ergedd.ui.base.adapter.BaseViewHolder ViewHolder) {
        this.mViewHolder = ViewHolder;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    public void setDeviceInfo(@Nullable com.pelnemex.dlnasender.api.bean.DeviceInfo DeviceInfo) {
        this.mDeviceInfo = DeviceInfo;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(4);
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
        // The inputs are read into locals once, after the flags are taken, and values set later
        // are picked up by the next pass through their dirty bits.
        int position = mPosition;
        com.lorvevia.ergedd.ui.base.adapter.BaseViewHolder viewHolder = mViewHolder;
        android.graphics.drawable.Drawable iconImageAndroidDrawableIconDlnaDeviceNameTextViewGetResourcesGetColorNameTextViewGetResourcesGetColorIcDlnaDeviceOrangeColorFF6F2BIconImageAndroidDrawableIconDlnaDeviceR = null;
        int nameTextViewGetResourcesGetColorNameTextViewGetResourcesGetColorIcDlnaDeviceOrangeColorFF6F2BColor363F56 = 0;
        com.pelnemex.dlnasender.api.bean.DeviceInfo deviceInfo = mDeviceInfo;
        java.lang.String deviceInfoName = null;
        boolean viewHolderAdapterPositionPosition = false;
        ViewHolderClickListener viewHolderListenerVar = null;
        int viewHolderAdapterPositionPositionViewHolderGetAdapterPositionPosition = 0;
        int iconImageAndroidDrawableIconDlnaDeviceJavaLangObjectNullIconImageAndroidDrawableIconDlnaDevice = 0;

        // 0xb covers position, view holder and full rebind, the inputs of the highlight test. With
        // a null view holder the adapter position used is 0, so only position 0 is highlighted.
        // Example: a holder at adapter position 2 with position 2 gives true, the orange icon and
        // color_FF6F2B, while position 3 gives the plain icon and color_363F56.
        if ((dirtyFlags & 0xbL) != 0) {
                if (viewHolder != null) {
                    // read viewHolder.getAdapterPosition()
                    viewHolderAdapterPositionPositionViewHolderGetAdapterPositionPosition = viewHolder.getAdapterPosition();
                }

                // read viewHolder.getAdapterPosition() == position
                viewHolderAdapterPositionPosition = (viewHolderAdapterPositionPositionViewHolderGetAdapterPositionPosition) == (position);
            if((dirtyFlags & 0xbL) != 0) {
                if(viewHolderAdapterPositionPosition) {
                        dirtyFlags |= 0x20L;
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x10L;
                        dirtyFlags |= 0x40L;
                }
            }

            // read viewHolder.getAdapterPosition() == position ? @drawable/icon_dlna_device_orange : @drawable/icon_dlna_device
            iconImageAndroidDrawableIconDlnaDeviceJavaLangObjectNullIconImageAndroidDrawableIconDlnaDevice = ((viewHolderAdapterPositionPosition) ? (R.drawable.icon_dlna_device_orange) : (R.drawable.icon_dlna_device));
            // The icon is loaded through AppCompatResources with the icon view's context, so it
            // resolves against that context's theme and resources.
            iconImageAndroidDrawableIconDlnaDeviceNameTextViewGetResourcesGetColorNameTextViewGetResourcesGetColorIcDlnaDeviceOrangeColorFF6F2BIconImageAndroidDrawableIconDlnaDeviceR = androidx.appcompat.content.res.AppCompatResources.getDrawable(iconImage.getContext(), iconImageAndroidDrawableIconDlnaDeviceJavaLangObjectNullIconImageAndroidDrawableIconDlnaDevice);
            // read nameText color (viewHolder.getAdapterPosition() == position ? R.color.color_FF6F2B : R.color.color_363F56)
            nameTextViewGetResourcesGetColorNameTextViewGetResourcesGetColorIcDlnaDeviceOrangeColorFF6F2BColor363F56 = getColorFromResource(nameText, viewHolderAdapterPositionPosition ? R.color.color_FF6F2B : R.color.color_363F56);

                // 0xa means the view holder changed or a full rebind was requested, so a change of
                // position alone keeps the current listener. A null holder leaves the local null,
                // which clears the listener below.
                if ((dirtyFlags & 0xaL) != 0 && viewHolder != null) {
                    // read (viewHolder::onClick)::viewHolder
                    viewHolderListenerVar = (((viewHolderListener == null) ? (viewHolderListener = new ViewHolderClickListener()) : viewHolderListener).setValue(viewHolder));
                }
        }
        // 0xc means the device info changed or a full rebind was requested; a null device clears
        // the label.
        if ((dirtyFlags & 0xcL) != 0) {
                if (deviceInfo != null) {
                    // read deviceInfo.getName()
                    deviceInfoName = deviceInfo.getName();
                }
        }
        if ((dirtyFlags & 0xaL) != 0) {
            // Example: setViewHolder(null) sets bit 1, so the row's listener is set to null and
            // clicks stop.
            this.rootLayout.setOnClickListener(viewHolderListenerVar);
        }
        if ((dirtyFlags & 0xbL) != 0) {
            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.iconImage, iconImageAndroidDrawableIconDlnaDeviceNameTextViewGetResourcesGetColorNameTextViewGetResourcesGetColorIcDlnaDeviceOrangeColorFF6F2BIconImageAndroidDrawableIconDlnaDeviceR);
            // The icon and the text color are written together under the same mask, so they always
            // agree about the highlight.
            this.nameText.setTextColor(nameTextViewGetResourcesGetColorNameTextViewGetResourcesGetColorIcDlnaDeviceOrangeColorFF6F2BColor363F56);
        }
        if ((dirtyFlags & 0xcL) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.nameText, deviceInfoName);
        }
    }

    /**
     * The listener is cached in the same way as in the other rows: setValue returns null for a
     * null holder, and the one instance is reused across rebinds.
     */
    public static class ViewHolderClickListener implements android.view.View.OnClickListener{
        public com.lorvevia.ergedd.ui.base.adapter.BaseViewHolder value;
        public ViewHolderClickListener setValue(com.lorvevia.ergedd.ui.base.adapter.BaseViewHolder value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // The holder is non-null whenever executeBindings attached this listener, since
            // setValue returns this only for a non-null holder.
            this.value.onClick(arg0); 
        }
    }
}
