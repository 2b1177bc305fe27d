/*
 * Stores one video's metadata together with the state of its local file as an ORMLite row in the
 * VideoDownloadInfo table, keyed by the video id. Rows are built either from a VideoModel (not yet
 * finished, no local path) or from a SongDownloadInfo (marked finished, carrying the song's local
 * path). getViewModel turns a row back into a VideoModel. The status checks combine the persisted
 * flags (is_finished, isDownloaded or isCached, source) with a check that the file at
 * video_local_path exists, so a row can report not downloaded once its file is gone from disk.
 * changeOldFileName renames the file and writes the row back through LocalDatabaseHelper's
 * download DAO.
 */
package com.lorvevia.ergedd.data.video;

import android.text.TextUtils;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.lorvevia.ergedd.data.Album;
import com.lorvevia.ergedd.data.LocalDatabaseHelper;
import com.lorvevia.ergedd.data.SongDownloadInfo;

import java.io.File;
import java.io.Serializable;

@DatabaseTable(tableName = "VideoDownloadInfo")
public class VideoDownloadInfo implements Serializable {

    private static final long serialVersionUID = -3437501765420585788L;

    /**
     * Primary key, taken from the source video or song id, so createOrUpdate replaces any existing
     * row for the same video instead of adding a second one.
     */
    @DatabaseField(id = true, unique = true, index = true)
    private int id;

    @DatabaseField
    private String reportType;

    /**
     * May be null, because rows built from a VideoModel start without a path; every file operation
     * below returns early, or returns false, when it is empty.
     */
    @DatabaseField
    private String video_local_path;//本地路径

    @DatabaseField
    private boolean iqiyiurl;

    @DatabaseField
    private String name;

    @DatabaseField
    private String detail;

    @DatabaseField
    private String image;

    @DatabaseField
    private String image_origin;

    @DatabaseField
    private String resource;

    @DatabaseField
    private String singer;

    @DatabaseField
    private int authorize;

    @DatabaseField
    private int play_count;

    @DatabaseField
    private int age_type;

    @DatabaseField
    private int copyright_type;

    @DatabaseField
    private String copyright_name;

    /**
     * Set true by the song conversion and false by the VideoModel conversion; isRealCached and
     * isRealDownloaded return false whenever it is false, whatever the other flags say.
     */
    @DatabaseField
    private boolean is_finished;

    @DatabaseField
    private String iqiyiFileid;

    @DatabaseField
    private float duration;

    @DatabaseField
    private String definition;

    @DatabaseField
    private String definition_name;

    @DatabaseField
    private String definitionQualityName;

    /**
     * Stored as a serialized blob, so Album must stay Serializable for rows to be written and read
     * back.
     */
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    private Album albums;

    /**
     * Stamped with the construction time in milliseconds; after that only setUpdateTime changes
     * it.
     */
    @DatabaseField
    private long updateTime;

    @DatabaseField
    private long video_file_szie;

    @DatabaseField
    private long video_download_size;

    @DatabaseField
    private int local_play_count;

    @DatabaseField
    private boolean is_auto;//是否自动下载

    @DatabaseField(dataType = DataType.SERIALIZABLE)
    private String[] image_corner;

    /**
     * isRealDownloaded accepts either this flag or source == SOURCE_DOWNLOAD as proof of a
     * download.
     */
    @DatabaseField//是否下载完成
    private boolean isDownloaded;

    @DatabaseField
    private boolean isCached;

    /**
     * Holds one of the SOURCE_ constants. It defaults to 0, which equals SOURCE_DOWNLOAD, so a row
     * whose source was never set passes the source test in isRealDownloaded but fails the one in
     * isRealCached.
     */
    @DatabaseField
    private int source;

    public static final int SOURCE_DOWNLOAD = 0;

    public static final int SOURCE_CACHE = 1;

    public static final int SOURCE_TEMP = 2;


    public static String TABLE_NAME = "VideoDownloadInfo";

    /**
     * No-arg constructor that ORMLite uses to create instances when reading rows.
     */
    private VideoDownloadInfo() {

    }

