/*
 * Shows a card with the selected child's age and sex label and a growth description, drawn from a
 * list of per-age entries fetched over the network. Construction inflates the layout, binds the
 * two text views and starts the request. A successful reply fills growthHomeBeansList, sets
 * isRequestSuccess and calls refreshData, which reads the stored age and sex from AppPreferences
 * to pick an entry and style the label. While no request has succeeded, refreshData (also reached
 * from onConfigurationChanged) starts a new fetch instead of drawing, and a tap on the root opens
 * GrowthActivity.
 */
package com.lorvevia.ergedd.view;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import com.lorvevia.ergedd.AppPreferences;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.api.ApiErrorMessage;
import com.lorvevia.ergedd.api.BaseApiListener;
import com.lorvevia.ergedd.api.GrowthAPI;
import com.lorvevia.ergedd.api.RetrofitAdapter;
import com.lorvevia.ergedd.data.GrowthHomeBean;
import com.lorvevia.ergedd.data.GrowthHomeChildBean;
import com.lorvevia.ergedd.ui.phone.activity.GrowthActivity;

import java.util.ArrayList;

public class GrowthViewNew extends FrameLayout implements View.OnClickListener {

    private final Context mContext;
    /**
     * refreshData reads this list by position, where index 0 serves age 1 through index 4 for age
     * 5. Each successful response is appended rather than swapped in.
     */
    private final ArrayList<GrowthHomeBean> growthHomeBeansList = new ArrayList();
    /**
     * Gates refreshData. It stays false until a non-null response arrives and is reset to false on
     * any API failure, so the next refresh fires a new request.
     */
    private boolean isRequestSuccess;
    private TextView mGrowthDesc;
    private TextView mGrowthChildAga;

    public GrowthViewNew(@NonNull Context context) {
        this(context, null);
    }

    public GrowthViewNew(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GrowthViewNew(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initView();
    }


    /**
     * Runs asynchronously. A successful but null response changes neither the list nor the flag,
     * and nothing is redrawn.
     */
    private void getData() {
        RetrofitAdapter.getInstance().create(GrowthAPI.class).getHomeGrowthBean().enqueue(new BaseApiListener<ArrayList<GrowthHomeBean>>() {
            @Override
            public void onApiFailure(ApiErrorMessage errorMessage) {
                isRequestSuccess = false;
            }

            @Override
            public void onApiSuccess(ArrayList<GrowthHomeBean> response) {
                if (response != null) {
                    growthHomeBeansList.addAll(response);
                    isRequestSuccess = true;
                    refreshData();
                }
            }
        });
    }

    private void initView() {
        // Inflating with this as root attaches the layout to this FrameLayout, so findViewById
        // below searches the inflated children. getData comes after the text views are bound
        // because its success path draws into them.
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_growth_layout, this);
        view.findViewById(R.id.rl_growth_root).setOnClickListener(this);
        mGrowthChildAga = findViewById(R.id.tv_growth_child_age);
        mGrowthDesc = findViewById(R.id.tv_growth_desc);
        getData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_growth_root:
                GrowthActivity.start(mContext);
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Any Throwable raised while redrawing is caught and dropped here, so it does not leave
        // this callback.
        try {
            refreshData();
        } catch (Throwable e) {
        }
    }

    public void refreshData() {
        try {
            // Before any successful response there is nothing to draw, so this call only starts
            // another request; the success callback calls back in once data is stored.
            if (!isRequestSuccess) {
                getData();
                return;
            }
            GrowthHomeBean growthHomeBean = null;
            int childAge = AppPreferences.getInstance(mContext).getSelectAge();
            int sex = AppPreferences.getInstance(mContext).getSelectSex();
            // A value of zero for either preference means age or sex is unset. The label then
            // shows a fixed placeholder text and colours, and the description falls back to
            // R.string.growth_desc.
            if (childAge == 0 || sex == 0) {
                // 没有填写年龄和性别
                mGrowthChildAga.setTextColor(mContext.getResources().getColor(R.color.white));
                mGrowthChildAga.setText("待添加");
                mGrowthChildAga.setBackground(ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.shape_corner100_bg_64e92f, null));
                mGrowthDesc.setText(R.string.growth_desc);
            } else {
                StringBuilder stringBuilder = new StringBuilder();
                // Age n from 1 to 5 picks entry n-1 when the list is long enough; for example, age
                // 3 with five entries gives index 2. Any other age, or a list that is too short,
                // leaves growthHomeBean null. The label then carries only the sex word and the
                // description keeps its previous text.
                switch (childAge) {
                    case 1:
                        if (growthHomeBeansList != null && growthHomeBeansList.size() > 0) {
                            growthHomeBean = growthHomeBeansList.get(0);
                        }
                        break;
                    case 2:
                        if (growthHomeBeansList != null && growthHomeBeansList.size() > 1) {
                            growthHomeBean = growthHomeBeansList.get(1);
                        }
                        break;
                    case 3:
                        if (growthHomeBeansList != null && growthHomeBeansList.size() > 2) {
                            growthHomeBean = growthHomeBeansList.get(2);
                        }
                        break;
                    case 4:
                        if (growthHomeBeansList != null && growthHomeBeansList.size() > 3) {
                            growthHomeBean = growthHomeBeansList.get(3);
                        }
                        break;
                    case 5:
                        if (growthHomeBeansList != null && growthHomeBeansList.size() > 4) {
                            growthHomeBean = growthHomeBeansList.get(4);
                        }
                        break;
                }
                GrowthHomeChildBean growthHomeChildBean = null;
                if (growthHomeBean != null) {
                    // Sex 2 takes the girl content; every other nonzero value takes the boy
                    // content.
                    if (sex == 2) {
                        growthHomeChildBean = growthHomeBean.getGirl();
                    } else {
                        growthHomeChildBean = growthHomeBean.getBoy();
                    }
                    stringBuilder.append(growthHomeBean.getTitle());
                }

                // The label reads as the entry title followed by the sex word, and the same sex
                // test picks the pill background and text colour.
                if (sex == 2) {
                    stringBuilder.append("女宝 ");
                    mGrowthChildAga.setBackground(ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.shape_corner100_bg_ffeaea, null));
                    mGrowthChildAga.setTextColor(ResourcesCompat.getColor(mContext.getResources(), R.color.color_FF7D7D, null));
                } else {
                    stringBuilder.append("男宝 ");
                    mGrowthChildAga.setBackground(ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.shape_corner100_bg_ddf5ff, null));
                    mGrowthChildAga.setTextColor(ResourcesCompat.getColor(mContext.getResources(), R.color.color_55CBFF, null));
                }
                mGrowthChildAga.setText(stringBuilder.toString());
                // Without a matched entry the description is not touched.
                if (growthHomeChildBean != null)
                    mGrowthDesc.setText(growthHomeChildBean.getContent_grow_up());
            }
        } catch (Throwable e) {
        }
    }
}
