/*
 * Per-album warning settings persisted by ORMLite, keyed on albumId, with alert and toast stored
 * as serialized objects.
 */
package com.lorvevia.ergedd.data;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

public class VideoWarnModel {

    @DatabaseField(id = true, index = true, unique = true)
    public int albumId;
    @DatabaseField
    public String album_name;
    /**
     * Not annotated, so it is never persisted. After loading from the database it reads back as
     * its default, true.
     */
    public boolean area_can_watch = true;// 地区是否可观看 默认可观看
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    public VideoWarnItemModel alert;//弹窗
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    public VideoWarnItemModel toast;//提示


}
