/*
 * Persists one audio track as an ORMLite row in the AudioDownloadInfo table. The row holds copied
 * metadata, the local file path, size and progress counters, timestamps, a source code, and the
 * whole AudioModel as a serialized column. A record is built from an AudioModel through
 * createAudioDownloadInfo or the matching constructor. getAudioModel later returns that stored
 * object, or rebuilds one from the flat columns when it is absent. isExist and deleteFile act on
 * the file at the stored local path.
 */
package com.lorvevia.ergedd.data.audio;

import android.text.TextUtils;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.File;

/**
 * Audio 数据实体类
 */

@DatabaseTable(tableName = "AudioDownloadInfo")
public class AudioDownloadInfo {

    /**
     * Codes for the source column; the AudioModel constructor does not set source, so a new record
     * reads 0, SOURCE_DOWNLOAD, until setSource is called.
     */
    public static final int SOURCE_DOWNLOAD = 0;//下载
    public static final int SOURCE_CACHE = 1;//缓存
    public static final int SOURCE_TEMP = 2;//临时

    /**
     * Primary key taken from the AudioModel id, so there is one row per track id, and records
     * built from the same track address the same row.
     */
    @DatabaseField(id = true, index = true, unique = true)
    private int id;

    @DatabaseField
    private String name;
    @DatabaseField
    private String image;
    @DatabaseField
    private String resource;
    @DatabaseField
    private int play_count;
    @DatabaseField
    private int age_type;
    @DatabaseField
    private int copyright_type;
    @DatabaseField
    private String copyright_name;
    @DatabaseField
    private String singer;
    @DatabaseField
    private int authorize;
    @DatabaseField
    private int status;

    /**
     * ORMLite takes the column name from the field name by default, so this spelling is part of
     * the stored schema; the accessors spell it local, and renaming the field would change the
     * column.
     */
    @DatabaseField
    private String audio_loacal_path;

    @DatabaseField
    private boolean is_finished;

    @DatabaseField
    private String lrc_file_url;

    @DatabaseField
    private long audio_file_szie;

    @DatabaseField
    private long audio_download_size;

    @DatabaseField
    private float duration;

    @DatabaseField
    private long updateTime;

    @DatabaseField
    private boolean is_auto;

    @DatabaseField
    private int source;

    @DatabaseField
    private int playListId;

    @DatabaseField
    private long downloadTime;



    /**
     * Not a column; it repeats the table name given in the annotation, so the two literals must
     * change together.
     */
    public static String TABLE_NAME = "AudioDownloadInfo";


    /**
     * Stored as a Java-serialized blob, so AudioModel must stay serializable for saving to work.
     * When this is non-null, getAudioModel returns it instead of the flat columns, so edits made
     * through the setters here do not appear in the returned model.
     */
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    public AudioModel mAdudioModel;//序列化对象

    /**
     * No-argument constructor that ORMLite uses to create instances when reading rows.
     */
    public AudioDownloadInfo() {
    }

    /**
     * Requires a non-null model. Copies the metadata and stamps updateTime with the current time;
     * sizes, is_auto, source, playListId and downloadTime keep their defaults of 0 or false.
     */
    public AudioDownloadInfo(AudioModel audioModel) {
        this.id = audioModel.getId();
        this.name = audioModel.getName();
        this.image = audioModel.getImage();
        this.resource = audioModel.getResource();
        this.play_count = audioModel.getPlayCount();
        this.age_type = audioModel.getAgeType();
        this.copyright_type = audioModel.getCopyrightType();
        this.copyright_name = audioModel.getCopyrightName();
        this.singer = audioModel.getSinger();
        this.authorize = audioModel.getAuthorize();
        this.status = audioModel.getStatus();
        // A new record starts with no file on disk and is not finished.
        this.audio_loacal_path = null;
        this.is_finished = false;
        this.lrc_file_url = audioModel.getLrc_file_url();
        this.updateTime = System.currentTimeMillis();
        this.duration = audioModel.getDuration();
        this.mAdudioModel = audioModel;
    }

