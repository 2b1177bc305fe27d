package com.lorvevia.ergedd.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lorvevia.ergedd.AppPreferences;
import com.lorvevia.ergedd.AppTestRunner;
import com.lorvevia.ergedd.TestKit;
import com.lorvevia.ergedd.abtest.ABConfigManager;
import com.lorvevia.ergedd.api.RetrofitUserAdapter;
import com.lorvevia.ergedd.api.UserAPI;
import com.lorvevia.ergedd.data.User;
import com.lorvevia.ergedd.util.ADUtil;

import com.lorvevia.stub.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** The ad policy, the A/B groups and the interest flags the start loads; the frequency rules an ad is shown by, and none for a paid user. */
@RunWith(AppTestRunner.class)
public class AdPolicyTest {

    @Test
    public void startLoadsThePolicyTheAbGroupAndTheInterestFlags() {
        TestKit.startHome(true);
        AdConfigManager ads = AdConfigManager.getInstance();
        AppTestRunner.waitFor(() -> ads.getVideoFloatMaxCount() == 5);
        assertEquals(1, TestKit.count("v2/ads/app/config"));
        assertTrue(AppPreferences.getInstance(RuntimeEnvironment.getApplication()).getAdConfigNew().contains("\"rules\""));
        // Each position's rules: splash, banner, paster; the other app's rule for the paster is left out.
        assertEquals(2, ads.getSplashIntervalLimit());
        assertEquals(5, ads.getBannerRequestInterval());
        assertEquals(3, ads.getVideoFloatCountLimit());
        assertEquals(120000, ads.getVideoFloatDisplayInterval());
        // The stand-in puts this device in group B of the banner-close test, with a replay after 300 s.
        AppTestRunner.waitFor(() -> ABConfigManager.INSTANCE.getTestConfig("stage20221017") != null);
        assertTrue(ADUtil.isBannerCloseBTest());
        assertEquals(300000, ADUtil.getAdShowByCloseTime());
        // Interest collection: the server's ad-request report flags are kept.
        AppTestRunner.waitFor(() -> "0".equals(AppPreferences.getInstance(RuntimeEnvironment.getApplication()).getReportAdRequest()));
        assertEquals("0", AdInterestManager.getInstance().reportBiddingRequest);
    }

    @Test
    public void adsFollowThePolicysCountsAndAPaidUserSeesNone() throws Exception {
        TestKit.startHome(true);
        AppTestRunner.waitFor(() -> AdConfigManager.getInstance().getVideoFloatMaxCount() == 5);
        AppPreferences prefs = AppPreferences.getInstance(RuntimeEnvironment.getApplication());
        assertFalse(ADUtil.isPasterReachLimit());
        assertFalse(ADUtil.showSysSplash());
        prefs.setLocalVideoPlayCount(3);
        prefs.addEverydayVideoTime(121);
        assertTrue(ADUtil.showSysSplash()); // more than the policy's 2 plays
        assertFalse(ADUtil.isPasterReachLimit()); // 3 plays are not more than the policy's 3
        prefs.setLocalVideoPlayCount(4);
        assertTrue(ADUtil.isPasterReachLimit());
        prefs.setAdPasterMaxCountEveryday(5);
        assertFalse(ADUtil.isPasterReachLimit()); // the day's 5 pasters shown
        // The stand-in's user is unpaid and sees the splash; the same user paid sees none.
        UserAPI api = RetrofitUserAdapter.getInstance().create(UserAPI.class);
        api.requestVerifyCode("13800000021", "r", "s").execute();
        User user = api.phoneNumLogin("13800000021", BackendServer.issuedCode("13800000021")).execute().body().getData();
        User.setCurrent(user);
        User.setTokens(user.getSid());
        assertTrue(ADUtil.showSysSplash());
        user.setIs_vip("1");
        assertFalse(ADUtil.showSysSplash());
    }
}
