/*
 * Maps SystemMessageInfo objects to rows of the SYSTEM_MESSAGE_INFO table for greenDAO, keyed by a
 * nullable Long id. createTable and dropTable manage the schema. bindValues copies an entity's
 * fields into a prepared statement at positions 1 to 10. The readEntity overloads either build a
 * new entity from a cursor row or refill an existing one, and the key methods read or assign the
 * id. All of these must agree on one column order, starting at the cursor offset the caller passes
 * in.
 */
package com.valmelor.ad_base.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.valmelor.ad_base.database.SystemMessageInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "SYSTEM_MESSAGE_INFO".
*/
public class SystemMessageInfoDao extends AbstractDao<SystemMessageInfo, Long> {

    /**
     * The same table name is written out again, quoted, in the SQL strings of createTable and
     * dropTable.
     */
    public static final String TABLENAME = "SYSTEM_MESSAGE_INFO";

    /**
     * Properties of entity SystemMessageInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 9 match the column order in createTable, the bind positions (ordinal plus
         * one) and the cursor offsets in readEntity, so a reorder has to touch all of them
         * together.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
        public final static Property ChildTitle = new Property(2, String.class, "childTitle", false, "CHILD_TITLE");
        public final static Property Content = new Property(3, String.class, "content", false, "CONTENT");
        public final static Property PushTime = new Property(4, String.class, "pushTime", false, "PUSH_TIME");
        public final static Property Url = new Property(5, String.class, "url", false, "URL");
        public final static Property PagePath = new Property(6, String.class, "pagePath", false, "PAGE_PATH");
        public final static Property UserId = new Property(7, String.class, "userId", false, "USER_ID");
        /**
         * Kind and IsRead are primitives, which is why their columns are NOT NULL and why
         * bindValues binds them without a null check.
         */
        public final static Property Kind = new Property(8, int.class, "kind", false, "KIND");
        public final static Property IsRead = new Property(9, boolean.class, "isRead", false, "IS_READ");
    }


    public SystemMessageInfoDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Both constructors only pass their arguments through to AbstractDao; this one also passes the
     * session.
     */
    public SystemMessageInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists set, running this against an existing table does nothing instead of
        // failing with an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The column order here fixes the positions in bindValues and readEntity. _id is AUTOINCREMENT,
        // so a row inserted with a NULL id gets a fresh key.
        db.execSQL("CREATE TABLE " + constraint + "\"SYSTEM_MESSAGE_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"TITLE\" TEXT," + // 1: title
                "\"CHILD_TITLE\" TEXT," + // 2: childTitle
                "\"CONTENT\" TEXT," + // 3: content
                "\"PUSH_TIME\" TEXT," + // 4: pushTime
                "\"URL\" TEXT," + // 5: url
                "\"PAGE_PATH\" TEXT," + // 6: pagePath
                "\"USER_ID\" TEXT," + // 7: userId
                "\"KIND\" INTEGER NOT NULL ," + // 8: kind
                "\"IS_READ\" INTEGER NOT NULL );"); // 9: isRead
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists set, dropping a missing table is not an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SYSTEM_MESSAGE_INFO\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, SystemMessageInfo entity) {
        // The statement can be reused across entities, and null fields are skipped rather than
        // bound. Without clearing, a position left unbound would keep the previous entity's value
        // instead of becoming NULL.
        stmt.clearBindings();
 
        // A null id leaves position 1 as NULL, so the AUTOINCREMENT column assigns a new key on
        // insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }
 
        String childTitle = entity.getChildTitle();
        if (childTitle != null) {
            stmt.bindString(3, childTitle);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(4, content);
        }
 
        String pushTime = entity.getPushTime();
        if (pushTime != null) {
            stmt.bindString(5, pushTime);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(6, url);
        }
 
        String pagePath = entity.getPagePath();
        if (pagePath != null) {
            stmt.bindString(7, pagePath);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(8, userId);
        }
        // kind is an int and cannot be null, so it is always bound, which matches its NOT NULL
        // column.
        stmt.bindLong(9, entity.getKind());
        // isRead is stored as 1 or 0. readEntity reads any nonzero value as true.
        stmt.bindLong(10, entity.getIsRead() ? 1L: 0L);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, SystemMessageInfo entity) {
        // This uses the same positions and null skipping as the other bindValues, so the two must change
        // together.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }
 
        String childTitle = entity.getChildTitle();
        if (childTitle != null) {
            stmt.bindString(3, childTitle);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(4, content);
        }
 
        String pushTime = entity.getPushTime();
        if (pushTime != null) {
            stmt.bindString(5, pushTime);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(6, url);
        }
 
        String pagePath = entity.getPagePath();
        if (pagePath != null) {
            stmt.bindString(7, pagePath);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(8, userId);
        }
        stmt.bindLong(9, entity.getKind());
        // Same 1 or 0 encoding as in the SQLiteStatement overload.
        stmt.bindLong(10, entity.getIsRead() ? 1L: 0L);
    }

    @Override
    public Long getKey(SystemMessageInfo entity) {
        // A null entity yields a null key here instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override    
    public boolean hasKey(SystemMessageInfo entity) {
        // Unlike getKey, this dereferences entity directly, so entity must be non-null.
        return entity.getId() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        // Returning true fits this class, which provides the setter-based readEntity and
        // updateKeyAfterInsert that write into an existing entity.
        return true;
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the column where this entity's columns start in the cursor, and the id comes
        // first. The isNull check is needed because getLong would turn SQL NULL into 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }
    
    /** @inheritdoc */
    @Override    
    public SystemMessageInfo readEntity(Cursor cursor, int offset) {
        // Nullable columns go through isNull so that SQL NULL becomes Java null. kind and isRead
        // are read directly because their columns are NOT NULL. For example, a stored IS_READ of 1
        // gives true.
        SystemMessageInfo entity = new SystemMessageInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // title
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // childTitle
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // content
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // pushTime
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // url
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // pagePath
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // userId
            cursor.getInt(offset + 8), // kind
            cursor.getShort(offset + 9) != 0 // isRead
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, SystemMessageInfo entity, int offset) {
        // Overwrites every field of the given entity in constructor order, including setting
        // fields to null, so nothing from its earlier state survives.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setChildTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setContent(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPushTime(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setUrl(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setPagePath(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setUserId(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setKind(cursor.getInt(offset + 8));
        entity.setIsRead(cursor.getShort(offset + 9) != 0);
     }
    
    /** @inheritdoc */
    @Override
    public final Long updateKeyAfterInsert(SystemMessageInfo entity, long rowId) {
        // _id is declared INTEGER PRIMARY KEY, which in SQLite makes it the rowid, so the returned
        // rowId is the new primary key.
        entity.setId(rowId);
        return rowId;
    }
}
