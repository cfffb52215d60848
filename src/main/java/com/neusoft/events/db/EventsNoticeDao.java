package com.neusoft.events.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "EVENTS_NOTICE": the notice of each event (competition) the user entered,
 * STATUS 0 unread, 1 read.
*/
public class EventsNoticeDao extends AbstractDao<EventsNotice, Long> {

    public static final String TABLENAME = "EVENTS_NOTICE";

    /**
     * Properties of entity EventsNotice.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property CmptId = new Property(0, Long.class, "cmptId", true, "CMPT_ID");
        public final static Property Content = new Property(1, String.class, "content", false, "CONTENT");
        public final static Property Status = new Property(2, Integer.class, "status", false, "STATUS");
    };


    public EventsNoticeDao(DaoConfig config) {
        super(config);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"EVENTS_NOTICE\" (" + //
                "\"CMPT_ID\" INTEGER PRIMARY KEY ," + // 0: cmptId
                "\"CONTENT\" TEXT," + // 1: content
                "\"STATUS\" INTEGER);"); // 2: status
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"EVENTS_NOTICE\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, EventsNotice entity) {
        stmt.clearBindings();
 
        Long cmptId = entity.getCmptId();
        if (cmptId != null) {
            stmt.bindLong(1, cmptId);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(2, content);
        }
 
        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(3, status);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public EventsNotice readEntity(Cursor cursor, int offset) {
        EventsNotice entity = new EventsNotice( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // cmptId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // content
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2) // status
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, EventsNotice entity, int offset) {
        entity.setCmptId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setContent(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setStatus(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(EventsNotice entity, long rowId) {
        entity.setCmptId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(EventsNotice entity) {
        if(entity != null) {
            return entity.getCmptId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }

    /** The event's notice while it is unread, else null. */
    public EventsNotice loadLatestUnreadEventNotice(int cmptId) {
        return queryBuilder().where(Properties.CmptId.eq(cmptId), Properties.Status.eq(0))
                .limit(1).unique();
    }

}
