/*
 * A unit of work over one database. Its constructor builds every DAO from its own copy of the
 * config that DaoMaster registered, with the identity scope the caller chose. It then maps each
 * entity class to its DAO, so session-level calls find the right DAO from an entity's class. The
 * typed getters give direct access to each DAO, and all of them share this session's database.
 */
package com.bravizo.reader.model.db;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * Holds one DAO per table over one database, and registers each for the session's generic
 * insert, update and delete by entity.
 */
public class DaoSession extends AbstractDaoSession {
    private final ReadingLogDao readingLogDao;
    private final TxtStateDao txtStateDao;
    private final EpubChapterDao epubChapterDao;
    private final PostilDao postilDao;
    private final PostilDetailDao postilDetailDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);
        // Each DAO gets a reference to this session as well as its config, so it works inside this
        // session.
        readingLogDao = new ReadingLogDao(config(daoConfigMap, ReadingLogDao.class, type), this);
        txtStateDao = new TxtStateDao(config(daoConfigMap, TxtStateDao.class, type), this);
        epubChapterDao = new EpubChapterDao(config(daoConfigMap, EpubChapterDao.class, type), this);
        postilDao = new PostilDao(config(daoConfigMap, PostilDao.class, type), this);
        postilDetailDao = new PostilDetailDao(config(daoConfigMap, PostilDetailDao.class, type), this);
        registerDao(ReadingLog.class, readingLogDao);
        registerDao(TxtState.class, txtStateDao);
        registerDao(EpubChapter.class, epubChapterDao);
        registerDao(Postil.class, postilDao);
        registerDao(PostilDetail.class, postilDetailDao);
    }

    private static DaoConfig config(Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap,
                                    Class<? extends AbstractDao<?, ?>> daoClass, IdentityScopeType type) {
        // Clones the shared config so each session gets its own identity scope instead of sharing
        // cached objects with other sessions. get returns null for a DAO class that DaoMaster
        // never registered, and clone would then fail.
        DaoConfig config = daoConfigMap.get(daoClass).clone();
        // The type decides the cache: with Session, loading the same key twice through this DAO
        // gives the same object.
        config.initIdentityScope(type);
        return config;
    }

    public ReadingLogDao getReadingLogDao() {
        return readingLogDao;
    }

    public TxtStateDao getTxtStateDao() {
        return txtStateDao;
    }

    public EpubChapterDao getEpubChapterDao() {
        return epubChapterDao;
    }

    public PostilDao getPostilDao() {
        return postilDao;
    }

    public PostilDetailDao getPostilDetailDao() {
        return postilDetailDao;
    }
}
