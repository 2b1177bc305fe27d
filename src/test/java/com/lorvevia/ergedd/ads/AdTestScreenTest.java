/*
 * Opens the ad test screen through its app link, the way a user would, and checks that clicking
 * its picture switches the launcher icon. RouterActivity resolves the link, and the test takes the
 * intent it starts from Robolectric's shadow. The screen is only created, then the picture is
 * clicked. The result is read from PackageManager's component states and from IconSwitcher.
 */
package com.lorvevia.ergedd.ads;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.lorvevia.ergedd.AppTestRunner;
import com.lorvevia.ergedd.TestKit;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.ui.phone.activity.AdTestActivity;
import com.lorvevia.ergedd.ui.phone.activity.RouterActivity;
import com.lorvevia.ergedd.util.IconSwitcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** The ad test screen, opened by its link: tapping its picture switches the launcher icon to the VIP one. */
@RunWith(AppTestRunner.class)
public class AdTestScreenTest {

    @Test
    public void tappingThePictureSwitchesTheLauncherIcon() {
        TestKit.startHome(true);
        // setup() runs create, start and resume, so the router has handled the link by the time
        // get() returns.
        RouterActivity router = Robolectric.buildActivity(RouterActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("ergedd://ad_test"))).setup().get();
        // Robolectric does not launch the next activity on its own, so the intent is taken from
        // the router's shadow and used to build the screen.
        Intent next = shadowOf(router).getNextStartedActivity();
        assertEquals(AdTestActivity.class.getName(), next.getComponent().getClassName());
        // Created only: laid out, the screen would fetch its fixed remote picture.
        AdTestActivity screen = Robolectric.buildActivity(AdTestActivity.class, next).create().get();
        String pkg = screen.getPackageName();
        // Checks that the default alias is current before the click, so the switch below shows a
        // real change.
        assertEquals(pkg + ".icon_ergedd", IconSwitcher.getCurrentIcon(screen));
        screen.findViewById(R.id.iv_test_img).performClick();
        PackageManager pm = screen.getPackageManager();
        // Both aliases are checked: the VIP one is enabled and the default is disabled.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(new ComponentName(pkg, pkg + ".lanucherVip")));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(new ComponentName(pkg, pkg + ".icon_ergedd")));
        // IconSwitcher reads back the same alias that PackageManager reports as enabled.
        assertEquals(pkg + ".lanucherVip", IconSwitcher.getCurrentIcon(screen));
    }
}
