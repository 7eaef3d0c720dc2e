/*
 * Lazily creates one shared SpConfig backed by a private shared-preferences file. It exposes two
 * retention settings that fall back to defaults when their keys are absent.
 */
package com.ixvoro.android.netmonitor.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixvoro.android.netmonitor.AppHolder;

public class SpConfig {

    private static volatile SpConfig instance = null;
    private SharedPreferences preferences = null;

    /**
     * Double-checked locking: the volatile field lets later calls skip the lock once the instance
     * exists, while the inner check stops two threads from both constructing it.
     */
    public static SpConfig getInstance() {
        if (instance == null) {
            synchronized (SpConfig.class) {
                if (instance == null) {
                    instance = new SpConfig();
                }
            }
        }
        return instance;
    }
    /**
     * Needs AppHolder.init to have run first, because getApplication() is dereferenced here.
     */
    public SpConfig() {
        preferences = AppHolder.getApplication().getSharedPreferences("sp_name",
                Context.MODE_PRIVATE);
    }

    /**
     * 获取数据库保留时长，单位为day
     */
    public long getCleanDay(){
        // Defaults to 30 days when the key has never been written.
        return preferences.getLong("key_clean_day",30);
    }

    /**
     * 是否自动清理
     */
    public boolean isAutoClean(){
        // Auto-clean is on unless the key has been stored as false.
        return preferences.getBoolean("key_is_auto_clean",true);
    }
}
