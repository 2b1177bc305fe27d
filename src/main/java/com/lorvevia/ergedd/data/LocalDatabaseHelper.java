/*
 * Manages one app-wide SQLite database through ORMLite: it creates the tables and hands out cached
 * DAOs for the stored models. init must run before getHelper, which returns null until then; after
 * that every caller shares the single instance. When the database file is first made, onCreate
 * runs a fixed sequence of create helpers. Each helper makes a table if it is absent and also
 * fills the matching cached DAO field. The getters build a DAO on first use and return that same
 * object afterwards, and fixDatabase holds probe-then-alter steps that add columns to existing
 * tables when a query on them fails.
 */
package com.lorvevia.ergedd.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.lorvevia.ergedd.data.audio.AudioDownloadInfo;
import com.lorvevia.ergedd.data.audio.AudioLrcModel;
import com.lorvevia.ergedd.data.audio.AudioModel;
import com.lorvevia.ergedd.data.audio.AudioPlaylistModel;
import com.lorvevia.ergedd.data.chat.ChatMsgModel;
import com.lorvevia.ergedd.data.chat.watch.ChatWatchLocalModel;
import com.lorvevia.ergedd.data.game.GameModel;
import com.lorvevia.ergedd.data.kala.KaLaModel;
import com.lorvevia.ergedd.data.kala.KaLaWorkDownloadModel;
import com.lorvevia.ergedd.data.video.PreDbInfo;
import com.lorvevia.ergedd.data.video.VideoDownloadInfo;
import com.lorvevia.ergedd.data.video.VideoModel;
import com.lorvevia.ergedd.data.video.VideoPlayRecordInfo;
import com.lorvevia.ergedd.util.Log;

import java.sql.SQLException;

/**
 * Extends OrmLiteSqliteOpenHelper, so Android calls onCreate when the file does not exist yet and
 * onUpgrade when DB_VERSION is above the stored version. DAOs come from the inherited
 * getRuntimeExceptionDao, whose calls throw unchecked exceptions instead of SQLException.
 */
public class LocalDatabaseHelper extends OrmLiteSqliteOpenHelper {

    private final static String DB_NAME = "babysong-database.db";
    /**
     * With version 1 and an onUpgrade that only logs, raising this number changes no schema by
     * itself; the column additions are in the probe-and-alter steps of fixDatabase.
     */
    private static final int DB_VERSION = 1;

    /**
     * volatile so the first null check in init, made without the lock, sees an instance fully
     * published by another thread.
     */
    private static volatile LocalDatabaseHelper _instance;
    /**
     * Each DAO field starts null and is filled on first access, either by its getter or by the
     * create helper for its table; after that the same DAO object is reused.
     */
    private RuntimeExceptionDao<SongDownloadInfo, Integer> mSongDownloadInfoRuntimeDAO = null;
    private RuntimeExceptionDao<VideoDownloadInfo, Integer> mDownloadVideosDAO = null;
    private RuntimeExceptionDao<VideoModel, Integer> mVideoDao = null;
    private RuntimeExceptionDao<AudioDownloadInfo, Integer> mDownloadAudiosDAO = null;
    private RuntimeExceptionDao<Album, Integer> mAlbumDAO = null;
    private RuntimeExceptionDao<AlbumWatchHistory, Integer> mAlbumWatchHistoryDAO = null;
    private RuntimeExceptionDao<PreDbInfo, Integer> mPreDbInfoDAO = null;
    private RuntimeExceptionDao<AudioPlaylistModel, Integer> mAudioHistoryDAO = null;
    private RuntimeExceptionDao<VideoWarnModel, Integer> mVideoWarnDao = null;
    private RuntimeExceptionDao<VideoWarnResultModel, Integer> mVideoWarnResultDao = null;
    private RuntimeExceptionDao<AudioBookModel, Integer> mAudioBookDAO = null;
    private RuntimeExceptionDao<GameModel, String> mGameDAO = null;
    private RuntimeExceptionDao<FavoriteAlbum, Integer> mFavoriteAlbumDao = null;
    private RuntimeExceptionDao<AudioModel, Integer> mFavoriteAudioDao = null;
    private RuntimeExceptionDao<AudioLrcModel, Integer> mAudioLrcDao = null;
    private RuntimeExceptionDao<ShieldEntity, Integer> mShieldDao = null;
    private RuntimeExceptionDao<KaLaModel, Integer> mKaLaDAO = null;
    private RuntimeExceptionDao<KaLaWorkDownloadModel, Integer> mKaLaWorkDAO = null;
    private RuntimeExceptionDao<CategoryAlbumHistory, Integer> mCategoryAlbumHistoryDAO = null;
    private RuntimeExceptionDao<ChatMsgModel, Integer> mChatDao = null;
    private RuntimeExceptionDao<ChatWatchLocalModel, Integer> mChatWatchDao;


