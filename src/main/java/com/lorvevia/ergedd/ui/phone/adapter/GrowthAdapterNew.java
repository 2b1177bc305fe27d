/*
 * Shows one growth-plan card per age group, each with a boy choice and a girl choice, and keeps at
 * most one choice selected across the whole list. The selection lives in selectedIndex, which
 * packs the row position and the sex into a single number. bindHolder decodes it to style each
 * card as boy-selected, girl-selected or default, and fills two nested two-column grids of cover
 * images through GrowthChildAdapterNew. Tapping a choice updates selectedIndex and the stored
 * preferences, posts an EventMessage on EventBus and rebinds every card, so the previously
 * selected card goes back to its default look.
 */
package com.lorvevia.ergedd.ui.phone.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvevia.ergedd.AppPreferences;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.GrowthHomeBean;
import com.lorvevia.ergedd.event.EventMessage;
import com.lorvevia.ergedd.util.Utility;

import de.greenrobot.event.EventBus;

public class GrowthAdapterNew extends BaseAdapter<GrowthHomeBean, GrowthAdapterNew.GrowthViewHolder> {
    /**
     * Encodes the selection as position * 2 for boy and position * 2 + 1 for girl, with -1 meaning
     * nothing is selected. For example, 5 stands for the girl choice in row 2.
     */
    public int selectedIndex = -1;

    public GrowthAdapterNew(Context context) {
        super(context);
    }

    @Override
    public GrowthViewHolder createHolder(@NonNull ViewGroup parent, int viewType) {
        return new GrowthViewHolder(mContext, R.layout.item_growth_view_new, parent);
    }

