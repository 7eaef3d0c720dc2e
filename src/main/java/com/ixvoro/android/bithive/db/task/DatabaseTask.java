/*
 * Base for tasks that run one database operation as a Callable, holding the shared database
 * handle.
 */
package com.ixvoro.android.bithive.db.task;

import com.ixvoro.android.bithive.db.BitHiveDatabase;

import java.util.concurrent.Callable;

public abstract class DatabaseTask<T> implements Callable<T> {

    BitHiveDatabase database;

    DatabaseTask(BitHiveDatabase database) {
        this.database = database;
    }
}
