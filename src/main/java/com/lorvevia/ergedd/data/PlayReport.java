/*
 * Collects one video playback's report: ids and names, progress and timing values, online and
 * top-up flags, the album, proxy cache info, a related-album record, and four lists of Extra
 * events for loads, lags, failures and prepare steps. The add methods append only below fixed
 * caps. checkReports rejects a batch with too many reports or over-long load, lag or fail lists.
 * filter judges recency from start_time. The lists are public fields, so code that adds to them
 * directly bypasses the caps.
 */
package com.lorvevia.ergedd.data;

import com.danikula.videocache.ProxyCache;
import com.lorvevia.ergedd.util.xlog.model.LogVideoErrorModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PlayReport implements Serializable {
    public String video_id;
    public String video_name;
    public String mark;
    public String ext_p1;
    public long play_progress;
    public long start_time;
    public long end_time;
    public long duration;
    public long end_position;
    public boolean isTopUpVideo;
    public boolean online;
    public Album album;

    public ProxyCache.AvInfo config;
    public ArrayList<Extra> loads = new ArrayList<PlayReport.Extra>();
    public ArrayList<Extra> lags = new ArrayList<PlayReport.Extra>();
    public ArrayList<Extra> fails = new ArrayList<PlayReport.Extra>();
    public ArrayList<Extra> prepare = new ArrayList<PlayReport.Extra>();
    public RelatedAlbum related_stats;//相关专辑

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public ProxyCache.AvInfo getConfig() {
        return config;
    }

    public void setConfig(ProxyCache.AvInfo config) {
        this.config = config;
    }

    public void setRelated_stats(Integer album_id) {
        this.related_stats = new RelatedAlbum(album_id);
    }

    public void setRelated_stats(Integer album_id, Integer source) {
        this.related_stats = new RelatedAlbum(album_id, source);
    }
    public static class RelatedAlbum {
        public RelatedAlbum(Integer album_id) {
            this.album_id = album_id;
        }

        // source is only kept when it is positive
        public RelatedAlbum(Integer album_id, Integer source) {
            this.album_id = album_id;
            if (source != null && source > 0) {
                this.source = source;
            }
        }

        public Integer album_id;
        public Integer source;

        /**
         * Unboxes album_id, so a record built with a null album id throws NullPointerException
         * here.
         */
        public int getAlbum_id() {
            return album_id;
        }

        public void setAlbum_id(int album_id) {
            this.album_id = album_id;
        }
            /**
             * A null source reads back as 0; the two-argument constructor leaves source null when
             * given null, 0 or a negative value.
             */
            public int getSource() {
            return source == null ? 0 : source;
        }

        /**
         * Unlike the constructor, this stores any value, including 0 or negatives.
         */
        public void setSource(int source) {
            this.source = source;
        }

    }

    public Album getAlbum() {
        return album;
    }

    public void setAlbum(Album album) {
        this.album = album;
    }

    public boolean isTopUpVideo() {
        return isTopUpVideo;
    }

    public void setTopUpVideo(boolean topUpVideo) {
        isTopUpVideo = topUpVideo;
    }

    /**
     * Keeps at most 5 loads; the sixth and later calls are dropped without notice.
     */
    public void addLoad(Extra load) {
        if (loads.size() < 5) {
            loads.add(load);
        }
    }

    /**
     * Lags are capped at 10, twice the other lists, so the 11th call onward is ignored.
     */
    public void addLag(Extra lag) {
        if (lags.size() < 10) {
            lags.add(lag);
        }
    }

    /**
     * Capped at 5 while checkReports allows up to 10, so a report whose failures come only through
     * this method always passes that check.
     */
    public void addFail(Extra fail) {
        if (fails.size() < 5) {
            fails.add(fail);
        }
    }

    /**
     * Prepare events are capped at 5 and, unlike the other lists, are not checked by checkReports.
     */
    public void addPrepare(Extra pre) {
        if (prepare.size() < 5) {
            prepare.add(pre);
        }
    }

    public String getVideo_id() {
        return video_id;
    }

    public void setVideo_id(String video_id) {
        this.video_id = video_id;
    }

    public String getVideo_name() {
        return video_name;
    }

    public void setVideo_name(String video_name) {
        this.video_name = video_name;
    }

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public String getExt_p1() {
        return ext_p1;
    }

    public void setExt_p1(String ext_p1) {
        this.ext_p1 = ext_p1;
    }

    public long getPlayProgress() {
        return play_progress;
    }

    public void setPlay_progress(long play_progress) {
        this.play_progress = play_progress;
    }

    public long getStart_time() {
        return start_time;
    }

    public void setStart_time(long start_time) {
        this.start_time = start_time;
    }

    public long getEnd_time() {
        return end_time;
    }

    public void setEnd_time(long end_time) {
        this.end_time = end_time;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getEnd_position() {
        return end_position;
    }

    public void setEnd_position(long end_position) {
        this.end_position = end_position;
    }

    public ArrayList<Extra> getLoads() {
        return loads;
    }

    public ArrayList<Extra> getLags() {
        return lags;
    }

    public ArrayList<Extra> getFails() {
        return fails;
    }


    // true if the report started within the last 48 hours
    public boolean filter() {

        // start_time is taken as seconds and scaled to milliseconds before it is subtracted from
        // the current time, so a report started 3,600 s ago gives an age of 3,600,000 ms and
        // passes.
        long time = System.currentTimeMillis() - (getStart_time() * 1000L);
        // 48 hours is 172,800,000 ms. An age of exactly that still passes because the test is
        // strictly greater, while a start_time in the future gives a negative age and fails.
        if (time > 1000L * 3600L * 48L || time < 0) {
            return false;
        }
        return true;
    }


    /**
     * Validates a whole batch: more than 100 reports, or any report with over 10 lags, fails or
     * loads, makes it false. An empty list passes, and a null list throws on size().
     */
    public static boolean checkReports(List<PlayReport> reports) {

        if (reports.size() > 100) {
            return false;
        }
        for (PlayReport report : reports) {
            if (report.getLags().size() > 10) {
                return false;
            }
            if (report.getFails().size() > 10) {
                return false;
            }
            if (report.getLoads().size() > 10) {
                return false;
            }
        }
        return true;
    }


    public static class Extra {
        /**
         * Builds an event from an error model. With a null model only time and duration are set.
         * Otherwise the error code is copied and the url is copied only when it is under 1024
         * characters, so a 2,000-character url leaves url null.
         */
        public Extra(long time, long duration, LogVideoErrorModel fallbacks) {
            this.time = time;
            this.duration = duration;
            if (fallbacks != null) {
                this.error_code = fallbacks.errCode;
                if (fallbacks.url != null && fallbacks.url.length() < 1024) {
                    this.url = fallbacks.url;
                }
            }
        }

        public long time;
        public long duration;
        public String error_code;
        public String url;
        /**
         * header_code, header_info and error_stack are set by no constructor, only through setters
         * or the public fields.
         */
        public String header_code;
        public String header_info;
        public String error_stack;
        public long position;

        public long getDuration() {
            return duration;
        }

        public void setDuration(long duration) {
            this.duration = duration;
        }

        public long getTime() {
            return time;
        }

        public void setTime(long time) {
            this.time = time;
        }


        public String getError_code() {
            return error_code;
        }

        public void setError_code(String error_code) {
            this.error_code = error_code;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getHeader_code() {
            return header_code;
        }

        public void setHeader_code(String header_code) {
            this.header_code = header_code;
        }

        public String getHeader_info() {
            return header_info;
        }

        public void setHeader_info(String header_info) {
            this.header_info = header_info;
        }

        public String getError_stack() {
            return error_stack;
        }

        public void setError_stack(String error_stack) {
            this.error_stack = error_stack;
        }

        public long getPosition() {
            return position;
        }

        public void setPosition(long position) {
            this.position = position;
        }

        /**
         * Stores the second argument as position, and error_code stays null.
         */
        public Extra(long time, long positions, long duration, String url) {
            this.time = time;
            this.position = positions;
            this.duration = duration;
            this.url = url;
        }

        /**
         * Here the second argument also goes to position, and the string order is url then
         * error_code. Both are Strings, so swapped arguments compile and are stored swapped.
         * duration stays 0.
         */
        public Extra(long time, long step, String url, String error_code) {
            this.time = time;
            this.position = step;
            this.error_code = error_code;
            this.url = url;
        }
    }

}
