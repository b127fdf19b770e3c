/*
 * Maps ReadingLog objects to rows of the SQLite table t_readinglog through greenDAO's AbstractDao,
 * keyed by a Long. createTable and dropTable issue the DDL. bindValues copies an entity into
 * statement parameters 1 to 14 for inserts and updates, while readKey and readEntity read the same
 * columns back from a cursor starting at a caller-given column offset. The Properties ordinals,
 * the CREATE TABLE column order, the bind indexes and the cursor offsets must stay aligned: bind
 * index n is column ordinal n-1 everywhere. After an insert, updateKeyAfterInsert writes the
 * generated row id back into the entity.
 */
package com.bravizo.reader.model.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.Date;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class ReadingLogDao extends AbstractDao<ReadingLog, Long> {
    /**
     * createTable and dropTable spell this table name out again in their SQL, so a rename must
     * change all three places.
     */
    public static final String TABLENAME = "t_readinglog";

    // 定义和数据库表字段相对应的属性
    public static class Properties {
        /**
         * Each Property gives ordinal, Java type, property name, primary-key flag and column name;
         * the ordinal is the column's position relative to the cursor offset in readEntity and one
         * less than its bind index. Only Id has the primary-key flag.
         */
        public final static Property
                Id = new Property(0, Long.class, "_O0O0OOO000000OO0", true, "_id"),
                FilePath = new Property(1, String.class, "_OOO00000OO00O000", false, "file_path"),
                PCode = new Property(2, String.class, "_OO00OOOOOO0000OO", false, "p_code"),
                Username = new Property(3, String.class, "_0O00O0OOO0OOOO00", false, "username"),
                Page = new Property(4, int.class, "_00OOO00OOO00000O", false, "page"),
                Date = new Property(5, Date.class, "_0OOO0O0O0OO00O0O", false, "date"),
                Image = new Property(6, String.class, "_OOOO0O0OOO0OOO0O", false, "image"),
                Title = new Property(7, String.class, "_OO0O0OOO0O00OOOO", false, "title"),
                Pagecount = new Property(8, int.class, "_0O0OO0O0OOOO0OO0", false, "pagecount"),
                Docformat = new Property(9, String.class, "_OOO00OOOOO000000", false, "docformat"),
                PId = new Property(10, String.class, "_000O000O00O0OO00", false, "p_id"),
                Md5 = new Property(11, String.class, "_OOOO00O0O000OO00", false, "md5"),
                FileSize = new Property(12, long.class, "_O0O0OOOO0O0OOO0O", false, "file_size"),
                LastModified = new Property(13, long.class, "_00O0OO0O0O0OO0O0", false, "last_modified");
    }


    public ReadingLogDao(DaoConfig config) {
        super(config);
    }

    public ReadingLogDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * 创建数据库表
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, a second call on an existing table does nothing; with false,
        // SQLite reports an error because the table already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id is INTEGER PRIMARY KEY AUTOINCREMENT, so inserting with _id left NULL makes SQLite
        // assign a new, never-reused id. page, pagecount, file_size and last_modified are NOT NULL
        // because their Java fields are primitives that are always bound. date is an INTEGER
        // holding milliseconds.
        db.execSQL("CREATE TABLE " + constraint + "\"t_readinglog\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"file_path\" TEXT," +
                "\"p_code\" TEXT," +
                "\"username\" TEXT," +
                "\"page\" INTEGER NOT NULL ," +
                "\"date\" INTEGER," +
                "\"image\" TEXT," +
                "\"title\" TEXT," +
                "\"pagecount\" INTEGER NOT NULL ," +
                "\"docformat\" TEXT," +
                "\"p_id\" TEXT," +
                "\"md5\" TEXT," +
                "\"file_size\" INTEGER NOT NULL ," +
                "\"last_modified\" INTEGER NOT NULL );");
    }

    /**
     * 删除数据库表
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes SQLite report an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"t_readinglog\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ReadingLog entity) {
        // Null fields below are skipped rather than bound, so clearing first is what makes them
        // NULL. Without it, a reused statement would keep the previous entity's value. For
        // example, a title "X" from one entity would be written again for the next entity whose
        // title is null.
        stmt.clearBindings();

        // A null id stays unbound, so the insert sends NULL for _id and SQLite picks the next
        // autoincrement value.
        Long id = entity.getIdValue();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String filePath = entity.getFilePathValue();
        if (filePath != null) {
            stmt.bindString(2, filePath);
        }

        String pCode = entity.getPCodeValue();
        if (pCode != null) {
            stmt.bindString(3, pCode);
        }

        String username = entity.getUsernameValue();
        if (username != null) {
            stmt.bindString(4, username);
        }
        // Bound without a null check because the getter returns a primitive int, which also
        // satisfies the NOT NULL column.
        stmt.bindLong(5, entity.getPageValue());

        Date date = entity.getDateValue();
        if (date != null) {
            // Stored as epoch milliseconds; readEntity rebuilds it with new Date(long), so the
            // stored instant comes back unchanged.
            stmt.bindLong(6, date.getTime());
        }

        String image = entity.getImageValue();
        if (image != null) {
            stmt.bindString(7, image);
        }

        String title = entity.getTitleValue();
        if (title != null) {
            stmt.bindString(8, title);
        }
        stmt.bindLong(9, entity.getPagecountValue());

        String docformat = entity.getDocformatValue();
        if (docformat != null) {
            stmt.bindString(10, docformat);
        }

        String pId = entity.getPIdValue();
        if (pId != null) {
            stmt.bindString(11, pId);
        }

        String md5 = entity.getMd5Value();
        if (md5 != null) {
            stmt.bindString(12, md5);
        }
        // Both longs are always bound, matching their NOT NULL columns.
        stmt.bindLong(13, entity.getFileSizeValue());
        stmt.bindLong(14, entity.getLastModifiedValue());
    }

    /**
     * Same mapping as the DatabaseStatement overload above, for the Android SQLiteStatement type;
     * any change to columns or indexes must be made in both.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ReadingLog entity) {
        stmt.clearBindings();

        Long id = entity.getIdValue();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String filePath = entity.getFilePathValue();
        if (filePath != null) {
            stmt.bindString(2, filePath);
        }

        String pCode = entity.getPCodeValue();
        if (pCode != null) {
            stmt.bindString(3, pCode);
        }

        String username = entity.getUsernameValue();
        if (username != null) {
            stmt.bindString(4, username);
        }
        stmt.bindLong(5, entity.getPageValue());

        Date date = entity.getDateValue();
        if (date != null) {
            stmt.bindLong(6, date.getTime());
        }

        String image = entity.getImageValue();
        if (image != null) {
            stmt.bindString(7, image);
        }

        String title = entity.getTitleValue();
        if (title != null) {
            stmt.bindString(8, title);
        }
        stmt.bindLong(9, entity.getPagecountValue());

        String docformat = entity.getDocformatValue();
        if (docformat != null) {
            stmt.bindString(10, docformat);
        }

        String pId = entity.getPIdValue();
        if (pId != null) {
            stmt.bindString(11, pId);
        }

        String md5 = entity.getMd5Value();
        if (md5 != null) {
            stmt.bindString(12, md5);
        }
        stmt.bindLong(13, entity.getFileSizeValue());
        stmt.bindLong(14, entity.getLastModifiedValue());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at offset and returns null when _id is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public ReadingLog readEntity(Cursor cursor, int offset) {
        // Columns offset+0 to offset+13 are read in Properties order. Nullable columns are checked
        // with isNull, while the four NOT NULL columns are read straight into primitives.
        ReadingLog entity = new ReadingLog(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // filePath
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // pCode
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // username
                cursor.getInt(offset + 4), // page
                cursor.isNull(offset + 5) ? null : new java.util.Date(cursor.getLong(offset + 5)), // date
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // image
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // title
                cursor.getInt(offset + 8), // pagecount
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // docformat
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // pId
                cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // md5
                cursor.getLong(offset + 12), // fileSize
                cursor.getLong(offset + 13) // lastModified
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ReadingLog entity, int offset) {
        // Refreshes an existing object in place, overwriting all 14 fields, including setting
        // nullable ones to null when their column is NULL.
        entity.setIdValue(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setFilePathValue(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPCodeValue(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUsernameValue(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPageValue(cursor.getInt(offset + 4));
        entity.setDateValue(cursor.isNull(offset + 5) ? null : new java.util.Date(cursor.getLong(offset + 5)));
        entity.setImageValue(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setTitleValue(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setPagecountValue(cursor.getInt(offset + 8));
        entity.setDocformatValue(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setPIdValue(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setMd5Value(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setFileSizeValue(cursor.getLong(offset + 12));
        entity.setLastModifiedValue(cursor.getLong(offset + 13));
    }

    @Override
    protected final Long updateKeyAfterInsert(ReadingLog entity, long rowId) {
        // For an INTEGER PRIMARY KEY column the SQLite rowid is the _id value. For example, the
        // first insert into an empty table returns rowId 1, and the entity's id becomes 1.
        entity.setIdValue(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ReadingLog entity) {
        // Returns null both for a null entity and for an entity that has not been stored yet.
        if (entity != null) {
            return entity.getIdValue();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ReadingLog entity) {
        // True once the entity has been inserted or read from the table, since both paths set id.
        return entity.getIdValue() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets AbstractDao update existing rows of this table, not only insert
        // them.
        return true;
    }
}
