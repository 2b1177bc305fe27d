/*
 * Describes a downloadable web game and its local install, stored in the GameModel table through
 * ORMLite. getDownloadInfo looks up a finished download by id. It deletes the row when the local
 * path is empty, reports the game as absent when index.html is gone, and stamps updateTime on a
 * hit. getGameLocalPath turns the install directory into a file URL for that index.html. isExist
 * only checks that the directory path itself exists.
 */
package com.lorvevia.ergedd.data.game;

import android.text.TextUtils;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.lorvevia.ergedd.data.LocalDatabaseHelper;

import java.io.File;
import java.util.HashMap;
import java.util.List;

/**
 * The table name is given explicitly, so it does not depend on the class name.
 */
@DatabaseTable(tableName = "GameModel")
public class GameModel {

	/**
	 * Equal to the int default, so a model whose source was never set reads as SOURCE_DOWNLOAD.
	 */
	public static final int SOURCE_DOWNLOAD = 0;
	/**
	 * The prefix and suffix wrap the install directory, so the directory must hold index.html at
	 * its top level.
	 */
	public static final String PATH_PREFIX = "file:///";
	public static final String PATH_SUFFIX = "/index.html";

	/**
	 * This field is the primary key, so createOrUpdate in getDownloadInfo rewrites the existing
	 * row with the same id instead of adding another.
	 */
	@DatabaseField(id = true, unique = true)
	private String id;                    // id

	@DatabaseField
	private String name;                  // 名字

	@DatabaseField
	private String description;           // 描述

	@DatabaseField
	private String creator;               // 创建者

	@DatabaseField
	private String publisher_name;   // 发布者

	@DatabaseField
	private String copyright_name;        // 版权人名称

	@DatabaseField
	private int age_type;                    // 年龄类型

	@DatabaseField
	private int copyright_type;              // 版权类型

	@DatabaseField
	private int copyright_sensitive = 0;     // 是否版权敏感

	/**
	 * getDownloadInfo overwrites this with the current time on each successful lookup.
	 */
	@DatabaseField
	private long updateTime;

	@DatabaseField
	private String icon_url;				// 图标url

	@DatabaseField
	private String round_icon;				// 圆形图标url

	@DatabaseField
	private String version;					    // 版本

	@DatabaseField
	private float duration;

	@DatabaseField
	private int game_count;					    // game_count

	/**
	 * A directory path with no scheme; getGameLocalPath and getDownloadInfo both append
	 * PATH_SUFFIX to it.
	 */
	@DatabaseField
	private String game_local_path;			    // 本地地址

	@DatabaseField
	private long game_file_size;				// 文件大小

	@DatabaseField
	private long game_download_size;		    // 下载大小

	@DatabaseField
	private String definition;				    // 清晰度

	@DatabaseField
	private String resource;				    // 资源地址

	/**
	 * getDownloadInfo filters on true here, so rows still marked unfinished are never returned by
	 * it.
	 */
	@DatabaseField
	private boolean is_finished;			    // 下载完成

	@DatabaseField
	private String image;					    // 图片
	@DatabaseField
	public String image_url;					    // 图片

	@DatabaseField
	private int authorize;					    // 是否需要授权

	@DatabaseField
	private String orientation;				    // 方向

	@DatabaseField
	private String reportType;

	@DatabaseField
	private int local_play_count;             // 游戏播放次数


	/**
	 * Returns the finished download for id, or null when there is none. A query error also gives
	 * null, and so do an empty local path (which also deletes the row) and a missing index.html
	 * (which leaves the row in place). On success it saves the current time as updateTime before
	 * returning.
	 */
	public static GameModel getDownloadInfo(String id) {
		GameModel info = null;
		HashMap<String, Object> map = new HashMap<>();
		map.put("id", id);
		map.put("is_finished", true);
		LocalDatabaseHelper localhelper = LocalDatabaseHelper.getHelper();
		List<GameModel> infos = null;

		try {
			// Any query failure is swallowed and leaves infos null, which the code below treats as
			// not found.
			infos = localhelper.getGameDAO().queryForFieldValues(map);
		} catch (Exception ignored) {
		}

		if (infos != null && infos.size() > 0) {
			// Only the first match is used; since id is the primary key, at most one row can
			// match.
			info = infos.get(0);
			if (info != null) {
				// A finished row with no path cannot be played, so it is removed for good.
				if (TextUtils.isEmpty(info.getGame_local_path())) {
					localhelper.getGameDAO().delete(info);
					info = null;
				} else {
					// For a path "games/g1" this checks "games/g1/index.html". A missing file
					// gives null but keeps the row, so a later call checks again.
					File bookCover = new File(info.getGame_local_path() + PATH_SUFFIX);
					if (!bookCover.exists()) {
						info = null;
					}
				}
			}
		}

		// A failure while saving the new timestamp is ignored, and the found model is still
		// returned.
		if (info != null) {
			try {
				info.setUpdateTime(System.currentTimeMillis());
				localhelper.getGameDAO().createOrUpdate(info);
			} catch (Exception ignored) {

			}
		}

		return info;
	}

