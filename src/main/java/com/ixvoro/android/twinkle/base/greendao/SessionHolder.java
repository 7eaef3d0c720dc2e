/*
 * Lazily builds one process-wide DaoSession over a writable database named base_foundation_Db. It
 * then returns that same instance to every caller, so all repository access shares one session and
 * its identity scope.
 */
package com.ixvoro.android.twinkle.base.greendao;

import com.ixvoro.android.twinkle.base.AppContext;
import com.ixvoro.android.twinkle.base.greendao.entity.DaoMaster;
import com.ixvoro.android.twinkle.base.greendao.entity.DaoSession;

import org.greenrobot.greendao.database.Database;

/**
 * desc   : database session holder
 */
public class SessionHolder {

    private static DaoSession session;

    public static DaoSession getSession() {
        // The first call opens or creates the database file. Later calls reuse the cached session.
        if (session == null) {
            GoodsOpenHelper helper = new GoodsOpenHelper(AppContext.getContext(), "base_foundation_Db", null);
            Database db = helper.getWritableDb();
            DaoMaster master = new DaoMaster(db);
            session = master.newSession();
        }
        return session;
    }
}