    /**
     * Private so that instances come only from init; the null cursor factory makes SQLite use its
     * default cursor.
     */
    private LocalDatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * Unlike the helpers wrapped in try/catch, this one lets SQLException reach onCreate.
     */
    private void createAlbumWatchTabale(ConnectionSource connectionSource) throws SQLException {
        TableUtils.createTableIfNotExists(connectionSource, AlbumWatchHistory.class);
        mAlbumWatchHistoryDAO = getAlbumWatchHistoryDAO();
    }

    /**
     * Any exception is swallowed, so a failure leaves this table or DAO absent while onCreate goes
     * on. getAudioBookDAO stores the DAO in its field itself, so its result does not need to be
     * assigned; the other try/catch helpers that ignore the getter's result rely on the same
     * thing.
     */
    private void createAudioBookTable(ConnectionSource connectionSource) {
        try {
            TableUtils.createTableIfNotExists(connectionSource, AudioBookModel.class);
            getAudioBookDAO();
        } catch (Exception e) {

        }
    }

    private void createAudioHistoryTabale(ConnectionSource connectionSource) throws SQLException {
        TableUtils.createTableIfNotExists(connectionSource, AudioPlaylistModel.class);
        mAudioHistoryDAO = getAudioHistoryDAO();
    }

    private void createAudioLrcTable(ConnectionSource connectionSource) {
        try {
            TableUtils.createTableIfNotExists(connectionSource, AudioLrcModel.class);
            mAudioLrcDao = getAudioLrcDao();
        } catch (Exception e) {

        }
    }

    private void createCategoryAlbumHistoryTable(ConnectionSource connectionSource) {
        try {
            TableUtils.createTableIfNotExists(connectionSource, CategoryAlbumHistory.class);
            getCategoryAlbumHistoryDAO();
        } catch (Exception e) {

        }
    }

    private void createChatTable(ConnectionSource connectionSource) {
        try {
            TableUtils.createTableIfNotExists(connectionSource, ChatMsgModel.class);
            getChatDao();
        } catch (Exception e) {

        }
    }

    private void createChatWatchVideoTable(ConnectionSource connectionSource) {
        try {
            TableUtils.createTableIfNotExists(connectionSource, ChatWatchLocalModel.class);
            getChatWatchDao();
        } catch (Exception e) {

        }
    }

    /**
     * Makes two tables in order. If the FavoriteAlbum creation throws, the AudioModel table and
     * both DAOs are skipped and the error is dropped.
     */
    private void createFavoriteTable(ConnectionSource connectionSource) {
        try {
            TableUtils.createTableIfNotExists(connectionSource, FavoriteAlbum.class);
            TableUtils.createTableIfNotExists(connectionSource, AudioModel.class);
            mFavoriteAlbumDao = getFavoriteAlbumDao();
            mFavoriteAudioDao = getFavoriteAudioDao();
        } catch (Exception e) {

        }
    }

    private void createGameTable(ConnectionSource connectionSource) {
        try {
            TableUtils.createTableIfNotExists(connectionSource, GameModel.class);
            mGameDAO = getGameDAO();
        } catch (Exception e) {

        }
    }

    private void createKalaTable(ConnectionSource connectionSource) {
        try {
            TableUtils.createTableIfNotExists(connectionSource, KaLaModel.class);
            getKaLaDAO();
        } catch (Exception e) {

        }
    }

    private void createKalaWorkTable(ConnectionSource connectionSource) {
        try {
            TableUtils.createTableIfNotExists(connectionSource, KaLaWorkDownloadModel.class);
            getKaLaWorkDAO();
        } catch (Exception e) {

        }
    }

    private void createPreDbInfoTable(ConnectionSource connectionSource) throws SQLException {
        TableUtils.createTableIfNotExists(connectionSource, PreDbInfo.class);
        mPreDbInfoDAO = getPreDbInfoDao();
    }

    private void createShieldTable(ConnectionSource connectionSource) {
        try {
            TableUtils.createTableIfNotExists(connectionSource, ShieldEntity.class);
            mShieldDao = getShieldDao();
        } catch (Exception e) {

        }
    }

