package com.lorvevia.ergedd.account;


import org.robolectric.Robolectric;

/** What the account tests share beyond TestKit: WeChat's sign-in answers. */
final class AccountApp {
    private AccountApp() {
    }

    /** WeChat's answer to a sign-in request (auth code), as WeChat delivers it to WXEntryActivity. */
    static void wechatAnswers(String code) {
        com.tencent.mm.opensdk.modelmsg.SendAuth.Resp resp = new com.tencent.mm.opensdk.modelmsg.SendAuth.Resp();
        resp.code = code;
        Robolectric.buildActivity(com.lorvevia.ergedd.wxapi.WXEntryActivity.class).setup().get().onResp(resp);
    }

    /** WeChat's answer that the user cancelled or denied the sign-in request (BaseResp.ErrCode). */
    static void wechatRefuses(int errCode) {
        com.tencent.mm.opensdk.modelmsg.SendAuth.Resp resp = new com.tencent.mm.opensdk.modelmsg.SendAuth.Resp();
        resp.errCode = errCode;
        Robolectric.buildActivity(com.lorvevia.ergedd.wxapi.WXEntryActivity.class).setup().get().onResp(resp);
    }
}
