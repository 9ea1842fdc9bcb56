/*
 * Builds the item DAO for one session from the master's config map, and registers it so that
 * generic session calls on Item reach it.
 */
package com.welnevio.culturelog.models;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Holds the DAO of each entity type, sharing one identity scope per session.
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig itemDaoConfig;

    private final ItemDao itemDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The config is cloned so that this session's identity scope is its own and the master's
        // map stays unchanged.
        itemDaoConfig = daoConfigMap.get(ItemDao.class).clone();
        itemDaoConfig.initIdentityScope(type);

        itemDao = new ItemDao(itemDaoConfig, this);

        registerDao(Item.class, itemDao);
    }

    public ItemDao getItemDao() {
        return itemDao;
    }

}
