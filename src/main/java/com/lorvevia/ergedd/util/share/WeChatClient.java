/*
 * Sends WeChat Open SDK requests for sharing links, mini-program cards and images, logging in,
 * paying, opening customer-service chat and launching mini programs. getInstance builds a client
 * and runs init, which creates and registers the api field that the request methods use.
 * share(Share, ...) first obtains a bitmap, possibly through an asynchronous image load. It then
 * hands off to shareImage or the full share, which picks a mini-program or webpage object and
 * attaches a scaled thumbnail. jumpWeChat and openMiniProgram create their own api for a single
 * request.
 */
package com.lorvevia.ergedd.util.share;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lorvevia.ergedd.AppContext;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.Share;
import com.lorvevia.ergedd.util.ImageDisplayer;
import com.lorvevia.ergedd.util.ToastUtils;
import com.tencent.mm.opensdk.modelbiz.OpenWebview;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 分享到微信
 */

public class WeChatClient {

    public static final String WX_APP_ID = "YOUR_WX_APP_ID";

    /**
     * Thumbnail widths in pixels for createBitmapToShare: 450 for mini-program cards sent to a
     * chat, 200 for every other share.
     */
    public static final int THUMB_SIZE = 200;
    public static final int THUMB_MINI_SIZE = 450;

    /**
     * Null until init runs; login, pay, share, shareImage and isWXAppInstalled all call through
     * it.
     */
    public IWXAPI api;

    private final Activity activity;

    public WeChatClient(Activity activity) {
        this.activity = activity;
    }

    /**
     * Builds a mini-program card only for chat shares with at least one real id, where -1 means
     * absent; otherwise it returns null and the caller falls back to a webpage. For sId 3 and id 9
     * the route is "../videodetails/videodetails?sid=3&id=9"; for sId -1 and id 9 it is
     * "../videodetails/videodetails?id=9".
     */
    private WXMiniProgramObject createWXMin(boolean isCircle, long sId, long id, String path) {
        WXMiniProgramObject miniProgramObj = null;
        if (!isCircle) {
            if (sId != -1 || id != -1) {
                miniProgramObj = new WXMiniProgramObject();
                miniProgramObj.userName = "YOUR_MINI_PROGRAM_ID";
                miniProgramObj.miniprogramType = 0;

            /*
             * sId 或 id 为 -1 时表示不存在，不拼入 rd；
             * rd 为小程序视频详情页路径，未传入 path 时经首页跳转
             */
                StringBuilder rd = new StringBuilder();
                if (sId != -1) {
                    rd.append("../videodetails/videodetails?sid=").append(sId);
                    if (id != -1) {
                        rd.append("&id=").append(id);
                    }
                } else {
                    rd.append("../videodetails/videodetails?id=").append(id);
                }
                try {
                    // rd is URL-encoded because it is nested as one query value of the index page,
                    // where its own ? and & would otherwise split that query. A non-empty path
                    // replaces the built route entirely.
                    if (TextUtils.isEmpty(path)){
                        miniProgramObj.path = "pages/index/index?rd=" + URLEncoder.encode(rd.toString(), "UTF-8");
                    }else {
                        miniProgramObj.path = path;
                    }
                } catch (UnsupportedEncodingException e) {
                }
            }
        }
        return miniProgramObj;
    }


    /**
     * Not a singleton: each call builds a new client and registers the app again.
     */
    public static WeChatClient getInstance(Activity activity) {
        WeChatClient wechat = new WeChatClient(activity);
        wechat.init();
        return wechat;
    }

