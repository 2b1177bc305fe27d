/*
 * Builds file paths for PCM and AAC recordings and turns a list of recorded PCM fragments into one
 * AAC file. mergePCMToAacFileV1 first concatenates the fragments byte for byte into a single PCM
 * file in the given folder. It then passes that file to PCMToAAC, which encodes it to the AAC
 * path.
 */
package com.lorvevia.ergedd.view.personalSetting;

import android.text.TextUtils;

import com.lorvevia.ergedd.view.kala.PCMToAAC;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.List;

public class RecordUtil {

    /**
     * Adds .aac when the name lacks it and creates path as a directory; for example, name take1
     * and path /x give /x/take1.aac. A null or empty name throws NullPointerException.
     */
    public static String getAACFileAbsolutePath(String fileName, String path) {
        if (TextUtils.isEmpty(fileName)) {
            throw new NullPointerException("fileName is null");
        }
        String determinePrefix = ".aac";
        if (!fileName.endsWith(determinePrefix)) {
            fileName = fileName + determinePrefix;
        }
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return path + File.separator + fileName;
    }

    /**
     * Same rules as the AAC variant but with .pcm, so a name that already ends in .pcm is not
     * extended again.
     */
    private static String getPcmFileAbsolutePath(String fileName, String path) {
        if (TextUtils.isEmpty(fileName)) {
            throw new NullPointerException("fileName isEmpty");
        }
        String determinePrefix = ".pcm";
        if (!fileName.endsWith(determinePrefix)) {
            fileName = fileName + determinePrefix;
        }
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return path + File.separator + fileName;
    }

    public static boolean mergePCMToAacFileV1(List<String> list, String accPath, String path, String name) {
        try {
            // name gets .pcm here, and the helper's suffix check then leaves it alone; for
            // example, name song in folder /x gives /x/song.pcm.
            String pcmFilePath = getPcmFileAbsolutePath(name + ".pcm", path);
            // 合并pcm文件
            try (FileOutputStream out = new FileOutputStream(pcmFilePath)) {
                for (String inPath : list) {
                    try (FileInputStream in = new FileInputStream(inPath)) {
                        byte[] buffer = new byte[4096];
                        int len;
                        while ((len = in.read(buffer)) != -1) {
                            out.write(buffer, 0, len);
                        }
                    }
                }
            }
            File file = new File(pcmFilePath);
            // 将pcm转换成aac
            PCMToAAC pcmToAAC = new PCMToAAC(pcmFilePath, accPath);
            pcmToAAC.startEncode();
            pcmToAAC.release();
            // Returns whether the merged PCM file exists; any exception while merging or encoding
            // returns false.
            return file.exists();
        } catch (Throwable e) {
            return false;
        }
    }
}
