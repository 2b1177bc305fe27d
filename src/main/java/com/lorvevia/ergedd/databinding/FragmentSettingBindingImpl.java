/*
 * Connects five of the settings rows to click handlers on a SettingViewModel. setViewModel or
 * setVariable stores the model, sets dirty bit 0 and requests a rebind. executeBindings later
 * takes and clears the flags under the lock and reattaches the listeners if bit 0 or the
 * full-rebind bit 1 is set. Each listener is a small cached object that holds the current model
 * and forwards onClick to one model method. The third row is found only through its lyOther id, so
 * it gets no listener and keeps its tag.
 */
package com.lorvevia.ergedd.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorvevia.ergedd.R;

public class FragmentSettingBindingImpl extends FragmentSettingBinding {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;

    static {
        // There are no included layouts; only one view is looked up by id, and the rest come from
        // their binding tags.
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // lyOther lands in slot 6, which the constructor passes on as layoutItemThird.
        sViewsWithIds.put(R.id.lyOther, 6);
    }

    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    // click listeners, created on first bind and reused afterwards
    public FirstItemClickListener layoutItemFirstListener;
    public SecondItemClickListener layoutItemSecondListener;
    public FourthItemClickListener layoutItemFourthListener;
    public FifthItemClickListener layoutItemFifthListener;
    public SixthItemClickListener layoutItemSixthListener;

    // bit 0: viewModel changed, bit 1: full rebind requested
    public long mDirtyFlags = -1L;

