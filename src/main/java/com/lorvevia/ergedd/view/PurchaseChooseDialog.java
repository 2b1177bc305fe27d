/*
 * Shows a bottom-anchored purchase dialog for one album or audio playlist, offering a normal
 * price, a VIP price or VIP-free access. onCreateView inflates and styles the window and binds the
 * views. onViewCreated reads the serializable argument stored under ALBUM, and init() fills in the
 * prices, picks which VIP row is visible from the item's PayType, and plays a prompt sound. Each
 * radio change relabels the pay button through initBtnStatus. A pay tap dismisses the dialog, then
 * maps the checked option plus Utility.getUserStatus() and User.getCurrent().isVip() to goPay or
 * openVIP on the callback. Every dismissal path stops the prompt sound.
 */
package com.lorvevia.ergedd.view;

import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.Album;
import com.lorvevia.ergedd.data.PayType;
import com.lorvevia.ergedd.data.User;
import com.lorvevia.ergedd.data.audio.AudioPlaylistModel;
import com.lorvevia.ergedd.service.AudioPlayerService;
import com.lorvevia.ergedd.util.DeviceUtils;
import com.lorvevia.ergedd.util.Utility;
import com.lorvevia.ergedd.view.dialog.BaseDialogFragment;

public class PurchaseChooseDialog extends BaseDialogFragment {

    private View view;
    /**
     * Argument key. The value must be an AudioPlaylistModel or an Album; any other object leaves
     * the prices blank and keeps PayType.PAY.
     */
    public static String ALBUM = "album";
    /**
     * Typed as Object because two unrelated item types are accepted; each use re-checks with
     * instanceof.
     */
    private Object mAlbum;
    /**
     * Optional listener. Every call site checks for null, so a dialog without one just shows and
     * dismisses.
     */
    private ICallback iCallback;
    @BindView(R.id.purchase_tab)
    public RadioGroup mTabs;

    @BindView(R.id.cheap_price)
    public TextView mCheapPrice;

    @BindView(R.id.original_price)
    public TextView mOriginal;

    @BindView(R.id.normal_price)
    public TextView mNormal;

    @BindView(R.id.normal_title)
    public TextView mNormalTitle;

    @BindView(R.id.go_pay_btn)
    public Button mPayBtn;

    @BindView(R.id.close)
    public ImageView mCloseBtn;

    @BindView(R.id.vip_free_txt)
    public RelativeLayout mVipFreeTxt;

    @BindView(R.id.vip_cheap_txt)
    public RelativeLayout mVipCheapTxt;

    @BindView(R.id.vip_free_layout)
    public RadioButton mVipFreeRadio;

    @BindView(R.id.vip_layout)
    public RadioButton mVipRadio;

