package com.lorvevia.ergedd.common;

import com.lorvevia.ergedd.data.AnimatedStarHistory;
import com.lorvevia.ergedd.data.ClientReportInfo;

/**
 * The app's web-page URLs, and the launch and deep-link state of this process (static, shared by
 * every screen). The pages keep their own hosts, which the web screens check before they give a
 * page their JS bridge; only web views load them (under Robolectric they fetch nothing), and a test
 * fetches a page from the backend stand-in through {@link HostSetting#url(String)}.
 */
public class AppUrls {

    // ---- web pages (the app's own site, songs.example) ----

    private static final String H5 = "https://songs.example/app-h5/";

    public static String privacyUrl = H5 + "privacy.html";
    public static String serviceUrl = H5 + "service.html";
    public static String serviceAgreementUrl = H5 + "service-agreement.html";
    /** The list of third parties that personal information is shared with (settings). */
    public static String infoUrl = H5 + "info-list.html";
    /** The account-deletion notice that the deletion screen links to. */
    public static String pageUrl502 = H5 + "page/502.html";
    /** Album introductions: the album id is appended. */
    public static String briefUrl = H5 + "brief/album/";
    /** Video introductions: the video id is appended. */
    public static String briefVideoUrl = H5 + "brief/video/";
    /** Share pages: callers append ?mark=level&amp;audio_id / album_id / video_id. */
    public static String shareUrl = H5 + "share";
    public static final String SHARE_URL = shareUrl;
    /** The VIP membership agreement and the privacy policy shown by the VIP dialog. */
    public static final String AGREEMENT_URL = H5 + "vip-agreement.html";
    public static final String PRIVACY_POLICY_URL = privacyUrl;
    /** The VIP price and purchase page (Utility.goToPay adds the entrance and the target). */
    public static String vipPayUrl = H5 + "vip/pay.html";
    public static final String KARAOKE_RULES_URL = H5 + "karaoke/rules.html";
    public static String karaokeAwardRulesUrl = H5 + "karaoke/award-rules.html";
    /** A karaoke work's share page: (work id, share tag). */
    public static String karaokeShareUrlFormat = H5 + "karaoke/work" + "?id=%s&tag=%s";

    /** The welfare (rewards shop) site; Utility.formatWelfareUrl adds a path and the user. */
    public static String welfareUrl = "https://welfare.songs-portal.example/app-h5/";
    /** Paths on the welfare site. */
    public static String addressPath = "address";
    public static String userCenterPath = "user-center";

    /** Share marks: audio, album, video. */
    public static String levelOne = "1";
    public static final String LEVEL_TWO = "2";
    public static String levelThree = "3";

    /** The user agent of the app's web views. */
    public static final String APP_INFO = "ergedd/1.1.8 (Android)";
    public static String appInfo = APP_INFO;

    /**
     * Sent as the area query of album, audio and video lists; "30" is the area whose lists are
     * checked for "sensitive" before playing.
     */
    public static String defaultArea = "0";
    public static final String DEFAULT_AREA = defaultArea;

    public static String getPrivacyUrl() {
        return H5 + "privacy.html";
    }

    public static String getServiceUrl() {
        return H5 + "service.html";
    }

    public static String getHelpUrl() {
        return H5 + "help.html";
    }

    public static String getFeedbackUrl() {
        return H5 + "feedback.html";
    }

    /** The wish-list (shop) site; the string wish_good_address adds the page and device key. */
    public static String getWishlistUrl() {
        return "https://wish.songs.example/";
    }

    /** The partner shop's activity site; the string aofei_wish_good_address adds the page. */
    public static String getActivityUrl() {
        return "https://partner.songs.example/";
    }

    /** The "collected information" list page (settings). */
    public static String buildCollectionListUrl() {
        return H5 + "collection-list.html";
    }

    // ---- launch and deep-link state ----

    /** How the app was started: intent extras "source", "scheme_source", "btn_name", "default_action". */
    public static String launchSource = "";
    public static String schemeSource = "";
    public static String btnName = "";
    public static String defaultAction = "";
    /** The ergedd:// target that the home screen routes once it is shown. */
    public static String targetUrl = "";
    /** True when a link arrived before the privacy policy was accepted (it is dropped). */
    public static boolean schemeBlockedByPrivacy = false;
    /** Started from another app; backUrl takes the user back there. */
    public static boolean externalLaunch = false;
    public static String backUrl = "";
    public static String launchExtra = "";
    public static String launchParam = "";
    public static boolean skipHomeDeeplink = false;
    /** The attribution report's deep link, and the last one reported. */
    public static String deeplinkUrl = "";
    public static String lastDeeplinkUrl = "";
    public static boolean deeplinkUser = false;
    public static ClientReportInfo clientReportInfo;
    /** Push: GeTui task and action, the feedback still to send. */
    public static String gtTask = "";
    public static String gtAction = "";
    public static String pushTaskId = "";
    public static String pushFeedbackAction = "";
    /** The scheme_source of links opened from WeChat. */
    public static String wxShareKey = "wechat";
    /** 2 a new user, 3 a returning one (set at start). */
    public static int userType = 0;
    public static boolean flagT = false;
    public static long timeX = 0;
    /** The review timestamp meaning "do not ask again". */
    public static Long defaultId = 0L;
    public static String locationOversea = "";

    // ---- page state shared between screens ----

    public static boolean openTiktokTab = false;
    public static String textY;
    public static String textU = "";
    public static String currentSourceId = "";
    public static String currentCategoryId = "";
    public static String selectedAlbumId = "";
    public static AnimatedStarHistory animatedStarHistory = new AnimatedStarHistory();
    /** The video frame size, for ads laid over it. */
    public static int videoBorderWidth = 0;
    public static int videoBorderHeight = 0;
}
