/*
 * Maps Goods objects to the GOODS table. createTable and dropTable manage the schema. Both
 * bindValues overloads write entity fields into statement parameters 1 to 11. readEntity reads the
 * same fields back from cursor columns offset+0 to offset+10. The key methods tie the Long id to
 * the _id column, and Properties describes each column for query builders. The column order must
 * stay identical across the CREATE statement, the bind positions, the cursor offsets and the
 * Property ordinals; shifting one breaks them all.
 */
package com.ixvoro.android.twinkle.base.greendao.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class GoodsDao extends AbstractDao<Goods, Long> {

    /**
     * The SQL strings below spell out the quoted table name instead of using this constant.
     */
    public static final String TABLENAME = "GOODS";

    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS "GOODS" (...),
        // which does nothing when the table already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id is an autoincrementing integer key. STATUS is NOT NULL because Goods holds it as a
        // primitive int. Every text column accepts NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"GOODS\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"SITE_CODE\" TEXT," + // 1: siteCode
                "\"BILL_CODE\" TEXT," + // 2: billCode
                "\"EXPRESS_COMPANY_NAME\" TEXT," + // 3: expressCompanyName
                "\"RECEIVER_NAME\" TEXT," + // 4: receiverName
                "\"RECEIVER_PHONE\" TEXT," + // 5: receiverPhone
                "\"SHELF_NUMBER\" TEXT," + // 6: shelfNumber
                "\"CUSTOM_CODE\" TEXT," + // 7: customCode
                "\"STATUS\" INTEGER NOT NULL ," + // 8: status
                "\"ERROR_CODE\" TEXT," + // 9: errorCode
                "\"ERROR_MSG\" TEXT);"); // 10: errorMsg
    }

    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, SQLite raises an error when the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GOODS\"";
        db.execSQL(sql);
    }

    public GoodsDao(DaoConfig config) {
        super(config);
    }

    /**
     * This constructor is the one DaoSession uses, linking the DAO to its session.
     */
    public GoodsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Goods entity) {
        // Clearing is required because statements can be reused. A null field is skipped and must
        // read as NULL, not as the value left from the previous row.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves parameter 1 unbound, so SQLite assigns a new _id on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String siteCode = entity.getSiteCode();
        if (siteCode != null) {
            stmt.bindString(2, siteCode);
        }

        String billCode = entity.getBillCode();
        if (billCode != null) {
            stmt.bindString(3, billCode);
        }

        String expressCompanyName = entity.getExpressCompanyName();
        if (expressCompanyName != null) {
            stmt.bindString(4, expressCompanyName);
        }

        String receiverName = entity.getReceiverName();
        if (receiverName != null) {
            stmt.bindString(5, receiverName);
        }

        String receiverPhone = entity.getReceiverPhone();
        if (receiverPhone != null) {
            stmt.bindString(6, receiverPhone);
        }

        String shelfNumber = entity.getShelfNumber();
        if (shelfNumber != null) {
            stmt.bindString(7, shelfNumber);
        }

        String customCode = entity.getCustomCode();
        if (customCode != null) {
            stmt.bindString(8, customCode);
        }
        // Status is always bound because the int cannot be null, matching the NOT NULL column.
        stmt.bindLong(9, entity.getStatus());

        String errorCode = entity.getErrorCode();
        if (errorCode != null) {
            stmt.bindString(10, errorCode);
        }

        String errorMsg = entity.getErrorMsg();
        if (errorMsg != null) {
            stmt.bindString(11, errorMsg);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Goods entity) {
        // Same positions and null rules as the DatabaseStatement overload above; the two must
        // change together.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String siteCode = entity.getSiteCode();
        if (siteCode != null) {
            stmt.bindString(2, siteCode);
        }

        String billCode = entity.getBillCode();
        if (billCode != null) {
            stmt.bindString(3, billCode);
        }

        String expressCompanyName = entity.getExpressCompanyName();
        if (expressCompanyName != null) {
            stmt.bindString(4, expressCompanyName);
        }

        String receiverName = entity.getReceiverName();
        if (receiverName != null) {
            stmt.bindString(5, receiverName);
        }

        String receiverPhone = entity.getReceiverPhone();
        if (receiverPhone != null) {
            stmt.bindString(6, receiverPhone);
        }

        String shelfNumber = entity.getShelfNumber();
        if (shelfNumber != null) {
            stmt.bindString(7, shelfNumber);
        }

        String customCode = entity.getCustomCode();
        if (customCode != null) {
            stmt.bindString(8, customCode);
        }
        stmt.bindLong(9, entity.getStatus());

        String errorCode = entity.getErrorCode();
        if (errorCode != null) {
            stmt.bindString(10, errorCode);
        }

        String errorMsg = entity.getErrorMsg();
        if (errorMsg != null) {
            stmt.bindString(11, errorMsg);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first selected column, at offset+0. It comes back null when _id is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Goods readEntity(Cursor cursor, int offset) {
        // Creates an empty Goods and fills it through the three-argument overload below.
        Goods entity = new Goods();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Goods entity, int offset) {
        // Each column index is offset plus the field's ordinal. For example, with offset 0
        // siteCode comes from column 1 and errorMsg from column 10.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSiteCode(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setBillCode(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setExpressCompanyName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setReceiverName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setReceiverPhone(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setShelfNumber(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setCustomCode(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        // Status is read without a null check because the column is declared NOT NULL.
        entity.setStatus(cursor.getInt(offset + 8));
        entity.setErrorCode(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setErrorMsg(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
    }

    @Override
    protected final Long updateKeyAfterInsert(Goods entity, long rowId) {
        // The generated rowid is written back into the entity, so later update or delete calls can
        // find the row by id.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Goods entity) {
        // A null entity yields a null key here.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(Goods entity) {
        // Unlike getKey, this dereferences the entity, so the argument must not be null.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows update() to rewrite existing rows.
        return true;
    }

    /**
     * Each Property's ordinal equals its cursor column index, and its last argument is the SQL
     * column name used in query conditions such as SiteCode.eq.
     */
    public static class Properties {
        /**
         * The true flag marks Id as the primary key, mapped to _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property SiteCode = new Property(1, String.class, "siteCode", false,
                "SITE_CODE");
        public final static Property BillCode = new Property(2, String.class, "billCode", false,
                "BILL_CODE");
        public final static Property ExpressCompanyName = new Property(3, String.class,
                "expressCompanyName", false, "EXPRESS_COMPANY_NAME");
        public final static Property ReceiverName = new Property(4, String.class, "receiverName",
                false, "RECEIVER_NAME");
        public final static Property ReceiverPhone = new Property(5, String.class,
                "receiverPhone", false, "RECEIVER_PHONE");
        public final static Property ShelfNumber = new Property(6, String.class, "shelfNumber",
                false, "SHELF_NUMBER");
        public final static Property CustomCode = new Property(7, String.class, "customCode", false,
                "CUSTOM_CODE");
        /**
         * int.class matches the primitive status field and the NOT NULL STATUS column.
         */
        public final static Property Status = new Property(8, int.class, "status", false, "STATUS");
        public final static Property ErrorCode = new Property(9, String.class, "errorCode", false,
                "ERROR_CODE");
        public final static Property ErrorMsg = new Property(10, String.class, "errorMsg", false,
                "ERROR_MSG");
    }
}
