/*
 * Declares the eighteen views a settings binding updates, four SwitchButtons and fourteen
 * TextViews, plus the SettingViewModel they read from. A subclass fills the final fields through
 * the constructor and implements setViewModel. Callers reach views through the fields and attach
 * the model with setViewModel.
 */
package com.lorvevia.ergedd.databinding;

import android.view.View;
import android.widget.TextView;
import com.lorvevia.ergedd.view.switchbutton.SwitchButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.lorvevia.ergedd.ui.phone.activity.setting.SettingViewModel;

/**
 * Abstract binding for R.layout.activity_setting, the full settings page. Every row shows one
 * SettingViewModel observable and calls one SettingViewModel handler when tapped.
 */
public abstract class ActivitySettingBinding extends ViewDataBinding {
  /**
   * Each view field is final and set once, so it always points at the inflated layout this binding
   * was built for.
   */
  @NonNull
  public final SwitchButton switchAudio;

  @NonNull
  public final SwitchButton switchEyeMode;

  @NonNull
  public final SwitchButton switchNotification;

  @NonNull
  public final SwitchButton switchReminder;

  @NonNull
  public final TextView tvAbout;

  @NonNull
  public final TextView tvCacheSize;

  @NonNull
  public final TextView tvEvent;

  @NonNull
  public final TextView tvForbidden;

  @NonNull
  public final TextView tvHelp;

  @NonNull
  public final TextView tvInfo;

  @NonNull
  public final TextView tvLogout;

  @NonNull
  public final TextView tvPlayLimit;

  @NonNull
  public final TextView tvPrivacyAgreement;

  @NonNull
  public final TextView tvPrivacySetting;

  @NonNull
  public final TextView tvServiceAgreement;

  @NonNull
  public final TextView tvSleepTime;

  @NonNull
  public final TextView tvVersion;

  @NonNull
  public final TextView tvWakeTime;

  /**
   * Change only through setViewModel. That call also marks the binding dirty and asks for a
   * rebind. Writing the field directly leaves the views showing the old model.
   */
  @Bindable
  public SettingViewModel mViewModel;

  /**
   * Arguments bind by position. A subclass passing two TextViews in swapped order still compiles
   * but fills the wrong fields.
   */
  public ActivitySettingBinding(Object _bindingComponent, View _root, int _localFieldCount,
      SwitchButton switchAudio,
      SwitchButton switchEyeMode,
      SwitchButton switchNotification,
      SwitchButton switchReminder,
      TextView tvAbout,
      TextView tvCacheSize,
      TextView tvEvent,
      TextView tvForbidden,
      TextView tvHelp,
      TextView tvInfo,
      TextView tvLogout,
      TextView tvPlayLimit,
      TextView tvPrivacyAgreement,
      TextView tvPrivacySetting,
      TextView tvServiceAgreement,
      TextView tvSleepTime,
      TextView tvVersion,
      TextView tvWakeTime) {
    // _localFieldCount sizes the base class's listener slots. The subclass passes 12, one per
    // observable it watches.
    super(_bindingComponent, _root, _localFieldCount);
    this.switchAudio = switchAudio;
    this.switchEyeMode = switchEyeMode;
    this.switchNotification = switchNotification;
    this.switchReminder = switchReminder;
    this.tvAbout = tvAbout;
    this.tvCacheSize = tvCacheSize;
    this.tvEvent = tvEvent;
    this.tvForbidden = tvForbidden;
    this.tvHelp = tvHelp;
    this.tvInfo = tvInfo;
    this.tvLogout = tvLogout;
    this.tvPlayLimit = tvPlayLimit;
    this.tvPrivacyAgreement = tvPrivacyAgreement;
    this.tvPrivacySetting = tvPrivacySetting;
    this.tvServiceAgreement = tvServiceAgreement;
    this.tvSleepTime = tvSleepTime;
    this.tvVersion = tvVersion;
    this.tvWakeTime = tvWakeTime;
  }

  /**
   * Null until setViewModel is first called.
   */
  @Nullable
  public SettingViewModel getViewModel() {
    return mViewModel;
  }

  public abstract void setViewModel(@Nullable SettingViewModel viewModel);
}
