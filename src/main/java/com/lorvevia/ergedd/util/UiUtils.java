package com.lorvevia.ergedd.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.lang.reflect.Field;

public class UiUtils {

    private static final float STANDRD_WIDTH = 1080F;

    private static final float STANDRD_HEIGHT = 1920F;

    private static UiUtils instance;

    private static float dispalyMetricsWidth;              // 显示宽度

    private static float dispalyMetricsHeight;             // 显示高度

    private float fontDesity;   // 字体密度

    private Context context;

    private UiUtils(Context context) {
        this.context = context;
        //获取windowManager对象
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // 获取屏幕宽高
        DisplayMetrics outMetrics = new DisplayMetrics();
        if (dispalyMetricsWidth == 0 || dispalyMetricsHeight == 0) {

            windowManager.getDefaultDisplay().getMetrics(outMetrics);
            if (outMetrics.widthPixels > outMetrics.heightPixels) {
                Log.e("TAG", "横屏");
            } else {
                Log.e("TAG", "竖屏");
            }
            dispalyMetricsWidth = outMetrics.widthPixels;
            dispalyMetricsHeight = outMetrics.heightPixels;
            fontDesity = outMetrics.scaledDensity;
        }
    }


    /**
     * Get instance.
     *
     * @param context the context
     * @return the instance
     */
    public static UiUtils getInstance(Context context) {
        if (instance == null) {
            instance = new UiUtils(context.getApplicationContext());
        }
        return instance;
    }

    private static final String DIME_CLASS = "com.android.internal.R$dimen";

    /**
     * 获取表示符
     *
     * @param context
     * @param dimeName
     * @param defalutValue
     */
    private int getValue(Context context, String dimeName, String name, int defalutValue) {
        try {
            Class<?> clazz = Class.forName(dimeName);
            Object object = clazz.newInstance();
            Field field = clazz.getDeclaredField(name);
            field.setAccessible(true);
            int id = (int) field.get(object);
            return context.getResources().getDimensionPixelOffset(id);
        } catch (Exception e) {
        }
        return defalutValue;
    }

    /**
     * Gets hor value.
     *
     * @return the hor value
     */
    public float getHorValue() {
        return dispalyMetricsWidth / STANDRD_WIDTH;
    }

    /**
     * Gets ver vallue.
     *
     * @return the ver vallue
     */
    public float getVerVallue() {
        return dispalyMetricsHeight / STANDRD_HEIGHT;
    }


    /**
     * Convert value int.
     *
     * @param px the px
     * @return the int
     */
    public int convertValue(int px) {
        return (int) (getHorValue() * px);
    }

    /**
     * Get width int.
     *
     * @return the int
     */
    public int getWidth() {
        return (int) dispalyMetricsWidth;
    }

    /**
     * Get height int.
     *
     * @return the int
     */
    public int getHeight() {
        return (int) dispalyMetricsHeight;
    }

    /**
     * 根据水平边乘积做缩放
     */
    private float getMaxBorderLength() {
        return Math.max(dispalyMetricsWidth, dispalyMetricsHeight) / Math.max(STANDRD_WIDTH, STANDRD_HEIGHT);
    }

    /**
     * 根据垂直边乘积做缩放
     */
    private float getMinBorderLength() {
        return Math.min(dispalyMetricsWidth, dispalyMetricsHeight) / Math.min(STANDRD_WIDTH, STANDRD_HEIGHT);
    }

    /**
     * Convert hor value int.
     *
     * @param px the px
     * @return the int
     */
    public int convertHorValue(int px) {
        return (int) (px * getMaxBorderLength());
    }

    /**
     * Convert ver value int.
     *
     * @param px the px
     * @return the int
     */
    public int convertVerValue(int px) {
        return (int) (px * getMinBorderLength());
    }

    /**
     * Convert sp value float.
     *
     * @param size the size
     * @return the float
     */
    public float convertSpValue(int size) {
        return (size / fontDesity) * getHorValue();
    }

    /**
     * Convert ver sp value float.
     *
     * @param size the size
     * @return the float
     */
    public float convertVerSpValue(int size) {
        return (size / fontDesity) * getMinBorderLength();
    }

    /**
     * Convert hor sp value float.
     *
     * @param size the size
     * @return the float
     */
    public float convertHorSpValue(int size) {
        return (size / fontDesity) * getMaxBorderLength();
    }

    /**
     * Reset utils.
     */
    public void resetUtils() {
        //获取windowManager对象
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // 获取屏幕宽高
        DisplayMetrics outMetrics = new DisplayMetrics();

        windowManager.getDefaultDisplay().getMetrics(outMetrics);
        if (outMetrics.widthPixels > outMetrics.heightPixels) {
            Log.e("TAG", "横屏");
        } else {
            Log.e("TAG", "竖屏");
        }
        dispalyMetricsWidth = outMetrics.widthPixels;
        dispalyMetricsHeight = outMetrics.heightPixels;
        fontDesity = outMetrics.scaledDensity;

    }

    /**
     * 绘制最大边
     */
    public int getMaxLength() {
        return (int) Math.max(dispalyMetricsWidth, dispalyMetricsHeight);
    }

    /**
     * 绘制最小边
     */
    public int getMinLength() {
        return (int) Math.min(dispalyMetricsWidth, dispalyMetricsHeight);
    }

}
