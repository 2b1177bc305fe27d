/*
 * A footer row for the KaLa list with no views to bind.
 */
package com.lorvevia.ergedd.ui.phone.adapter.viewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.lorvevia.ergedd.ui.phone.adapter.BaseViewHolder;

public class KaLaFooterViewHolder extends BaseViewHolder{


    public KaLaFooterViewHolder(Context context, int item_res_id, ViewGroup parent){
        super(context,item_res_id,parent);
    }

    /**
     * Left empty because the footer's layout is static and has nothing to look up.
     */
    @Override
    public void initView(View itemView) {

    }
}