    @Override
    public void bindHolder(GrowthHomeBean mBean, @NonNull GrowthViewHolder holder, int position) {
        if (null == mBean) {
            return;
        }
        // sex becomes 1 (boy) or 2 (girl) only for the row that holds the selection and stays -1
        // for every other row. With selectedIndex 4, row 2 gets sex 1 because 4 / 2 == 2 and 4 % 2
        // == 0.
        int sex = -1;
        if (selectedIndex >= 0 && (selectedIndex / 2 == position)) {
            if (selectedIndex % 2 == 1) {
                sex = 2;
            } else {
                sex = 1;
            }

        }

        // All three branches set the same styled views, not just the ones that differ. Holders are
        // recycled, so a card last bound as selected must be fully reset when it is reused.
        if (sex == 1) {
            GrowthViewHolder.getTopLayout(holder).setBackgroundResource(R.drawable.icon_growth_list_title_boy);
            GrowthViewHolder.getTopAgeText(holder).setTextColor(Color.WHITE);
            GrowthViewHolder.getGrowthText(holder).setTextColor(Color.WHITE);
            GrowthViewHolder.getBoySelectBg(holder).setImageResource(R.drawable.icon_growth_list_boy_selected_bg);
            GrowthViewHolder.getGirlSelectBg(holder).setImageResource(R.drawable.icon_growth_list_sex_unselect_bg);
            GrowthViewHolder.getBoyAgeText(holder).setTextColor(mContext.getResources().getColor(R.color.white));
            GrowthViewHolder.getGirlAgeText(holder).setTextColor(mContext.getResources().getColor(R.color.color_B8C3E1));
            GrowthViewHolder.getBoyHead(holder).setBackgroundResource(R.drawable.icon_boy_head_h);
            GrowthViewHolder.getGirlHead(holder).setBackgroundResource(R.drawable.icon_girl_head_n);
            if (mBean.getBoy() != null) {
                GrowthViewHolder.getDescText(holder).setText(mBean.getBoy().getContent_grow_up());
            }
            GrowthViewHolder.getRootLayout(holder).setBackgroundResource(R.drawable.shape_growth_boy_bg);
        } else if (sex == 2) {
            GrowthViewHolder.getTopLayout(holder).setBackgroundResource(R.drawable.icon_growth_list_title_girl);
            GrowthViewHolder.getTopAgeText(holder).setTextColor(Color.WHITE);
            GrowthViewHolder.getGrowthText(holder).setTextColor(Color.WHITE);
            GrowthViewHolder.getBoySelectBg(holder).setImageResource(R.drawable.icon_growth_list_sex_unselect_bg);
            GrowthViewHolder.getGirlSelectBg(holder).setImageResource(R.drawable.icon_growth_list_girl_selected_bg);
            GrowthViewHolder.getBoyAgeText(holder).setTextColor(mContext.getResources().getColor(R.color.color_B8C3E1));
            GrowthViewHolder.getGirlAgeText(holder).setTextColor(mContext.getResources().getColor(R.color.white));
            if (mBean.getGirl() != null) {
                GrowthViewHolder.getDescText(holder).setText(mBean.getGirl().getContent_grow_up());
            }
            GrowthViewHolder.getBoyHead(holder).setBackgroundResource(R.drawable.icon_boy_head_n);
            GrowthViewHolder.getGirlHead(holder).setBackgroundResource(R.drawable.icon_girl_head_h);
            GrowthViewHolder.getRootLayout(holder).setBackgroundResource(R.drawable.shape_growth_girl_bg);
        } else {
            GrowthViewHolder.getTopLayout(holder).setBackgroundResource(R.drawable.icon_growth_list_title_default);
            GrowthViewHolder.getTopAgeText(holder).setTextColor(mContext.getResources().getColor(R.color.color_FF5A5A));
            GrowthViewHolder.getGrowthText(holder).setTextColor(mContext.getResources().getColor(R.color.color_FF5A5A));
            GrowthViewHolder.getBoySelectBg(holder).setImageResource(R.drawable.icon_growth_list_sex_unselect_bg);
            GrowthViewHolder.getGirlSelectBg(holder).setImageResource(R.drawable.icon_growth_list_sex_unselect_bg);
            GrowthViewHolder.getBoyAgeText(holder).setTextColor(mContext.getResources().getColor(R.color.color_B8C3E1));
            GrowthViewHolder.getGirlAgeText(holder).setTextColor(mContext.getResources().getColor(R.color.color_B8C3E1));
            if (mBean.getBoy() != null) {
                GrowthViewHolder.getDescText(holder).setText(mBean.getBoy().getContent_grow_up());
            }
            GrowthViewHolder.getRootLayout(holder).setBackgroundResource(R.drawable.shape_growth_default_bg);
            GrowthViewHolder.getBoyHead(holder).setBackgroundResource(R.drawable.icon_boy_head_n);
            GrowthViewHolder.getGirlHead(holder).setBackgroundResource(R.drawable.icon_girl_head_n);
        }

        // The age-group title fills the header and is inserted through %s into both two-line
        // choice labels.
        GrowthViewHolder.getTopAgeText(holder).setText(mBean.getTitle());
        GrowthViewHolder.getBoyAgeText(holder).setText(String.format("加入%s男宝\n成长计划", mBean.getTitle()));
        GrowthViewHolder.getGirlAgeText(holder).setText(String.format("加入%s女宝\n成长计划", mBean.getTitle()));

        // Rows 0 to 4 get a numbered foot image in the colour set of the current sex. Row 4 uses
        // the foot6 drawables, and rows from 5 on leave the image as it was.
        switch (position) {
            case 0:
                int foot1 = R.drawable.icon_growth_defaut_foot1;
                if (sex == 1) {
                    foot1 = R.drawable.icon_growth_boy_foot1;
                } else if (sex == 2) {
                    foot1 = R.drawable.icon_growth_girl_foot1;
                }
                GrowthViewHolder.getFootImage(holder).setImageResource(foot1);
                break;
            case 1:
                int foot2 = R.drawable.icon_growth_defaut_foot2;
                if (sex == 1) {
                    foot2 = R.drawable.icon_growth_boy_foot2;
                } else if (sex == 2) {
                    foot2 = R.drawable.icon_growth_girl_foot2;
                }
                GrowthViewHolder.getFootImage(holder).setImageResource(foot2);
                break;
            case 2:
                int foot3 = R.drawable.icon_growth_defaut_foot3;
                if (sex == 1) {
                    foot3 = R.drawable.icon_growth_boy_foot3;
                } else if (sex == 2) {
                    foot3 = R.drawable.icon_growth_girl_foot3;
                }
                GrowthViewHolder.getFootImage(holder).setImageResource(foot3);
                break;
            case 3:
                int foot4 = R.drawable.icon_growth_defaut_foot4;
                if (sex == 1) {
                    foot4 = R.drawable.icon_growth_boy_foot4;
                } else if (sex == 2) {
                    foot4 = R.drawable.icon_growth_girl_foot4;
                }
                GrowthViewHolder.getFootImage(holder).setImageResource(foot4);
                break;
            case 4:
                int foot6 = R.drawable.icon_growth_defaut_foot6;
                if (sex == 1) {
                    foot6 = R.drawable.icon_growth_boy_foot6;
                } else if (sex == 2) {
                    foot6 = R.drawable.icon_growth_girl_foot6;
                }
                GrowthViewHolder.getFootImage(holder).setImageResource(foot6);
                break;
            default:
                break;
        }

        // A fresh two-column grid and child adapter are attached on every bind. When the cover
        // list is missing or empty, the adapter is removed so a recycled card shows no covers from
        // an earlier item.
        if (mBean.getGirl() != null && mBean.getGirl().getCover() != null && mBean.getGirl().getCover().size() > 0) {
            GrowthViewHolder.getGirlRecycler(holder).setLayoutManager(new GridLayoutManager(mContext, 2));
            BaseAdapter<String, GrowthChildAdapterNew.GrowthChildViewHolder> adapter = new GrowthChildAdapterNew(mContext);
            GrowthViewHolder.getGirlRecycler(holder).setAdapter(adapter);
            adapter.addDataLists(mBean.getGirl().getCover());
        } else {
            GrowthViewHolder.getGirlRecycler(holder).setAdapter(null);
        }

        if (mBean.getBoy() != null && mBean.getBoy().getCover() != null && mBean.getBoy().getCover().size() > 0) {
            GrowthViewHolder.getBoyRecycler(holder).setLayoutManager(new GridLayoutManager(mContext, 2));
            BaseAdapter<String, GrowthChildAdapterNew.GrowthChildViewHolder> adapter = new GrowthChildAdapterNew(mContext);
            GrowthViewHolder.getBoyRecycler(holder).setAdapter(adapter);
            adapter.addDataLists(mBean.getBoy().getCover());
        } else {
            GrowthViewHolder.getBoyRecycler(holder).setAdapter(null);
        }
        // A copy of sex for the click listeners, which can only capture variables that are never
        // reassigned. It records how this row looked when it was bound.
        int sexValue = sex;
        GrowthViewHolder.getBoySelectBg(holder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // sexValue can only be 1 here, which means this row is showing the boy choice as
                // selected, so the tap clears the selection and resets the three stored
                // preferences to 0. Otherwise this row's boy choice becomes selected: in row 3
                // that stores selectedIndex 6 and select age 4.
                if (selectedIndex != -1 && sexValue != 2 && sexValue != -1) {
                    selectedIndex = -1;
                    AppPreferences.getInstance(mContext).setSelectAge(0);
                    AppPreferences.getInstance(mContext).setSelectSex(0);
                    AppPreferences.getInstance(mContext).setAgeSex(0);
                } else {
                    selectedIndex = position * 2;
                    AppPreferences.getInstance(mContext).setSelectAge(position + 1);
                    AppPreferences.getInstance(mContext).setSelectSex(1);
                    AppPreferences.getInstance(mContext).setAgeSex(1);
                }
                // The full rebind restyles every card, including the one that was selected before.
                EventBus.getDefault().post(new EventMessage());
                notifyDataSetChanged();
            }
        });

        GrowthViewHolder.getGirlSelectBg(holder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Mirrors the boy listener. A tap on a girl choice that is already selected clears
                // everything; otherwise row 0, for example, stores selectedIndex 1, select age 1
                // and select sex 2.
                if (selectedIndex != -1 && sexValue != 1 && sexValue != -1) {
                    selectedIndex = -1;
                    AppPreferences.getInstance(mContext).setSelectAge(0);
                    AppPreferences.getInstance(mContext).setSelectSex(0);
                    AppPreferences.getInstance(mContext).setAgeSex(0);
                } else {
                    selectedIndex = position * 2 + 1;
                    AppPreferences.getInstance(mContext).setSelectAge(position + 1);
                    AppPreferences.getInstance(mContext).setSelectSex(2);
                    AppPreferences.getInstance(mContext).setAgeSex(1);
                }
                EventBus.getDefault().post(new EventMessage());
                notifyDataSetChanged();
            }
        });

        ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) GrowthViewHolder.getRootLayout(holder).getLayoutParams();
        // Only the last card gets a 30 dp bottom margin. Every other card is set back to 0 because
        // a recycled holder may have been the last card earlier. With 5 items, row 4 gets the
        // margin.
        p.bottomMargin = position + 1 == getItemCount() ? Utility.dp2px(30) : 0;
        GrowthViewHolder.getRootLayout(holder).setLayoutParams(p);
    }

    /**
     * Only stores the value. The cards restyle on the next rebind, which the caller has to
     * trigger.
     */
    public void setSelectedIndex(int index) {
        selectedIndex = index;
    }

    /**
     * Holds the views of one growth card, looked up in initView. The static getters return the
     * matching field of the given holder.
     */
    public static class GrowthViewHolder extends BaseViewHolder {
        public RelativeLayout topLayout;
        public ImageView footImage;
        public TextView topAgeText;
        public TextView descText;
        public RecyclerView boyRecycler;
        public RecyclerView girlRecycler;
        public TextView growthText;
        public ImageView boySelectBg;
        public ImageView girlSelectBg;
        public TextView boyAgeText;
        public TextView girlAgeText;
        public ImageView boyHead;
        public ImageView girlHead;
        public FrameLayout rootLayout;

        public GrowthViewHolder(@NonNull Context context, int resourceId, ViewGroup parent) {
            super(context, resourceId, parent);
        }

        @Override
        public void initView(View itemView) {
            topLayout = itemView.findViewById(R.id.rl_growth_top);
            footImage = itemView.findViewById(R.id.iv_growth_top_foot);
            topAgeText = itemView.findViewById(R.id.tv_growth_top_age);
            descText = itemView.findViewById(R.id.tv_growth_desc);
            boyRecycler = itemView.findViewById(R.id.rcl_growth_boy);
            girlRecycler = itemView.findViewById(R.id.rcl_growth_girl);
            girlSelectBg = itemView.findViewById(R.id.iv_girl_select_bg);
            boySelectBg = itemView.findViewById(R.id.iv_boy_select_bg);
            boyAgeText = itemView.findViewById(R.id.tv_boy_age);
            girlAgeText = itemView.findViewById(R.id.tv_girl_age);
            rootLayout = itemView.findViewById(R.id.fl_root);
            growthText = itemView.findViewById(R.id.tv_growth_text);
            boyHead = itemView.findViewById(R.id.iv_boy_head);
            girlHead = itemView.findViewById(R.id.iv_girl_head);
        }

        public static RelativeLayout getTopLayout(GrowthViewHolder holder) {
            return holder.topLayout;
        }

        public static TextView getTopAgeText(GrowthViewHolder holder) {
            return holder.topAgeText;
        }

        public static FrameLayout getRootLayout(GrowthViewHolder holder) {
            return holder.rootLayout;
        }

        public static ImageView getFootImage(GrowthViewHolder holder) {
            return holder.footImage;
        }

        public static RecyclerView getGirlRecycler(GrowthViewHolder holder) {
            return holder.girlRecycler;
        }

        public static RecyclerView getBoyRecycler(GrowthViewHolder holder) {
            return holder.boyRecycler;
        }

        public static TextView getGrowthText(GrowthViewHolder holder) {
            return holder.growthText;
        }

        public static ImageView getBoySelectBg(GrowthViewHolder holder) {
            return holder.boySelectBg;
        }

        public static ImageView getGirlSelectBg(GrowthViewHolder holder) {
            return holder.girlSelectBg;
        }

        public static TextView getBoyAgeText(GrowthViewHolder holder) {
            return holder.boyAgeText;
        }

        public static TextView getGirlAgeText(GrowthViewHolder holder) {
            return holder.girlAgeText;
        }

        public static ImageView getBoyHead(GrowthViewHolder holder) {
            return holder.boyHead;
        }

        public static ImageView getGirlHead(GrowthViewHolder holder) {
            return holder.girlHead;
        }

        public static TextView getDescText(GrowthViewHolder holder) {
            return holder.descText;
        }
    }
}
