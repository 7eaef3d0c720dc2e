/*
 * Room entity for a queued log row. The id is assigned on insert, and logTime is stored through
 * LogItemConverters.
 */
package com.ixvoro.android.bslog.core.db;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

import java.util.Date;

/**
 * One stored log row waiting for upload; data is the contents as a JSON object.
 */
@Entity
public class BSLogItem {
    /**
     * Left at 0 before insert so that Room generates the value.
     */
    @PrimaryKey(autoGenerate = true)
    public long id;
    public String store;
    public String userId;
    public String data;
    public Date logTime;
}
