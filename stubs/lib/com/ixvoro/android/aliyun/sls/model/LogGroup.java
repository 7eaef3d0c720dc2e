package com.ixvoro.android.aliyun.sls.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Logs posted together under one topic and source (stand-in for the repackaged Aliyun Log Service
 * SDK).
 */
public class LogGroup {
    private final String mTopic;
    private final String mSource;
    private final JSONArray mLogs = new JSONArray();

    public LogGroup(String topic, String source) {
        mTopic = topic;
        mSource = source;
    }

    public void PutLog(Log log) {
        mLogs.put(new JSONObject(log.GetContent()));
    }

    /**
     * {"__topic__":…, "__source__":…, "__logs__":[{"__time__":"…", key: value…}]}
     */
    public String LogGroupToJsonString() {
        Map<String, Object> group = new LinkedHashMap<>();
        group.put("__topic__", mTopic);
        group.put("__source__", mSource);
        group.put("__logs__", mLogs);
        return new JSONObject(group).toString();
    }
}
