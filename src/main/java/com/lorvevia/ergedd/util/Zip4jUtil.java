/*
 * Wraps zip4j to build a zip from one file or folder and to extract an archive into a folder. Both
 * methods use UTF-8 entry names and optional ZIP standard password encryption. They report success
 * as a boolean, but only ZipException is turned into false.
 */
package com.lorvevia.ergedd.util;

import android.text.TextUtils;

import java.io.File;
import java.nio.charset.Charset;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.model.enums.CompressionLevel;
import net.lingala.zip4j.model.enums.CompressionMethod;
import net.lingala.zip4j.model.enums.EncryptionMethod;

public class Zip4jUtil {
    /**
     * zip4j 压缩
     *
     * @param filePath      要压缩的文件路径
     * @param zipResultPath 结果zip文件路径
     * @param password      密码如果没有那么为null
     * @return 压缩是否成功 <true 成功>
     */
    public static boolean compressZip4j(String filePath, String zipResultPath, String password) {
        try {
            // The IllegalStateException is not a ZipException, so an empty path escapes to the
            // caller instead of returning false.
            if (TextUtils.isEmpty(filePath)) {
                throw new IllegalStateException("filePath is not null!!");
            }
            if (TextUtils.isEmpty(zipResultPath)) {
                throw new IllegalStateException("zipResultPath is not null!!");
            }
            File file = new File(filePath);
            File zipResultFile = new File(zipResultPath);
            ZipFile zipFile = new ZipFile(zipResultFile);
            // UTF-8 here lets non-ASCII file names round-trip with uncompressZip4j, which sets the
            // same charset.
            zipFile.setCharset(Charset.forName("UTF-8"));
            ZipParameters param = new ZipParameters(); // 设置参数

            // 压缩方式,zip支持DEFLATE和STORE两种方式
            param.setCompressionMethod(CompressionMethod.DEFLATE);
            param.setCompressionLevel(CompressionLevel.NORMAL);
            // 是否加密,密码设置
            if (!TextUtils.isEmpty(password)) {
                // A null or empty password skips this block, so the archive is written
                // unencrypted.
                zipFile.setPassword(password.toCharArray());
                param.setEncryptFiles(true);
                param.setEncryptionMethod(EncryptionMethod.ZIP_STANDARD);
            }

            // 添加文件到压缩包
            if (file.isDirectory()) {
                // 文件夹
                zipFile.addFolder(file, param);
            } else {
                // 文件
                zipFile.addFile(file, param);
            }
            // True means only that the add call returned without a ZipException.
            return true;
        } catch (ZipException e) {
            return false;
        }
    }


    /**
     * zip4j 解压缩zip文件
     *
     * @param originalZipFilePath 要解压的原始文件路径
     * @param filePath            解压目标路径
     * @param password            密码如果没有那么为null
     * @return 解压是否成功 <true 成功>
     */
    public static boolean uncompressZip4j(String originalZipFilePath, String filePath, String password) {
        try {
            // As in compressZip4j, empty paths throw IllegalStateException to the caller rather
            // than returning false.
            if (TextUtils.isEmpty(filePath)) {
                throw new IllegalStateException("filePath is not null!!");
            }
            if (TextUtils.isEmpty(originalZipFilePath)) {
                throw new IllegalStateException("originalZipFilePath is not null!!");
            }
            File fileOriginal = new File(originalZipFilePath);
            File file = new File(filePath);
            ZipFile zipFile = new ZipFile(fileOriginal);
            zipFile.setCharset(Charset.forName("UTF-8"));
            // A missing, truncated or non-zip source is caught here and ends in the false return
            // below.
            if (!zipFile.isValidZipFile()) {
                throw new ZipException("压缩文件不合法,可能被损坏.");
            }
            if (file.isDirectory() && !file.exists()) {
                file.mkdir();
            }
            // The password must match the one used to compress. A null password here returns
            // false.
            if (zipFile.isEncrypted()) {
                if (password == null) {
                    return false;
                }
                // 如果要解压的zip文件是加密文件
                // 需要设置解压密码，解压密码和压缩密码需相同，否则解压时会异常
                zipFile.setPassword(password.toCharArray());
            }
            // 解压
            zipFile.extractAll(filePath);
            // Extraction writes under filePath; an encrypted archive with a non-matching password
            // is expected to fail with ZipException, giving false.
            return true;
        } catch (ZipException e) {
            return false;
        }

    }
}
