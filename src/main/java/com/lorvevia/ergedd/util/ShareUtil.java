/*
 * Builds a share payload from the given titles, text, image and URL, and shows a bottom share
 * dialog with two targets: WeChat chat and moments. Each target handler first runs the dialog's
 * own share logic, then checks that WeChat is installed and that the network works.
 */
package com.lorvevia.ergedd.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

import com.lorvevia.ergedd.data.Share;
import com.lorvevia.ergedd.util.share.WeChatClient;
import com.lorvevia.ergedd.view.ShareBottomPop;

import java.util.ArrayList;
import java.util.List;

public class ShareUtil {

    public static void onShare(final Activity mActivity, String shareUrl, String imgUrl, String title,
                               String momentTitle, String message, String umengEvent, String uMengValue) {
        Share shareObject = new Share();
        shareObject.setTitle(title);
        shareObject.setMomentTitle(momentTitle);
        shareObject.setContent(message);
        shareObject.setImageUrl(imgUrl);
        shareObject.setUrl(shareUrl);
        // Only these two targets are offered, in this order.
        List<ShareBottomPop.Target> targetList = new ArrayList<>();
        targetList.add(ShareBottomPop.Target.WECHAT);
        targetList.add(ShareBottomPop.Target.MOMNET);
        // The click callback passed to the dialog is empty, so a share click triggers no extra
        // action from this class.
        Dialog dialog = new ShareBottomPop(false, mActivity, shareObject, targetList, umengEvent, new ShareBottomPop.IShareClickListener() {
            @Override
            public void onShareClick() {
            }
        }) {
            @Override
            public void shareToWechat(View v) {
                // The base share runs before the checks below, whatever they find.
                super.shareToWechat(v);
                if (!WeChatClient.getInstance(mActivity).isWXAppInstalled()) {
                    return;
                }
                if (Utility.isNetWorkError(mActivity)) {
                    return;
                }
            }

            @Override
            public void shareToMoment(View view) {
                // Same order as the chat target: the base share runs first, then the checks.
                super.shareToMoment(view);
                if (!WeChatClient.getInstance(mActivity).isWXAppInstalled()) {
                    return;
                }
                if (Utility.isNetWorkError(mActivity)) {
                    return;
                }
            }
        };
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {

            }

        });

        // The dialog is shown on the given activity; the caller keeps no reference to it.
        dialog.show();
    }
}
