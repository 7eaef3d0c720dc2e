/*
 * Package-private holder for one change-log entry, set only through its constructor and read
 * directly by the change-log list adapter.
 */
package com.ixvoro.android.twinkle.ui.my.update;

public class UpdateInfo {
    //版本号
    String versionName;
    //子版本号
    int versionCode;
    //日期
    String date;
    //版本更新具体项;
    String[] details;

    UpdateInfo(String versionName, int versionCode, String date, String[] details) {
        this.versionName = versionName;
        this.versionCode = versionCode;
        this.date = date;
        this.details = details;
    }
}
