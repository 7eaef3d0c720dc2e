/*
 * Opens the Goods database through greenDAO's generated open helper. On every schema upgrade it
 * hands the database and the GoodsDao table class to MigrationHelper.
 */
package com.ixvoro.android.twinkle.base.greendao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.ixvoro.android.twinkle.base.greendao.entity.DaoMaster;
import com.ixvoro.android.twinkle.base.greendao.entity.GoodsDao;

import org.greenrobot.greendao.database.Database;

/**
 * desc   : database open helper
 */
public class GoodsOpenHelper extends DaoMaster.OpenHelper{

    public GoodsOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        // The old and new version numbers are not checked, so the same migration call runs for
        // every version step.
        MigrationHelper.migrate(db, GoodsDao.class);
    }
}
