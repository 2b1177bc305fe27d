/*
 * Shows selectable app icon choices, one row per PersonalAppIconModel. bindHolder toggles the VIP
 * tag and the checked stroke and mark from the model's flags, maps the icon name to a drawable,
 * and forwards taps with the row position to the ItemClickListener. The holder's initView finds
 * these views by id in the layout inflated by createHolder.
 */
package com.lorvevia.ergedd.ui.phone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.PersonalAppIconModel;
import com.lorvevia.ergedd.ui.phone.adapter.listener.ItemClickListener;

public class PersonalAppIconAdapter
        extends BaseAdapter<PersonalAppIconModel, PersonalAppIconAdapter.AppIconHolder> {

    public PersonalAppIconAdapter(Context context) {
        super(context);
    }

    /**
     * May stay null, in which case taps are ignored.
     */
    public ItemClickListener listener;

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void bindHolder(PersonalAppIconModel data, @NonNull AppIconHolder holder,
                              int position) {
        if (null != data) {
            if (data.isVipAppIcon()) {
                holder.vipTagView.setVisibility(View.VISIBLE);
            } else {
                holder.vipTagView.setVisibility(View.GONE);
            }
            // The stroke and the check icon are shown or hidden together, so a checked item has
            // both.
            if (data.isChecked()) {
                holder.checkedStrokeView.setVisibility(View.VISIBLE);
                holder.checkedIconView.setVisibility(View.VISIBLE);
            } else {
                holder.checkedStrokeView.setVisibility(View.GONE);
                holder.checkedIconView.setVisibility(View.GONE);
            }
            // Each known name maps to one drawable, with icon_ergedd using the launcher icon;
            // other names hit the default branch and set no image, so a recycled holder keeps the
            // icon it showed before.
            switch (data.getAppIconName()) {
                case "icon_ergedd":
                    holder.appIconView.setImageResource(R.drawable.icon_launcher);
                    break;
                case "icon_yll":
                    holder.appIconView.setImageResource(R.drawable.icon_yll);
                    break;
                case "icon_swk":
                    holder.appIconView.setImageResource(R.drawable.icon_swk);
                    break;
                case "icon_wwd":
                    holder.appIconView.setImageResource(R.drawable.icon_wwd);
                    break;
                case "icon_xmbl":
                    holder.appIconView.setImageResource(R.drawable.icon_xmbl);
                    break;
                case "icon_xzpq":
                    holder.appIconView.setImageResource(R.drawable.icon_xzpq);
                    break;
                case "icon_atm":
                    holder.appIconView.setImageResource(R.drawable.icon_atm);
                    break;
                default:
                    break;
            }
            // The position is captured at bind time and the listener is read at click time, so a
            // listener set after binding still receives taps.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (null != listener) {
                        listener.onItemClick(position, view);
                    }
                }
            });
        }
    }

    @Override
    public AppIconHolder createHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row view itself.
        return new AppIconHolder(LayoutInflater.from(mContext).inflate(R.layout.item_app_icon_layout, parent, false));
    }

    /**
     * Static holder for one icon row, looking up the stroke, icon, VIP tag and check views by id.
     */
    public static class AppIconHolder extends BaseViewHolder {
        public View checkedStrokeView;
        public ImageView appIconView;
        public ImageView vipTagView;
        public ImageView checkedIconView;

        public AppIconHolder(@NonNull View itemView) {
            super(itemView);
        }

        @Override
        public void initView(View root) {
            checkedStrokeView = root.findViewById(R.id.view_checked_stroke);
            appIconView = root.findViewById(R.id.iv_app_icon);
            vipTagView = root.findViewById(R.id.iv_vip_tag);
            checkedIconView = root.findViewById(R.id.iv_checked);
        }
    }
}