    @BindView(R.id.tvFreeText)
    public TextView tvFreeText;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_purchase_choose, container);
        // getDialog() already exists when a DialogFragment creates its view, and
        // requestWindowFeature must run before the returned content is installed.
        setDialogStyle();
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getArguments() must be non-null here; a dialog shown without arguments fails with a
        // NullPointerException.
        mAlbum = getArguments().getSerializable(ALBUM);
        init();
    }

    /**
     * The child at index 2 of the tab group is made unclickable and greyed out only for a user for
     * whom getUserStatus() is true and who is a VIP; every other case restores clickability and
     * the normal colours, so the method can be called repeatedly.
     */
    private void disableNormal() {
        if (Utility.getUserStatus()) {
            if (User.getCurrent().isVip()) {
                // 禁用非会员的点击框
                mTabs.getChildAt(2).setClickable(false);
                mNormalTitle.setTextColor(getResources().getColor(R.color.black5));
                mNormal.setTextColor(getResources().getColor(R.color.black5));
            } else {
                mTabs.getChildAt(2).setClickable(true);
                mNormalTitle.setTextColor(getResources().getColor(R.color.color_272727));
                mNormal.setTextColor(getResources().getColor(R.color.color_FF8080));
            }
        } else {
            mTabs.getChildAt(2).setClickable(true);
            mNormalTitle.setTextColor(getResources().getColor(R.color.color_272727));
            mNormal.setTextColor(getResources().getColor(R.color.color_FF8080));
        }
    }

    private void init() {
        mAlbum = getArguments().getSerializable(ALBUM);
        // The default selection is made before the listener is attached, so the button label is
        // set by hand on the next line.
        mTabs.check(R.id.vip_layout);
        initBtnStatus(R.id.vip_layout);
        mOriginal.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        // This also fires for the setChecked calls further down in init, which is how the final
        // button label gets chosen.
        mTabs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                initBtnStatus(checkedId);
            }
        });
        // dismiss() runs first, so the prompt sound stops even when no callback action follows.
        // Example: logged in, not VIP, VIP option checked → openVIP(); logged out → goPay(true);
        // VIP with the free option checked → nothing beyond closing.
        mPayBtn.setOnClickListener(view -> {
            dismiss();
            if (iCallback == null || mAlbum == null) {
                return;
            }
            int checkedId = mTabs.getCheckedRadioButtonId();
            switch (checkedId) {
                case R.id.normal_layout:
                    iCallback.goPay(false);
                    break;
                case R.id.vip_layout:
                    if (Utility.getUserStatus()) {
                        if (User.getCurrent().isVip()) {
                            iCallback.goPay(true);
                        } else {
                            iCallback.openVIP();
                        }
                    } else {
                        iCallback.goPay(true);
                    }
                    break;
                case R.id.vip_free_layout:
                    if (Utility.getUserStatus()) {
                        if (!User.getCurrent().isVip()) {
                            iCallback.openVIP();
                        }
                    } else {
                        iCallback.goPay(true);
                    }
                    break;
            }
        });
        // Default for an item of neither type, which shows the cheap VIP row.
        PayType payType = PayType.PAY;

        // play ring
        if (mAlbum instanceof AudioPlaylistModel) {
            payType = ((AudioPlaylistModel) mAlbum).getPayType();
            mCheapPrice.setText(((AudioPlaylistModel) mAlbum).getVip_price());
            mOriginal.setText(((AudioPlaylistModel) mAlbum).getCost());
            // The struck-through original price is hidden when it is empty or exactly the string
            // "0"; a value such as "0.00" stays visible.
            mOriginal.setVisibility(TextUtils.isEmpty(((AudioPlaylistModel) mAlbum).getCost()) || "0".equals(((AudioPlaylistModel) mAlbum).getCost()) ? View.GONE : View.VISIBLE);
            mNormal.setText(((AudioPlaylistModel) mAlbum).getPrice());
            // tvFreeText must be set before the radio check below, because initBtnStatus copies
            // its text onto the pay button for the free option.
            tvFreeText.setText(R.string.choose_open_vip_audio);
            playRing(1);
        } else if (mAlbum instanceof Album) {
            payType = ((Album) mAlbum).getPayType();
            mCheapPrice.setText(((Album) mAlbum).getVip_price());
            mOriginal.setText(((Album) mAlbum).getCost());
            mOriginal.setVisibility(TextUtils.isEmpty(((Album) mAlbum).getCost()) || "0".equals(((Album) mAlbum).getCost()) ? View.GONE : View.VISIBLE);
            mNormal.setText(((Album) mAlbum).getPrice());
            tvFreeText.setText(R.string.choose_open_vip);
            playRing(4);
        }
        // Exactly one of the two VIP rows is shown. Checking its radio triggers the listener,
        // which relabels the pay button for that row.
        if (payType == PayType.PAY_VIPF) {
            mVipFreeTxt.setVisibility(View.VISIBLE);
            mVipFreeRadio.setVisibility(View.VISIBLE);
            mVipCheapTxt.setVisibility(View.GONE);
            mVipRadio.setVisibility(View.GONE);
            mVipFreeRadio.setChecked(true);
        } else {
            mVipFreeTxt.setVisibility(View.GONE);
            mVipFreeRadio.setVisibility(View.GONE);
            mVipCheapTxt.setVisibility(View.VISIBLE);
            mVipRadio.setVisibility(View.VISIBLE);
            mVipRadio.setChecked(true);
        }
        // Runs after the VIP rows are set up, so the normal option's enabled state reflects the
        // current login and VIP status.
        disableNormal();
        if (iCallback != null) {
            // show() is only delivered if setiCallback was called before the view was created.
            iCallback.show();
        }
    }


    /**
     * 语音提示
     *
     * @param type 提示音类型
     */
    private void playRing(int type) {
        // Any failure while playing the prompt is swallowed so the dialog still finishes setting
        // up.
        try {
            AudioPlayerService.playPromptSound(type);
        } catch (Exception e) {

        }
    }

    /**
     * Must be set before the view is created for show() to be received. Later calls still affect
     * the pay and close actions.
     */
    public void setiCallback(ICallback iCallback) {
        this.iCallback = iCallback;
    }

    public interface ICallback {
        void openVIP();

        void goPay(boolean buyVip);

        void close();

        void show();
    }

    @OnClick(R.id.close)
    public void close() {
        if (iCallback != null) {
            iCallback.close();
        }
        dismiss();
    }

    @Override
    public void dismiss() {
        AudioPlayerService.stopPromptSound();
        super.dismissAllowingStateLoss();
    }

    /**
     * Makes the dialog immune to back and outside taps and pins it to the bottom. Its width is the
     * smaller screen side; for example, 1920×1080 in landscape gives 1080, so it never stretches
     * across a wide screen.
     */
    private void setDialogStyle() {
        //弹框动画展示
        Window window = getDialog().getWindow();
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCancelable(false); //取消back key
        getDialog().setCanceledOnTouchOutside(false); //取消外部点击
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.dialogWindowAnim);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.BOTTOM;
        int width = DeviceUtils.getScreenWidth(getContext());
        int height = DeviceUtils.getScreenHeight(getContext());
        wlp.width = width > height ? height : width;

        wlp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wlp);
    }

    /**
     * Sets the pay button label for the given option. Normal shows the normal price. VIP shows the
     * VIP price only for a logged-in VIP and otherwise shows the open-VIP prompt. Free mirrors
     * tvFreeText. An unknown id leaves the label unchanged.
     */
    public void initBtnStatus(int redioId) {
        switch (redioId) {
            case R.id.normal_layout:
                if (mAlbum instanceof AudioPlaylistModel) {
                    mPayBtn.setText(String.format(getResources().getString(R.string.go_purchase_action), ((AudioPlaylistModel) mAlbum).getPrice()));
                } else if (mAlbum instanceof Album) {
                    mPayBtn.setText(String.format(getResources().getString(R.string.go_purchase_action), ((Album) mAlbum).getPrice()));
                }
                break;
            case R.id.vip_layout:
                if (Utility.getUserStatus()) {
                    if (User.getCurrent().isVip()) {
                        if (mAlbum instanceof AudioPlaylistModel) {
                            mPayBtn.setText(String.format(getResources().getString(R.string.go_purchase_action), ((AudioPlaylistModel) mAlbum).getVip_price()));
                        } else if (mAlbum instanceof Album) {
                            mPayBtn.setText(String.format(getResources().getString(R.string.go_purchase_action), ((Album) mAlbum).getVip_price()));
                        }
                    } else {
                        mPayBtn.setText(getResources().getString(R.string.open_vip_tips));
                    }
                } else {
                    mPayBtn.setText(getResources().getString(R.string.open_vip_tips));
                }
                break;
            case R.id.vip_free_layout:
                mPayBtn.setText(tvFreeText.getText());
                break;
        }
    }
}
