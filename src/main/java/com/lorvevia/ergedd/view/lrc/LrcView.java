/*
 * A ListView of lyric rows that follows playback. setLrc loads the rows and decides whether they
 * carry times, and seekTime picks the current row for a playback position, highlights it through
 * the adapter and scrolls it near the middle. Touch input pauses that following: a drag turns it
 * back on two seconds after the finger lifts, while a short tap goes to the click listener
 * instead.
 */
package com.lorvevia.ergedd.view.lrc;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

import com.lorvevia.ergedd.util.Utility;

import java.util.List;

public class LrcView extends ListView {
    public interface IClickListener {
        void onClick();
    }

    public float lastY;
    public float moveY;
    private static final int SCROLL_DISABLE_TIME = 2000;
    private LrcAdapter adapter;
    // 根据歌词文件是否有时间
    private boolean dataWithTime = false;
    private IClickListener clickListener;
    private boolean autoScroll = true;
    public float XDISTANCE_MIN=10;
    /**
     * Any message resumes auto-scrolling; onTouchEvent posts what 0 after a drag and removes it on
     * each new touch, so only the last drag's timer fires.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            autoScroll = true;
        }
    };

    public LrcView(Context context) {
        super(context);
        init();
    }

    public LrcView(Context context, AttributeSet set) {
        super(context, set);
        init();
    }

    public LrcView(Context context, AttributeSet set, int defStyle) {
        super(context, set, defStyle);
        init();
    }

    /**
     * 初始化adapter
     */
    private void init() {
        adapter = new LrcAdapter();
        setAdapter(adapter);
    }

    /**
     * 清空歌词列表
     */
    public void clear() {
        adapter.clear();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Every touch event pauses auto-scroll; after a tap, nothing turns it back on until
        // openAutoScroll is called or a later drag ends.
        autoScroll = false;
        mHandler.removeMessages(0);

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY=ev.getY();
                moveY=lastY;
                break;
            case MotionEvent.ACTION_MOVE:
                moveY=ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                // Only vertical travel between the down event and the last move is compared, in
                // pixels; 10 or less counts as a tap, which returns false without passing the up
                // event to the ListView.
                if(Math.abs(moveY-lastY)>XDISTANCE_MIN){
                    mHandler.sendEmptyMessageDelayed(0, SCROLL_DISABLE_TIME);
                }else{
                    if (clickListener != null) {
                        clickListener.onClick();
                    }
                    return false;
                }
                break;
        }

        return super.onTouchEvent(ev);
    }

    public void openAutoScroll() {
        autoScroll = true;
    }


    /**
     * 根据播放位置更新当前歌词并滚动到对应位置
     *
     * @param position 当前播放位置
     */
    public void seekTime(long position) {
        if (!autoScroll) {
            return;
        }
        // 本地歌词文件没有时间，不需要根据位置更新当前歌词
        if (!dataWithTime) {
            return;
        }
        if (adapter.getLrcs() == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            // Rows are assumed sorted by time, and the current line is the last one whose time is
            // at or before position. With times 0, 5000, 9000 and position 6000, index 1 is
            // chosen. A position at or past the last row's time selects the last row.
            if (position < adapter.getLrcs().get(i).time) {
                if (i != 0) {
                    adapter.setCurrentIndex(i - 1);
                    seekToPosition(i-1);
                } else {
                    // A position before the first row's time still selects row 0.
                    adapter.setCurrentIndex(0);
                    seekToPosition(0);
                }
                return;
            }
        }
        if (adapter.getCount() > 0) {
            adapter.setCurrentIndex(adapter.getCount() - 1);
            seekToPosition(adapter.getCount() - 1);
        }
    }

    public void seekToPosition(int position){
        // Places the row's top at half the view height minus 15dp below the list top, so the row
        // sits near the middle.
        smoothScrollToPositionFromTop(position, getHeight() / 2 - Utility.dp2px(15));
    }

    /**
     * 设置点击歌词界面回调
     */
    public void setClickListener(IClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * 设置歌词行
     *
     * @param data 歌词
     */
    public void setLrc(List<LrcRow> data) {
        // Rows count as timed if any has a time above 0 other than Integer.MAX_VALUE; if none do,
        // seekTime leaves the current row alone.
        dataWithTime = false;
        for (LrcRow lrc : data) {
            if (lrc.time > 0 && lrc.time != Integer.MAX_VALUE) {
                dataWithTime = true;
            }
        }
        adapter.setLrcs(data);
    }

    /**
     * Forwarded to the adapter, where it affects only row views created afterwards.
     */
    public void setSmallType(boolean isSmall) {
        if (adapter != null) {
            adapter.setSmall(isSmall);
        }
    }
}