	public String getGameLocalPath() {
		return PATH_PREFIX + game_local_path + PATH_SUFFIX;
	}

	/**
	 * Same composition as the instance method, but for a path the caller supplies.
	 */
	public static String getGameLocalPath(String path) {
		return PATH_PREFIX + path + PATH_SUFFIX;
	}

	/**
	 * Unlike getDownloadInfo, this only checks game_local_path itself, not the index.html file
	 * inside it.
	 */
	public boolean isExist() {
		if (TextUtils.isEmpty(game_local_path)) {
			return false;
		}

		File bookCover = new File(game_local_path);
		if (bookCover.exists()) {
			return true;
		} else {
			return false;
		}
	}

	public int getAge_type() {
		return age_type;
	}

	public int getAuthorize() {
		return authorize;
	}

	public String getCopyright_name() {
		return copyright_name;
	}

	public int getCopyright_sensitive() {
		return copyright_sensitive;
	}

	public int getCopyright_type() {
		return copyright_type;
	}

	public String getCreator() {
		return creator;
	}

	public String getDefinition() {
		return definition;
	}

	public String getDescription() {
		return description;
	}

	public float getDuration() {
		return duration;
	}

	public int getGame_count() {
		return game_count;
	}

	public long getGame_download_size() {
		return game_download_size;
	}

	public long getGame_file_size() {
		return game_file_size;
	}

	public String getGame_local_path() {
		return game_local_path;
	}

	public String getIcon_url() {
		return icon_url;
	}

	public String getId() {
		return id;
	}

	public String getImage() {
		return image;
	}

	public String getImage_url() {
		return image_url;
	}

	public int getLocal_play_count() {
		return local_play_count;
	}

	public String getName() {
		return name;
	}

	public String getOrientation() {
		return orientation;
	}

	public String getPublisher_name() {
		return publisher_name;
	}

	public String getReportType() {
		return reportType;
	}

	public String getResource() {
		return resource;
	}

	public String getRound_icon() {
		return round_icon;
	}

	public int getSource() {
		return source;
	}

	public long getUpdateTime() {
		return updateTime;
	}

	public String getVersion() {
		return version;
	}

	public boolean isIs_finished() {
		return is_finished;
	}

	public void setAge_type(int age_type) {
		this.age_type = age_type;
	}

	public void setAuthorize(int authorize) {
		this.authorize = authorize;
	}

	public void setCopyright_name(String copyright_name) {
		this.copyright_name = copyright_name;
	}

	public void setCopyright_sensitive(int copyright_sensitive) {
		this.copyright_sensitive = copyright_sensitive;
	}

	public void setCopyright_type(int copyright_type) {
		this.copyright_type = copyright_type;
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}

	public void setDefinition(String definition) {
		this.definition = definition;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setDuration(float duration) {
		this.duration = duration;
	}

	public void setGame_count(int game_count) {
		this.game_count = game_count;
	}

	public void setGame_download_size(long game_download_size) {
		this.game_download_size = game_download_size;
	}

	public void setGame_file_size(long game_file_size) {
		this.game_file_size = game_file_size;
	}

	public void setGame_local_path(String game_local_path) {
		this.game_local_path = game_local_path;
	}

	public void setIcon_url(String icon_url) {
		this.icon_url = icon_url;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public void setImage_url(String image_url) {
		this.image_url = image_url;
	}

	public void setIs_finished(boolean is_finished) {
		this.is_finished = is_finished;
	}

	public void setLocal_play_count(int local_play_count) {
		this.local_play_count = local_play_count;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setOrientation(String orientation) {
		this.orientation = orientation;
	}

	public void setPublisher_name(String publisher_name) {
		this.publisher_name = publisher_name;
	}

	public void setReportType(String reportType) {
		this.reportType = reportType;
	}

	public void setResource(String resource) {
		this.resource = resource;
	}

	public void setRound_icon(String round_icon) {
		this.round_icon = round_icon;
	}

	public void setSource(int source) {
		this.source = source;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	/**
	 * 数据源类型，默认为SOURCE_DOWNLOAD
	 */
	@DatabaseField
	private int source;
}
