/*
 * Keeps one greenDAO session per application instance, opening reader.db writable through
 * DaoMaster's helper.
 */
package com.bravizo.reader.util.db;

import com.bravizo.reader.ReaderApp;
import com.bravizo.reader.model.db.DaoMaster;
import com.bravizo.reader.model.db.DaoSession;

import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Opens the app's database once and hands out its one session. Entities are not cached, so every
 * query reads the rows as they are.
 */
public class DaoManager {
    private static final String DB_NAME = "reader.db";
    private static ReaderApp.Shared owner;
    private static DaoSession session;

    /**
     * synchronized so two threads cannot both find no session and open the database twice.
     */
    public static synchronized DaoSession getSessionInstance() {
        // A new application instance (a new process) opens its own database.
        if (session == null || owner != ReaderApp.getInstance()) {
            if (session != null) {
                // Closes the previous instance's database before replacing its session, so its
                // connection is not left open.
                session.getDatabase().close();
            }
            owner = ReaderApp.getInstance();
            DaoMaster.OpenHelper helper = new DaoMaster.OpenHelper(owner.getContext(), DB_NAME);
            session = new DaoMaster(helper.getWritableDb()).newSession(IdentityScopeType.None);
        }
        return session;
    }
}
