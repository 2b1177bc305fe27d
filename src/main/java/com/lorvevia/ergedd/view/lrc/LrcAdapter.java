/*
 * Supplies one LrcRowView per lyric row to a ListView, setting its text and marking the row at
 * currentIndex as current. Each new row view gets a parent height that depends on isSmall, which
 * LrcRowView uses to fade rows by their distance from the middle.
 */
package com.lorvevia.ergedd.view.lrc;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lorvevia.ergedd.util.Utility;

import java.util.List;

public class LrcAdapter extends BaseAdapter {
    private boolean isSmall;
    private List<LrcRow> lrcs;
    private int currentIndex;

    public void clear() {
        if (lrcs != null) {
            // Clears the same list object that was passed to setLrcs, so the caller's list is
            // emptied too.
            lrcs.clear();
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return lrcs == null ? 0 : lrcs.size();
    }

    public List<LrcRow> getLrcs() {
        return lrcs;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LrcRowView view;
        if (convertView == null) {
            // isSmall is read only when a row view is created; recycled views keep the layout they
            // were inflated with, so setSmall takes effect only for rows built afterwards.
            view = new LrcRowView(parent.getContext(), isSmall);
            if (!isSmall) {
                view.setParentHeight(Utility.getHeight() - Utility.dp2px(204));
            } else {
                int top = Utility.getWidth() - Utility.dp2px(140);
                top += 48;
                top += 21;
                top += 50;
                view.setParentHeight(Utility.getHeight() - top);
            }
        } else {
            view = (LrcRowView) convertView;
        }
        view.setText(lrcs.get(position).content);
        if (position == currentIndex) {
            view.setCurrent(true);
        } else {
            view.setCurrent(false);
        }
        return view;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
        notifyDataSetChanged();
    }

    public void setLrcs(List<LrcRow> data) {
        this.lrcs = data;
        notifyDataSetChanged();
    }

    public void setSmall(boolean isSmall) {
        this.isSmall = isSmall;
    }
}
