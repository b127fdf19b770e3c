/*
 * Maps EpubChapter objects to the t_epub_chapter SQLite table for greenDAO's AbstractDao, which
 * runs inserts, loads and updates through the hooks defined here. Four things share one column
 * order: the Properties ordinals 0 to 4, the CREATE TABLE column list, the 1-based bind indices in
 * bindValues and the 0-based cursor offsets in readEntity. A column change must touch all four. On
 * insert a null rowId is left unbound so SQLite assigns the key, and updateKeyAfterInsert copies
 * that key back into the entity.
 */
package com.bravizo.reader.model.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class EpubChapterDao extends AbstractDao<EpubChapter, Long> {

    public static final String TABLENAME = "t_epub_chapter";

    /**
     * Each Property gives the ordinal, Java type, field name, primary-key flag and SQL column name
     * that greenDAO query builders use.
     */
    public static class Properties {
        public final static Property RowId = new Property(0, Long.class, "_O0O0OOO000000OO0", true, "_id");
        public final static Property Md5 = new Property(1, String.class, "_OOOO00O0O000OO00", false, "md5");
        public final static Property Page = new Property(2, Integer.TYPE, "_00OOO00OOO00000O", false, "page");
        public final static Property PageCount = new Property(3, Integer.TYPE, "_OO0OOO00O0O000OO", false, "page_count");
        public final static Property Index = new Property(4, Integer.TYPE, "_00OOO0OOO00000OO", false, "index");
    }


    public EpubChapterDao(DaoConfig config) {
        super(config);
    }
    
    public EpubChapterDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column names are double-quoted, which lets the SQL keyword index serve as a column name.
        db.execSQL("CREATE TABLE " + constraint + "\"t_epub_chapter\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: rowId
                "\"md5\" TEXT," + // 1: md5
                "\"page\" INTEGER NOT NULL ," + // 2: page
                "\"page_count\" INTEGER NOT NULL ," + // 3: pageCount
                "\"index\" INTEGER NOT NULL );"); // 4: index
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"t_epub_chapter\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, EpubChapter entity) {
        // Clearing first makes any column skipped below bind as NULL rather than keep a value left
        // from the previous entity on this reused statement.
        stmt.clearBindings();
 
        Long rowId = entity.getRowId();
        // A null id stays NULL, so the AUTOINCREMENT primary key gets a fresh value from SQLite.
        if (rowId != null) {
            stmt.bindLong(1, rowId);
        }
 
        String md5 = entity.getMd5();
        if (md5 != null) {
            stmt.bindString(2, md5);
        }
        // The three ints are primitives and are always bound, which matches their NOT NULL
        // columns.
        stmt.bindLong(3, entity.getPage());
        stmt.bindLong(4, entity.getPageCount());
        stmt.bindLong(5, entity.getIndex());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, EpubChapter entity) {
        // Binds the same values as the DatabaseStatement overload; the two must stay identical.
        stmt.clearBindings();

        Long rowId = entity.getRowId();
        if (rowId != null) {
            stmt.bindLong(1, rowId);
        }
 
        String md5 = entity.getMd5();
        if (md5 != null) {
            stmt.bindString(2, md5);
        }
        stmt.bindLong(3, entity.getPage());
        stmt.bindLong(4, entity.getPageCount());
        stmt.bindLong(5, entity.getIndex());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public EpubChapter readEntity(Cursor cursor, int offset) {
        // Reads columns offset through offset+4. With offset 3, the row id comes from column 3 and
        // index from column 7. The int columns are read without null checks because the table
        // declares them NOT NULL.
        EpubChapter entity = new EpubChapter( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // rowId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // md5
            cursor.getInt(offset + 2), // page
            cursor.getInt(offset + 3), // pageCount
            cursor.getInt(offset + 4) // index
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, EpubChapter entity, int offset) {
        // Overwrites every field of an existing entity in place from the same five columns.
        entity.setRowId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMd5(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPage(cursor.getInt(offset + 2));
        entity.setPageCount(cursor.getInt(offset + 3));
        entity.setIndex(cursor.getInt(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(EpubChapter entity, long rowId) {
        // rowId is the id SQLite generated for the inserted row.
        entity.setRowId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(EpubChapter entity) {
        // Returns null both for a null entity and for one not yet inserted.
        if(entity != null) {
            return entity.getRowId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(EpubChapter entity) {
        return entity.getRowId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets AbstractDao update rows of this entity type.
        return true;
    }
    
}
