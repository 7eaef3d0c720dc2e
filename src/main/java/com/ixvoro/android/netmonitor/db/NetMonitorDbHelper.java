/*
 * Stores captured network request records in one SQLite table and answers per-URL queries over
 * them. A lazily created singleton opens the database through the Application held by AppHolder,
 * so AppHolder.init must run first. Inserts turn a model into ContentValues under a fresh random
 * key, and list queries turn each row back into a model through cursorToModel. Each statistic
 * (min, max, average, count) runs its own url-filtered query, and deleteExpired removes rows whose
 * requestTime is older than a given number of days.
 */
package com.ixvoro.android.netmonitor.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import com.ixvoro.android.netmonitor.AppHolder;
import com.ixvoro.android.netmonitor.util.DateParser;
import com.ixvoro.android.netmonitor.model.NetMonitorModel;

import java.util.ArrayList;
import java.util.UUID;

public class NetMonitorDbHelper extends SQLiteOpenHelper {

    private static volatile NetMonitorDbHelper instance = null;
    /**
     * Double-checked locking on the volatile field yields one helper per process, built from the
     * application context rather than any shorter-lived context.
     */
    public static NetMonitorDbHelper getInstance() {
        if (instance == null) {
            synchronized (NetMonitorDbHelper.class) {
                if (instance == null) {
                    instance = new NetMonitorDbHelper(AppHolder.getApplication().getApplicationContext());
                }
            }
        }
        return instance;
    }
    private NetMonitorDbHelper(Context context) {
        // Schema version 2; an existing version-1 database goes through onUpgrade, which adds the
        // path column.
        super(context, "netmonitor.db", null, 2);
    }

    /**
     * 添加数据
     *
     * @param model
     */
    public boolean insert(NetMonitorModel model) {
        SQLiteDatabase database = getWritableDatabase();
        ContentValues values = toContentValues(model);
        // SQLiteDatabase.insert returns -1 on error, so false means the row was not stored; the
        // write database is opened lazily on first use.
        long result = database.insert("network", null, values);
        return result != -1;
    }

