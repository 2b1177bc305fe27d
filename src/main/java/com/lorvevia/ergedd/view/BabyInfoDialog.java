/*
 * Bottom dialog that edits one baby profile field, picked by the source string given to the
 * constructor: a nickname text box, a boy/girl choice, or a year/month/day birthday picker. show()
 * inflates the matching layout, binds the cancel and confirm buttons through ButterKnife and fills
 * the views from the values passed to the setters. Only after that does it hand the constructor
 * listener to mClickListener. Results leave through DialogOnConfirmClickLister.onClick as a
 * string: the typed nickname, "1" or "-1" for gender, or the picked birthday in epoch seconds. The
 * setters must be called before show() to affect the views.
 */
package com.lorvevia.ergedd.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.util.EyeModeUtil;
import com.lorvevia.ergedd.util.TimeUtils;
import com.lorvevia.ergedd.util.Utility;
import com.lorvevia.ergedd.view.numberpicker.NumberPickerView;

import java.util.Calendar;
import java.util.Date;

public class BabyInfoDialog extends ProgressDialog {

    private Context mContext;
    /**
     * Listener from the constructor; nothing reaches it until show() copies it into
     * mClickListener.
     */
    private DialogOnConfirmClickLister listListener;
    public static final String SOURCE_NICKNAME = "nickname";
    public static final String SOURCE_BIRTHDAY = "birthday";
    public static final String SOURCE_GENDER = "gender";
    @BindView(R.id.babyinfo_cancel_btn)
    public TextView babyinfoCancelBtn;
    @BindView(R.id.babyinfo_confirm_btn)
    public TextView babyinfoConfirmBtn;
    /**
     * Number of years the year picker offers, ending at the current year; index YEAR_RANGE - 1 is
     * the current year.
     */
    private static final int YEAR_RANGE = 12;
    /**
     * One of the SOURCE_ constants; it picks the layout in show() and the action of the confirm
     * button. Any other value leaves the dialog with no content.
     */
    private String source = "";
    private String nickname = "";
    private String gender = "";
    /**
     * "0" means nothing picked, "1" boy and "-1" girl; submitGender sends only the last two.
     */
    private String genderType = "0";
    private String birthdayText = "";
    /**
     * Placeholder label for an unset field, replaced in the constructor by the
     * setting_baby_default string; a nickname or birthday equal to it is treated as empty.
     */
    private String defaultValue = "未设置";
    private EditText nicknameEditText;
    private TextView nicknameWarn;
    /**
     * Today's date with a 1-based month, filled by initBirthdayData; the pickers and
     * checkBirthTime read these, so they stay zero until the birthday view is built.
     */
    public int currentYear;
    public int currentMonth;
    public int currentDay;
    private NumberPickerView year;
    private NumberPickerView month;
    private NumberPickerView day;
    /**
     * Receiver used by every submit method; set from listListener at the end of show().
     */
    private BabyInfoDialog.DialogOnConfirmClickLister mClickListener;

    /**
     * Accepts only times inside the picker window: the current year and the eleven before it. A
     * zero or negative time is rejected, which also covers a failed parse.
     */
    private boolean checkBirthTime(long time) {
        if (time <= 0)
            return false;
        Date dateTmp = new Date(time);
        // Date.getYear counts from 1900, so adding 1900 gives the calendar year.
        int choiceYear = dateTmp.getYear() + 1900;
        if (currentYear - choiceYear >= YEAR_RANGE || choiceYear > currentYear) {
            return false;
        }
        return true;
    }

    public interface DialogOnConfirmClickLister {
        public void onClick(String content);
    }