    /**
     * An empty corpId or url falls back to the built-in default. If WeChat reports too old an API
     * level, only a toast is shown.
     */
    public static void jumpWeChat(Context context, String corpId, String url) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, WX_APP_ID);
        // 需微信版本支持打开企业客服会话
        if (api.getWXAppSupportAPI() >= 671090490) {
            WXOpenCustomerServiceChat.Req req = new WXOpenCustomerServiceChat.Req();
            //请求参数corpId为开通客服的企业id
            if (TextUtils.isEmpty(corpId)) {
                req.corpId = "YOUR_CORP_ID";
            } else {
                req.corpId = corpId;
            }
            //请求参数url为拉取开通客服链接中的url字段
            if (TextUtils.isEmpty(url)) {
                req.url = "https://work.weixin.qq.com/kfid/YOUR_KF_ID";
            } else {
                req.url = url;
            }
            api.sendReq(req);
        } else {
            ToastUtils.showShort(R.string.needupdate_wx);
        }
    }

    /**
     * Builds a full client only to check that WeChat is installed, then sends the launch request
     * through a separate api created from the activity.
     */
    public static void openMiniProgram(final Activity activity, final String userName, final String path) {
        if (!WeChatClient.getInstance(activity).isWXAppInstalled()) {
            ToastUtils.show(activity, R.string.weixin_login_not_installed, Toast.LENGTH_SHORT);
            return;
        }
        IWXAPI wxapi = WXAPIFactory.createWXAPI(activity, WX_APP_ID);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 填小程序原始id
        req.path = path;                 //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = 0;// 可选打开 开发版，体验版和正式版
        wxapi.sendReq(req);
    }

    /**
     * Shrinks encoded size, not pixel size, until it is at most maxSize KB; integer division means
     * 32.9 KB counts as 32. The first pass is PNG, and each later pass re-encodes as JPEG at 100,
     * 90 and so on. The loop stops once quality has dropped to 10, so the lowest quality tried is
     * 20. The last encoding is decoded back to a bitmap with the same dimensions.
     */
    public static Bitmap createBitmapThumbnail(Bitmap bitmap, int maxSize) {
        int quality = 100;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, quality, baos);

        long length = baos.toByteArray().length / 1024;
        while (length > maxSize) { //循环判断如果压缩后图片是否大于maxSize,大于继续压缩
            if (quality == 10) { //循环到10的时候就不再循环了
                break;
            }

            baos.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            quality -= 10;
            length = baos.toByteArray().length / 1024;
        }
        return BitmapFactory.decodeByteArray(baos.toByteArray(), 0, baos.size());
    }

    /**
     * Scales to the given width and keeps the aspect ratio using integer math: 800x600 with size
     * 200 becomes 200x150. Smaller images are enlarged, and null gives null.
     */
    public Bitmap createBitmapToShare(Bitmap bitmap, int size) {
        if (bitmap == null) {
            return null;
        }
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        int newHeight = bitmapHeight * size / bitmapWidth;
        return Bitmap.createScaledBitmap(bitmap, size, newHeight, true);
    }

    /**
     * Creates the api from the application context and registers the app id; the instance methods
     * that send requests depend on this having run.
     */
    public void init() {
        api = WXAPIFactory.createWXAPI(AppContext.getApplication(), WX_APP_ID, true);
        api.registerApp(WX_APP_ID);
    }

    public boolean isWXAppInstalled() {
        return api.isWXAppInstalled();
    }

    public void login() {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "none";
        api.sendReq(req);
    }

    /**
     * Copies the order fields into a PayReq; packageSign lands in packageValue. Any exception
     * while building or sending is swallowed, so failure is silent.
     */
    public void pay(final String appId, final String partnerId, final String prepayId, final String nonceStr,
                    final String packageSign, final String timestamp, final String signString) {
        try {
            PayReq request = new PayReq();
            request.appId = appId;
            request.partnerId = partnerId;
            request.prepayId = prepayId;
            request.packageValue = packageSign;
            request.nonceStr = nonceStr;
            request.timeStamp = timestamp;
            request.sign = signString;
            api.sendReq(request);
        } catch (Exception e) {
        }
    }

    /**
     * Despite the name, opens the url in WeChat's in-app web view through an OpenWebview request.
     * Exceptions are swallowed.
     */
    public void pay(final String url) {
        try {
            OpenWebview.Req req = new OpenWebview.Req();
            req.url = url;
            api.sendReq(req);
        } catch (Exception e) {
        }
    }

    /**
     * A mini-program card is sent only when isMini is true and createWXMin returned one, which
     * rules out timeline shares; the card then also gets url as its webpageUrl. Otherwise a plain
     * webpage link is shared.
     */
    public void share(String title, String content, String url, Bitmap bitmap, long sId, long id,
                      boolean toFriendCircle, boolean isMini, String miniProgramPath) {
        WXMiniProgramObject miniProgramObj = createWXMin(toFriendCircle, sId, id, miniProgramPath);

        WXMediaMessage.IMediaObject mediaObj = null;
        if (miniProgramObj != null && isMini) {
            miniProgramObj.webpageUrl = url;
            mediaObj = miniProgramObj;
        } else {
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = url;
            mediaObj = webpage;
        }

        WXMediaMessage msg = new WXMediaMessage();
        msg.title = title;
        msg.mediaObject = mediaObj;
        if (!TextUtils.isEmpty(content)) {
            msg.description = content;
        }

        // Timeline shares and webpage links use a 200-wide thumbnail; only a mini-program card in
        // a chat uses 450.
        if (toFriendCircle) {
            msg.setThumbImage(createBitmapToShare(bitmap, THUMB_SIZE));
        } else {
            if (miniProgramObj != null && isMini) {
                msg.setThumbImage(createBitmapToShare(bitmap, THUMB_MINI_SIZE));
            } else {
                msg.setThumbImage(createBitmapToShare(bitmap, THUMB_SIZE));
            }
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = toFriendCircle ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }

    /**
     * Sends the full bitmap as the image, with a 200-wide scaled copy as its thumbnail, to the
     * timeline or a chat.
     */
    public void shareImage(Bitmap bitmap, boolean toFriendCircle) {
        Bitmap thumb = createBitmapToShare(bitmap, THUMB_SIZE);
        WXImageObject localImage = new WXImageObject(bitmap);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = localImage;
        msg.setThumbImage(thumb);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = toFriendCircle ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }

    /**
     * Returns quietly for a null share or activity and shows a toast when WeChat is missing. It
     * then picks a bitmap source: the one already set, a file decoded from imagePath, or an image
     * loaded from imageUrl.
     */
    public void share(final Share share, final boolean toFriendCircle, boolean isMini) {
        if (share == null || activity == null) {
            return;
        }
        if (!api.isWXAppInstalled()) {
            ToastUtils.showShort(R.string.weixin_share_not_installed);
            return;
        }
        if (share.getBitmap() == null) {
            if (share.getImagePath() != null) {
                share.setBitmap(BitmapFactory.decodeFile(share.getImagePath()));
                // A decoded file is shared as a bare image when title, content and url are all
                // empty, whatever isMini is; otherwise it goes through the full share.
                if (TextUtils.isEmpty(share.getTitle()) && TextUtils.isEmpty(share.getContent()) && TextUtils.isEmpty(share.getUrl())) {
                    shareImage(share.getBitmap(), toFriendCircle);
                } else {
                    share(share.getTitle(), share.getContent(), share.getUrl(), share.getBitmap(), share.getsId(), share.getId(), toFriendCircle, isMini, share.getMiniProgramPath());
                }
            } else {
                if (ImageDisplayer.isActivityFinished(activity)) {
                    return;
                }
                try {
                    // The load is asynchronous, so this method returns before the share is sent.
                    // An exception while starting the load is swallowed.
                    ImageDisplayer.displayImage(activity, share.getImageUrl(), false, new SimpleTarget<Bitmap>() {

                        @Override
                        public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                            if (activity == null) {
                                return;
                            }
                            if (bitmap != null) {
                                share.setBitmap(bitmap);
                                // Unlike the file branch, isMini forces the full share even when
                                // title, content and url are all empty.
                                if (TextUtils.isEmpty(share.getTitle()) && TextUtils.isEmpty(share.getContent()) && TextUtils.isEmpty(share.getUrl()) && !isMini) {
                                    shareImage(share.getBitmap(), toFriendCircle);
                                } else {
                                    share(share.getTitle(), share.getContent(), share.getUrl(), share.getBitmap(), share.getsId(), share.getId(), toFriendCircle, isMini, share.getMiniProgramPath());
                                }
                            }
                        }
                    });
                } catch (Exception e) {
                }
            }
        } else {
            // A bitmap already on the share always goes to the full share, even with no text.
            share(share.getTitle(), share.getContent(), share.getUrl(), share.getBitmap(), share.getsId(), share.getId(), toFriendCircle, isMini, share.getMiniProgramPath());
        }
    }

}
