/*
 * A plain holder filled by the app and turned into a database row by LogItemConverters. The
 * LinkedHashMap keeps contents in insertion order, and a repeated key keeps its first position.
 */
package com.ixvoro.android.bslog.core;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One log entry as the app builds it: the target log store, a topic and its key/value contents.
 */
public class LogItem {
    public String logStore;
    public String topic;
    public Map<String, String> contents = new LinkedHashMap<>();

    public void putContent(String key, String value) {
        contents.put(key, value);
    }
}