    /**
     * Null-tolerant entry point: a null model returns null instead of causing the constructor's
     * NullPointerException.
     */
    public static AudioDownloadInfo createAudioDownloadInfo(AudioModel audioModel) {
        if (audioModel == null) {
            return null;
        }
        return new AudioDownloadInfo(audioModel);
    }

    public AudioModel getAudioModel() {
        if (mAdudioModel != null) {
            return mAdudioModel;
        }
        // Fallback for rows without a stored model: rebuilds one from the columns, including
        // playListId, and flags it as coming from a download; the stored-object path above does
        // not set that flag.
        AudioModel audioModel = new AudioModel(id, name, image, resource, play_count, age_type, copyright_type, copyright_name, singer, authorize, status, lrc_file_url, duration, playListId);
        audioModel.setFromDownload(true);
        return audioModel;
    }

    public boolean is_finished() {
        return is_finished;
    }

    public void setIs_finished(boolean is_finished) {
        this.is_finished = is_finished;
    }

    public int getAge_type() {
        return age_type;
    }

    public void setAge_type(int age_type) {
        this.age_type = age_type;
    }

    public long getAudio_download_size() {
        return audio_download_size;
    }

    public void setAudio_download_size(long audio_download_size) {
        this.audio_download_size = audio_download_size;
    }

    public String getAudio_local_path() {
        return audio_loacal_path;
    }

    public long getAudio_file_szie() {
        return audio_file_szie;
    }

    public void setAudio_file_szie(long audio_file_szie) {
        this.audio_file_szie = audio_file_szie;
    }

    public void setAudio_local_path(String audio_loacal_path) {
        this.audio_loacal_path = audio_loacal_path;
    }

    public int getAuthorize() {
        return authorize;
    }

    public void setAuthorize(int authorize) {
        this.authorize = authorize;
    }

    public String getCopyright_name() {
        return copyright_name;
    }

    public void setCopyright_name(String copyright_name) {
        this.copyright_name = copyright_name;
    }

    public int getCopyright_type() {
        return copyright_type;
    }

    public void setCopyright_type(int copyright_type) {
        this.copyright_type = copyright_type;
    }

    public long getDownloadTime() {
        return downloadTime;
    }

    public void setDownloadTime(long downloadTime) {
        this.downloadTime = downloadTime;
    }

    public float getDuration() {
        return duration;
    }

    public void setDuration(float duration) {
        this.duration = duration;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public boolean isIs_auto() {
        return is_auto;
    }

    public void setIs_auto(boolean is_auto) {
        this.is_auto = is_auto;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getPlayListId() {
        return playListId;
    }

    public void setPlayListId(int playListId) {
        this.playListId = playListId;
    }

    public int getPlay_count() {
        return play_count;
    }

    public void setPlay_count(int play_count) {
        this.play_count = play_count;
    }

    public String getResource() {
        return resource;
    }

    public void setResource(String resource) {
        this.resource = resource;
    }

    public String getSinger() {
        return singer;
    }

    public void setSinger(String singer) {
        this.singer = singer;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setAudioModel(AudioModel audioModel) {
        this.mAdudioModel = audioModel;
    }

    /**
     * A null or empty path returns false without touching the file system; otherwise the result is
     * whether the file exists now.
     */
    public boolean isExist() {
        if (TextUtils.isEmpty(audio_loacal_path)) {
            return false;
        }
        File file = new File(audio_loacal_path);
        return file.exists();

    }

    /**
     * Deletes the file only when isExist is true, and prints then swallows any exception. The path
     * field and is_finished are left as they were, so the record must be updated and saved
     * separately.
     */
    public void deleteFile() {
        try {
            if (isExist()) {
                File file = new File(audio_loacal_path);
                file.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
