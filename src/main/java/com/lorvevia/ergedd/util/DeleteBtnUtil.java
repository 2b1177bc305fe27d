/*
 * Picks how a delete is confirmed. Within two minutes of a given start time, a plain confirm
 * dialog is shown. After that, confirmation goes through UnlockUtil.setMineUnlock. Both paths
 * report through OnDeleteConfirm, whose flag tells which path confirmed. The singleton separately
 * holds favorite and download timestamps through plain getters and setters.
 */
package com.lorvevia.ergedd.util;

import android.content.Context;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.view.ZZOkCancelDialog;

public class DeleteBtnUtil {
    private static DeleteBtnUtil instance;
    /**
     * Both start at 0 until a setter is called.
     */
    private long favorite_time = 0;
    private long download_time = 0;

    public static DeleteBtnUtil getInstance() {
        if (instance == null) {
            instance = new DeleteBtnUtil();
        }
        return instance;
    }

    /**
     * 设置删除按钮事件
     *
     * @param timeStart
     * @param context
     * @param source
     * @param listener
     */
    public static void setOnClickDeleteBtnListener(long timeStart, Context context, String source, final OnDeleteConfirm listener) {
        // 1000 * 60 * 2 = 120000 ms. Example: a start 10 s ago shows the dialog, while 3 min ago
        // takes the unlock path. A start of 0 always takes the unlock path.
        if (System.currentTimeMillis() - timeStart < 1000 * 60 * 2) {
            new ZZOkCancelDialog.Build()
                    .setMessage("确认删除选中内容？")
                    .setTitle("提醒")
                    .setLayoutId(R.layout.dialog_delete)
                    .setOkMessage("删除")
                    .setCancelMessage("取消")
                    .setOkListener(v -> listener.onConfirm(false))
                    .setCancelListener(null)
                    .build(context).show();
        } else {

            // onShow reports true; the final argument builds the same plain dialog as above, which
            // reports false.
            UnlockUtil.setMineUnlock(context, source, "确认删除选中内容？", null, new UnlockUtil.OnShowListener() {
                @Override
                public void onShow() {
                    listener.onConfirm(true);
                }
            }, () -> new ZZOkCancelDialog.Build()
                    .setMessage("确认删除选中内容？")
                    .setTitle("提醒")
                    .setLayoutId(R.layout.dialog_delete)
                    .setOkMessage("删除")
                    .setCancelMessage("取消")
                    .setOkListener(v -> listener.onConfirm(false))
                    .setCancelListener(null)
                    .build(context).show());
        }
    }

    public interface OnDeleteConfirm {
        /**
         * isUnlock is true only from the unlock path's onShow.
         */
        void onConfirm(boolean isUnlock);
    }

    public long getDownload_time() {
        return download_time;
    }

    public long getFavorite_time() {
        return favorite_time;
    }

    public void setDownload_time(long download_time) {
        this.download_time = download_time;
    }

    public void setFavorite_time(long favorite_time) {
        this.favorite_time = favorite_time;
    }
}
