/*
 * Session object that owns the Goods DAO configuration and instance. It registers the DAO so that
 * session-level insert, update and delete calls on Goods objects reach GoodsDao.
 */
package com.ixvoro.android.twinkle.base.greendao.entity;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig goodsDaoConfig;

    private final GoodsDao goodsDao;

    public DaoSession(Database db, IdentityScopeType type,
                      Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
                              daoConfigMap) {
        super(db);
        // The shared config is cloned so this session's identity scope belongs to it alone. A
        // missing GoodsDao entry in the map throws here.
        goodsDaoConfig = daoConfigMap.get(GoodsDao.class)
                .clone();
        goodsDaoConfig.initIdentityScope(type);
        goodsDao = new GoodsDao(goodsDaoConfig, this);
        // Registering by entity class is what lets the session's generic insert(goods) route to
        // goodsDao.
        registerDao(Goods.class, goodsDao);
    }

    public void clear() {
        // Drops cached Goods instances, so later reads rebuild entities from the database.
        goodsDaoConfig.clearIdentityScope();
    }

    public GoodsDao getGoodsDao() {
        return goodsDao;
    }
}
