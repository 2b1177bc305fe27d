/*
 * Builds one row of an uploaded-video list and reports taps on it through the default EventBus.
 * The constructor inflates a container and then adds the check button, the thumbnail with its
 * overlay and caption, and the title and timer lines in code. setInfo binds an UpVideoInfo and
 * keeps it as defaultVideoInfo, which the check logic both reads and writes. showChecked shows or
 * hides the check button and copies the info's checked flag into its drawable and tag. A row tap
 * toggles the check only while the button is visible and then posts a Message carrying the info; a
 * long press posts a Message only while the button is hidden.
 */
package com.lorvevia.ergedd.view.myvideos;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.makeramen.roundedimageview.RoundedImageView;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.UpVideoInfo;
import com.lorvevia.ergedd.util.ImageDisplayer;
import com.lorvevia.ergedd.util.UiUtils;

import de.greenrobot.event.EventBus;

public class FileUpItemView extends LinearLayout implements View.OnClickListener, View.OnLongClickListener{

    private UiUtils resolution;
    private ImageView checkButton;
    private RelativeLayout leftContainer;
    private RoundedImageView videoImg;
    private ImageView shapeImg;
    private TextView checkTitle;
    private TextView title;
    private TextView timer;
    /**
     * The bound info, null until setInfo runs; showChecked and checkButtonAction skip their info
     * work while it is null. checkButtonAction changes its checked flag in place.
     */
    private UpVideoInfo defaultVideoInfo;

    public FileUpItemView(Context context) {
        this(context, null);
    }

