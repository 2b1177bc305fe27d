/*
 * Lists string codes that tag which screen or action led to a login request, such as buying VIP,
 * the parent center, paid content, kala and chat features. The values are strings, not ints, so
 * they must be compared with equals.
 */
package com.lorvevia.ergedd.data;

public class LoginSource {

    public static final String BUY_VIP_LOGIN = "1";                 // 购买VIP时的登录
    public static final String BUY_VIP_WECHAT_PAY = "2";            // 购买VIP时选择微信支付
    public static final String PARENT_CENTER_LOGIN = "3";           // 家长端登陆
    public static final String PARENT_CENTER_SHIELD = "4";         // 家长端，屏蔽设置
    public static final String PAY_VIDEO_ALBUM = "5";               // 点击视频专辑（付费专辑，非会员）
    public static final String PAY_VIDEO = "6";                     // 进入单个视频（付费视频，非会员）
    public static final String PAY_AUDIO_ALBUM = "7";               // 点击音频专辑（付费专辑，非会员）
    public static final String PAY_AUDIO = "8";                     // 进入单个音频（付费音频，非会员）
    public static final String PLAY_SHIELD = "9";                   // 当前正在播放-真正屏蔽
    public static final String PARENT_CENTER_GIFT_CODE = "10";       // 家长端-礼品码兑换
    public static final String PLAY_SAFE_ADD_TO_SHIELD = "11";      // 视频播放安全禁区-加入屏蔽
    public static final String BBK_VIP_CARD = "13";
    public static final String BUY_VIP_ACTIVE ="14";       //购买vip宝宝专属限时活动
    public static final String PARENT_DIALOG ="15";       //家长评论弹框
    public static final String VIP_BACK_DIALOG ="16";       //VIP返利弹框
    public static final String PLAYER_DLNA_DIALOG ="17";       //播放器DLNA弹框
    public static final String AUDIO_SHIELD_DIALOG ="18";       //专辑屏蔽弹框
    public static final String PARENT_BANNER ="19";       //家长banner
    /**
     * The codes are not declared in numeric order: 23 and 24 come before 21 and 22, so go by the
     * values, not the positions.
     */
    public static final String KALA_ALL ="23";       //kala相关的点击都用这个
    public static final String AICHAT_ALL = "24";    //Aiface音箱相关都用这个
    public static final String KALA_TOGO_SONG = "21";       //kala窝儿歌点击
    public static final String KALA_WORK = "22";       //kala作品点击


}
