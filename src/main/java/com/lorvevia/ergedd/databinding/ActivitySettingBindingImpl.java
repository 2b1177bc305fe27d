/*
 * Connects the settings views to SettingViewModel through a bit mask of pending changes.
 * setViewModel sets bit 12, onFieldChange sets the bit of the observable that fired, and
 * invalidateAll sets bit 13; each leads to a rebind that runs executeBindings. executeBindings
 * takes and clears the mask, re-registers all twelve observables, then writes every text, checked
 * state and visibility. It replaces click listeners only when the model changed or a full rebind
 * was asked. Every read or write of the mask happens under the binding's own lock.
 */
package com.lorvevia.ergedd.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableDouble;
import androidx.databinding.ObservableField;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.lorvevia.ergedd.ui.phone.activity.setting.SettingViewModel;

public class ActivitySettingBindingImpl extends ActivitySettingBinding {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;

    static {
        // All by tag: root by its layout tag (slot 0); tvPlayLimit binding_1, switchReminder
        // binding_2, tvWakeTime binding_3, tvSleepTime binding_4, switchEyeMode binding_5, switchAudio
        // binding_6, switchNotification binding_7, tvForbidden binding_8, tvCacheSize binding_9,
        // tvPrivacySetting binding_10, tvServiceAgreement binding_11, tvPrivacyAgreement binding_12,
        // tvInfo binding_13, tvHelp binding_14, tvEvent binding_15, tvAbout binding_16, tvVersion
        // binding_17, tvLogout binding_18.
        sIncludes = null;
        sViewsWithIds = null;
    }

    /**
     * The root ScrollView from slot 0. It has no expression; its only use here is clearing its
     * tag.
     */
    @NonNull
    public final android.widget.ScrollView mboundView0;

    // bits 0-11: the observed fields (local field ids below) changed; bit 12: viewModel; bit 13:
    // full rebind requested
    public long mDirtyFlags = -1L;

