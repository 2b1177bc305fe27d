/*
 * Shows a prize picture in a dimmed, untitled dialog and reports a tap on its main button to the
 * caller through OnPrizeListener. The layout is set and bound only in onCreate, which Dialog runs
 * during the first show, so imgView and the click handlers exist only once show has passed its
 * checks. show returns without opening when there is no model or when AppUtils.isActivityFinished
 * returns true for the context.
 */
package com.lorvevia.ergedd.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.kala.KaLaPrizeModel;
import com.lorvevia.ergedd.util.AppUtils;
import com.lorvevia.ergedd.util.EyeModeUtil;
import com.lorvevia.ergedd.util.ImageDisplayer;
import com.lorvevia.ergedd.util.Utility;

public class KaLaPrizeDialog extends Dialog {
    private final Context mContext;
    private OnPrizeListener mListener;
    private KaLaPrizeModel mPrizeModel;

    @BindView(R.id.kalaprize_img)
    public CornerImageView imgView;
    /**
     * Passed to setCanceledOnTouchOutside in onCreate; nothing here changes it, so a tap outside
     * the dialog always closes it.
     */
    private boolean isOutsde = true;

    public KaLaPrizeDialog(Context context,KaLaPrizeModel model,OnPrizeListener listener) {
        super(context,R.style.ZZDialogDimEnabled);
        mContext = context;
        mPrizeModel = model;
        mListener = listener;
    }

    @OnClick(R.id.kalaprize_btn)
    public void onBtnClicked(View view){
        Utility.disableFor200m(view);
        if(mListener!=null){
            // The listener gets the model before the dialog closes; with no listener the button
            // only closes the dialog.
            mListener.onItemClicked(mPrizeModel);
        }
        dismiss();
    }

    @OnClick(R.id.kalaprize_close)
    public void onCloseClicked(){
        dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature must be requested before setContentView, so this call has to come
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(isOutsde);
        setContentView(R.layout.view_kala_prize_dialog);
        ButterKnife.bind(this);
        if(mPrizeModel !=null){
            ImageDisplayer.displayImage(mPrizeModel.image,imgView);
        }
    }

    @Override
    public void show() {
        if(mPrizeModel == null){
            return;
        }
        if(AppUtils.isActivityFinished(mContext)){
            return;
        }
        super.show();
        // This comes after super.show because the first show runs onCreate, which installs the
        // layout that the decor view then holds.
        EyeModeUtil.getInstance().checkEyeMode(getWindow().getDecorView());
    }

    public interface OnPrizeListener{
        void onItemClicked(KaLaPrizeModel model);
    }
}
