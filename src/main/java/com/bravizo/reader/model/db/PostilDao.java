/*
 * The greenDAO mapping between Postil and t_postil. createTable and dropTable manage the table's
 * SQL. bindValues writes an entity into a prepared statement, and readEntity fills one from a
 * cursor row, both keeping the ordinal order that Properties declares. After an insert,
 * updateKeyAfterInsert copies the new row id into the entity. getKey and hasKey let AbstractDao
 * tell stored entities from new ones.
 */
package com.bravizo.reader.model.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Maps Postil to t_postil, keyed by the Long column _id. Ordinals, columns, bind positions (ordinal
 * plus one) and cursor offsets follow one order.
 */
public class PostilDao extends AbstractDao<Postil, Long> {

    public static final String TABLENAME = "t_postil";

    public static class Properties {
        /**
         * Ordinal 0 is the key. Each ordinal is also the cursor offset from the row start, and the
         * bind position is ordinal plus one: WholeJson, ordinal 5, binds at 6 and reads at offset
         * + 5.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property PCode = new Property(1, String.class, "pCode", false, "pcode");
        public final static Property Page = new Property(2, String.class, "page", false, "page");
        public final static Property Token = new Property(3, String.class, "token", false, "token");
        public final static Property Version = new Property(4, String.class, "version", false, "version");
        public final static Property WholeJson = new Property(5, String.class, "wholeJson", false, "whole_json");
    }

    public PostilDao(DaoConfig config) {
        super(config);
    }

    public PostilDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, creating over an existing table does nothing; with false, it
        // fails.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"t_postil\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"pcode\" TEXT," + // 1: pCode
                "\"page\" TEXT," + // 2: page
                "\"token\" TEXT," + // 3: token
                "\"version\" TEXT," + // 4: version
                "\"whole_json\" TEXT);"); // 5: wholeJson
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there fails.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"t_postil\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Postil entity) {
        // Null fields stay unbound and are stored as NULL; a NULL _id lets SQLite assign the key.
        stmt.clearBindings();
        Long id = entity.getIdValue();
        if (id != null) {
            // A non-null id is bound, so insert stores it as given and update can match the row by
            // it.
            stmt.bindLong(1, id);
        }
        bindString(stmt, 2, entity.getPCodeValue());
        bindString(stmt, 3, entity.getPageValue());
        bindString(stmt, 4, entity.getTokenValue());
        bindString(stmt, 5, entity.getVersionValue());
        bindString(stmt, 6, entity.getWholeJsonValue());
    }

    /**
     * Leaves a null value unbound, and a cleared slot binds as NULL.
     */
    static void bindString(DatabaseStatement stmt, int index, String value) {
        if (value != null) {
            stmt.bindString(index, value);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Postil entity) {
        // Wraps the raw statement so both overloads share one binding path.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row, which is not always 0; a
        // NULL key reads as null, not 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Postil readEntity(Cursor cursor, int offset) {
        Postil entity = new Postil();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Postil entity, int offset) {
        // Goes through isNull first, because getLong on a NULL column gives 0 rather than null.
        entity.setIdValue(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPCodeValue(readString(cursor, offset + 1));
        entity.setPageValue(readString(cursor, offset + 2));
        entity.setTokenValue(readString(cursor, offset + 3));
        entity.setVersionValue(readString(cursor, offset + 4));
        entity.setWholeJsonValue(readString(cursor, offset + 5));
    }

    static String readString(Cursor cursor, int index) {
        // Keeps a NULL column as null instead of whatever getString returns for it.
        return cursor.isNull(index) ? null : cursor.getString(index);
    }

    @Override
    protected final Long updateKeyAfterInsert(Postil entity, long rowId) {
        // Writes the row id SQLite assigned back into the entity, so later updates and deletes can
        // find the row.
        entity.setIdValue(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Postil entity) {
        // A null entity gives a null key rather than throwing.
        return entity != null ? entity.getIdValue() : null;
    }

    @Override
    public boolean hasKey(Postil entity) {
        // Null means not yet inserted.
        return entity.getIdValue() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Lets AbstractDao run update on Postil rows.
        return true;
    }
}
