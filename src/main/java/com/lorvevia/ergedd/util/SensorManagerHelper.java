/*
 * Detects shakes from the accelerometer. The constructor registers this object as the listener at
 * once. Each reading that arrives at least 50 ms after the last accepted one is compared with the
 * previous reading, and a speed at or above the sensitivity is passed to the shake listener. A
 * listener must be set before such a reading arrives; stop unregisters and start registers again.
 */
package com.lorvevia.ergedd.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class SensorManagerHelper implements SensorEventListener {

    private static final int SPEED_SHRESHOLD = 2500; // 摇一摇的速度阈值 越大越不容易摇动
    private static final int UPTATE_INTERVAL_TIME = 50; // 检测间隔，单位毫秒
    private Sensor sensor;
    private SensorManager sensorManager;

    private float lastX;
    private float lastY;
    private float lastZ;

    /**
     * Starts at 0, so the first reading always passes the interval check. Its interval is then the
     * whole current epoch time, which makes the first speed close to zero.
     */
    private long lastUpdateTime;
    private int sensitivity = SPEED_SHRESHOLD; // 设置默认摇一摇速率

    private Context context;
    private long startTime = 0;

    //构造方法初始化
    public SensorManagerHelper(Context context) {
        this.context = context;
        //初始化时间
        this.startTime = System.currentTimeMillis();
        // Registration happens here, so readings can arrive before setOnShakeListener is called.
        start();
    }


    public interface OnShakeListener {
        void onShake(double strength);
    }

    private OnShakeListener onShakeListener;

    /**
     * A sensitivity of zero or below is replaced by the default and stored, so later reads also
     * see the default.
     */
    public int getSensitivity() {
        //返回设定值
        if(sensitivity <= 0){
            sensitivity = SPEED_SHRESHOLD; // 如果设置值不大于0 则使用默认值.
        }
        return sensitivity;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {

        // 现在检测时间
        long currentUpdateTime = System.currentTimeMillis();
        // 两次检测的时间间隔
        long timeInterval = currentUpdateTime - lastUpdateTime;
        // 判断是否达到了检测时间间隔,时间间隔设置的是50毫秒,小于50毫秒不进行检测
        if (timeInterval < UPTATE_INTERVAL_TIME)
            return;

        // 现在的时间变成last时间
        lastUpdateTime = currentUpdateTime;

        // 获得x,y,z坐标
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];

        // 获得x,y,z的变化值
        float deltaX = x - lastX;
        float deltaY = y - lastY;
        float deltaZ = z - lastZ;

        // 将现在的坐标变成last坐标
        lastX = x;
        lastY = y;
        lastZ = z;

        // 计算摇晃速度
        double mSpeed = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ) / timeInterval * 10000;

        // 达到速度阀值,发出提示
        if (mSpeed >= getSensitivity()) {
            // 通知回调处理
            onShakeListener.onShake(mSpeed);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    //设置感应回调事件
    public void setOnShakeListener(OnShakeListener onShakeListener) {
        this.onShakeListener = onShakeListener;
    }

    /**
     * 设置摇一摇 速率, 参数 是检测的速率相关值
     *
     * @param shreshold
     */
    public void setSensitivity(int shreshold) {
        // Any value is accepted here; a value of zero or below only falls back to the default when
        // getSensitivity reads it.
        this.sensitivity = shreshold;
    }

    /**
     * 注册监听函数
     */
    public void start() {
        // 获得传感器管理器
        sensorManager = (SensorManager) context
                .getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager != null) {
            // 获得加速传感器
            sensor = sensorManager
                    .getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        }
        // 注册
        if (sensor != null) {
            // 注册加速度传感器监听器
            sensorManager.registerListener(this, sensor,
                    SensorManager.SENSOR_DELAY_GAME);
        }
    }

    /**
     * 停止监听，注销监听
     */
    public void stop() {
        // Removes this listener from every sensor it was registered on.
        sensorManager.unregisterListener(this);
    }

}