    /**
     * Loads the placeholder label from resources; source and listener are only stored, and no view
     * is built until show().
     */
    public BabyInfoDialog(Context context, String source, DialogOnConfirmClickLister listener) {
        super(context, R.style.ZZDialogDimEnabled);
        mContext = context;
        this.source = source;
        this.listListener = listener;
        defaultValue = context.getResources().getString(R.string.setting_baby_default);
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setBirthdayText(String birthdayText) {
        this.birthdayText = birthdayText;
    }

    public String getBirthdayText() {
        return birthdayText;
    }

    public String getGender() {
        return gender;
    }

    public String getNickname() {
        return nickname;
    }

    /**
     * Binds the three pickers and records today's date first, because initBirthday builds its
     * ranges from currentYear, currentMonth and currentDay.
     */
    private void initBirthdayData(final View view) {
        year = view.findViewById(R.id.year);
        month = view.findViewById(R.id.month);
        day = view.findViewById(R.id.day);

        Date date = new Date();
        currentYear = date.getYear() + 1900;
        currentMonth = date.getMonth() + 1;//月份数小于1
        currentDay = date.getDate();
        // An empty or placeholder birthday starts the pickers at today.
        if (TextUtils.isEmpty(birthdayText) || defaultValue.equals(birthdayText)) {
            initBirthday(System.currentTimeMillis(), year, month, day);
        } else {
            // The text is parsed as year.month.day; a result of 0 is taken as a failed parse and
            // also falls back to today.
            long log = TimeUtils.date2Millisecond(birthdayText, "yyyy.MM.dd");
            if (log == 0) {
                initBirthday(System.currentTimeMillis(), year, month, day);
            } else {
                initBirthday(log, year, month, day);
            }
        }
    }

    /**
     * Shows the stored gender as selected and wires taps on the two images; a tap selects that
     * option and reports it at once, so gender needs no confirm press.
     */
    private void initGenderView(final View view) {
        final ImageView boyImg = view.findViewById(R.id.gender_boy_img);
        final TextView boyText = view.findViewById(R.id.gender_boy_text);
        final ImageView girlImg = view.findViewById(R.id.gender_girl_img);
        final TextView girlText = view.findViewById(R.id.gender_girl_text);
        // Only an exact match with one of the two labels preselects; any other text, including the
        // placeholder, leaves both unselected.
        if ("女".equals(gender)) {
            selectedGirl(boyImg, boyText, girlImg, girlText);
        } else if ("男".equals(gender)) {
            selectedBoy(boyImg, boyText, girlImg, girlText);
        } else {
            unSelect(boyImg, boyText, girlImg, girlText);
        }
        boyImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedBoy(boyImg, boyText, girlImg, girlText);
            }
        });
        girlImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedGirl(boyImg, boyText, girlImg, girlText);
            }
        });
    }

    /**
     * Prefills the nickname box and hides the empty-name warning until the confirm button shows
     * it.
     */
    private void initNicknameView(final View view) {
        nicknameEditText = view.findViewById(R.id.nickname_edittext);
        // The placeholder is not a name, so the box starts empty instead of showing it.
        if (defaultValue.equals(nickname)) {
            nickname = "";
        }
        nicknameEditText.setText(nickname);
        try {
            // The cursor goes to the end of the text but no further than position 8; any exception
            // from setSelection is ignored so the dialog still opens.
            if (nickname.length() > 8) {
                nicknameEditText.setSelection(8);
            } else {
                nicknameEditText.setSelection(nickname.length());
            }
        } catch (Exception ignored) {
        }
        nicknameWarn = view.findViewById(R.id.nickname_empty_warn);
        nicknameWarn.setVisibility(View.INVISIBLE);
        // Any edit hides the warning again, so it is visible only between a rejected confirm and
        // the next keystroke.
        nicknameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                nicknameWarn.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Image pressed state and text selected state together mark the choice; the other option is
     * cleared so only one looks chosen.
     */
    private void selectedBoy(ImageView boyImg, TextView boyText, ImageView girlImg, TextView girlText) {
        girlImg.setPressed(false);
        boyImg.setPressed(true);
        boyText.setSelected(true);
        girlText.setSelected(false);
        genderType = "1";
        submitGender();
    }

    private void selectedGirl(ImageView boyImg, TextView boyText, ImageView girlImg, TextView girlText) {
        girlImg.setPressed(true);
        boyImg.setPressed(false);
        boyText.setSelected(false);
        girlText.setSelected(true);
        genderType = "-1";
        submitGender();
    }

    /**
     * Clears both options without calling submitGender, so nothing is reported.
     */
    private void unSelect(ImageView boyImg, TextView boyText, ImageView girlImg, TextView girlText) {
        girlImg.setPressed(false);
        boyImg.setPressed(false);
        boyText.setSelected(false);
        girlText.setSelected(false);
        genderType = "0";
    }

    /**
     * Dismissing a dialog that is not showing does nothing.
     */
    @Override
    public void dismiss() {
        if (isShowing()) {
            super.dismiss();
        }
    }

    /**
     * Fills the three pickers and positions them on the time log, in milliseconds. Year labels run
     * from currentYear - 11 at index 0 to currentYear at index 11; months 01 to 12 and days 01 to
     * 31 are zero-padded, so a picker index is the zero-based month or the day minus one. The
     * listeners keep ranges consistent: the current year caps the month at today's month, and
     * today's month of that year caps the day at today.
     */
    public void initBirthday(long log, NumberPickerView year, final NumberPickerView month, final NumberPickerView day) {
        final String[] years = new String[YEAR_RANGE];
        final String[] months = new String[12];
        final String[] days = new String[31];
        for (int i = 0; i < YEAR_RANGE; i++) {
            String value = String.valueOf(currentYear - YEAR_RANGE + 1 + i);
            years[i] = value;
        }

        for (int i = 0; i < months.length; i++) {
            int endYear = i + 1;
            String key = "";
            if (endYear < 10) {
                key = "0" + String.valueOf(endYear);
            } else {
                key = String.valueOf(endYear);
            }
            months[i] = key;
        }

        for (int i = 0; i < days.length; i++) {
            int endYear = i + 1;
            String key = "";
            if (endYear < 10) {
                key = "0" + String.valueOf(endYear);
            } else {
                key = String.valueOf(endYear);
            }
            days[i] = key;
        }

        year.setDisplayedValues(years);
        year.setOnValueChangedListener(new NumberPickerView.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPickerView picker, int oldVal, int newVal) {
                // Moving onto the current year: the month limit drops to today's month. A month
                // before it is kept and its day range recomputed; otherwise the month is clamped
                // to today's and the day is capped at today.
                if (newVal == (YEAR_RANGE - 1)) {
                    //选择到当前时，更新月份
                    int oldMonth = month.getValue();
                    month.setMaxValue((currentMonth - 1));
                    if (oldMonth < (currentMonth - 1)) {
                        month.setValue(oldMonth);
                        setDayValue(years, months, year, month, day);
                    } else {
                        month.setValue((currentMonth - 1));
                        //更新日
                        int oldDay = day.getValue();
                        day.setMaxValue((currentDay - 1));
                        if (oldDay < (currentDay - 1)) {
                            day.setValue(oldDay);
                        } else {
                            day.setValue((currentDay - 1));
                        }
                    }

                } else {
                    // Moving to an earlier year restores all twelve months, keeping the month
                    // index, then recomputes the day range, since month lengths depend on the
                    // year.
                    if (month.getMaxValue() != 11) {
                        int oldMonth = month.getValue();
                        month.setMaxValue(11);
                        month.setValue(oldMonth);
                    }
                    setDayValue(years, months, year, month, day);
                }
            }
        });
        year.setMinValue(0);
        year.setMaxValue(YEAR_RANGE - 1);

        month.setDisplayedValues(months);
        month.setOnValueChangedListener(new NumberPickerView.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPickerView picker, int oldVal, int newVal) {
                int yearValue = year.getValue();
                // In the current year, landing on today's month caps the day at today; any other
                // month, or any other year, gets its full length from setDayValue.
                if ((YEAR_RANGE - 1) == yearValue) {
                    if (newVal == (currentMonth - 1)) {
                        int oldDay = day.getValue();
                        day.setMaxValue((currentDay - 1));
                        //更新日
                        if (oldDay < (currentDay - 1)) {
                            day.setValue(oldDay);
                        } else {
                            day.setValue((currentDay - 1));
                        }
                    } else {
                        setDayValue(years, months, year, month, day);
                    }
                } else {
                    setDayValue(years, months, year, month, day);
                }
            }
        });
        month.setMinValue(0);
        month.setMaxValue(11);

        day.setDisplayedValues(days);
        day.setMinValue(0);
        day.setMaxValue(30);

        // A time inside the picker window selects its own year, month and day; anything else
        // selects today.
        if (checkBirthTime(log)) {
            Date dateTmp = new Date(log);
            int choiceYear = dateTmp.getYear() + 1900;
            int choiceMonth = dateTmp.getMonth();
            int choiceDay = dateTmp.getDate();

            // Maps the year to its picker index: a birth year two years before currentYear gives
            // 11 - 2 = 9.
            int choicePickerYear = (YEAR_RANGE - 1) - (currentYear - choiceYear);

            if (choicePickerYear >= year.getMinValue() && choicePickerYear <= year.getMaxValue()) {
                year.setValue(choicePickerYear);
                // For the current year, months after today's are cut off.
                if (choicePickerYear == year.getMaxValue()) {
                    month.setMaxValue((currentMonth - 1));
                }
                int maxDay = TimeUtils.getMonthLastDay(choiceYear, choiceMonth + 1);
                // The day limit is today only for today's month of the current year; otherwise it
                // is the month length minus one, the last valid day index.
                if (choicePickerYear == year.getMaxValue() && choiceMonth == month.getMaxValue()) {
                    day.setMaxValue((currentDay - 1));
                } else {
                    day.setMaxValue((maxDay - 1));
                }
            }
            // Month and day indices are the zero-based month and the day minus one.
            month.setValue(choiceMonth);
            day.setValue(choiceDay - 1);
        } else {
            // Fallback: today, with the year, month and day ranges all ending at today.
            year.setValue((YEAR_RANGE - 1));
            year.setMaxValue((YEAR_RANGE - 1));
            month.setValue((currentMonth - 1));
            month.setMaxValue((currentMonth - 1));
            day.setValue((currentDay - 1));
            day.setMaxValue((currentDay - 1));
        }
    }

    /**
     * Recomputes the day range for the selected year and month. Picker indices are turned back
     * into numbers through the label arrays (formDayValues holds the year labels here), so month
     * index 1 parses as month 2. The last day index is getMonthLastDay minus one; a selected day
     * past it moves to it, so index 30 becomes 29 when the month has 30 days. Any exception, such
     * as an index outside the arrays or a parse failure, resets all three pickers to today.
     */
    private void setDayValue(String[] formDayValues, String[] formMonthValues, NumberPickerView year, NumberPickerView month, NumberPickerView day) {
        try {
            int yearIndex = year.getValue();
            int monthIndex = month.getValue();
            int oldDayIndex = day.getValue();
            String formYear = formDayValues[yearIndex];
            String formMonth = formMonthValues[monthIndex];
            int newYear = Integer.parseInt(formYear);
            int newMonth = Integer.parseInt(formMonth);

            int maxDay = TimeUtils.getMonthLastDay(newYear, newMonth) - 1;

            if (oldDayIndex <= maxDay) {
                day.setMaxValue(maxDay);
                day.setValue(oldDayIndex);
            } else {
                day.setMaxValue(maxDay);
                day.setValue(maxDay);
            }
        } catch (Exception e) {
            year.setValue((YEAR_RANGE - 1));
            year.setMaxValue((YEAR_RANGE - 1));
            month.setValue((currentMonth - 1));
            month.setMaxValue((currentMonth - 1));
            day.setValue((currentDay - 1));
            day.setMaxValue((currentDay - 1));
        }
    }


    @Override
    public void show() {
        // A window feature can only be requested before the decor view exists, so the no-title
        // request is made only while peekDecorView still returns null, that is on the first show.
        if (getWindow().peekDecorView() == null) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }

        super.show();

        // Theme and eye-mode handling run once super.show() has created the window's views.
        Utility.setBottomDialogTheme(BabyInfoDialog.this);
        EyeModeUtil.getInstance().checkEyeMode(getWindow().getDecorView());
        if (SOURCE_GENDER.equals(source)) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.activity_gender, null);
            setContentView(view);
            // Binding follows setContentView because the two buttons are looked up in the window's
            // views; each of the three layouts must contain both button ids or binding throws.
            ButterKnife.bind(this);
            initGenderView(view);
        } else if (SOURCE_NICKNAME.equals(source)) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.activity_nickname, null);
            setContentView(view);
            ButterKnife.bind(this);
            // Clearing this flag lets the nickname box work with the soft keyboard.
            this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            initNicknameView(view);
        } else if (SOURCE_BIRTHDAY.equals(source)) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.activity_birthday, null);
            setContentView(view);
            ButterKnife.bind(this);
            initBirthdayData(view);
        }

        setCanceledOnTouchOutside(true);


        // Attached last, so on the first show the callbacks fired while initGenderView preselects
        // a choice find no receiver and are dropped.
        if (listListener != null) {
            mClickListener = listListener;
        }
    }

    /**
     * Builds the picked date from the indices: currentYear - 11 plus the year index, the month
     * index as Calendar's zero-based month, and the day index plus one. Calendar.getInstance()
     * starts at now, so the current time of day is kept. Example: indices 11, 0 and 4 give the
     * fifth day of the first month of currentYear. The result is sent in whole seconds.
     */
    private void submitBirthday() {
        int yearIndex = currentYear - YEAR_RANGE + 1;
        int dayIndex = 0;
        Calendar calendar = Calendar.getInstance();
        calendar.set((yearIndex + year.getValue()), month.getValue(), (dayIndex + day.getValue() + 1));
        long endBirth = calendar.getTimeInMillis() / 1000;
        if (mClickListener != null) {
            mClickListener.onClick(String.valueOf(endBirth));
        }
    }

    private void submitGender() {
        if ("0".equals(genderType)) {
            return;
        }
        if (mClickListener != null) {
            mClickListener.onClick(genderType);
        }
    }

    /**
     * An empty box shows the warning and sends nothing; the dialog stays open either way, since
     * nothing here dismisses it.
     */
    private void submitNickName() {
        String nickname = nicknameEditText.getText().toString();
        if (TextUtils.isEmpty(nickname)) {
            nicknameWarn.setVisibility(View.VISIBLE);
            return;
        }
        if (mClickListener != null) {
            mClickListener.onClick(nickname);
        }
    }

    /**
     * Cancel always dismisses; confirm submits the nickname or birthday, and does nothing for the
     * gender layout because gender is sent on each tap.
     */
    @OnClick({R.id.babyinfo_cancel_btn, R.id.babyinfo_confirm_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.babyinfo_cancel_btn:
                dismiss();
                break;
            case R.id.babyinfo_confirm_btn:
                if (SOURCE_NICKNAME.equals(source)) {
                    submitNickName();
                } else if (SOURCE_BIRTHDAY.equals(source)) {
                    submitBirthday();
                }
                break;
        }
    }
}
