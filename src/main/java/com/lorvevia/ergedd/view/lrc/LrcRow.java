package com.lorvevia.ergedd.view.lrc;

/**
 * One lyric line: the time tag as written ("mm:ss.xx"), that time in milliseconds, and the text.
 */
public class LrcRow implements Comparable<LrcRow> {

    public String strTime;

    public int time;

    public String content;

    public LrcRow(String strTime, int time, String content) {
        this.strTime = strTime;
        this.time = time;
        this.content = content;
    }

    /**
     * Converts a time tag "mm:ss.xx" (or "mm:ss") to milliseconds. The fraction counts as
     * hundredths when it has two digits and as thousandths when it has three, so "01:02.50" gives
     * 62500.
     */
    public static int timeConvert(String strTime) {
        String[] parts = strTime.split(":");
        int minute = Integer.parseInt(parts[0].trim());
        String secondPart = parts[1].trim();
        int second;
        int millis = 0;
        int dot = secondPart.indexOf('.');
        if (dot >= 0) {
            second = Integer.parseInt(secondPart.substring(0, dot));
            String fraction = secondPart.substring(dot + 1);
            if (fraction.length() > 0) {
                millis = Integer.parseInt(fraction);
                if (fraction.length() == 1) {
                    millis *= 100;
                } else if (fraction.length() == 2) {
                    millis *= 10;
                }
            }
        } else {
            second = Integer.parseInt(secondPart);
        }
        return (minute * 60 + second) * 1000 + millis;
    }

    @Override
    public int compareTo(LrcRow another) {
        return Integer.compare(time, another.time);
    }

    @Override
    public String toString() {
        return "[" + strTime + "]" + content;
    }
}
