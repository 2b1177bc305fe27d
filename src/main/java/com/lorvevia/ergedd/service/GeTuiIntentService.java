/*
 * Handles Getui push callbacks. It reports a new push client id to the server and remembers it
 * only after the server accepts it. It turns transmitted payloads of type 1 into a launch of
 * EntryActivity carrying a scheme URI tagged with the message id. Every other callback does
 * nothing or defers to the base class.
 */
package com.lorvevia.ergedd.service;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.lorvevia.ergedd.AppPreferences;
import com.lorvevia.ergedd.api.ApiErrorMessage;
import com.lorvevia.ergedd.api.BaseApiListener;
import com.lorvevia.ergedd.api.DeviceAPI;
import com.lorvevia.ergedd.api.RetrofitAdapter;
import com.lorvevia.ergedd.data.PayloadModel;
import com.lorvevia.ergedd.ui.phone.activity.EntryActivity;

import java.util.List;

public class GeTuiIntentService extends GTIntentService {

    /**
     * Posts only when the id is non-empty and differs from the stored one. The stored value
     * changes only after a successful post, so a failed post is tried again the next time the id
     * is delivered.
     */
    @Override
    public void onReceiveClientId(Context context, final String clientId) {
        try {
            AppPreferences preferences = AppPreferences.getInstance(context);
            final String cid = preferences.getGetuiCid();
            if (!TextUtils.isEmpty(clientId) && !clientId.equals(cid)) {
                /* post clientId to server */
                RetrofitAdapter.getThreadInstance().create(DeviceAPI.class).postPushCid(clientId)
                        .enqueue(new BaseApiListener<List>() {
                    @Override
                    public void onApiSuccess(List data) {
                        AppPreferences preferences = AppPreferences.getInstance(context);
                        preferences.setGetuiCid(clientId);
                    }

                    @Override
                    public void onApiFailure(ApiErrorMessage error) {

                    }
                });

            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onReceiveServicePid(Context context, int pid) {
    }

    @Override
    public void onReceiveDeviceToken(Context context, String token) {
        super.onReceiveDeviceToken(context, token);
    }

    /**
     * The payload bytes are decoded with the platform default charset and parsed by Gson;
     * malformed JSON, a null payload or a missing action falls into the catch, and nothing is
     * launched.
     */
    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        try {
            String json = new String(msg.getPayload());
            Gson gson = new Gson();
            PayloadModel payload = gson.fromJson(json, PayloadModel.class);
            if (payload.getType() == 1) {
                Intent intent = new Intent(context, EntryActivity.class);
                String scheme = payload.getAction();
                Uri uri = Uri.parse(scheme);
                if (TextUtils.isEmpty(uri.getQueryParameter("trace_tag"))) {
                    if (!TextUtils.isEmpty(payload.getMessageId())) {
                        if (uri.getQueryParameterNames().size() > 0) {
                            scheme = scheme + "&trace_tag=" + payload.getMessageId();
                        } else {
                            scheme = scheme + "?trace_tag=" + payload.getMessageId();
                        }
                    }
                }
                // Starting an activity from a service context requires NEW_TASK; the scheme and
                // its source travel as extras for EntryActivity to read.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("scheme_source", "push");
                intent.putExtra("scheme", scheme);
                context.startActivity(intent);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
        // 推送服务的当前状态回调
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage gtCmdMessage) {
    }

    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage gtNotificationMessage) {
    }

    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage gtNotificationMessage) {
        // 通知栏消息点击事件
    }
}
