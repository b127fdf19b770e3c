/*
 * Defines the greenDAO schema at version 1 over five tables. The constructor registers each DAO
 * class, filling the daoConfigMap that every DaoSession copies from. OpenHelper creates all tables
 * when a database file is first made. newSession hands back sessions that own their DAOs.
 */
package com.bravizo.reader.model.db;

import android.content.Context;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Knows the schema: the five tables, which it creates in a new database, and their DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {
    public static final int SCHEMA_VERSION = 1;

    /**
     * Creates the tables in a fixed order. With ifNotExists false, a table that already exists
     * makes the CREATE statement fail, so false suits only a new database.
     */
    public static void createAllTables(Database db, boolean ifNotExists) {
        ReadingLogDao.createTable(db, ifNotExists);
        TxtStateDao.createTable(db, ifNotExists);
        EpubChapterDao.createTable(db, ifNotExists);
        PostilDao.createTable(db, ifNotExists);
        PostilDetailDao.createTable(db, ifNotExists);
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // Registration fills daoConfigMap, where DaoSession looks up each DAO's config by class;
        // an unregistered DAO has no config.
        registerDaoClass(ReadingLogDao.class);
        registerDaoClass(TxtStateDao.class);
        registerDaoClass(EpubChapterDao.class);
        registerDaoClass(PostilDao.class);
        registerDaoClass(PostilDetailDao.class);
    }

    @Override
    public DaoSession newSession() {
        // Defaults to a per-session identity scope, so one session hands back the same object for
        // the same row.
        return newSession(IdentityScopeType.Session);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Creates the tables when the database file is new.
     */
    public static class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            // onCreate runs only for a new database file, so plain CREATE TABLE statements are
            // enough.
            createAllTables(db, false);
        }
    }
}
