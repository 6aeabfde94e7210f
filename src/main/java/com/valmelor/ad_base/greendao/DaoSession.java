/*
 * Builds this session's one DAO from a copy of the master's template config and registers it by
 * entity class, so the session's generic entity calls reach it.
 */
package com.valmelor.ad_base.greendao;

import com.valmelor.ad_base.database.SystemMessageInfo;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/** The DAOs of one DaoMaster's database, sharing an identity scope. */
public class DaoSession extends AbstractDaoSession {
    private final SystemMessageInfoDao systemMessageInfoDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);
        // The config is cloned so that each session gets its own identity scope instead of sharing
        // the template's.
        DaoConfig config = daoConfigMap.get(SystemMessageInfoDao.class).clone();
        config.initIdentityScope(type);
        systemMessageInfoDao = new SystemMessageInfoDao(config, this);
        // Without this registration, a session-level insert or load of a SystemMessageInfo finds
        // no DAO.
        registerDao(SystemMessageInfo.class, systemMessageInfoDao);
    }

    public SystemMessageInfoDao getSystemMessageInfoDao() {
        return systemMessageInfoDao;
    }
}
