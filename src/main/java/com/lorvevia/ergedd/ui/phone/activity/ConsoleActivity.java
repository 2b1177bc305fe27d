/*
 * Offers two buttons: one adds 100 to the stored local video play count, and the other calls
 * Utility.cleanCache.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorvevia.ergedd.AppPreferences;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.ui.base.UIBaseActivity;
import com.lorvevia.ergedd.util.ToastUtils;
import com.lorvevia.ergedd.util.Utility;

public class ConsoleActivity extends UIBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_console);
        ButterKnife.bind(this);
        setBackButton(true);
    }

    /**
     * Reads the stored count and writes it back plus 100, so 250 becomes 350; the button is first
     * passed to Utility.disableFor1Second.
     */
    @OnClick(R.id.add_play_counts)
    public void addCounts(View v) {
        Utility.disableFor1Second(v);
        long counts = AppPreferences.getInstance(this).getLocalVideoPlayCount();
        AppPreferences.getInstance(this).setLocalVideoPlayCount(counts + 100);
        ToastUtils.showShort("+100");
    }

    @OnClick(R.id.clean_cache)
    public void cleanCache(View v) {
        Utility.disableFor1Second(v);
        Utility.cleanCache();
    }
}
