/*
 * A title row for the hot-work detail list that binds no data.
 */
package com.lorvevia.ergedd.ui.phone.adapter.viewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.lorvevia.ergedd.ui.phone.adapter.BaseViewHolder;

public class KaLaHotWorkDetailTitleViewHolder extends BaseViewHolder{


    public KaLaHotWorkDetailTitleViewHolder(Context context, int item_res_id, ViewGroup parent){
        super(context,item_res_id,parent);
    }

    /**
     * Nothing is looked up because the title layout has no dynamic content.
     */
    @Override
    public void initView(View itemView) {

    }
}