    public FileUpItemView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FileUpItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // The row fills its parent's width and wraps its content height.
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        resolution = UiUtils.getInstance(getContext());
        // With attachToRoot false, inflate returns the layout's own root, cast here to
        // LinearLayout, rather than this view. It is added by hand on the next line and receives
        // every child built in addChild.
        LinearLayout root = (LinearLayout)LayoutInflater.from(getContext()).inflate(R.layout.file_video_upload_item_layout, this, false);
        root.setOrientation(HORIZONTAL);
        addView(root);
        addChild(root);
        // The row carries this id so that onClick's switch sends the row's own taps to the
        // item_container_left case. The listeners set next are on the row itself.
        setId(R.id.item_container_left);
        setOnClickListener(FileUpItemView.this);
        setOnLongClickListener(FileUpItemView.this);
    }

    private void addChild(LinearLayout root) {
        checkButton = new ImageView(getContext());
        checkButton.setId(R.id.check_view);
        // The check_tag tag holds the button's checked state as a Boolean. checkButtonAction
        // unboxes it, so it is seeded here before any tap can read it.
        checkButton.setTag(R.id.check_tag, false);
        checkButton.setBackgroundResource(R.drawable.icon_file_up_load_item_check_normal);
        LayoutParams params = new LayoutParams(resolution.convertVerValue(63), resolution.convertVerValue(63));
        params.gravity = Gravity.CENTER_VERTICAL;
        params.leftMargin = resolution.convertVerValue(46);
        checkButton.setLayoutParams(params);
        root.addView(checkButton);

        leftContainer = new RelativeLayout(getContext());
        LayoutParams leftContainerParams = new LayoutParams(resolution.convertVerValue(452), resolution.convertVerValue(260));
        leftContainerParams.leftMargin = resolution.convertVerValue(46);
        leftContainer.setLayoutParams(leftContainerParams);
        root.addView(leftContainer);

        videoImg = new RoundedImageView(getContext());
        videoImg.setCornerRadiusDimen(R.dimen.dp_3);
        RelativeLayout.LayoutParams videoImgParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        videoImg.setLayoutParams(videoImgParams);
        leftContainer.addView(videoImg);

        // Added after videoImg at full size, so it is drawn over the thumbnail. checkTitle is
        // added last and sits centred on top of both.
        shapeImg = new ImageView(getContext());
        shapeImg.setBackgroundResource(R.drawable.file_up_load_list_item_check_bg);
        RelativeLayout.LayoutParams shapeImgParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        shapeImg.setLayoutParams(shapeImgParams);
        leftContainer.addView(shapeImg);

        checkTitle = new TextView(getContext());
        checkTitle.setTextColor(Color.WHITE);
        checkTitle.setTypeface(Typeface.DEFAULT_BOLD);
        checkTitle.setTextSize(resolution.convertSpValue(52));
        checkTitle.setSingleLine();
        RelativeLayout.LayoutParams checkTitleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        checkTitleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        checkTitle.setLayoutParams(checkTitleParams);
        leftContainer.addView(checkTitle);

        // Takes the width left to the right of the thumbnail. Title and timer each keep to one
        // line and end with an ellipsis when they are too long.
        LinearLayout rightLayout = new LinearLayout(getContext());
        rightLayout.setOrientation(VERTICAL);
        LayoutParams rightLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        rightLayoutParams.leftMargin = resolution.convertVerValue(46);
        rightLayoutParams.rightMargin = resolution.convertVerValue(46);
        rightLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        rightLayout.setLayoutParams(rightLayoutParams);
        root.addView(rightLayout);

        title = new TextView(getContext());
        title.setTextColor(Color.parseColor("#272727"));
        title.setTextSize(resolution.convertSpValue(43));
        title.setSingleLine();
        title.setEllipsize(TextUtils.TruncateAt.END);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        title.setLayoutParams(titleParams);
        rightLayout.addView(title);

        timer = new TextView(getContext());
        timer.setTextColor(Color.parseColor("#999999"));
        timer.setTextSize(resolution.convertSpValue(34));
        timer.setSingleLine();
        timer.setEllipsize(TextUtils.TruncateAt.END);
        LayoutParams timerParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        timerParams.topMargin = resolution.convertVerValue(22);
        timer.setLayoutParams(timerParams);
        rightLayout.addView(timer);

        // Starting state: overlay hidden and check button gone. defaultVideoInfo is still null
        // here, so showChecked only sets visibility and check_tag stays false.
        isShowCheck(false);
        showChecked(false);
    }

    /**
     * info must be non-null, since it is dereferenced at once. Status 0 shows the overlay;
     * any other status hides it.
     */
    public void setInfo(UpVideoInfo info) {
        // The check button's drawable and tag are not refreshed here; they follow the new info's
        // checked flag only once showChecked runs again.
        this.defaultVideoInfo = info;
        ImageDisplayer.displayImage(info.getImage(), videoImg);
        title.setText(info.getName());
        // The created-time value fills the placeholder in the file_up_load_timer string.
        timer.setText(getContext().getString(R.string.file_up_load_timer, info.getCreatedTimer()));
        isShowCheck(info.getStatus() == 0);

    }

    /**
     * GONE rather than INVISIBLE, so a hidden button gives its width and margin back to the row.
     * Once info is bound, the drawable and check_tag are copied from its checked flag, so the next
     * tap toggles from the info's state.
     */
    public void showChecked(boolean isShow) {
        if (isShow) {
            checkButton.setVisibility(View.VISIBLE);
        } else {
            checkButton.setVisibility(View.GONE);
        }
        if (defaultVideoInfo != null){
            if (defaultVideoInfo.isChecked()) {
                checkButton.setBackgroundResource(R.drawable.icon_file_up_load_item_check_selected);
            } else {
                checkButton.setBackgroundResource(R.drawable.icon_file_up_load_item_check_normal);
            }
            checkButton.setTag(R.id.check_tag, defaultVideoInfo.isChecked());
        }

    }

    /**
     * INVISIBLE keeps the overlay and caption in the container but unseen. The caption text is set
     * again each time they are shown.
     */
    private void isShowCheck(boolean isShow) {
        if (isShow) {
            shapeImg.setVisibility(View.VISIBLE);
            checkTitle.setVisibility(View.VISIBLE);
            checkTitle.setText(getContext().getString(R.string.file_up_load_check_title));
        } else {
            shapeImg.setVisibility(View.INVISIBLE);
            checkTitle.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.check_view:
                checkButtonAction();
                break;
            case R.id.item_container_left:
                // The check toggles before the post, so the posted info already holds the new
                // checked flag. The Message is posted whether or not the button is visible.
                // Example: button visible and info unchecked gives an info that is now checked,
                // then a Message with that info and what 308.
                if (checkButton.getVisibility() == View.VISIBLE) {
                    checkButtonAction();
                }
                // Message.obtain takes a Message from the platform pool. Subscribers get the info
                // in obj and tell this event apart by what.
                Message message = Message.obtain();
                message.obj = defaultVideoInfo;
                message.what = 308;
                EventBus.getDefault().post(message);
                break;
        }
    }

    private void checkButtonAction() {
        // Reads the stored state, draws the other state, then stores the inverse in both the tag
        // and the info, so the next tap reverses it. Example: tag false gives the selected
        // drawable, tag true and info.setChecked(true).
        boolean isChecked = (boolean) checkButton.getTag(R.id.check_tag);
        if (isChecked) {
            checkButton.setBackgroundResource(R.drawable.icon_file_up_load_item_check_normal);
        } else {
            checkButton.setBackgroundResource(R.drawable.icon_file_up_load_item_check_selected);
        }
        checkButton.setTag(R.id.check_tag, !isChecked);
        if (defaultVideoInfo != null){
            defaultVideoInfo.setChecked(!isChecked);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Only a long press while the check button is hidden posts a Message, and that Message has
        // no obj. Returning true in every case consumes the press, so no click follows it.
        if (checkButton.getVisibility() != View.VISIBLE){
            Message message = Message.obtain();
            message.what = 309;
            EventBus.getDefault().post(message);
        }
        return true;
    }
}
