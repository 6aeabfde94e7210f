/*
 * The central greenDAO entry point: it registers SystemMessageInfoDao's config and opens sessions
 * over one database, while OpenHelper builds the table for a new file.
 */
package com.valmelor.ad_base.greendao;

import android.content.Context;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/** The schema (version 1: SYSTEM_MESSAGE_INFO) and the sessions on one database. */
public class DaoMaster extends AbstractDaoMaster {
    public static final int SCHEMA_VERSION = 1;

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(SystemMessageInfoDao.class);
    }

    @Override
    public DaoSession newSession() {
        // The no-argument form uses a Session identity scope, so loading the same row twice in one
        // session returns the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /** Creates the tables when the database file is new. */
    public static class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            // false means a plain CREATE TABLE, without IF NOT EXISTS.
            SystemMessageInfoDao.createTable(db, false);
        }
    }
}