    /**
     * Creates four tables, but VideoPlayRecordInfo gets no cached DAO field here. This runs first
     * in onCreate, so if any of these creations throws, no later table is created.
     */
    private void createV10Tabale(ConnectionSource connectionSource) throws SQLException {

        TableUtils.createTableIfNotExists(connectionSource, VideoModel.class);
        TableUtils.createTableIfNotExists(connectionSource, VideoDownloadInfo.class);
        TableUtils.createTableIfNotExists(connectionSource, VideoPlayRecordInfo.class);
        TableUtils.createTableIfNotExists(connectionSource, AudioDownloadInfo.class);
        mDownloadVideosDAO = getDownloadVideosDAO();
        mDownloadAudiosDAO = getDownloadAudiosDAO();
        mVideoDao = getVideoDao();
    }

    private void createV15Tabale(ConnectionSource connectionSource) throws SQLException {
        TableUtils.createTableIfNotExists(connectionSource, Album.class);
        mAlbumDAO = getAlbumDAO();
    }

    private void createVideoWarnDbTable(ConnectionSource connectionSource) throws SQLException {
        TableUtils.createTableIfNotExists(connectionSource, VideoWarnModel.class);
        mVideoWarnDao = getVideoWarnDao();
    }

    private void createVideoWarnResultDbTable(ConnectionSource connectionSource) throws SQLException {
        TableUtils.createTableIfNotExists(connectionSource, VideoWarnResultModel.class);
        mVideoWarnResultDao = getVideoWarnResultDao();
    }

    /**
     * Runs one SQL statement and discards any failure, for example an ALTER that adds a column
     * that already exists.
     */
    private void exeAlterTableSql(SQLiteDatabase sqLiteDatabase, String sql) {
        try {
            sqLiteDatabase.execSQL(sql);
        } catch (Exception e) {

        }
    }

    /**
     * Each block queries the columns it needs. SQLiteDatabase.query throws when a table or column
     * is missing, and only then does the catch add it. Every failure is dropped, so one failed
     * step does not stop the next block.
     */
    private void fixDatabase(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            // Both columns are probed together. If either is missing, the query throws and both
            // ALTERs are tried. If the first ALTER fails because source already exists, updateTime
            // is not added.
            database.query("VideoDownloadInfo", new String[]{"source", "updateTime"}, null, null, null, null, null);
        } catch (Exception e) {
            try {
                // SQLite accepts ADD COLUMN without a declared type; such a column can then hold
                // values of any type.
                database.execSQL("ALTER TABLE VideoDownloadInfo ADD COLUMN source");
                database.execSQL("ALTER TABLE VideoDownloadInfo ADD COLUMN updateTime");
            } catch (Exception e1) {
            }
        }

