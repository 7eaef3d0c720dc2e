package com.ixvoro.android.aliyun.sls.model;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One log of a log group: its time in epoch seconds and its key/value contents (stand-in for the
 * repackaged Aliyun Log Service SDK).
 */
public class Log {
    private final Map<String, Object> mContent = new LinkedHashMap<>();

    public void PutTime(int time) {
        mContent.put("__time__", String.valueOf(time));
    }

    public void PutContent(String key, String value) {
        mContent.put(key, value);
    }

    Map<String, Object> GetContent() {
        return mContent;
    }
}
