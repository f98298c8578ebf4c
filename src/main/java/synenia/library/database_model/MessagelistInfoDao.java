/*
 * Maps MessagelistInfo objects to the thirteen columns of the msg_list_info SQLite table for
 * greenDAO's AbstractDao. bindValues fills insert statements from the getters, the two readEntity
 * methods build or refill entities from a cursor, and updateKeyAfterInsert writes the new row id
 * back. Unlike LikeUserInfoDao and MsgContentInfoDao, bindValues leaves a negative id unbound as
 * well as a null one, so such entities are inserted as new rows. Properties, createTable,
 * bindValues and readEntity share one column order and must change together.
 */
package synenia.library.database_model;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "msg_list_info".
*/
public class MessagelistInfoDao extends AbstractDao<MessagelistInfo, Long> {

    /**
     * The shared message-list table of older versions. DaoMaster does not create it: DBUtil moves an
     * account to its own table message_list_info_<userID> only while this table is absent.
     */
    public static final String TABLENAME = "msg_list_info";

    /**
     * Properties of entity MessagelistInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Only property flagged as primary key; each ordinal is the cursor column index and one
         * less than the bind position in bindValues.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, Integer.class, "userId", false, "USER_ID");
        public final static Property Msg_id = new Property(2, Integer.class, "msg_id", false, "MSG_ID");
        public final static Property Sava_contacts = new Property(3, Integer.class, "sava_contacts", false, "SAVA_CONTACTS");
        public final static Property Msg_key = new Property(4, String.class, "msg_key", false, "MSG_KEY");
        public final static Property Msg_type = new Property(5, Integer.class, "msg_type", false, "MSG_TYPE");
        public final static Property Msg_name = new Property(6, String.class, "msg_name", false, "MSG_NAME");
        public final static Property Msg_count = new Property(7, Integer.class, "msg_count", false, "MSG_COUNT");
        public final static Property Msg_content = new Property(8, String.class, "msg_content", false, "MSG_CONTENT");
        public final static Property Msg_portrait = new Property(9, String.class, "msg_portrait", false, "MSG_PORTRAIT");
        /**
         * DATE is a TEXT column, so ordering on it compares strings, not time values.
         */
        public final static Property Date = new Property(10, String.class, "date", false, "DATE");
        public final static Property IsNewNotMessage = new Property(11, Integer.class, "isNewNotMessage", false, "IS_NEW_NOT_MESSAGE");
        /**
         * Last ordinal, 12, so its bind position is 13.
         */
        public final static Property Grouptype = new Property(12, Integer.class, "grouptype", false, "GROUPTYPE");
    };


    public MessagelistInfoDao(DaoConfig config) {
        super(config);
    }
    
    public MessagelistInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // ifNotExists true yields CREATE TABLE IF NOT EXISTS, which does nothing on an existing
        // table; false makes SQLite fail if the table is already there.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'msg_list_info' (" + //
                "'_id' INTEGER PRIMARY KEY," + // 0: id
                "'USER_ID' INTEGER," + // 1: userId
                "'MSG_ID' INTEGER," + // 2: msg_id
                "'SAVA_CONTACTS' INTEGER," + // 3: sava_contacts
                "'MSG_KEY' TEXT," + // 4: msg_key
                "'MSG_TYPE' INTEGER," + // 5: msg_type
                "'MSG_NAME' TEXT," + // 6: msg_name
                "'MSG_COUNT' INTEGER," + // 7: msg_count
                "'MSG_CONTENT' TEXT," + // 8: msg_content
                "'MSG_PORTRAIT' TEXT," + // 9: msg_portrait
                "'DATE' TEXT," + // 10: date
                "'IS_NEW_NOT_MESSAGE' INTEGER," + // 11: isNewNotMessage
                "'GROUPTYPE' INTEGER);"); // 12: grouptype
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // ifExists true yields DROP TABLE IF EXISTS, which does nothing when the table is absent;
        // false makes SQLite fail in that case.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'msg_list_info'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, MessagelistInfo entity) {
        // Resets all thirteen parameters to NULL so a field that is null on this entity does not
        // keep the value bound for the previous entity when the statement is reused.
        stmt.clearBindings();
 
        // getId() reads -1 for an entity without an id, and that is not a row id.
        Long id = entity.getId();
        // When id is null or negative, position 1 stays NULL and SQLite assigns the next row id to
        // the INTEGER PRIMARY KEY. For example, an entity with id -1 is inserted as a new row, and
        // updateKeyAfterInsert then replaces -1 with that row id.
        if (id != null && id >= 0) {
            stmt.bindLong(1, id);
        }
 
        // The remaining bindings follow ordinal plus one: userId, ordinal 1, binds at 2; msg_key,
        // ordinal 4, at 5; grouptype, ordinal 12, at 13.
        Integer userId = entity.getUserId();
        if (userId != null) {
            stmt.bindLong(2, userId);
        }
 
        Integer msg_id = entity.getMsg_id();
        if (msg_id != null) {
            stmt.bindLong(3, msg_id);
        }
 
        Integer sava_contacts = entity.getSava_contacts();
        if (sava_contacts != null) {
            stmt.bindLong(4, sava_contacts);
        }
 
        String msg_key = entity.getMsg_key();
        if (msg_key != null) {
            stmt.bindString(5, msg_key);
        }
 
        Integer msg_type = entity.getMsg_type();
        if (msg_type != null) {
            stmt.bindLong(6, msg_type);
        }
 
        String msg_name = entity.getMsg_name();
        if (msg_name != null) {
            stmt.bindString(7, msg_name);
        }
 
        Integer msg_count = entity.getMsg_count();
        if (msg_count != null) {
            stmt.bindLong(8, msg_count);
        }
 
        String msg_content = entity.getMsg_content();
        if (msg_content != null) {
            stmt.bindString(9, msg_content);
        }
 
        String msg_portrait = entity.getMsg_portrait();
        if (msg_portrait != null) {
            stmt.bindString(10, msg_portrait);
        }
 
        // The date string is bound as is, with no format check.
        String date = entity.getDate();
        if (date != null) {
            stmt.bindString(11, date);
        }
 
        Integer isNewNotMessage = entity.getIsNewNotMessage();
        if (isNewNotMessage != null) {
            stmt.bindLong(12, isNewNotMessage);
        }
 
        Integer grouptype = entity.getGrouptype();
        if (grouptype != null) {
            stmt.bindLong(13, grouptype);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Expects offset to point at this entity's first column, which is always _id.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public MessagelistInfo readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow column order from offset. With offset 0, msg_id is column 2
        // and grouptype column 12; with offset 13 the same values come from columns 15 and 25. A
        // NULL column becomes null, never 0.
        MessagelistInfo entity = new MessagelistInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // userId
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // msg_id
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // sava_contacts
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // msg_key
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // msg_type
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // msg_name
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // msg_count
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // msg_content
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // msg_portrait
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // date
            cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11), // isNewNotMessage
            cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12) // grouptype
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, MessagelistInfo entity, int offset) {
        // Overwrites all thirteen fields on the given instance, setting null for NULL columns, so
        // no earlier value survives a refresh.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setMsg_id(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setSava_contacts(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setMsg_key(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setMsg_type(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setMsg_name(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setMsg_count(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setMsg_content(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setMsg_portrait(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setDate(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setIsNewNotMessage(cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11));
        entity.setGrouptype(cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(MessagelistInfo entity, long rowId) {
        // _id is the table's INTEGER PRIMARY KEY and so equals the SQLite row id; writing it back
        // gives the entity a non-negative id that later updates and deletes use.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(MessagelistInfo entity) {
        // A null entity yields a null key rather than an exception; any other id, negative
        // included, is returned as stored.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // The entity has setters for all columns, so the refilling readEntity and
        // updateKeyAfterInsert can change it in place.
        return true;
    }
    
}
