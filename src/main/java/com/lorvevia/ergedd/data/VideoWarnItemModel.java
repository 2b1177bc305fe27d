/*
 * Stored whole by ORMLite as a serialized field of VideoWarnModel. The fixed serialVersionUID
 * keeps saved rows readable after compatible field changes.
 */
package com.lorvevia.ergedd.data;

import java.io.Serializable;
import java.util.List;

/**
 * 提示/弹窗
 */

public class VideoWarnItemModel implements Serializable {
    private static final long serialVersionUID = 7741940032792050460L;
    public boolean show;
    public int show_count;//弹窗展示次数
    public String video;//地址
    public String image;//图片
    public String bg_music;//音乐地址
    public List<String> tags;//提示文字列表
}
