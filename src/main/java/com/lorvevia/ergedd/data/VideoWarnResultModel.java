/*
 * Per-album ORMLite row keyed on albumId, holding an alert type, an alert time string, a toast
 * count and a toast time string.
 */
package com.lorvevia.ergedd.data;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

public class VideoWarnResultModel implements Serializable {
    @DatabaseField(id = true, unique = true, index = true)
    public int albumId;
    /**
     * Stored through Java serialization as a blob. Enum serialization records the constant's name.
     */
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    public VideoWarnAlertType alertType;
    @DatabaseField
    public String alertTime;
    @DatabaseField
    public int toastShowCount;
    @DatabaseField
    public String toastShowTime;
}