    public FragmentSettingBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Seven slots hold the root ConstraintLayout at 0 and the six rows at 1 to 6.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    public FragmentSettingBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot order differs from row order: first is 3, second 2, third 6, fourth 5, fifth 1 and
        // sixth 4, and the casts must stay in step with the layout. Zero observed fields means
        // onFieldChange never has work.
        super(bindingComponent, root, 0
                , (LinearLayout) bindings[3]
                , (LinearLayout) bindings[2]
                , (LinearLayout) bindings[6]
                , (LinearLayout) bindings[5]
                , (LinearLayout) bindings[1]
                , (LinearLayout) bindings[4]
        );
        // The tagged rows have their binding tags cleared after mapping; the third row was found
        // by id and is left alone.
        this.layoutItemFirst.setTag(null);
        this.layoutItemSecond.setTag(null);
        this.layoutItemFourth.setTag(null);
        this.layoutItemFifth.setTag(null);
        this.layoutItemSixth.setTag(null);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Starting with the full-rebind bit makes the first executeBindings set every listener, to
        // null if no model has been set.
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
        // Only id 8 is accepted, and a value of another type throws ClassCastException; any other
        // id returns false and stores nothing.
        if (8 == variableId) {
            setViewModel((com.lorvevia.ergedd.ui.phone.activity.setting.SettingViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setViewModel(@Nullable com.lorvevia.ergedd.ui.phone.activity.setting.SettingViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized (this) {
            // The OR keeps a pending full rebind, and because the model is stored before the flag,
            // the next executeBindings reads the new value.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(8);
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
            // Copying and then clearing under the lock means a setter that runs during binding
            // marks a fresh pass instead of losing its change.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.lorvevia.ergedd.ui.phone.activity.setting.SettingViewModel viewModel = mViewModel;
        FirstItemClickListener viewModelOpenAboutAndroidViewViewOnClickListener = null;
        SixthItemClickListener viewModelShareAppAndroidViewViewOnClickListener = null;
        FourthItemClickListener viewModelRateAppAndroidViewViewOnClickListener = null;
        FifthItemClickListener viewModelShowParentUnlockDialogAndroidViewViewOnClickListener = null;
        SecondItemClickListener viewModelShowWeChatDialogAndroidViewViewOnClickListener = null;

        // Listeners are built only for a non-null model; each one is created on first use, then
        // reused, and setValue points it at the current model. Example: after setViewModel(vm) the
        // flags are 0x1, the test passes, and all five locals refer to listeners that hold vm.
        if ((dirtyFlags & 0x3L) != 0 && viewModel != null) {
                // read viewModel::openAbout
                viewModelOpenAboutAndroidViewViewOnClickListener = ((layoutItemFirstListener == null) ? (layoutItemFirstListener = new FirstItemClickListener()) : layoutItemFirstListener).setValue(viewModel);
                // read viewModel::shareApp
                viewModelShareAppAndroidViewViewOnClickListener = ((layoutItemSixthListener == null) ? (layoutItemSixthListener = new SixthItemClickListener()) : layoutItemSixthListener).setValue(viewModel);
                // read viewModel::rateApp
                viewModelRateAppAndroidViewViewOnClickListener = ((layoutItemFourthListener == null) ? (layoutItemFourthListener = new FourthItemClickListener()) : layoutItemFourthListener).setValue(viewModel);
                // read viewModel::showParentUnlockDialog
                viewModelShowParentUnlockDialogAndroidViewViewOnClickListener = ((layoutItemFifthListener == null) ? (layoutItemFifthListener = new FifthItemClickListener()) : layoutItemFifthListener).setValue(viewModel);
                // read viewModel::showWeChatDialog
                viewModelShowWeChatDialogAndroidViewViewOnClickListener = ((layoutItemSecondListener == null) ? (layoutItemSecondListener = new SecondItemClickListener()) : layoutItemSecondListener).setValue(viewModel);
        }
        // This block also runs for a null model, so each row's listener is set to null and the row
        // stops reacting to clicks.
        if ((dirtyFlags & 0x3L) != 0) {
            this.layoutItemFirst.setOnClickListener(viewModelOpenAboutAndroidViewViewOnClickListener);
            this.layoutItemFifth.setOnClickListener(viewModelShowParentUnlockDialogAndroidViewViewOnClickListener);
            this.layoutItemFourth.setOnClickListener(viewModelRateAppAndroidViewViewOnClickListener);
            this.layoutItemSecond.setOnClickListener(viewModelShowWeChatDialogAndroidViewViewOnClickListener);
            this.layoutItemSixth.setOnClickListener(viewModelShareAppAndroidViewViewOnClickListener);
        }
    }

    /**
     * All five listener classes follow one pattern: setValue returns this for a model and null for
     * a null model, and the null becomes setOnClickListener(null).
     */
    public static class FirstItemClickListener implements android.view.View.OnClickListener{
        public com.lorvevia.ergedd.ui.phone.activity.setting.SettingViewModel value;
        public FirstItemClickListener setValue(com.lorvevia.ergedd.ui.phone.activity.setting.SettingViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // value is non-null here whenever executeBindings attached this listener, because
            // setValue returns this only for a non-null model.
            this.value.openAbout(arg0); 
        }
    }
    /**
     * Forwards clicks on the second row to showWeChatDialog.
     */
    public static class SecondItemClickListener implements android.view.View.OnClickListener{
        public com.lorvevia.ergedd.ui.phone.activity.setting.SettingViewModel value;
        public SecondItemClickListener setValue(com.lorvevia.ergedd.ui.phone.activity.setting.SettingViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.showWeChatDialog(arg0); 
        }
    }
    /**
     * Handles the fourth row; there is no listener class for the third.
     */
    public static class FourthItemClickListener implements android.view.View.OnClickListener{
        public com.lorvevia.ergedd.ui.phone.activity.setting.SettingViewModel value;
        public FourthItemClickListener setValue(com.lorvevia.ergedd.ui.phone.activity.setting.SettingViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.rateApp(arg0); 
        }
    }
    /**
     * Handles the fifth row by calling showParentUnlockDialog.
     */
    public static class FifthItemClickListener implements android.view.View.OnClickListener{
        public com.lorvevia.ergedd.ui.phone.activity.setting.SettingViewModel value;
        public FifthItemClickListener setValue(com.lorvevia.ergedd.ui.phone.activity.setting.SettingViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.showParentUnlockDialog(arg0); 
        }
    }
    /**
     * Handles the sixth row by calling shareApp.
     */
    public static class SixthItemClickListener implements android.view.View.OnClickListener{
        public com.lorvevia.ergedd.ui.phone.activity.setting.SettingViewModel value;
        public SixthItemClickListener setValue(com.lorvevia.ergedd.ui.phone.activity.setting.SettingViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.shareApp(arg0); 
        }
    }
}
