/*
 * Builds one AiChatNewFragment per entry in cartoons through BaseLazyFragment.newInstance, passing
 * the model as a serializable argument under "cartoons_model". cartoons has to be assigned before
 * the pager calls getCount.
 */
package com.lorvevia.ergedd.ui.phone.adapter;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.lorvevia.ergedd.data.chat.ChatCartoonsModel;
import com.lorvevia.ergedd.ui.base.BaseLazyFragment;
import com.lorvevia.ergedd.ui.phone.fragment.AiChatNewFragment;

import java.util.List;

public class AiChatNewPagerAdapter extends FragmentPagerAdapter {
    public List<ChatCartoonsModel> cartoons;
    protected AiChatNewPagerAdapter(@NonNull FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        return cartoons.size();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // Because getCount equals cartoons.size(), positions stay below the size and this modulo
        // leaves them unchanged.
        int index = position % cartoons.size();
        Bundle bundle = new Bundle();
        bundle.putSerializable("cartoons_model", cartoons.get(index));
        return BaseLazyFragment.newInstance(AiChatNewFragment.class, bundle);
    }
}
