/*
 * Keeps the views of a phone verification-code screen in step with a VlogBindPhoneViewModel
 * through a bitmask of dirty flags. Setting the view model, or a change in any of its four
 * observed LiveData strings, sets a bit and asks for a rebind. executeBindings then takes and
 * clears the mask under the object's lock, reads only the values whose bits are set, re-registers
 * the LiveData observers on slots 0 to 3, and pushes text, enabled state, visibility, background
 * and text colour to the affected views. Bits 0x1, 0x2, 0x4 and 0x8 stand for timerStr, editStr,
 * errorStr and phoneCodeStr, 0x10 for the view model itself and 0x20 for a full refresh.
 */
package com.lorvevia.ergedd.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorvevia.ergedd.R;

public class VlogPhoneCheckSecondFragmentBindingImpl extends VlogPhoneCheckSecondFragmentBinding  {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps the views that have no binding expression to slots 5 to 8 of the bindings array;
        // slots 0 to 4 hold the root and the views with expressions, which mapBindings finds
        // through their layout tags.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.lorvevia.ergedd.R.id.bind_phone_title, 5);
        sViewsWithIds.put(com.lorvevia.ergedd.R.id.bind_phone_bottom_line, 6);
        sViewsWithIds.put(com.lorvevia.ergedd.R.id.bind_phone_code_edit, 7);
        sViewsWithIds.put(com.lorvevia.ergedd.R.id.bind_loading, 8);
    }
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public VlogPhoneCheckSecondFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 9 is the size of the bindings array, covering slots 0 through 8, so it must grow if a
        // slot above 8 is ever added.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    public VlogPhoneCheckSecondFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 4 is the number of LiveData slots this binding observes, matching localFieldId 0 to
        // 3 in onFieldChange. Each cast reads a fixed array index, so the index has to match the
        // slot mapBindings gave that view.
        super(bindingComponent, root, 4
            , (com.lorvevia.ergedd.view.LoadingView) bindings[8]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[6]
            , (android.widget.EditText) bindings[7]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            );
        // Clearing the tags removes the layout markers mapBindings used to locate these views, so
        // they don't stay on the views.
        this.bindPhoneCodeLabel.setTag(null);
        this.bindPhoneCodeOperate.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.phoneCodeErrorTv.setTag(null);
        this.phoneCodeNextBtn.setTag(null);
        setRootTag(root);
        // Marks everything dirty so the first executeBindings pass fills every view, even before a
        // view model is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning 0x20 replaces the initial all-ones value; one bit is enough because
                // every group mask in executeBindings (0x31, 0x32, 0x34, 0x38) contains 0x20, so
                // all four groups run.
                mDirtyFlags = 0x20L;
        }
        // Schedules a later executeBindings pass instead of updating the views here.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // executeBindings resets the field to 0, so after a pass this returns false until a
            // setter or a LiveData change sets a bit again.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            // Variable id 6 is the only one this layout takes; any other id returns false so the
            // caller knows nothing was set.
            if (6 == variableId) {
                setViewModel((com.lorvevia.ergedd.view.vlog.viewmodel.VlogBindPhoneViewModel) variable);
            }
            else {
                variableSet = false;
            }
        return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.lorvevia.ergedd.view.vlog.viewmodel.VlogBindPhoneViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // 0x10 makes all four groups re-read, because a new view model replaces every LiveData
            // source; setting one reruns the 0x31, 0x32, 0x34 and 0x38 blocks.
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateLiveDataRegistration in executeBindings: 0
        // timerStr, 1 editStr, 2 errorStr, 3 phoneCodeStr. Any other slot returns false and causes
        // no rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelTimerStr((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeViewModelEditStr((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeViewModelErrorStr((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 3 :
                return onChangeViewModelPhoneCodeStr((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
        }
        return false;
    }
    public final boolean onChangeViewModelTimerStr(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelTimerStr, int fieldId) {
        // Only fieldId 0, a change of the whole LiveData value, sets bit 0x1 and returns true,
        // which has the base class schedule a rebind.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangeViewModelEditStr(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelEditStr, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangeViewModelErrorStr(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelErrorStr, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangeViewModelPhoneCodeStr(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelPhoneCodeStr, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        // The mask is copied and cleared under the lock, so a change that arrives during this pass
        // sets fresh bits and causes another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The view model is read once into a local, so the whole pass works from one reference
        // even if setViewModel runs meanwhile.
        com.lorvevia.ergedd.view.vlog.viewmodel.VlogBindPhoneViewModel viewModel = mViewModel;
        java.lang.String viewModelEditStrGetValue = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> viewModelTimerStr = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> viewModelEditStr = null;
        android.graphics.drawable.Drawable phoneCodeNextBtnAndroidDrawableVlogGetCodeSelectedBgPhoneCodeNextBtnAndroidDrawableVlogGetCodeNormalBg = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> viewModelPhoneCodeStr = null;
        java.lang.String viewModelPhoneCodeStrGetValue = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> viewModelErrorStr = null;
        java.lang.String viewModelEditStrInt0 = null;
        java.lang.String viewModelTimerStrGetValue = null;
        int phoneCodeNextBtnAndroidColorWhitePhoneCodeNextBtnAndroidColor767676 = 0;
        java.lang.String viewModelErrorStrGetValue = null;
        boolean viewModelTimerStrEmptyViewModelEditStrGetValueLength = false;
        int phoneCodeErrorTvAndroidViewViewINVISIBLEAndroidViewViewVISIBLE = 0;
        boolean viewModelTimerStrEmpty = false;
        boolean viewModelPhoneCodeStrLength = false;
        java.lang.String viewModelTimerStrViewModelEditStrGetValue = null;


        // 0x3f covers bits 0x1 through 0x20; with none of them set no value is read and no view is
        // touched.
        if ((dirtyFlags & 0x3fL) != 0) {


            if ((dirtyFlags & 0x31L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.timerStr
                        viewModelTimerStr = viewModel.getTimerStr();
                    }
                    // Re-registers slot 0 on the current LiveData, or on null when there is no
                    // view model, so onFieldChange keeps hearing from the right object.
                    updateLiveDataRegistration(0, viewModelTimerStr);


                    if (viewModelTimerStr != null) {
                        // read viewModel.timerStr.getValue()
                        viewModelTimerStrGetValue = viewModelTimerStr.getValue();
                    }


                    // read TextUtils.isEmpty(viewModel.timerStr.getValue())
                    viewModelTimerStrEmpty = android.text.TextUtils.isEmpty(viewModelTimerStrGetValue);
                if((dirtyFlags & 0x31L) != 0) {
                    if(viewModelTimerStrEmpty) {
                            dirtyFlags |= 0x80L;
                            dirtyFlags |= 0x8000L;
                    }
                    else {
                            dirtyFlags |= 0x40L;
                            dirtyFlags |= 0x4000L;
                    }
                }
            }
            // 0x32 is the editStr bit with 0x10 and 0x20; getPassStyle turns the typed text,
            // possibly null, into the string shown in bindPhoneCodeLabel.
            if ((dirtyFlags & 0x32L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.editStr
                        viewModelEditStr = viewModel.getEditStr();
                    }
                    updateLiveDataRegistration(1, viewModelEditStr);


                    if (viewModelEditStr != null) {
                        // read viewModel.editStr.getValue()
                        viewModelEditStrGetValue = viewModelEditStr.getValue();
                    }


                    // read BindExtKt.getPassStyle(viewModel.editStr.getValue())
                    viewModelEditStrInt0 = com.lorvevia.ergedd.view.vlog.BindExtKt.getPassStyle(viewModelEditStrGetValue);
            }
            // 0x34 is the errorStr bit with 0x10 and 0x20. The flag computed below holds whether
            // errorStr is empty: an empty or null message hides phoneCodeErrorTv with INVISIBLE,
            // which keeps its space in the layout, and any text makes it VISIBLE.
            if ((dirtyFlags & 0x34L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.errorStr
                        viewModelErrorStr = viewModel.getErrorStr();
                    }
                    updateLiveDataRegistration(2, viewModelErrorStr);


                    if (viewModelErrorStr != null) {
                        // read viewModel.errorStr.getValue()
                        viewModelErrorStrGetValue = viewModelErrorStr.getValue();
                    }


                    // read TextUtils.isEmpty(viewModel.errorStr.getValue())
                    viewModelTimerStrEmptyViewModelEditStrGetValueLength = android.text.TextUtils.isEmpty(viewModelErrorStrGetValue);
                if((dirtyFlags & 0x34L) != 0) {
                    if(viewModelTimerStrEmptyViewModelEditStrGetValueLength) {
                            dirtyFlags |= 0x20000L;
                    }
                    else {
                            dirtyFlags |= 0x10000L;
                    }
                }


                    // read TextUtils.isEmpty(viewModel.errorStr.getValue()) ? View.INVISIBLE : View.VISIBLE
                    phoneCodeErrorTvAndroidViewViewINVISIBLEAndroidViewViewVISIBLE = ((viewModelTimerStrEmptyViewModelEditStrGetValueLength) ? (android.view.View.INVISIBLE) : (android.view.View.VISIBLE));
            }
            // 0x38 is the phoneCodeStr bit with 0x10 and 0x20. A code of exactly 6 characters
            // gives the selected background, white text and an enabled button; null counts as
            // length 0, so null, "12345" or "1234567" all give the normal background, grey text
            // and a disabled button.
            if ((dirtyFlags & 0x38L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.phoneCodeStr
                        viewModelPhoneCodeStr = viewModel.getPhoneCodeStr();
                    }
                    updateLiveDataRegistration(3, viewModelPhoneCodeStr);


                    if (viewModelPhoneCodeStr != null) {
                        // read viewModel.phoneCodeStr.getValue()
                        viewModelPhoneCodeStrGetValue = viewModelPhoneCodeStr.getValue();
                    }


                    // read viewModel.phoneCodeStr.getValue().length()
                    viewModelPhoneCodeStrLength = (viewModelPhoneCodeStrGetValue != null ? viewModelPhoneCodeStrGetValue.length() : 0) == 6;
                if((dirtyFlags & 0x38L) != 0) {
                    if(viewModelPhoneCodeStrLength) {
                            dirtyFlags |= 0x200L;
                            dirtyFlags |= 0x800L;
                            dirtyFlags |= 0x2000L;
                    }
                    else {
                            dirtyFlags |= 0x100L;
                            dirtyFlags |= 0x400L;
                            dirtyFlags |= 0x1000L;
                    }
                }


                    // read viewModel.phoneCodeStr.getValue().length() == 6 ? AppCompatResources.getDrawable(phoneCodeNextBtn.getContext(),R.drawable.vlog_get_code_selected_bg) : AppCompatResources.getDrawable(phoneCodeNextBtn.getContext(),R.drawable.vlog_get_code_normal_bg)
                    phoneCodeNextBtnAndroidDrawableVlogGetCodeSelectedBgPhoneCodeNextBtnAndroidDrawableVlogGetCodeNormalBg = ((viewModelPhoneCodeStrLength) ? (androidx.appcompat.content.res.AppCompatResources.getDrawable(this.phoneCodeNextBtn.getContext(),R.drawable.vlog_get_code_selected_bg)) : (androidx.appcompat.content.res.AppCompatResources.getDrawable(this.phoneCodeNextBtn.getContext(),R.drawable.vlog_get_code_normal_bg)));
                    // read viewModel.phoneCodeStr.getValue().length() == 6 ? @color/white : @color/color_767676
                    phoneCodeNextBtnAndroidColorWhitePhoneCodeNextBtnAndroidColor767676 = ((viewModelPhoneCodeStrLength) ? (getColorFromResource(phoneCodeNextBtn, R.color.white)) : (getColorFromResource(phoneCodeNextBtn, R.color.color_767676)));
            }
        }
        // An empty or null timerStr shows the get-code title string and leaves
        // bindPhoneCodeOperate enabled; any non-empty timer text is shown as it is and disables
        // the button until the text clears.
        if ((dirtyFlags & 0x31L) != 0) {

                // read TextUtils.isEmpty(viewModel.timerStr.getValue()) ? @string/bind_phone_get_code_title : viewModel.timerStr.getValue()
                viewModelTimerStrViewModelEditStrGetValue = ((viewModelTimerStrEmpty) ? (this.bindPhoneCodeOperate.getResources().getString(R.string.bind_phone_get_code_title)) : (viewModelTimerStrGetValue));
        }
        if ((dirtyFlags & 0x32L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.bindPhoneCodeLabel, viewModelEditStrInt0);
        }
        if ((dirtyFlags & 0x31L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.bindPhoneCodeOperate, viewModelTimerStrViewModelEditStrGetValue);
            this.bindPhoneCodeOperate.setEnabled(viewModelTimerStrEmpty);
        }
        if ((dirtyFlags & 0x34L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.phoneCodeErrorTv, viewModelErrorStrGetValue);
            this.phoneCodeErrorTv.setVisibility(phoneCodeErrorTvAndroidViewViewINVISIBLEAndroidViewViewVISIBLE);
        }
        if ((dirtyFlags & 0x38L) != 0) {

            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.phoneCodeNextBtn, phoneCodeNextBtnAndroidDrawableVlogGetCodeSelectedBgPhoneCodeNextBtnAndroidDrawableVlogGetCodeNormalBg);
            this.phoneCodeNextBtn.setEnabled(viewModelPhoneCodeStrLength);
            this.phoneCodeNextBtn.setTextColor(phoneCodeNextBtnAndroidColorWhitePhoneCodeNextBtnAndroidColor767676);
        }
    }
    // dirty flag
    public long mDirtyFlags = 0xffffffffffffffffL;
}
