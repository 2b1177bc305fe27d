/*
 * Generic RecyclerView adapter base that keeps items of type E in mDataList and reports its size
 * as the item count, leaving view holders to subclasses. Its data methods come in pairs that do or
 * do not call notifyDataSetChanged. The add methods skip items the list already contains by
 * equals, except addDataAndAllowDuplicate. The remaining fields only store listeners, edit and
 * download flags, and the pv, source and sourceId values for subclasses to read.
 */
package com.lorvevia.ergedd.ui.base;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvevia.ergedd.ui.phone.adapter.listener.AdapterCallback;
import com.lorvevia.ergedd.ui.phone.adapter.listener.ItemClickListener;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerAdapter<E> extends RecyclerView.Adapter {

    public List<E> mDataList = new ArrayList<>();
    public ItemClickListener mOnClickListener;
    public AdapterCallback mOnLongClickListener;
    public Activity mActivity;
    public boolean mIsEdit;
    public boolean misMineDownload = false;
    public String pv = "video.playlist";
    public String source ="";

    public void setSourceId(int sourceId) {
        this.sourceId = sourceId;
    }

    /**
     * -1 until setSourceId is called.
     */
    public int sourceId = -1;

    public BaseRecyclerAdapter(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * Appends every item, duplicates included, and does not notify, so the caller must.
     */
    public void addDataAndAllowDuplicate(List<E> datas){
        this.mDataList.addAll(datas);
    }

    /**
     * 添加数据
     */
    public void addDataList(@NonNull List<E> datas) {
        // Each item is checked against the growing list, so repeats inside datas are dropped too.
        // For example, [A] plus [A, B, B] gives [A, B] and one notify; if nothing is new, no
        // notify is sent.
        boolean needNotify = false;
        // filter
        if (datas != null && !datas.isEmpty()) {
            for (E data : datas) {
                if (!mDataList.contains(data)) {
                    mDataList.add(data);
                    needNotify = true;
                }
            }
        }
        if (needNotify) {
            notifyDataSetChanged();
        }
    }


    /**
     * 添加数据不进行notify操作
     */
    public void addDataListNoNotify(@NonNull List<E> datas) {
        if (datas != null && !datas.isEmpty()) {
            for (E data : datas) {
                if (!mDataList.contains(data)) {
                    mDataList.add(data);
                }
            }
        }
    }

    public void clear() {
        if (mDataList != null) {
            mDataList.clear();
            notifyDataSetChanged();
        }
    }

    public int getDataCount() {
        return getItemCount();
    }

    public List<E> getDataList() {
        return mDataList;
    }

    public String getPv() {
        return pv;
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    public void setPv(String pv) {
        this.pv = pv;
    }

    public boolean isEdit() {
        return mIsEdit;
    }

    public boolean isMineDownload() {
        return misMineDownload;
    }

    /**
     * Copies the elements into the adapter's own list. Passing getDataList() itself leaves the
     * list empty, because the clear runs first.
     */
    public void setDataList(@NonNull List<E> datas) {
        mDataList.clear();
        mDataList.addAll(datas);
        notifyDataSetChanged();
    }

    public void setDataListNoNotify(List<E> datas) {
        mDataList.clear();
        mDataList.addAll(datas);
    }

    public void setEdit(boolean is_edit) {
        mIsEdit = is_edit;
    }

    public void setMineDownload(boolean MineDownload) {
        misMineDownload = MineDownload;
    }

    public void setOnClickListener(ItemClickListener listener) {
        mOnClickListener = listener;
    }

    public void setOnLongClickListener(AdapterCallback listener) {
        mOnLongClickListener = listener;
    }

    /**
     * Adopts the caller's list itself, so later changes to it show up without a notify; null makes
     * getItemCount throw.
     */
    public void setOriginList(List<E> originList) {
        this.mDataList = originList;
        notifyDataSetChanged();
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public int getSourceId() {
        return sourceId;
    }
}
