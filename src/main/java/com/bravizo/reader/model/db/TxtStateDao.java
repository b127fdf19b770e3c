/*
 * Maps TxtState objects to the t_txt_state SQLite table for greenDAO's AbstractDao. Five things
 * share one column order: the Properties ordinals 0 to 5, the CREATE TABLE column list, the
 * 1-based bind indices, the 0-based cursor offsets and the parameters of TxtState's full
 * constructor. A column change must touch each of them. Booleans are stored as INTEGER 1 or 0 and
 * turned back into booleans on read. An unsaved entity has a null row id, which is left unbound so
 * SQLite assigns one, and updateKeyAfterInsert copies it back.
 */
package com.bravizo.reader.model.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class TxtStateDao extends AbstractDao<TxtState, Long> {

    public static final String TABLENAME = "t_txt_state";

    /**
     * Query builders take column names from these. FontSize maps to the camel-case column
     * fontSize, while the other multi-word columns use underscores.
     */
    public static class Properties {
        public final static Property RowId = new Property(0, Long.class, "_O0O0OOO000000OO0", true, "_id");
        public final static Property Md5 = new Property(1, String.class, "_OOOO00O0O000OO00", false, "md5");
        public final static Property IndexOk = new Property(2, Boolean.TYPE, "_O000OOOOOOO0OO00", false, "is_index_ok");
        public final static Property PageOk = new Property(3, Boolean.TYPE, "_O00000O000OO0O00", false, "is_page_ok");
        public final static Property PageCount = new Property(4, Integer.TYPE, "_OOOOOOO00O0O0O00", false, "page_count");
        public final static Property FontSize = new Property(5, Integer.TYPE, "_O0OOOO0OOO0O000O", false, "fontSize");
    }


    public TxtStateDao(DaoConfig config) {
        super(config);
    }
    
    public TxtStateDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // With ifNotExists set, an existing table is left unchanged instead of the statement
        // failing.
        db.execSQL("CREATE TABLE " + constraint + "\"t_txt_state\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: rowId
                "\"md5\" TEXT," + // 1: md5
                "\"is_index_ok\" INTEGER NOT NULL ," + // 2: indexOk
                "\"is_page_ok\" INTEGER NOT NULL ," + // 3: pageOk
                "\"page_count\" INTEGER NOT NULL ," + // 4: pageCount
                "\"fontSize\" INTEGER NOT NULL );"); // 5: fontSize
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"t_txt_state\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TxtState entity) {
        // Resetting bindings first means an id or md5 left unbound below is NULL, not a value from
        // the previous entity bound to this reused statement.
        stmt.clearBindings();
 
        Long rowId = entity.getRowId();
        // A null id leaves _id NULL, so AUTOINCREMENT assigns the next key.
        if (rowId != null) {
            stmt.bindLong(1, rowId);
        }
 
        String md5 = entity.getMd5();
        if (md5 != null) {
            stmt.bindString(2, md5);
        }
        // SQLite has no boolean type, so true is stored as 1 and false as 0.
        stmt.bindLong(3, entity.getIndexOk() ? 1L: 0L);
        stmt.bindLong(4, entity.getPageOk() ? 1L: 0L);
        stmt.bindLong(5, entity.getPageCount());
        stmt.bindLong(6, entity.getFontSize());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, TxtState entity) {
        // Must bind exactly the same values as the DatabaseStatement overload above.
        stmt.clearBindings();

        Long rowId = entity.getRowId();
        if (rowId != null) {
            stmt.bindLong(1, rowId);
        }
 
        String md5 = entity.getMd5();
        if (md5 != null) {
            stmt.bindString(2, md5);
        }
        stmt.bindLong(3, entity.getIndexOk() ? 1L: 0L);
        stmt.bindLong(4, entity.getPageOk() ? 1L: 0L);
        stmt.bindLong(5, entity.getPageCount());
        stmt.bindLong(6, entity.getFontSize());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public TxtState readEntity(Cursor cursor, int offset) {
        // Columns offset to offset+5 fill the constructor in order; with offset 0, fontSize comes
        // from column 5. A flag is true for any nonzero stored value, so a stored 1 reads true and
        // a stored 0 reads false.
        TxtState entity = new TxtState( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // rowId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // md5
            cursor.getShort(offset + 2) != 0, // indexOk
            cursor.getShort(offset + 3) != 0, // pageOk
            cursor.getInt(offset + 4), // pageCount
            cursor.getInt(offset + 5) // fontSize
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, TxtState entity, int offset) {
        // Refreshes an existing entity in place from the same six columns.
        entity.setRowId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMd5(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setIndexOk(cursor.getShort(offset + 2) != 0);
        entity.setPageOk(cursor.getShort(offset + 3) != 0);
        entity.setPageCount(cursor.getInt(offset + 4));
        entity.setFontSize(cursor.getInt(offset + 5));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(TxtState entity, long rowId) {
        // Stores the SQLite-generated id so that later updates on this entity find its row.
        entity.setRowId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(TxtState entity) {
        // A null entity yields null, just as an unsaved one does.
        if(entity != null) {
            return entity.getRowId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(TxtState entity) {
        return entity.getRowId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
