package com.lorvevia.ergedd.view.lrc;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parses LRC text into rows sorted by time. A line may carry several time tags
 * ("[00:12.00][01:30.00]text"), each giving its own row; lines without a time tag (metadata such
 * as [ti:..], or plain text) give none.
 */
public class DefaultLrcBuilder {

    private static final Pattern TIME_TAG = Pattern.compile("\\[(\\d+:\\d+(?:\\.\\d+)?)\\]");

    /**
     * Returns null for null or empty text, and an empty list when the text has no time tags.
     */
    public List<LrcRow> getLrcRows(String rawLrc) {
        if (rawLrc == null || rawLrc.length() == 0) {
            return null;
        }
        List<LrcRow> rows = new ArrayList<>();
        for (String rawLine : rawLrc.split("\\r?\\n|\\r")) {
            String line = rawLine.trim();
            Matcher matcher = TIME_TAG.matcher(line);
            List<String> times = new ArrayList<>();
            int contentStart = 0;
            while (matcher.find() && matcher.start() == contentStart) {
                times.add(matcher.group(1));
                contentStart = matcher.end();
            }
            String content = line.substring(contentStart).trim();
            for (String strTime : times) {
                rows.add(new LrcRow(strTime, LrcRow.timeConvert(strTime), content));
            }
        }
        Collections.sort(rows);
        return rows;
    }
}