    /**
     * Copies every argument, stamps updateTime with the current time and starts isDownloaded as
     * false. Fields outside the parameter list (source, isCached, the sizes, the definition
     * fields, reportType, is_auto) keep their defaults of 0, false or null, so source starts as
     * SOURCE_DOWNLOAD.
     */
    public VideoDownloadInfo(String video_local_path, int id, String name, String detail, String image, String resource, String singer,
                             int authorize, int play_count, int age_type, int copyright_type, String copyright_name
            , boolean is_finished, String iqiyiFileid, float duration
            , Album albums, String[] image_corner, String image_origin) {

        this.video_local_path = video_local_path;
        this.id = id;
        this.name = name;
        this.detail = detail;
        this.image = image;
        this.resource = resource;
        this.singer = singer;
        this.authorize = authorize;
        this.play_count = play_count;
        this.age_type = age_type;
        this.copyright_type = copyright_type;
        this.copyright_name = copyright_name;
        this.is_finished = is_finished;
        this.iqiyiFileid = iqiyiFileid;
        this.duration = duration;
        this.updateTime = System.currentTimeMillis();
        this.albums = albums;
        this.image_corner = image_corner;
        this.image_origin = image_origin;

        this.isDownloaded = false;


    }

    /**
     * Maps a song row onto a video row. It passes an empty detail, a null singer, an authorize
     * value of -1, a duration of 0 and no album, corner images or origin image. is_finished is
     * true and the song's local path is kept, so the status checks depend only on the flags and on
     * the file existing.
     */
    public static VideoDownloadInfo createVideoDownloadInfo(SongDownloadInfo downloadInfo) {
        int id = downloadInfo.getSong_id();
        int age_type = downloadInfo.getSong_age_type();
        String copyright_name = downloadInfo.getCopyright_name();
        int copyright_type = downloadInfo.getSong_copy_right_type();
        String image = downloadInfo.getSong_image();
        int play_count = downloadInfo.getSong_play_count();
        String name = downloadInfo.getSong_name();
        String resource = downloadInfo.getSong_url();
        String video_local_path = downloadInfo.getSong_local_path();
        VideoDownloadInfo videoDownloadInfo = new VideoDownloadInfo(video_local_path, id, name, "", image,
                resource, null, -1,
                play_count, age_type, copyright_type, copyright_name,
                true, null, 0, null, null, null);
        return videoDownloadInfo;
    }

    /**
     * Builds the row for a video that is about to be downloaded: there is no local path and
     * is_finished is false, so both isReal checks return false until the download code sets them.
     * image comes from getNewImageUrl, which prefers image_origin, and image_origin is also copied
     * on its own.
     */
    public static VideoDownloadInfo createVideoDownloadInfoByVideoModel(VideoModel videoModel) {
        int id = videoModel.getId();
        int age_type = videoModel.getAgeType();
        int authorize = videoModel.getAuthorize();
        int copyright_type = videoModel.getCopyrightType();
        String copyright_name = videoModel.getCopyrightName();
        String image = videoModel.getNewImageUrl();
        String singer = videoModel.getSinger();
        int play_count = videoModel.getPlayCount();
        String name = videoModel.getName();
        String resource = videoModel.getResource();
        String iqiyiFileid = videoModel.getIqiyiFileid();
        float duration = videoModel.getDuration();
        String detail = videoModel.getDetail();
        Album albums = videoModel.getAlbums();
        String[] image_corner = videoModel.getImage_corner();
        String image_origin = videoModel.getImage_origin();

        return new VideoDownloadInfo(null, id, name, detail, image,
                resource, singer, authorize,
                play_count, age_type, copyright_type, copyright_name,
                false, iqiyiFileid, duration, albums, image_corner, image_origin);
    }

