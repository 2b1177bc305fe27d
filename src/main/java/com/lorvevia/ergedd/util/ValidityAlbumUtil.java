/*
 * Keeps one album record, video or audio, in AppPreferences, together with a validity date string,
 * and decides whether that record is still valid. Validity is judged against currentTimer, a
 * shared static clock. currentTimer is set when the class loads and is replaced only through
 * updateDate. Each check that finds the record expired also deletes it from preferences.
 * getValidityAlbum returns the stored record or null, while the audio and video variants return
 * the stored album in place of the caller's only when the ids match and the record is still valid.
 */
package com.lorvevia.ergedd.util;

import android.text.TextUtils;

import com.lorvevia.ergedd.App;
import com.lorvevia.ergedd.AppPreferences;
import com.lorvevia.ergedd.data.Album;
import com.lorvevia.ergedd.data.ValidityAlbumInfo;
import com.lorvevia.ergedd.data.audio.AudioPlaylistModel;

import java.util.Date;

public class ValidityAlbumUtil {


    /**
     * 将能播放的专辑信息保存到本地
     */
    public static void setAlbumInfo(ValidityAlbumInfo validityAlbumInfo) {
        AppPreferences.getInstance(App.getInstance().getApplicationContext()).setValidityAlbum(validityAlbumInfo);
    }


    /**
     * 获取能播放的专辑信息
     */
    public static ValidityAlbumInfo getAlbum() {
        return AppPreferences.getInstance(App.getInstance().getApplicationContext()).getValidityAlbum();
    }

    /**
     * 检测是否是可以播放的有效期内的专辑
     */
    public static ValidityAlbumInfo getValidityAlbum() {
        ValidityAlbumInfo validityAlbumInfo = getAlbum();
        if (validityAlbumInfo == null) {
            return null;
        }
        String validity = null;
        // Only types 1 and 2 read a validity; any other type, or a missing album of the matching
        // kind, leaves validity null, and the method returns null.
        switch (validityAlbumInfo.getType()) {
            case 1: // 视频
                if (validityAlbumInfo.getVideoAlbum() != null) {

                    validity = validityAlbumInfo.getVideoAlbum().getValidity();
                }
                break;
            case 2: // 音频
                if (validityAlbumInfo.getAudioAlbum() != null) {

                    validity = validityAlbumInfo.getAudioAlbum().getValidity();
                }
                break;
        }
        if (TextUtils.isEmpty(validity)) {
            return null;
        }

        // The date is parsed as midnight at the start of that day in the default time zone, so a
        // record counts as expired as soon as currentTimer passes that midnight; unparseable text
        // gives 0, which is below any current time, so the record is cleared.
        long time = TimeUtils.getDateFormatLong(validity, TIMER_FORMAT);
        if (time < currentTimer) {
            clearAlbum();
            return null;
        }

        return validityAlbumInfo;
    }

    /**
     * 检测是否是可以播放的有效期的音频专辑
     */
    public static AudioPlaylistModel getValidityAudioAlbum(AudioPlaylistModel volume) {

        if (volume == null) {
            return volume;
        }
        ValidityAlbumInfo validityAlbumInfo = getAlbum();
        if (validityAlbumInfo == null) {
            return volume;
        }
        if (validityAlbumInfo.getAudioAlbum() == null) {
            return volume;
        }
        AudioPlaylistModel is = validityAlbumInfo.getAudioAlbum();
        // The stored album replaces the caller's only when the ids match; any other album is
        // passed through unchanged.
        if (volume.getId() != is.getId()) {
            return volume;
        }

        String validity = is.getValidity();
        if (TextUtils.isEmpty(validity)) {
            return volume;
        }

        long time = TimeUtils.getDateFormatLong(validity, TIMER_FORMAT);
        // An expired record is cleared, and the caller's own volume is returned rather than null.
        if (time < currentTimer) {
            clearAlbum();
            return volume;
        }
        // The stored model is returned instead of the caller's object, so fields saved with it
        // take its place.
        return is;
    }


    /**
     * 检测是否是可以播放的有效期的视频专辑
     */
    public static Album getValidityVideoAlbum(Album album) {

        if (album == null) {
            return album;
        }
        ValidityAlbumInfo validityAlbumInfo = getAlbum();

        if (validityAlbumInfo == null) {
            return album;
        }
        if (validityAlbumInfo.getVideoAlbum() == null) {
            return album;
        }
        Album is = validityAlbumInfo.getVideoAlbum();
        if (album.getId() != is.getId()) {
            return album;
        }

        String validity = is.getValidity();
        if (TextUtils.isEmpty(validity)) {
            return album;
        }

        // This uses the same expiry rule as the audio path: the validity day is parsed to its
        // starting midnight and compared with currentTimer.
        long time = TimeUtils.getDateFormatLong(validity, TIMER_FORMAT);
        if (time < currentTimer) {
            clearAlbum();
            return album;
        }
        return is;
    }


    /**
     * 清除专辑
     */
    public static void clearAlbum() {
        // Writing null removes the saved record, so getAlbum returns null after this.
        AppPreferences.getInstance(App.getInstance().getApplicationContext())
                .setValidityAlbum(null);
    }


    /**
     * The reference "now" for every validity check; it is shared by all callers.
     */
    private static long currentTimer;

    /**
     * A null date falls back to the device clock.
     */
    public static void updateDate(Date date) {
        if (date == null) {
            date = new Date();
        }
        currentTimer = date.getTime();
    }

    public static String currentUpdateFormat(String format) {
        // currentTimer is in milliseconds, so the millisecond overload of TimeUtils.format is the
        // one called.
        return TimeUtils.format(currentTimer, format);
    }


    public static final String TIMER_FORMAT = "yyyy-MM-dd";


    static {
        // Checks made before any updateDate call use the device time from class load, not the time
        // of the check.
        currentTimer = System.currentTimeMillis();
    }
}
