package com.lorvevia.ergedd.download;

import androidx.annotation.NonNull;

import com.lorvevia.ergedd.AppContext;
import com.lorvevia.ergedd.AppPreferences;
import com.lorvevia.ergedd.util.Log;
import com.lorvevia.ergedd.util.Utility;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Queue;

/**
 * one queue per key in instances; tasks download one at a time, and current holds the task that
 * was last started
 */
public class DownloadQueue {
    public static HashMap<String, DownloadQueue> instances = new HashMap<>();

    /**
     * creates the "default" queue on the first call and returns that same object on every later
     * call
     */
    public static DownloadQueue getDefault() {

        DownloadQueue downloadQueue = instances.get("default");
        if(downloadQueue == null ){
            downloadQueue = new DownloadQueue();
            instances.put("default", downloadQueue);
        }
        return downloadQueue;
    }

    public final Queue<DownloadTask> queue = new LinkedList<>();
    public DownloadTask current = null;
    public boolean forceNext = false;
    public boolean autoStart = true;

    public boolean addTask(final DownloadTask task) {
        synchronized (queue) {

            // a task whose file name is already queued is rejected
            if (queue.size() > 0) {
                for (Iterator<DownloadTask> iterator = queue.iterator(); iterator.hasNext(); ) {

                    // comparing file names makes "a/x.mp4?t=1" and "b/x.mp4?t=2" duplicates, since
                    // both reduce to "x.mp4"
                    String newName = task.getUrl();
                    String queuedName = iterator.next().getUrl();

                    try {
                        newName = toFileName(newName);
                        queuedName = toFileName(queuedName);
                    } catch (Exception e) {
                        // the raw urls are compared instead
                    }

                    if (queuedName.equals(newName)) return false;
                }
            }
            task.setQueue(this);
            queue.add(task);

            // starts at once only when nothing is current; otherwise the task waits until
            // finishTask or releaseCurrent reaches it
            if (current == null) {
                startNext();
            }
            return true;
        }
    }

    /**
     * starts the queued task matching url out of order, but only while nothing is current and
     * wifi, the wifi-only setting being off, or forceNext allows it
     */
    public void startTask(String url) {
        if (url == null) return;

        synchronized (queue) {
            if (current == null && (Utility.isWifiOk(AppContext.getApplication())
                    || !AppPreferences.getInstance(AppContext.getApplication()).isWifiOnly() || forceNext)) {

                if (queue.size() > 0) {
                    for (Iterator<DownloadTask> iterator = queue.iterator(); iterator.hasNext(); ) {

                        DownloadTask task = iterator.next();
                        String queuedName = task.getUrl();
                        Log.d("index---->original-->", "\n\n" + queuedName + "\n" + url);
                        String targetName;
                        try {
                            queuedName = toFileName(queuedName);
                            targetName = toFileName(url);
                        } catch (Exception e) {
                            targetName = url;
                        }
                        Log.d("index---->", "\n\n" + queuedName + "\n" + targetName);
                        // a match that is already downloading is passed over and the search goes
                        // on
                        if (queuedName.equals(targetName) && task.getState() != HttpDownloadTool.Download_State.Downloading) {
                            current = task;
                            current.start();
                            // with autoStart off, a forced start is used up by this one task
                            if (!autoStart) forceNext = false;
                            break;
                        }
                    }

                }
            }
        }

    }

    /**
     * removing before startNext lets its peek return the following task, not the finished one
     */
    public void finishTask(DownloadTask task, boolean force) {

        synchronized (queue) {
            queue.remove(task);
            current = null;
            Log.d("download--------->", "finish");
            startNext();
        }
    }

    public boolean isEmpty() {
        return queue == null || queue.size() == 0;
    }

    public void releaseCurrent() {
        current = null;
        startNext();
    }

    public void removeTask(DownloadTask task) {
        synchronized (queue) {
            queue.remove(task);
        }

    }

    /**
     * removes only the first queued task whose file name matches url
     */
    public void removeTaskByUrl(String url) {
        if (url == null) return;

        synchronized (queue) {

            if (queue.size() > 0) {
                for (Iterator<DownloadTask> iterator = queue.iterator(); iterator.hasNext();) {

                    DownloadTask task = iterator.next();
                    String queuedName = task.getUrl();
                    String targetName;
                    try {
                        queuedName = toFileName(queuedName);
                        targetName = toFileName(url);
                    } catch (Exception e) {
                        targetName = url;
                    }
                    if(queuedName.equals(targetName)){
                        queue.remove(task);
                        Log.d("download---->","移除成功");
                        // leaving the loop right after queue.remove keeps the iterator from
                        // running on the changed list
                        break;
                    }
                }

            }

        }
    }
    /**
     * changing the flag also starts work: the current task is started again, or the head of the
     * queue if none
     */
    public void setAutoStart(boolean flag) {
        autoStart = flag;
        if (current != null) {
            current.start();
        } else {
            startNext();
        }
    }

    /**
     * goes on when wifi is up, when wifi-only is off, or when forceNext is set; otherwise returns
     * without starting anything
     */
    public final void startNext() {

        if (Utility.isWifiOk(AppContext.getApplication())) {
        } else if (!AppPreferences.getInstance(AppContext.getApplication()).isWifiOnly() || forceNext) {
        } else {
            return;
        }
        synchronized (queue) {
            if (queue.size() > 0) {
                Log.d("download--------->", "next");
                // peek leaves the task in the queue; it leaves only through finishTask or the
                // remove methods
                current = queue.peek();
                current.start();
                // forceNext lets a single start through, then is cleared
                forceNext = false;
            }
        }
    }


    public void setForceNext(boolean forceNext) {
        this.forceNext = forceNext;
    }

    @NonNull
    public String toFileName(String url) {
        String fileWholeName = url;
        if (fileWholeName.contains("?")) {
            int queryStart = fileWholeName.indexOf("?");
            fileWholeName = fileWholeName.substring(0, queryStart);
        }
        int lastIndexOfSeparatorSlash = fileWholeName.lastIndexOf("/");
        return fileWholeName.substring(lastIndexOfSeparatorSlash + 1);
    }
    /**
     * drops current and every waiting task without starting another one
     */
    public void clear() {
        current = null;
        queue.clear();
    }
}
