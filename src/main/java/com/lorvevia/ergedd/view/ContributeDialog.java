/*
 * A title-less dialog showing two underlined contact texts; a tap on one either copies the wechat
 * text to the clipboard or opens a chat URI built from the qq text, and then the dialog closes.
 */
package com.lorvevia.ergedd.view;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.util.EyeModeUtil;
import com.lorvevia.ergedd.util.ToastUtils;
import com.lorvevia.ergedd.util.Utility;

public class ContributeDialog extends Dialog {

	@BindView(R.id.wechat)
	public TextView wechat;

	@BindView(R.id.qq)
	public TextView qq;

	public ContributeDialog(Context context) {

		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCanceledOnTouchOutside(true);

		// An empty BitmapDrawable draws nothing, replacing the default dialog window background.
		getWindow().setBackgroundDrawable(new BitmapDrawable());

		setContentView(R.layout.dialog_contribute);
		ButterKnife.bind(this);

		// setFlags replaces every paint flag, so anti-aliasing has to be set again afterwards.
		wechat.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		wechat.getPaint().setAntiAlias(true);

		qq.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		qq.getPaint().setAntiAlias(true);
	}

	@OnClick(R.id.wechat)
	public void onWechatClick(View view) {
		// Disables the view for two seconds; a clipboard failure is swallowed and the dialog
		// closes anyway.
		Utility.disableFor2Seconds(view);
		try {
			ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
			clipboard.setText(wechat.getText().toString());
			ToastUtils.showShort("微信号已复制到剪贴板");
		} catch (Exception e) {
		}
		this.dismiss();
	}

	@OnClick(R.id.qq)
	public void onQQClick(View view) {
		Utility.disableFor2Seconds(view);
		try {
			// If no installed app handles this URI, startActivity throws and the exception is
			// dropped; the dialog still closes.
			String qqstr = "mqqwpa://im/chat?chat_type=wpa&uin=" + qq.getText().toString();
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(qqstr));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			getContext().startActivity(intent);
		} catch (Exception e) {
		}
		this.dismiss();
	}

	@Override
	public void show() {
		super.show();
		EyeModeUtil.getInstance().checkEyeMode(getWindow().getDecorView());
	}
}
