/*
 * Shows a preview thumbnail for a playback position by cropping it out of tall JPEG sprite images.
 * setBitmapDecodeDirectory collects the JPEG files in a folder, sorts them by the number in their
 * names and opens the first one with a BitmapRegionDecoder. setCurrentTimer then maps a time in
 * milliseconds to a file and to a horizontal strip inside it, decodes that strip and rounds its
 * corners. Each file covers minuteTime seconds, and each strip covers secondSpace seconds and is
 * cropHeight pixels tall, so these three settings must match how the images were made.
 * recyclerDecode releases the decoder and clears the file list.
 */
package com.lorvevia.ergedd.view.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatImageView;

import com.lorvevia.ergedd.util.BitmapUtil;
import com.lorvevia.ergedd.util.FileUtil;
import com.lorvevia.ergedd.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MediaPreView extends androidx.appcompat.widget.AppCompatImageView {
    private final static String TAG = MediaPreView.class.getSimpleName();
    /**
     * Height in pixels of one strip; strip n runs from n*cropHeight to (n+1)*cropHeight.
     */
    private int cropHeight = 180; // 图片裁切高度 小 情况 计算量变大
    private int secondSpace = 10; // 10 秒进行切换
    private int minuteTime = 300; //五分钟文件
    /**
     * Set from the width of each file as it is opened, but mRect.right is copied from it only when
     * mRect is first created.
     */
    private int cropWidth = 0; // 裁切图片宽度，在解码时待赋值
    private int radius = 0; // 图片圆角边界值
    private int defaultFileIndex = 0; // 默认，文件路径索引

    /**
     * null means no directory is loaded, and setCurrentTimer then shows a transparent drawable.
     */
    private List<String> pathArray; // 有序的绝对地址。此 list 需要清空

    private BitmapRegionDecoder mDecoder;
    /**
     * A top of -1 marks that no strip has been decoded yet, so the next setCurrentTimer call
     * decodes.
     */
    private volatile Rect mRect;
    private BitmapFactory.Options mOptions;

    public MediaPreView(Context context) {
        this(context, null);
    }

    public MediaPreView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MediaPreView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The 4dp corner radius converted to pixels.
        radius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, context.getResources().getDisplayMetrics());
    }


    /**
     * 清除 相关 无用状态值
     */
    private void clearStateValue() {
        if (pathArray != null) {
            pathArray.clear();
            pathArray = null;
        }
        defaultFileIndex = 0;
    }

    /**
     * 提取文件 拼接的时间长度
     *
     * @param fileName 文件名称
     */
    private int clipStrToInt(String fileName) {
        if (TextUtils.isEmpty(fileName)) return 0;
        // Reads the part of the file name before its first dot as an integer; for example,
        // /a/b/600.jpg gives 600. A name with no dot, or with text that is not a number before the
        // dot, gives 0.
        String file = fileName.substring(fileName.lastIndexOf("/") + 1);
        if (!file.contains(".")) return 0;
        String time = file.split("\\.")[0];
        if (TextUtils.isEmpty(time)) return 0;
        try {
            return Integer.parseInt(time);
        } catch (Exception e) {

        }
        return 0;
    }

    /**
     * 获取 单个文件的 宽度
     */
    private void getCropWidth(String filePath) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Reads only the image size, without decoding any pixels.
            options.inJustDecodeBounds = true;//只解析图片边沿，获取宽高
            BitmapFactory.decodeFile(filePath, options);
            cropWidth = options.outWidth;
        } catch (Exception e) {

        }
    }


    /**
     * 初始化解析 图片对象
     */
    private void initBitmapDecodeFile(String filePath) {
        Log.e(TAG, "new Instance filePath : " + filePath);
        try {
            // The old decoder is recycled before the next file is opened, so only one is held at a
            // time. If opening fails, mDecoder stays null and the error is ignored.
            if (mDecoder != null) {
                if (!mDecoder.isRecycled())
                    mDecoder.recycle();
                mDecoder = null;
            }
            getCropWidth(filePath);
            mDecoder = BitmapRegionDecoder.newInstance(filePath, false);
        } catch (Exception e) {

        }
    }

    /**
     * 释放资源
     */
    public void recyclerDecode() {
        try {
            if (mDecoder != null) {
                if (!mDecoder.isRecycled())
                    mDecoder.recycle();
                mDecoder = null;
            }
            clearStateValue();
        } catch (Exception e) {

        }
    }

    /**
     * 设置 解析 目录
     */
    public void setBitmapDecodeDirectory(String directory) {
        try {
            // Any unusable input, such as an empty path, a missing path, a path that is not a
            // directory or a folder with no entries, clears the state so setCurrentTimer shows
            // nothing.
            if (TextUtils.isEmpty(directory)) {
                clearStateValue();
                return;
            }
            File file = new File(directory);
            if (!file.exists()) {
                clearStateValue();
                return;
            }
            if (!file.isDirectory()) {
                clearStateValue();
                return;
            }
            File[] files = file.listFiles();
            if (files == null || files.length == 0) {
                clearStateValue();
                return;
            }
            pathArray = new ArrayList<>();
            for (File previewFile : files) {
                if (previewFile.isFile()) {
                    String fileName = previewFile.getName();
                    // Only regular files accepted by FileUtil.checkJPG are kept.
                    if (FileUtil.checkJPG(fileName)) {
                        Log.e(TAG, "fileName : " + fileName);
                        pathArray.add(previewFile.getAbsolutePath());
                    }
                }
            }
            // Sorting by the number in the name makes list index i the file for the i-th span of
            // minuteTime seconds.
            Collections.sort(pathArray, (o1, o2) -> {
                int sortValue = clipStrToInt(o1) - clipStrToInt(o2);
                Log.e(TAG, "sortValue : " + sortValue);
                return sortValue; // 升序
            });
            // If no JPEGs were found, the decoder and the list are released.
            if (pathArray.isEmpty()) {
                recyclerDecode();
                return;
            }
            defaultFileIndex = 0;
            // Resetting top makes the first timer call after a new directory decode again, even
            // for the same strip.
            if (mRect != null) mRect.top = -1;
            initBitmapDecodeFile(pathArray.get(0));
        } catch (Exception e) {

        }
    }

    /**
     * 设置 进度 提示
     *
     * @param currentTime 毫秒值
     */
    public synchronized void setCurrentTimer(long currentTime) {
        try {
            if (pathArray == null) {
                setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
                return;
            }

            if (mRect == null) {
                mRect = new Rect();
                mRect.top = -1;
                mRect.left = 0;
                mRect.right = cropWidth;
                mRect.bottom = cropHeight;
            }
            if (mOptions == null) {
                mOptions = new BitmapFactory.Options();
                mOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
            }
            // With the defaults of 300 and 10, 725000 ms is 725 s. That gives index 2, second 125
            // and strip 12, so the third file is cropped from 2160 to 2340 pixels.
            int totalSecond = (int) (currentTime / 1000);
            int index = totalSecond / minuteTime;
            int second = totalSecond % minuteTime;
            //根据index 切换不同的文件
            if (index != defaultFileIndex && index + 1 <= pathArray.size()) {
                String path = pathArray.get(index);
                initBitmapDecodeFile(path);
                defaultFileIndex = index;
                // Forces a decode after a file switch even when the strip number stays the same.
                mRect.top = -1;
            }
            int currentCropPosition = second / (secondSpace);
            // Returns early while the strip is unchanged, so repeated calls within one secondSpace
            // window decode nothing.
            if (mRect.top == ((cropHeight) * currentCropPosition)) return;
            mRect.top = (cropHeight) * currentCropPosition;
            mRect.bottom = (currentCropPosition + 1) * (cropHeight);
            final String tag = TAG;
            Log.e(tag, tag + " --->> currentCropPosition : " + currentCropPosition + " ; totalSecond : " + totalSecond + " ; top : " + mRect.top + " ; bottom : " + mRect.bottom);

            if (mDecoder != null && !mDecoder.isRecycled()) {
                // Decodes only the strip rectangle, rounds its corners and replaces the shown
                // bitmap.
                Bitmap roundCorner = BitmapUtil.toRoundCorner(mDecoder.decodeRegion(mRect, mOptions), radius, 0, 0, true);
                setImageBitmap(roundCorner);
            }
        } catch (Exception e) {
            // Any failure drops the decoder and the file list, so later calls show a transparent
            // image until a directory is set again.
            recyclerDecode();
        }
    }

    /**
     * 更新切换 图片高度
     *
     * @param cropHeight 更新切换 图片高度
     */
    public void updateCropHeight(int cropHeight) {
        // Zero is ignored, because it would make every strip zero pixels tall.
        if (cropHeight == 0) return;
        this.cropHeight = cropHeight;
    }


    /**
     * 更新切换 秒 切换 序列图片的时间
     *
     * @param secondSpace 更新切换 秒 切换 序列图片的时间
     */
    public void updateSecondSpace(int secondSpace) {
        // Zero is ignored because this value divides the second count to find the strip index.
        if (secondSpace == 0) return;
        this.secondSpace = secondSpace;
    }

    /**
     * 每个序列 以切换 每{}秒切换
     *
     * @param minuteTime 间隔时间
     */
    public void updateMinuteTime(int minuteTime) {
        // Zero is ignored because this value divides the total seconds to choose the file.
        if (minuteTime == 0) return;
        this.minuteTime = minuteTime;
    }

}
