/*
 * Static gateway for Goods rows through the shared session from SessionHolder. Writes accept any
 * entity. The query methods filter to the current site's serviceSiteCode from SessionManager and
 * return null, never an empty list, when no site info is set or nothing matches. STATUS 0 selects
 * pending rows and -1 cancelled rows, both newest first by descending id.
 */
package com.ixvoro.android.twinkle.base.greendao.goods;

import com.ixvoro.android.twinkle.base.greendao.SessionHolder;
import com.ixvoro.android.twinkle.base.greendao.entity.Goods;
import com.ixvoro.android.twinkle.base.greendao.entity.GoodsDao;
import com.ixvoro.android.twinkle.base.util.SessionManager;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

/**
 * desc   : goods repository
 */
public class GoodsRepository {

    public static void insert(List<Goods> results) {
        // The whole list is written in one transaction. A row whose id already exists is replaced
        // rather than duplicated.
        SessionHolder.getSession().getGoodsDao().insertOrReplaceInTx(results);
    }

    public static void insertOne(Goods goods) {
        // This goes through the session's registered GoodsDao, which stores the generated id back
        // into goods.
        SessionHolder.getSession().insert(goods);
    }

    public static void delete(List<Goods> results) {
        // Rows are deleted by their ids in a single transaction.
        SessionHolder.getSession().getGoodsDao().deleteInTx(results);
    }

    public static void deleteOne(Goods goods) {
        SessionHolder.getSession().delete(goods);
    }

    public static void update(Goods goods) {
        // The row is matched by id, so goods must already carry one.
        SessionHolder.getSession().update(goods);
    }

    public static Goods findByExpressCompanyAndBillCode(String expressCompanyName, String billCode) {
        QueryBuilder<Goods> qb = SessionHolder.getSession().getGoodsDao().queryBuilder();
        // Only the first match is needed, so at most one row is fetched.
        qb.limit(1);
        Goods goods = null;
        // Without site info, no query runs and null is returned.
        if (SessionManager.getInstance().getSiteInfo() != null) {
            qb.where(qb.and(GoodsDao.Properties.SiteCode.eq(SessionManager.getInstance().getSiteInfo().serviceSiteCode),
                    GoodsDao.Properties.ExpressCompanyName.eq(expressCompanyName),
                    GoodsDao.Properties.BillCode.eq(billCode)));
            if (!qb.list().isEmpty()) {
                goods = qb.list().get(0);
            }
        }
        return goods;
    }

    public static List<Goods> getPending() {
        QueryBuilder<Goods> builder = SessionHolder.getSession().getGoodsDao().queryBuilder();
        List<Goods> goods = null;
        // goods stays null when site info is missing or no row has STATUS 0.
        if (SessionManager.getInstance().getSiteInfo() != null) {
            builder.where(builder.and(GoodsDao.Properties.SiteCode.eq(SessionManager.getInstance().getSiteInfo().serviceSiteCode),
                    GoodsDao.Properties.Status.eq(0))).orderDesc(GoodsDao.Properties.Id);
            if (!builder.list().isEmpty()) {
                goods = builder.list();
            }
        }
        return goods;
    }

    public static List<Goods> getCancelled() {
        QueryBuilder<Goods> builder = SessionHolder.getSession().getGoodsDao().queryBuilder();
        List<Goods> goods = null;
        if (SessionManager.getInstance().getSiteInfo() != null) {
            // This is the same shape as getPending but selects STATUS -1.
            builder.where(builder.and(GoodsDao.Properties.SiteCode.eq(SessionManager.getInstance().getSiteInfo().serviceSiteCode),
                    GoodsDao.Properties.Status.eq(-1))).orderDesc(GoodsDao.Properties.Id);
            if (!builder.list().isEmpty()) {
                goods = builder.list();
            }
        }
        return goods;
    }

    public static List<Goods> searchCancelled(String key) {
        QueryBuilder<Goods> builder = SessionHolder.getSession().getGoodsDao().queryBuilder();
        List<Goods> goods = null;
        if (SessionManager.getInstance().getSiteInfo() != null) {
            // The key is wrapped in wildcards for a substring match on BillCode. For example, key
            // "123" matches bill code "A1234" if that row also has the current site code and
            // STATUS -1.
            builder.where(builder.and(GoodsDao.Properties.SiteCode.eq(SessionManager.getInstance().getSiteInfo().serviceSiteCode),
                    GoodsDao.Properties.BillCode.like("%" + key + "%"),
                    GoodsDao.Properties.Status.eq(-1))).orderDesc(GoodsDao.Properties.Id);
            if (!builder.list().isEmpty()) {
                goods = builder.list();
            }
        }
        return goods;
    }

}
