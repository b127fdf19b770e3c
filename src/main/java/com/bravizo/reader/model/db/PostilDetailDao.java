/*
 * Moves PostilDetail objects in and out of the t_postil_detail table for greenDAO. createTable and
 * dropTable build and remove the schema. bindValues writes an entity's fields to a prepared
 * statement for insert or update, and readEntity fills an entity from a cursor row.
 * updateKeyAfterInsert, getKey and hasKey tie the entity to its row id. All of these follow the
 * column order of Properties, so adding a column means changing each of them and the CREATE
 * statement together.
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
 * Maps PostilDetail to t_postil_detail, keyed by the Long column _id. Ordinals, columns, bind
 * positions (ordinal plus one) and cursor offsets follow one order.
 */
public class PostilDetailDao extends AbstractDao<PostilDetail, Long> {

    public static final String TABLENAME = "t_postil_detail";

    /**
     * Column metadata for queries. The first number is the column's cursor offset from the row's
     * start, and plus one it is the bind position: Sw is offset 7 and bind index 8.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property DbId = new Property(1, String.class, "dbId", false, "db_id");
        public final static Property PCode = new Property(2, String.class, "pCode", false, "pcode");
        public final static Property Page = new Property(3, String.class, "page", false, "page");
        public final static Property Type = new Property(4, String.class, "type", false, "type");
        public final static Property Color = new Property(5, String.class, "color", false, "color");
        public final static Property Opacity = new Property(6, String.class, "opacity", false, "opacity");
        public final static Property Sw = new Property(7, Integer.TYPE, "sw", false, "sw");
        public final static Property Rect = new Property(8, String.class, "rect", false, "rect");
        /**
         * Maps the rectsText string field, not the rects list, to the "rects" column.
         */
        public final static Property Rects = new Property(9, String.class, "rectsText", false, "rects");
        public final static Property CreateTime = new Property(10, String.class, "createTime", false, "create_time");
        public final static Property UpdateTime = new Property(11, String.class, "updateTime", false, "update_time");
        public final static Property Token = new Property(12, String.class, "token", false, "token");
        public final static Property LocalState = new Property(13, Integer.TYPE, "localState", false, "local_state");
    }

    public PostilDetailDao(DaoConfig config) {
        super(config);
    }

    public PostilDetailDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so it can run on
        // a database that already has the table.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"t_postil_detail\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"db_id\" TEXT," + // 1: dbId
                "\"pcode\" TEXT," + // 2: pCode
                "\"page\" TEXT," + // 3: page
                "\"type\" TEXT," + // 4: type
                "\"color\" TEXT," + // 5: color
                "\"opacity\" TEXT," + // 6: opacity
                "\"sw\" INTEGER NOT NULL ," + // 7: sw
                "\"rect\" TEXT," + // 8: rect
                "\"rects\" TEXT," + // 9: rectsText
                "\"create_time\" TEXT," + // 10: createTime
                "\"update_time\" TEXT," + // 11: updateTime
                "\"token\" TEXT," + // 12: token
                "\"local_state\" INTEGER NOT NULL );"); // 13: localState
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without ifExists, the DROP fails on a database that lacks the table.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"t_postil_detail\"";
        db.execSQL(sql);
    }

    /**
     * Fills the statement in Properties order. clearBindings comes first because a statement may
     * be reused, and a field that is now null must not keep a value bound for an earlier entity.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, PostilDetail entity) {
        // Null fields stay unbound and are stored as NULL; a NULL _id lets SQLite assign the key.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        PostilDao.bindString(stmt, 2, entity.getDbId());
        PostilDao.bindString(stmt, 3, entity.getPCode());
        PostilDao.bindString(stmt, 4, entity.getPage());
        PostilDao.bindString(stmt, 5, entity.getType());
        PostilDao.bindString(stmt, 6, entity.getColor());
        PostilDao.bindString(stmt, 7, entity.getOpacity());
        // sw and local_state are primitives, so they are always bound, which matches their NOT
        // NULL columns.
        stmt.bindLong(8, entity.getSw());
        PostilDao.bindString(stmt, 9, entity.getRect());
        PostilDao.bindString(stmt, 10, entity.getRectsText());
        PostilDao.bindString(stmt, 11, entity.getCreateTime());
        PostilDao.bindString(stmt, 12, entity.getUpdateTime());
        PostilDao.bindString(stmt, 13, entity.getToken());
        stmt.bindLong(14, entity.getLocalState());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, PostilDetail entity) {
        // Wraps the platform statement so both overloads share one binding path.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // isNull is checked first so a NULL key reads as null, not as a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public PostilDetail readEntity(Cursor cursor, int offset) {
        // Builds a fresh entity and delegates, so both readEntity overloads read the columns the
        // same way.
        PostilDetail entity = new PostilDetail();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, PostilDetail entity, int offset) {
        // offset is where this table's columns start in the cursor row; each field reads offset
        // plus its ordinal.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDbId(PostilDao.readString(cursor, offset + 1));
        entity.setPCode(PostilDao.readString(cursor, offset + 2));
        entity.setPage(PostilDao.readString(cursor, offset + 3));
        entity.setType(PostilDao.readString(cursor, offset + 4));
        entity.setColor(PostilDao.readString(cursor, offset + 5));
        entity.setOpacity(PostilDao.readString(cursor, offset + 6));
        entity.setSw(cursor.getInt(offset + 7));
        entity.setRect(PostilDao.readString(cursor, offset + 8));
        // Going through setRectsText also clears any parsed box list, so a reused entity does not
        // keep the boxes of its earlier row.
        entity.setRectsText(PostilDao.readString(cursor, offset + 9));
        entity.setCreateTime(PostilDao.readString(cursor, offset + 10));
        entity.setUpdateTime(PostilDao.readString(cursor, offset + 11));
        entity.setToken(PostilDao.readString(cursor, offset + 12));
        entity.setLocalState(cursor.getInt(offset + 13));
    }

    @Override
    protected final Long updateKeyAfterInsert(PostilDetail entity, long rowId) {
        // Writes the new row id into the entity so a later update or delete targets this row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(PostilDetail entity) {
        // A null entity gives a null key rather than throwing.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(PostilDetail entity) {
        // False means the entity has not been inserted yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // True lets greenDAO update rows from this entity.
        return true;
    }
}
