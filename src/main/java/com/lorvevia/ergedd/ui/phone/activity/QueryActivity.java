/*
 * Lets the user pick a child's birth year and month and tick a boy or girl box, starting from the
 * stored Device values, and saves the picks when the root view is tapped. onCreate binds the views
 * and wires the listeners, then initFromDevice reads the clock and calls setupPickers. The year
 * picker lists twelve years ending at the current one, and the month picker is capped so no later
 * month can be chosen. saveAndExit runs saveBirthdayInfo, which writes the picks into the current
 * Device and, if a gender box is checked, also sends them to the server.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorvevia.ergedd.AppContext;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.api.ApiErrorMessage;
import com.lorvevia.ergedd.api.BaseApiListener;
import com.lorvevia.ergedd.api.DeviceAPI;
import com.lorvevia.ergedd.api.RetrofitAdapter;
import com.lorvevia.ergedd.data.BabySuccess;
import com.lorvevia.ergedd.data.Device;
import com.lorvevia.ergedd.data.User;
import com.lorvevia.ergedd.ui.base.UIBaseActivity;
import com.lorvevia.ergedd.util.ChannelUtil;
import com.lorvevia.ergedd.util.DeviceUtils;
import com.lorvevia.ergedd.util.SubmitBabyInfoUtil;
import com.lorvevia.ergedd.view.numberpicker.NumberPickerView;

import java.util.Calendar;
import java.util.Date;

public class QueryActivity extends UIBaseActivity {
    @BindView(R.id.year)
    public NumberPickerView year;
    @BindView(R.id.month)
    public NumberPickerView month;
    @BindView(R.id.text_boy)
    public CheckBox textBoy;
    @BindView(R.id.text_girl)
    public CheckBox textGirl;

    /**
     * Birthday in milliseconds; it stays -1 until initFromDevice finds a stored birthday or
     * saveBirthdayInfo builds one.
     */
    public long birthdayMillis = -1;
    // 3 = boy, 2 = girl, 1 = unknown, -1 = not set
    public int gender = -1;
    /**
     * Both are filled from the clock in initFromDevice; currentMonth is 1-based (1 to 12), while
     * month picker indices are 0-based.
     */
    public int currentYear;
    public int currentMonth;
    public String source = "video.home";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_query);
        ButterKnife.bind(this);
        bindClickListeners();
        initFromDevice();

        // The "pv" extra replaces the default source only when it is non-empty.
        String pv = getIntent().getStringExtra("pv");
        if (!TextUtils.isEmpty(pv)) {
            source = pv;
        }
    }

    public void selectBoy() {
        gender = 3;
        textGirl.setChecked(false);
        textBoy.setChecked(true);
    }

    /**
     * Compares years only. A time passes when its year is the current year or up to eleven years
     * earlier, matching the year picker's twelve entries. With current year Y, a year of Y-11
     * gives a difference of 11 and passes, while Y-12 and Y+1 fail; zero or negative times fail at
     * once.
     */
    public final boolean isWithinAgeRange(long timeMills) {
        if (timeMills <= 0) return false;
        Date date = new Date(timeMills);
        int dateYear = date.getYear() + 1900;
        return currentYear - dateYear < 12 && dateYear <= currentYear;
    }

    public void selectGirl() {
        gender = 2;
        textGirl.setChecked(true);
        textBoy.setChecked(false);
    }

    public void setupPickers(long belongTo) {
        String[] arrays = new String[12];
        // Index i shows year currentYear-11+i, so index 11 is the current year and index 0 is
        // eleven years earlier; saveBirthdayInfo reverses this mapping.
        for (int i = 0; i < 12; i++) {
            arrays[i] = String.valueOf(currentYear - 12 + 1 + i);
        }
        year.setDividerColor(0xFFE9E9E9);
        year.setSelectedTextColor(getResources().getColor(R.color.main_color));
        year.setNormalTextColor(getResources().getColor(R.color.gray_c7));
        year.setDisplayedValues(arrays);
        year.setOnValueChangedListener(new NumberPickerView.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPickerView picker, int oldVal, int newVal) {
                // On the current year (index 11) the month list is cut to currentMonth-1 and the
                // old pick is clamped: with currentMonth 5 the maximum index is 4, so a previous
                // pick of 9 becomes 4. Any other year restores all twelve months and keeps the
                // pick.
                if (newVal == 11) {
                    int temp = month.getValue();
                    month.setMaxValue(currentMonth - 1);
                    if (temp < (currentMonth - 1)) {
                        month.setValue(temp);
                    } else {
                        month.setValue(currentMonth - 1);
                    }
                } else {
                    if (month.getMaxValue() != 11) {
                        int temp = month.getValue();
                        month.setMaxValue(11);
                        month.setValue(temp);
                    }
                }
            }
        });
        year.setMinValue(0);
        year.setMaxValue(11);

        arrays = new String[12];
        for (int i = 0; i < 12; i++) {
            int m = i + 1;
            arrays[i] = (m) < 10 ? "0" + String.valueOf(m) : String.valueOf(m);
        }
        month.setDividerColor(0xFFE9E9E9);
        month.setSelectedTextColor(getResources().getColor(R.color.main_color));
        month.setNormalTextColor(getResources().getColor(R.color.gray_c7));
        month.setDisplayedValues(arrays);
        month.setMinValue(0);
        month.setMaxValue(11);
        if (!isWithinAgeRange(belongTo)) {
            year.setValue(11);
            month.setValue(currentMonth - 1);
            month.setMaxValue(currentMonth - 1);
        } else {
            Date date = new Date(belongTo);
            int dateYear = date.getYear() + 1900;
            int dateMonth = date.getMonth() + 1;
            // Turns the birth year back into a picker index; a birth year two years before
            // currentYear gives 11 - 2 = 9.
            int pos = 11 - (currentYear - dateYear);
            if (pos >= year.getMinValue() && pos <= year.getMaxValue()) {
                year.setValue(pos);
                if (pos == year.getMaxValue()) {
                    month.setMaxValue(currentMonth - 1);
                }
            }
            month.setValue(dateMonth - 1);
        }
    }

    /**
     * The Device stores the birthday in seconds, hence the factor 1000. With no device, or no
     * positive birthday, the pickers start at the current time.
     */
    public final void initFromDevice() {
        Date date = new Date();
        currentYear = date.getYear() + 1900;
        currentMonth = date.getMonth() + 1;
        if (Device.getCurrent() != null) {
            if (Device.getCurrent().getBirthday() > 0) {
                birthdayMillis = Device.getCurrent().getBirthday() * 1000L;
                setupPickers(birthdayMillis);
            } else {
                setupPickers(System.currentTimeMillis());
            }
            // Only codes 2 and 3 tick a box; any other positive code is copied into gender but
            // leaves both boxes clear.
            if (Device.getCurrent().getGender() > 0) {
                gender = Device.getCurrent().getGender();
                if (gender == 2) {
                    selectGirl();
                } else if (gender == 3) {
                    selectBoy();
                }
            }
        } else {
            setupPickers(System.currentTimeMillis());
        }
    }

    public final void bindClickListeners() {
        // An empty listener still makes this view clickable, so taps on it are consumed here
        // instead of reaching a view behind it, such as root, whose tap saves and exits.
        this.findViewById(R.id.main_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        this.findViewById(R.id.root).setOnClickListener(this::saveAndExit);
        // These listeners only uncheck the other box; they do not change gender, which
        // saveBirthdayInfo recomputes from the box states.
        textBoy.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    textGirl.setChecked(false);
                }
            }
        });

        textGirl.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    textBoy.setChecked(false);
                }
            }
        });
    }

    private void saveAndExit(View view) {
        saveBirthdayInfo();
        onBackPressed();
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0 for both animations removes the transition when this screen closes.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public void saveBirthdayInfo() {
        Calendar calendar = Calendar.getInstance();
        // Rebuilds the birthday as the 1st of the chosen month: with current year Y, year index 9
        // gives Y-2, and month index 4 is May because Calendar months are 0-based. The time of day
        // stays that of the moment Calendar.getInstance() was called.
        calendar.set(currentYear - 12 + 1 + year.getValue(), month.getValue(), 1);
        birthdayMillis = calendar.getTimeInMillis();
        // Gender has two encodings: the int for Device and bindUserInfo is 3 for boy, 2 for girl
        // and 1 for neither, while the string for SubmitBabyInfoUtil is "1", "-1" or "0".
        String tempGender = "0";
        if (textBoy.isChecked()) {
            gender = 3;
            tempGender = "1";
        } else if (textGirl.isChecked()) {
            gender = 2;
            tempGender = "-1";
        } else {
            gender = 1;
        }
        Device device = Device.getCurrent();
        if (device == null) {
            device = Device.getDefault();
        }
        String oldNickName = device.getNickname();
        device.setGender(gender);
        device.setBirthday(birthdayMillis / 1000L);
        // The Device is updated locally even when no box is checked (gender 1); only the network
        // calls below are skipped in that case.
        Device.setCurrent(device);
        if (textBoy.isChecked() || textGirl.isChecked()) {
            // Both requests are fire-and-forget: the empty callbacks ignore success and failure,
            // and the screen closes without waiting for them.
            RetrofitAdapter.getInstance()
                    .create(DeviceAPI.class)
                    .bindUserInfo(device.getBrand(),
                            device.getCpu_arch(),
                            ChannelUtil.getAPIKEY(),
                            DeviceUtils.getDeviceId(AppContext.getApplication()),
                            device.getModel(),
                            device.getOsc(),
                            device.getOsv(),
                            device.getVersion(),
                            String.valueOf(birthdayMillis / 1000L),
                            String.valueOf(gender)).enqueue(new BaseApiListener<Void>() {
                @Override
                public void onApiSuccess(Void result) {

                }

                @Override
                public void onApiFailure(ApiErrorMessage errorMessage) {

                }
            });
            String avatarUrl = "";
            if (User.getCurrent() != null && User.getCurrent().getBaby() != null) {
                avatarUrl = User.getCurrent().getBaby().getAvatar_url();
            }
            SubmitBabyInfoUtil.submitBabyInfo(this, oldNickName, String.valueOf(birthdayMillis / 1000L), tempGender,
                    avatarUrl, new SubmitBabyInfoUtil.SubmitResult() {
                        @Override
                        public void onSuccess(BabySuccess baby) {

                        }

                        @Override
                        public void onFailed(ApiErrorMessage error) {

                        }
                    });
        }
    }
}