        try {
            // SQLite table names are case-insensitive, so this probe matches the Album table; if
            // the table is missing, ORMLite builds it from the Album class.
            database.query("album", null, null, null, null, null, null);
        } catch (Exception e) {
            try {
                TableUtils.createTableIfNotExists(connectionSource, Album.class);
            } catch (Exception ignore) {
            }
        }
        try {
            database.query("AudioDownloadInfo", new String[]{"lrc_file_url"}, null, null, null, null, null);
        } catch (Exception e) {
            try {
                database.execSQL("ALTER TABLE AudioDownloadInfo ADD COLUMN lrc_file_url");
            } catch (Exception ignore) {
            }
        }
        try {
            database.query("Album", new String[]{"last_Video"}, null, null, null, null, null);
        } catch (Exception e) {
            try {
                database.execSQL("ALTER TABLE Album ADD COLUMN last_Video");
            } catch (Exception ignore) {
            }
        }
        try {
            // The single string becomes the select list as written, so the query reads SELECT
            // is_auto,albums and checks both columns at once; the AudioDownloadInfo probe below
            // works the same way.
            database.query("VideoDownloadInfo", new String[]{"is_auto,albums"}, null, null, null, null, null);
        } catch (Exception e) {
            try {
                database.execSQL("ALTER TABLE VideoDownloadInfo ADD COLUMN is_auto");
                database.execSQL("ALTER TABLE VideoDownloadInfo ADD COLUMN albums");
            } catch (Exception ignore) {
            }
        }
        try {
            database.query("AudioDownloadInfo", new String[]{"is_auto,duration"}, null, null, null, null, null);
        } catch (Exception e) {
            try {
                database.execSQL("ALTER TABLE AudioDownloadInfo ADD COLUMN is_auto");
                database.execSQL("ALTER TABLE AudioDownloadInfo ADD COLUMN duration");
            } catch (Exception ignore) {
            }
        }
    }

    /**
     * Returns null until init has run; the synchronized keyword only guards this read.
     */
    public static synchronized LocalDatabaseHelper getHelper() {
        return _instance;
    }

    /**
     * Double-checked locking: the outer check skips the lock once an instance exists. Write-ahead
     * logging is switched on inside the lock right after creation, on Jelly Bean and later, the
     * API level that added setWriteAheadLoggingEnabled to SQLiteOpenHelper.
     */
    public static void init(Context context) {
        if (_instance == null) {
            synchronized (LocalDatabaseHelper.class) {
                if (_instance == null) {
                    _instance = new LocalDatabaseHelper(context);
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    _instance.setWriteAheadLoggingEnabled(true);
                }
            }
        }
    }

    /**
     * Delegates to the inherited close. The static instance stays set, so getHelper still returns
     * this helper afterwards.
     */
    @Override
    public void close() {
        super.close();
    }

    /**
     * All the getters below share one shape: on the first call the DAO is created through
     * getRuntimeExceptionDao and cached in its field, and later calls return the cached object.
     */
    public RuntimeExceptionDao<Album, Integer> getAlbumDAO() {
        if (mAlbumDAO == null) {
            mAlbumDAO = getRuntimeExceptionDao(Album.class);
        }

        return mAlbumDAO;
    }

    public RuntimeExceptionDao<AlbumWatchHistory, Integer> getAlbumWatchHistoryDAO() {
        if (mAlbumWatchHistoryDAO == null) {
            mAlbumWatchHistoryDAO = getRuntimeExceptionDao(AlbumWatchHistory.class);
        }
        return mAlbumWatchHistoryDAO;
    }

    public RuntimeExceptionDao<AudioBookModel, Integer> getAudioBookDAO() {
        if (mAudioBookDAO == null) {
            mAudioBookDAO = getRuntimeExceptionDao(AudioBookModel.class);
        }
        return mAudioBookDAO;
    }

    public RuntimeExceptionDao<AudioPlaylistModel, Integer> getAudioHistoryDAO() {
        if (mAudioHistoryDAO == null) {
            mAudioHistoryDAO = getRuntimeExceptionDao(AudioPlaylistModel.class);
        }
        return mAudioHistoryDAO;
    }

    public RuntimeExceptionDao<AudioLrcModel, Integer> getAudioLrcDao() {
        if (mAudioLrcDao == null) {
            mAudioLrcDao = getRuntimeExceptionDao(AudioLrcModel.class);
        }
        return mAudioLrcDao;
    }

    public RuntimeExceptionDao<CategoryAlbumHistory, Integer> getCategoryAlbumHistoryDAO() {
        if (mCategoryAlbumHistoryDAO == null) {
            mCategoryAlbumHistoryDAO = getRuntimeExceptionDao(CategoryAlbumHistory.class);
        }

        return mCategoryAlbumHistoryDAO;
    }

    public RuntimeExceptionDao<ChatMsgModel, Integer> getChatDao() {
        if (mChatDao == null) {
            mChatDao = getRuntimeExceptionDao(ChatMsgModel.class);
        }
        return mChatDao;
    }

    public RuntimeExceptionDao<ChatWatchLocalModel, Integer> getChatWatchDao() {
        if (mChatWatchDao == null) {
            mChatWatchDao = getRuntimeExceptionDao(ChatWatchLocalModel.class);
        }
        return mChatWatchDao;
    }

    public RuntimeExceptionDao<AudioDownloadInfo, Integer> getDownloadAudiosDAO() {
        if (mDownloadAudiosDAO == null) {
            mDownloadAudiosDAO = getRuntimeExceptionDao(AudioDownloadInfo.class);
        }

        return mDownloadAudiosDAO;
    }

    public RuntimeExceptionDao<VideoDownloadInfo, Integer> getDownloadVideosDAO() {
        if (mDownloadVideosDAO == null) {
            mDownloadVideosDAO = getRuntimeExceptionDao(VideoDownloadInfo.class);
        }

        return mDownloadVideosDAO;
    }

    public RuntimeExceptionDao<FavoriteAlbum, Integer> getFavoriteAlbumDao() {
        if (mFavoriteAlbumDao == null) {
            mFavoriteAlbumDao = getRuntimeExceptionDao(FavoriteAlbum.class);
        }
        return mFavoriteAlbumDao;
    }

    public RuntimeExceptionDao<AudioModel, Integer> getFavoriteAudioDao() {
        if (mFavoriteAudioDao == null) {
            mFavoriteAudioDao = getRuntimeExceptionDao(AudioModel.class);
        }
        return mFavoriteAudioDao;
    }

    /**
     * GameModel is keyed by a String id, unlike the Integer ids of the other DAOs.
     */
    public RuntimeExceptionDao<GameModel, String> getGameDAO() {
        if (mGameDAO == null) {
            mGameDAO = getRuntimeExceptionDao(GameModel.class);
        }
        return mGameDAO;
    }

    public RuntimeExceptionDao<KaLaModel, Integer> getKaLaDAO() {
        if (mKaLaDAO == null) {
            mKaLaDAO = getRuntimeExceptionDao(KaLaModel.class);
        }
        return mKaLaDAO;
    }

    public RuntimeExceptionDao<KaLaWorkDownloadModel, Integer> getKaLaWorkDAO() {
        if (mKaLaWorkDAO == null) {
            mKaLaWorkDAO = getRuntimeExceptionDao(KaLaWorkDownloadModel.class);
        }
        return mKaLaWorkDAO;
    }

    public RuntimeExceptionDao<PreDbInfo, Integer> getPreDbInfoDao() {
        if (mPreDbInfoDAO == null) {
            mPreDbInfoDAO = getRuntimeExceptionDao(PreDbInfo.class);
        }
        return mPreDbInfoDAO;
    }

    public RuntimeExceptionDao<ShieldEntity, Integer> getShieldDao() {
        if (mShieldDao == null) {
            mShieldDao = getRuntimeExceptionDao(ShieldEntity.class);
        }
        return mShieldDao;
    }

    public RuntimeExceptionDao<SongDownloadInfo, Integer> getSongDownloadInfoRuntimeDAO() {
        if (mSongDownloadInfoRuntimeDAO == null) {
            mSongDownloadInfoRuntimeDAO = getRuntimeExceptionDao(SongDownloadInfo.class);
        }
        return mSongDownloadInfoRuntimeDAO;
    }

    public RuntimeExceptionDao<VideoModel, Integer> getVideoDao() {
        if (mVideoDao == null) {
            mVideoDao = getRuntimeExceptionDao(VideoModel.class);
        }
        return mVideoDao;
    }

    public RuntimeExceptionDao<VideoWarnModel, Integer> getVideoWarnDao() {
        if (mVideoWarnDao == null) {
            mVideoWarnDao = getRuntimeExceptionDao(VideoWarnModel.class);
        }
        return mVideoWarnDao;
    }

    public RuntimeExceptionDao<VideoWarnResultModel, Integer> getVideoWarnResultDao() {
        if (mVideoWarnResultDao == null) {
            mVideoWarnResultDao = getRuntimeExceptionDao(VideoWarnResultModel.class);
        }
        return mVideoWarnResultDao;
    }


    /**
     * Runs only when the database file is first created. The first seven helpers throw
     * SQLException, so a failure in any of them jumps to the catch and skips every later helper.
     * The last ten catch their own errors, so each of them fails on its own without stopping the
     * rest.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
        try {
            createV10Tabale(connectionSource);
            createV15Tabale(connectionSource);
            createAlbumWatchTabale(connectionSource);
            createPreDbInfoTable(connectionSource);
            createAudioHistoryTabale(connectionSource);
            createVideoWarnDbTable(connectionSource);
            createVideoWarnResultDbTable(connectionSource);
            createAudioBookTable(connectionSource);
            createGameTable(connectionSource);
            createFavoriteTable(connectionSource);
            createAudioLrcTable(connectionSource);
            createShieldTable(connectionSource);
            createKalaTable(connectionSource);
            createKalaWorkTable(connectionSource);
            createCategoryAlbumHistoryTable(connectionSource);
            createChatTable(connectionSource);
            createChatWatchVideoTable(connectionSource);
        } catch (SQLException e) {

        }
    }

    /**
     * Only logs both version numbers; it alters no table.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        Log.i("DB", "onUpgrade" + " oldVersion=" + oldVersion + "  newVersion=" + newVersion);
    }
}
