/*
 * Holds the update decision read from a server JSON object: whether an update exists and whether
 * it is forced, plus names and MD5 strings for a full apk and a patch, and a description. Only
 * parse fills the fields.
 */
package com.ixvoro.android.appupdate;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务器返回的更新信息
 */
public class UpdateInfo {
    public boolean hasUpdate;
    public boolean forceUpdate;
    public String apkName;
    public String apkMd5;
    public String patchName;
    public String patchMd5;
    public String description;

    /**
     * Parses the JSON reply of the check request; returns null when it is not a JSON object.
     */
    public static UpdateInfo parse(String source) {
        try {
            JSONObject json = new JSONObject(source);
            UpdateInfo info = new UpdateInfo();
            // optBoolean gives false for a missing key, so a reply without hasUpdate reads as no
            // update and one without forceUpdate as optional.
            info.hasUpdate = json.optBoolean("hasUpdate");
            info.forceUpdate = json.optBoolean("forceUpdate");
            // optString gives an empty string, never null, for a missing key, so these string
            // fields are never null after parse.
            info.apkName = json.optString("apkName");
            info.apkMd5 = json.optString("apkMd5");
            info.patchName = json.optString("patchName");
            info.patchMd5 = json.optString("patchMd5");
            info.description = json.optString("description");
            return info;
        } catch (JSONException e) {
            return null;
        }
    }
}