    /**
     * Inflation entry point. mapBindings walks the tree and fills a 19-slot array, the root plus
     * eighteen views, by their binding_N tags, then hands it to the other constructor.
     */
    public ActivitySettingBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
    }

    /**
     * Array indexes come from tag numbers, so each cast must match its tag; for example,
     * switchAudio is binding_6 and therefore bindings[6]. The argument order follows the base
     * constructor, not the tags.
     */
    public ActivitySettingBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 12 observed fields: playLimitText 0, reminderEnabled 1, wakeTimeText 2, sleepTimeText 3,
        // eyeModeEnabled 4, audioPlayEnabled 5, notificationEnabled 6, forbiddenVideoText 7,
        // cacheSizeMb 8, aboutText 9, versionText 10, loggedIn 11.
        super(bindingComponent, root, 12
                , (com.lorvevia.ergedd.view.switchbutton.SwitchButton) bindings[6]
                , (com.lorvevia.ergedd.view.switchbutton.SwitchButton) bindings[5]
                , (com.lorvevia.ergedd.view.switchbutton.SwitchButton) bindings[7]
                , (com.lorvevia.ergedd.view.switchbutton.SwitchButton) bindings[2]
                , (android.widget.TextView) bindings[16]
                , (android.widget.TextView) bindings[9]
                , (android.widget.TextView) bindings[15]
                , (android.widget.TextView) bindings[8]
                , (android.widget.TextView) bindings[14]
                , (android.widget.TextView) bindings[13]
                , (android.widget.TextView) bindings[18]
                , (android.widget.TextView) bindings[1]
                , (android.widget.TextView) bindings[12]
                , (android.widget.TextView) bindings[10]
                , (android.widget.TextView) bindings[11]
                , (android.widget.TextView) bindings[4]
                , (android.widget.TextView) bindings[17]
                , (android.widget.TextView) bindings[3]
        );
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        // The views are already mapped, so clearing the binding_N tags frees each view's tag for
        // other code.
        this.mboundView0.setTag(null);
        this.tvPlayLimit.setTag(null);
        this.switchReminder.setTag(null);
        this.tvWakeTime.setTag(null);
        this.tvSleepTime.setTag(null);
        this.switchEyeMode.setTag(null);
        this.switchAudio.setTag(null);
        this.switchNotification.setTag(null);
        this.tvForbidden.setTag(null);
        this.tvCacheSize.setTag(null);
        this.tvPrivacySetting.setTag(null);
        this.tvServiceAgreement.setTag(null);
        this.tvPrivacyAgreement.setTag(null);
        this.tvInfo.setTag(null);
        this.tvHelp.setTag(null);
        this.tvEvent.setTag(null);
        this.tvAbout.setTag(null);
        this.tvVersion.setTag(null);
        this.tvLogout.setTag(null);
        // Stores this binding on the root view so it can later be found from that view.
        setRootTag(root);
        // Schedules the first full bind. Until it runs, no value or click listener from this class
        // is on the views.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, replacing the -1L initial value. Bit 13 alone is enough,
            // since any bit from 0 to 13 rewrites every view, and bit 13 also passes the listener
            // test.
            mDirtyFlags = 0x2000L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Stays true from any setter or field change until executeBindings zeroes the mask.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returning false tells the caller this layout has no variable with that id, so the value
        // is ignored.
        boolean variableSet = true;
        // 8 is the id SettingActivity passes for its view model.
        if (8 == variableId) {
            // A value of another type fails this cast with ClassCastException.
            setViewModel((SettingViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(@Nullable SettingViewModel ViewModel) {
        // The field is written before the flag so the next pass reads the new model. Bit 12
        // (0x1000) also makes executeBindings rebuild the click listeners.
        this.mViewModel = ViewModel;
        synchronized (this) {
            mDirtyFlags |= 0x1000L;
        }
        // Tells observers of this binding, under the same id 8, that the model changed.
        notifyPropertyChanged(8);
        // A new model sets no field bit, so it asks for the rebind itself.
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot n sets bit n; for example, eyeModeEnabled in slot 4 sets 0x10. Returning true lets
        // the base class schedule a rebind. Ids outside 0-11 are ignored and change nothing.
        if (localFieldId >= 0 && localFieldId < 12) {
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
        // Taking and zeroing the mask under the lock means a change that arrives during this pass
        // sets fresh bits and triggers another pass instead of being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // 0x3fff covers bits 0-13. With none of them set, there is nothing to update.
        if ((dirtyFlags & 0x3fffL) == 0) {
            return;
        }
        final SettingViewModel viewModel = mViewModel;
        ObservableField<String> playLimitText = null;
        ObservableBoolean reminderEnabled = null;
        ObservableField<String> wakeTimeText = null;
        ObservableField<String> sleepTimeText = null;
        ObservableBoolean eyeModeEnabled = null;
        ObservableBoolean audioPlayEnabled = null;
        ObservableBoolean notificationEnabled = null;
        ObservableField<String> forbiddenVideoText = null;
        ObservableDouble cacheSizeMb = null;
        ObservableField<String> aboutText = null;
        ObservableField<String> versionText = null;
        ObservableBoolean loggedIn = null;
        // Without a model all twelve locals stay null. Texts then become null, switches unchecked
        // and the logout row hidden.
        if (viewModel != null) {
            playLimitText = viewModel.getPlayLimitText();
            reminderEnabled = viewModel.getReminderEnabled();
            wakeTimeText = viewModel.getWakeTimeText();
            sleepTimeText = viewModel.getSleepTimeText();
            eyeModeEnabled = viewModel.getEyeModeEnabled();
            audioPlayEnabled = viewModel.getAudioPlayEnabled();
            notificationEnabled = viewModel.getNotificationEnabled();
            forbiddenVideoText = viewModel.getForbiddenVideoText();
            cacheSizeMb = viewModel.getCacheSizeMb();
            aboutText = viewModel.getAboutText();
            versionText = viewModel.getVersionText();
            loggedIn = viewModel.getLoggedIn();
        }
        // Ties slot n to the observable the model returns now and drops the listener on the one it
        // held before; null just unregisters. The slot numbers must match the local ids the
        // constructor comment lists.
        updateRegistration(0, playLimitText);
        updateRegistration(1, reminderEnabled);
        updateRegistration(2, wakeTimeText);
        updateRegistration(3, sleepTimeText);
        updateRegistration(4, eyeModeEnabled);
        updateRegistration(5, audioPlayEnabled);
        updateRegistration(6, notificationEnabled);
        updateRegistration(7, forbiddenVideoText);
        updateRegistration(8, cacheSizeMb);
        updateRegistration(9, aboutText);
        updateRegistration(10, versionText);
        updateRegistration(11, loggedIn);

        // All twelve bound values are written on each pass, whichever bit is set, so one field
        // change refreshes every row.
        TextViewBindingAdapter.setText(this.tvPlayLimit, playLimitText == null ? null : playLimitText.get());
        // A missing observable reads as unchecked. This compiles only because SwitchButton is a
        // CompoundButton.
        CompoundButtonBindingAdapter.setChecked(this.switchReminder, reminderEnabled != null && reminderEnabled.get());
        TextViewBindingAdapter.setText(this.tvWakeTime, wakeTimeText == null ? null : wakeTimeText.get());
        TextViewBindingAdapter.setText(this.tvSleepTime, sleepTimeText == null ? null : sleepTimeText.get());
        CompoundButtonBindingAdapter.setChecked(this.switchEyeMode, eyeModeEnabled != null && eyeModeEnabled.get());
        CompoundButtonBindingAdapter.setChecked(this.switchAudio, audioPlayEnabled != null && audioPlayEnabled.get());
        CompoundButtonBindingAdapter.setChecked(this.switchNotification, notificationEnabled != null && notificationEnabled.get());
        TextViewBindingAdapter.setText(this.tvForbidden, forbiddenVideoText == null ? null : forbiddenVideoText.get());
        // cacheSizeMb holds bytes: shown as megabytes with one decimal, e.g. 5767168.0 as "5.5M"
        TextViewBindingAdapter.setText(this.tvCacheSize, String.format(java.util.Locale.US, "%.1fM",
                (cacheSizeMb == null ? 0.0 : cacheSizeMb.get()) / (1024 * 1024)));
        TextViewBindingAdapter.setText(this.tvAbout, aboutText == null ? null : aboutText.get());
        TextViewBindingAdapter.setText(this.tvVersion, versionText == null ? null : versionText.get());
        // GONE rather than INVISIBLE, so the logout row takes no space when loggedIn is false or
        // missing.
        this.tvLogout.setVisibility(loggedIn != null && loggedIn.get() ? View.VISIBLE : View.GONE);

        // Runs only for bit 12 or 13, because each method reference captures the model in use. A
        // field change alone keeps the listeners already set.
        if ((dirtyFlags & 0x3000L) != 0) {
            // viewModel::handler for each row; null without a view model
            boolean has = viewModel != null;
            this.tvPlayLimit.setOnClickListener(has ? viewModel::showPlayTimeDialog : null);
            // The switches react to clicks, not to checked-state changes, so the setChecked calls
            // above never run these handlers.
            this.switchReminder.setOnClickListener(has ? viewModel::onReminderToggled : null);
            this.tvWakeTime.setOnClickListener(has ? viewModel::showWakeTimePicker : null);
            this.tvSleepTime.setOnClickListener(has ? viewModel::showSleepTimePicker : null);
            this.switchEyeMode.setOnClickListener(has ? viewModel::onEyeModeToggled : null);
            this.switchAudio.setOnClickListener(has ? viewModel::onAudioSwitchToggled : null);
            this.switchNotification.setOnClickListener(has ? viewModel::onNotificationToggled : null);
            this.tvForbidden.setOnClickListener(has ? viewModel::onShieldClick : null);
            this.tvCacheSize.setOnClickListener(has ? viewModel::onCacheClearClick : null);
            this.tvPrivacySetting.setOnClickListener(has ? viewModel::openPrivacySettings : null);
            this.tvServiceAgreement.setOnClickListener(has ? viewModel::openServiceAgreement : null);
            this.tvPrivacyAgreement.setOnClickListener(has ? viewModel::openAgreement : null);
            this.tvInfo.setOnClickListener(has ? viewModel::openInfoPage : null);
            this.tvHelp.setOnClickListener(has ? viewModel::openHelpPage : null);
            this.tvEvent.setOnClickListener(has ? viewModel::openEventPage : null);
            this.tvAbout.setOnClickListener(has ? viewModel::openAbout : null);
            this.tvVersion.setOnClickListener(has ? viewModel::onChannelTapped : null);
            // tvVersion is the only view with two handlers. A long press calls showDeviceInfo,
            // whose boolean result decides whether the press is consumed.
            this.tvVersion.setOnLongClickListener(has ? viewModel::showDeviceInfo : null);
            this.tvLogout.setOnClickListener(has ? viewModel::showLogoutDialog : null);
        }
    }
}
