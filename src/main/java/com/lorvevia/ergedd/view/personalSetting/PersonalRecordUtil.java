/*
 * Resolves and manages the personal recording folders: AAC files go in personal_record_aac and raw
 * PCM data in personal_record_pcm, both under the personal_record storage directory. Each path
 * getter creates its folder if it is missing, so the other helpers can build paths without
 * checking first.
 */
package com.lorvevia.ergedd.view.personalSetting;

import com.blankj.utilcode.util.FileUtils;
import com.lorvevia.ergedd.AppContext;
import com.lorvevia.ergedd.util.StorageUtils;

import java.io.File;
import java.util.Comparator;
import java.util.List;

public class PersonalRecordUtil {

    //删除aac文件
    public static void deleteAccFile(String accPath) {
        // accPath is a bare file name joined onto the AAC folder, not a full path; nothing happens
        // if the file does not exist.
        File f = new File(getAudioRecordAACPath() + File.separator + accPath);
        if (f.exists()) {
            FileUtils.delete(f);
        }
    }

    //删除pcm数据
    public static void deletePcmFile() {
        // Deletes the whole PCM folder, not a single file; the next getRecordPCMPath call creates
        // it again, empty.
        FileUtils.delete(PersonalRecordUtil.getRecordPCMPath());
    }

    //获取aac文件
    public static List<File> getAccFile() {
        // Files are sorted by last-modified time in ascending order, so the oldest recording comes
        // first.
        List<File> fileList = FileUtils.listFilesInDir(getAudioRecordAACPath(), new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                try {
                    return Long.compare(a.lastModified(), b.lastModified());
                } catch (Throwable e) {
                }
                return 0;
            }
        });
        return fileList;
    }

    /**
     *  根据文件名获取文件路径
     * @param accPath  文件名
     * @return  文件路径
     */
    public static String getAccFilePath(String accPath) {
        // Same join as deleteAccFile; the file does not have to exist.
        return getAudioRecordAACPath() + File.separator + accPath;
    }

    /**
     * aac音频文件存储地址
     */
    public static String getAudioRecordAACPath() {
        File file = new File(StorageUtils.getFileDirectory(AppContext.getApplication(), "personal_record"), "personal_record_aac");
        if (!file.exists())
            file.mkdirs();
        return file.getAbsolutePath();
    }

    /**
     * pcm音频文件存储地址
     */
    public static String getRecordPCMPath() {
        File file = new File(StorageUtils.getFileDirectory(AppContext.getApplication(), "personal_record"), "personal_record_pcm");
        if (!file.exists())
            file.mkdirs();
        return file.getAbsolutePath();
    }

}