    /**
     * 根据url、起始日期、截止日期、排序字段、排序类型得到数据列表
     *
     * @param startDate
     * @param endDate
     * @param columns
     * @param types
     */
    public ArrayList<NetMonitorModel> queryNetworks(String startDate, String endDate, String url,
                                                    String columns, String types) {
        // 排序字段会拼接进SQL，只接受合法的列名
        if (columns != null && !columns.matches("[A-Za-z_][A-Za-z0-9_]*")) {
            // An ordering value that is not a bare identifier is dropped instead of rejected, so
            // the query runs unordered; e.g. "costTime desc" fails the match and yields no sort.
            columns = null;
        }
        ArrayList<NetMonitorModel> models = new ArrayList<>();
        SQLiteDatabase database = getReadableDatabase();
        Cursor cursor;
        // The date range applies only when both bounds are non-empty; if either is missing, both
        // are ignored and only url filters.
        if (!TextUtils.isEmpty(startDate) && !TextUtils.isEmpty(endDate)) {
            if (!TextUtils.isEmpty(columns)) {
                // Only the exact string "降序" selects descending order; any other value, including
                // null, sorts ascending.
                if (!TextUtils.isEmpty(types) && "降序".equals(types)) {
                    // The upper bound adds 86399000 ms (23 h 59 min 59 s) to the parsed end date,
                    // and between is inclusive at both ends, so records up to that instant match.
                    cursor = database.rawQuery(
                            "select * from network where url=? and requestTime between ? and ? order "
                                    + "by  "
                                    + columns
                                    + "  desc",
                            new String[]{
                                    url, Long.toString(DateParser.toMillis(startDate)),
                                    Long.toString(DateParser.toMillis(endDate) + 86399000)
                            });
                } else {
                    cursor = database.rawQuery(
                            "select * from network where url=? and requestTime between ? and ? order "
                                    + "by  "
                                    + columns,
                            new String[]{
                                    url, Long.toString(DateParser.toMillis(startDate)),
                                    Long.toString(DateParser.toMillis(endDate) + 86399000)
                            });
                }
            } else {
                cursor = database.rawQuery("select * from network where url=? and requestTime "
                                + "between ? and ? ",
                        new String[]{
                                url, Long.toString(DateParser.toMillis(startDate)),
                                Long.toString(DateParser.toMillis(endDate) + 86399000)
                        });
            }
        } else {
            if (!TextUtils.isEmpty(columns)) {
                if (!TextUtils.isEmpty(types) && "降序".equals(types)) {
                    cursor = database.rawQuery(
                            "select * from network where url=? order by " + columns + " desc ",
                            new String[] { url });
                } else {
                    cursor =
                            database.rawQuery("select * from network where url=?  order by  "
                                    + columns, new String[] { url });
                }

            } else {
                cursor = database.rawQuery("select * from network where url=?", new String[] { url });
            }
        }
        // On an empty result moveToFirst leaves the cursor after the last row, so the loop is
        // skipped and an empty list is returned.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            NetMonitorModel model = cursorToModel(cursor);
            models.add(model);
            cursor.moveToNext();
        }
        cursor.close();
        return models;
    }

    /**
     * 获取所有请求地址
     */
    public ArrayList<String> getUrls() {
        ArrayList<String> urls = new ArrayList<>();
        SQLiteDatabase database = getReadableDatabase();
        // distinct collapses repeated urls, so each appears once in the returned list.
        Cursor cursor = database.rawQuery("select distinct url from network", null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            String url = cursor.getString(cursor.getColumnIndex("url"));
            urls.add(url);
            cursor.moveToNext();
        }
        cursor.close();
        return urls;
    }

    public int countByUrl(String url) {
        SQLiteDatabase database = getReadableDatabase();
        // Counts by fetching every matching row and reading the cursor size; no matches gives 0.
        Cursor cursor = database.rawQuery("select *  from network where url=?", new String[] {
                url
        });
        int total = cursor.getCount();
        cursor.close();
        return total;
    }

    /**
     * 最大耗时
     *
     * @param url
     */
    public long maxCostTime(String url) {
        long costTime = 0;
        SQLiteDatabase db = getReadableDatabase();
        // Rows come in ascending costTime order, so the last row holds the largest value.
        Cursor cursor = db.rawQuery("select costTime from network where url=?  order by  costTime",
                new String[] { url });
        cursor.moveToLast();
        // On an empty cursor isLast is false, so the method returns 0 when the url has no records.
        if (cursor.isLast()) {
            costTime = cursor.getLong(cursor.getColumnIndex("costTime"));
        }
        cursor.close();
        return costTime;
    }

    /**
     * 最大响应长度
     *
     * @param url
     */
    public long maxResponseLength(String url) {
        long responseLength = 0;
        SQLiteDatabase db = getReadableDatabase();
        // Same approach as maxCostTime: ascending sort, read the last row, 0 when nothing matches.
        Cursor cursor = db.rawQuery(
                "select responseLength from network where url=?  order by  responseLength",
                new String[] {
                        url
                });
        cursor.moveToLast();
        if (cursor.isLast()) {
            responseLength = cursor.getLong(cursor.getColumnIndex("responseLength"));
        }
        cursor.close();
        return responseLength;
    }

    /**
     * 最大请求长度
     *
     * @param url
     */
    public long maxRequestLength(String url) {
        long requestLength = 0;
        SQLiteDatabase db = getReadableDatabase();
        // Ascending by requestLength; the last row is the maximum, and an empty result leaves 0.
        Cursor cursor = db.rawQuery(
                "select requestLength from network where url=?  order by  requestLength",
                new String[] {
                        url
                });
        cursor.moveToLast();

        if (cursor.isLast()) {
            requestLength = cursor.getLong(cursor.getColumnIndex("requestLength"));
        }
        cursor.close();
        return requestLength;
    }

    /**
     * 最小耗时
     *
     * @param url
     */
    public long minCostTime(String url) {
        long costTime = 0;
        SQLiteDatabase db = getReadableDatabase();
        // Ascending order puts the smallest costTime first; isFirst is false on an empty cursor,
        // so no rows gives 0.
        Cursor cursor = db.rawQuery("select costTime from network where url=?  order by  costTime",
                new String[] { url });
        cursor.moveToFirst();
        if (cursor.isFirst()) {
            costTime = cursor.getLong(cursor.getColumnIndex("costTime"));
        }
        cursor.close();
        return costTime;
    }

    /**
     * 最小响应长度
     *
     * @param url
     */
    public long minResponseLength(String url) {
        long responseLength = 0;
        SQLiteDatabase db = getReadableDatabase();
        // Reads the first row of the ascending sort as the minimum, and returns 0 when the url has
        // no rows.
        Cursor cursor = db.rawQuery(
                "select responseLength from network where url=?  order by  responseLength",
                new String[] {
                        url
                });
        cursor.moveToFirst();
        if (cursor.isFirst()) {
            responseLength = cursor.getLong(cursor.getColumnIndex("responseLength"));
        }
        cursor.close();
        return responseLength;
    }

    /**
     * 最小请求长度
     *
     * @param url
     */
    public long minRequestLength(String url) {
        long requestLength = 0;
        SQLiteDatabase db = getReadableDatabase();
        // Same first-row minimum as minCostTime, applied to requestLength.
        Cursor cursor = db.rawQuery(
                "select requestLength from network where url=?  order by  requestLength",
                new String[] {
                        url
                });
        cursor.moveToFirst();
        if (cursor.isFirst()) {
            requestLength = cursor.getLong(cursor.getColumnIndex("requestLength"));
        }

        cursor.close();
        return requestLength;
    }

    /**
     * 平均耗时
     *
     * @param url
     */
    public long avgCostTime(String url) {
        long costTime = 0;
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor =
                db.rawQuery("select costTime  from network where url=? ", new String[] { url });
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            // Sums in Java rather than with SQL avg, so the result uses long arithmetic.
            costTime += cursor.getLong(cursor.getColumnIndex("costTime"));
            cursor.moveToNext();
        }
        // The count check avoids division by zero for an unknown url; the integer division
        // truncates, e.g. 10, 20 and 25 sum to 55, and 55 / 3 gives 18.
        if (cursor.getCount() != 0) {
            costTime = costTime / cursor.getCount();
        }
        cursor.close();
        return costTime;
    }

    /**
     * 平均响应长度
     *
     * @param url
     */
    public long avgResponseLength(String url) {
        long responseLength = 0;
        SQLiteDatabase db = getReadableDatabase();
        // Same sum-then-truncating-divide approach as avgCostTime, over responseLength.
        Cursor cursor = db.rawQuery("select responseLength  from network where url=? ",
                new String[] { url });
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            responseLength += cursor.getLong(cursor.getColumnIndex("responseLength"));
            cursor.moveToNext();
        }

        if (cursor.getCount() != 0) {
            responseLength = responseLength / cursor.getCount();
        }
        cursor.close();
        return responseLength;
    }

    /**
     * 平均请求长度
     *
     * @param url
     */
    public long avgRequestLength(String url) {
        long requestLength = 0;
        SQLiteDatabase db = getReadableDatabase();
        // Averages requestLength the same way; with no rows the sum stays 0 and is returned
        // unchanged.
        Cursor cursor = db.rawQuery("select requestLength  from network where url=? ", new String[] {
                url
        });
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            requestLength += cursor.getLong(cursor.getColumnIndex("requestLength"));
            cursor.moveToNext();
        }

        if (cursor.getCount() != 0) {
            requestLength = requestLength / cursor.getCount();
        }
        cursor.close();
        return requestLength;
    }

    /**
     * 请求成功数量
     *
     * @param url
     */
    public long countSuccess(String url) {
        SQLiteDatabase db = getReadableDatabase();
        // Only status exactly 200 counts as success; other 2xx codes are excluded.
        Cursor cursor = db.rawQuery("select status  from network where url=?  and status=200",
                new String[] {
                        url
                });
        int total = cursor.getCount();
        cursor.close();
        return total;
    }

    /**
     * The cursor must already be positioned on a row and must include every column read here;
     * queryNetworks selects all columns, so that holds for its results.
     */
    static NetMonitorModel cursorToModel(Cursor cursor) {
        NetMonitorModel networkModel = new NetMonitorModel();
        networkModel.kid = cursor.getString(cursor.getColumnIndex("kid"));
        networkModel.host = cursor.getString(cursor.getColumnIndex("host"));
        networkModel.url = cursor.getString(cursor.getColumnIndex("url"));
        networkModel.protocol = cursor.getString(cursor.getColumnIndex("protocol"));
        networkModel.method = cursor.getString(cursor.getColumnIndex("method"));
        networkModel.clientIp = cursor.getString(cursor.getColumnIndex("clientIp"));
        networkModel.serverIp = cursor.getString(cursor.getColumnIndex("serverIp"));
        networkModel.status = cursor.getInt(cursor.getColumnIndex("status"));
        networkModel.requestTime = cursor.getLong(cursor.getColumnIndex("requestTime"));
        networkModel.responseTime = cursor.getLong(cursor.getColumnIndex("responseTime"));
        networkModel.requestLength = cursor.getLong(cursor.getColumnIndex("requestLength"));
        networkModel.responseLength = cursor.getLong(cursor.getColumnIndex("responseLength"));
        networkModel.costTime = cursor.getLong(cursor.getColumnIndex("costTime"));
        networkModel.uploadstatus = cursor.getInt(cursor.getColumnIndex("uploadstatus"));
        networkModel.sequence = cursor.getString(cursor.getColumnIndex("sequence"));
        networkModel.path = cursor.getString(cursor.getColumnIndex("path"));
        return networkModel;
    }

    static ContentValues toContentValues(NetMonitorModel model) {
        ContentValues values = new ContentValues();
        // A new random UUID is generated on every call and model.kid is ignored, so inserting the
        // same model twice stores two distinct rows.
        values.put("kid", UUID.randomUUID().toString());
        values.put("host", model.host);
        values.put("url", model.url);
        values.put("protocol", model.protocol);
        values.put("method", model.method);
        values.put("clientIp", model.clientIp);
        values.put("serverIp", model.serverIp);
        values.put("status", model.status);
        values.put("requestTime", model.requestTime);
        values.put("responseTime", model.responseTime);
        values.put("requestLength", model.requestLength);
        values.put("responseLength", model.responseLength);
        values.put("costTime", model.costTime);
        values.put("uploadstatus", model.uploadstatus);
        values.put("sequence", model.sequence);
        values.put("path", model.path);
        return values;
    }
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // Columns declared "long" contain no SQLite type keyword, so SQLite gives them NUMERIC
        // affinity and stored numbers compare numerically in the order-by queries above; varchar
        // columns get TEXT affinity.
        sqLiteDatabase.execSQL("create table network("
                + " kid varchar PRIMARY KEY,"
                + "host varchar, "
                + "url varchar,"
                + "protocol varchar, "
                + "method varchar,"
                + "clientIp varchar, "
                + "serverIp varchar,"
                + "status integer, "
                + "requestTime long,"
                + "responseTime long, "
                + "requestLength long,"
                + "responseLength long,"
                + "costTime long,"
                + "uploadstatus integer,"
                + "sequence varchar,"
                + "path varchar"
                + ")");
        // 创建索引
        sqLiteDatabase.execSQL(" CREATE INDEX network_host ON network ( host)");
        // Every lookup in this class filters on url, so this index serves all of them.
        sqLiteDatabase.execSQL(" CREATE INDEX network_url ON network ( url)");
        sqLiteDatabase.execSQL(" CREATE INDEX network_status ON network ( status)");
        sqLiteDatabase.execSQL(" CREATE INDEX network_uploadstatus ON network ( uploadstatus)");
        // Supports the requestTime range in queryNetworks and the cutoff comparison in
        // deleteExpired.
        sqLiteDatabase.execSQL(" CREATE INDEX network_requesttime ON network ( requestTime)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // Adds the path column that version 2 introduced. The try/catch turns a failed alter into
        // a log entry instead of an exception, so the helper still records the new version.
        if (oldVersion <= 2) {
            try {
                sqLiteDatabase.execSQL("alter table network add path VARCHAR");
            } catch (Exception e) {
                Log.e("NetMonitor::", "Unable to upgrade database from version " + oldVersion
                        + " to new " + newVersion, e);
            }
        }
    }

    /**
     * 删除过期的数据
     * @param deadline 过期时间 单位是天
     */
    public void deleteExpired(long deadline) {
        long now = System.currentTimeMillis();
        // 24*60*60*1000 is computed as int (86,400,000, which fits) and then widened by the long
        // deadline, so 30 days gives a cutoff 2,592,000,000 ms before now without int overflow.
        long expired = now - 24 * 60 * 60 * 1000 * deadline;
        SQLiteDatabase db = getWritableDatabase();
        // Rows with requestTime equal to the cutoff are deleted as well, because the comparison is
        // <=.
        Cursor cursor = db.rawQuery(" delete  from network where requestTime<=?",
                new String[] {
                        String.valueOf(expired)
                });
        // rawQuery compiles the statement but runs it only when the cursor first counts its rows;
        // moveToLast forces that, so without it the delete would never execute.
        cursor.moveToLast();
        cursor.close();
    }
}