    /**
     * Renames the file inside its current directory. The path is updated and the row saved only
     * after renameTo succeeds, so a failed rename leaves both untouched. Any exception is caught
     * and ignored, so callers get no signal. If the database write throws after a successful
     * rename, the in-memory path is new but the stored row is not.
     */
    public void changeOldFileName(String newFileName) {
        try {
            if (!TextUtils.isEmpty(video_local_path)) {
                File oldFile = new File(video_local_path);
                File newFile = new File(oldFile.getParentFile(), newFileName);
                if (!oldFile.renameTo(newFile)) return;
                video_local_path = newFile.getAbsolutePath();
                LocalDatabaseHelper.getHelper().getDownloadVideosDAO().createOrUpdate(this);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Removes only the file, and ignores the result of delete. The row and its flags stay as they
     * were, so afterwards isDownloaded can still be true while isExist and both isReal checks
     * return false.
     */
    public void deleteDownloadFile() {
        if (!TextUtils.isEmpty(video_local_path)) {
            File file = new File(video_local_path);
            file.delete();
        }
    }

    public boolean isCached() {
        return isCached;
    }

    public void setCached(boolean cached) {
        isCached = cached;
    }

    /**
     * True only when the row is finished, is marked as cached either by the flag or by source ==
     * SOURCE_CACHE, and its file exists. For example, is_finished true, isCached false and source
     * 1 falls through to the file check.
     */
    public boolean isRealCached() {
        if (!is_finished) {
            return false;
        } else {
            if (!isCached && source != SOURCE_CACHE) {
                return false;
            } else {
                return isExist();
            }

        }
    }

    /**
     * Returns false for a null or empty path; otherwise returns what File.exists reports, so it
     * reflects the disk at call time.
     */
    public boolean isExist() {

        if (TextUtils.isEmpty(video_local_path)) {
            return false;
        }

        File file = new File(video_local_path);
        return file.exists();
    }

    /**
     * Mirrors isRealCached, but uses isDownloaded and SOURCE_DOWNLOAD. For example, is_finished
     * true, isDownloaded false and source left at 0 still reaches isExist, so the result then
     * rests on the file alone.
     */
    public boolean isRealDownloaded() {

        if (!is_finished) {
            return false;
        } else if (!isDownloaded && source != SOURCE_DOWNLOAD) {
            return false;
        }
        return isExist();
    }

    public boolean isDownloaded() {
        return isDownloaded;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public void setDownloaded(boolean downloaded) {
        isDownloaded = downloaded;
    }


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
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

    public int getAuthorize() {
        return authorize;
    }

    public void setAuthorize(int authorize) {
        this.authorize = authorize;
    }

    public int getPlay_count() {
        return play_count;
    }

    public void setPlay_count(int play_count) {
        this.play_count = play_count;
    }

    public int getAge_type() {
        return age_type;
    }

    public void setAge_type(int age_type) {
        this.age_type = age_type;
    }

    public int getCopyright_type() {
        return copyright_type;
    }

    public void setCopyright_type(int copyright_type) {
        this.copyright_type = copyright_type;
    }

    public String getCopyright_name() {
        return copyright_name;
    }

    public void setCopyright_name(String copyright_name) {
        this.copyright_name = copyright_name;
    }

    public void setIs_finished(boolean is_finished) {
        this.is_finished = is_finished;
    }

    public boolean is_finished() {
        return is_finished;
    }


    public String getVideo_local_path() {
        return video_local_path;
    }

    public void setVideo_local_path(String video_local_path) {
        this.video_local_path = video_local_path;
    }


    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }


    /**
     * Builds a new VideoModel with the 16-argument constructor. The local path, the download and
     * cache flags, the sizes, the definition fields and the local play count are not carried over,
     * and the model's local_path and vsample stay null.
     */
    public VideoModel getViewModel() {
        VideoModel videoModel = new VideoModel(id, name, detail, image,
                resource, singer, authorize,
                play_count, age_type, copyright_type, copyright_name
                , iqiyiFileid, duration, albums, image_corner, image_origin);
        return videoModel;
    }

    public long getVideo_file_szie() {
        return video_file_szie;
    }

    public void setVideo_file_szie(long video_file_szie) {
        this.video_file_szie = video_file_szie;
    }

    public long getVideo_download_size() {
        return video_download_size;
    }

    public void setVideo_download_size(long video_download_size) {
        this.video_download_size = video_download_size;
    }

    public int getLocal_play_count() {
        return local_play_count;
    }

    public void setLocal_play_count(int local_play_count) {
        this.local_play_count = local_play_count;
    }

    public boolean isIs_auto() {
        return is_auto;
    }

    public void setIs_auto(boolean is_auto) {
        this.is_auto = is_auto;
    }

    public String[] getImage_corner() {
        return image_corner;
    }

    public void setImage_corner(String[] image_corner) {
        this.image_corner = image_corner;
    }

    public float getDuration() {
        return duration;
    }

    public void setDuration(float duration) {
        this.duration = duration;
    }

    public String getReportType() {
        return reportType;
    }

    public void setReportType(String reportType) {
        this.reportType = reportType;
    }

    public String getDefinition() {
        return definition;
    }

    public void setDefinition(String definition) {
        this.definition = definition;
    }

    public String getDefinitionQualityName() {
        return definitionQualityName;
    }

    public void setDefinitionQualityName(String definitionQualityName) {
        this.definitionQualityName = definitionQualityName;
    }

    public String getDefinition_name() {
        return definition_name;
    }

    public void setDefinition_name(String definition_name) {
        this.definition_name = definition_name;
    }

    public String getImage_origin() {
        return image_origin;
    }

    public void setImage_origin(String image_origin) {
        this.image_origin = image_origin;
    }
}
