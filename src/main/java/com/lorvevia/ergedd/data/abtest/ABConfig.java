/*
 * Carries one experiment assignment as read-only fields: the experiment key, the user's group, a
 * status and extra data of type ABConfigData.
 */
package com.lorvevia.ergedd.data.abtest;

/**
 * 策略实验的分组：key 为实验名，group 为分组（如 "B"），status 3 表示实验已结束
 */
public class ABConfig {
    private String key;
    private String group;
    private int status;
    private ABConfigData data;

    public String getKey() {
        return key;
    }

    public String getGroup() {
        return group;
    }

    public int getStatus() {
        return status;
    }

    public ABConfigData getData() {
        return data;
    }
}
