/*
 * Maps MsgContentInfo objects to the twenty-nine columns of the SQLite table literally named
 * tableName, for greenDAO's AbstractDao. bindValues copies each non-null getter into its statement
 * position, the two readEntity methods rebuild or refill an entity from a cursor, and
 * updateKeyAfterInsert writes the new row id back. Properties, createTable, bindValues and both
 * readEntity methods share one column order, from _id at 0 to GROUPTYPE at 28. Adding or moving a
 * column means changing all of them and keeping the entity's constructor order in step.
 */
package synenia.library.database_model;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "tableName".
*/
public class MsgContentInfoDao extends AbstractDao<MsgContentInfo, Long> {

    /**
     * The shared chat-content table. DBUtil's SQL names it literally "tableName" and falls back to
     * it for every chat whose own preference flag is not set, so the table must carry this name.
     */
    public static final String TABLENAME = "tableName";

    /**
     * Properties of entity MsgContentInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Only property with the primary-key flag. Ordinals run from 0 to 28 and equal the cursor
         * column indexes, while bind positions are ordinal plus one.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * MSG_KEY is a TEXT column separate from _id; createTable gives it no UNIQUE constraint,
         * so several rows may share one value.
         */
        public final static Property Msg_key = new Property(1, String.class, "msg_key", false, "MSG_KEY");
        public final static Property UserId = new Property(2, Integer.class, "userId", false, "USER_ID");
        public final static Property GroupId = new Property(3, Integer.class, "groupId", false, "GROUP_ID");
        public final static Property BuildingId = new Property(4, Integer.class, "buildingId", false, "BUILDING_ID");
        public final static Property EventId = new Property(5, Integer.class, "eventId", false, "EVENT_ID");
        public final static Property BelongUserId = new Property(6, Integer.class, "belongUserId", false, "BELONG_USER_ID");
        public final static Property Content = new Property(7, String.class, "content", false, "CONTENT");
        /**
         * TYPE, ordinal 8, and MSG_TYPE, ordinal 21, are two distinct integer columns; a query on
         * one does not match the other.
         */
        public final static Property Type = new Property(8, Integer.class, "type", false, "TYPE");
        public final static Property FileName = new Property(9, String.class, "fileName", false, "FILE_NAME");
        /**
         * DATE is TEXT, so ordering on it compares strings, not time values.
         */
        public final static Property Date = new Property(10, String.class, "date", false, "DATE");
        public final static Property UserName = new Property(11, String.class, "userName", false, "USER_NAME");
        public final static Property BuildingName = new Property(12, String.class, "buildingName", false, "BUILDING_NAME");
        public final static Property GroupName = new Property(13, String.class, "groupName", false, "GROUP_NAME");
        public final static Property EventName = new Property(14, String.class, "eventName", false, "EVENT_NAME");
        /**
         * Ordinals 15 to 19 hold the people-card fields, mixing integer and text columns.
         */
        public final static Property PeopleCardId = new Property(15, Integer.class, "peopleCardId", false, "PEOPLE_CARD_ID");
        public final static Property PeopleCardName = new Property(16, String.class, "peopleCardName", false, "PEOPLE_CARD_NAME");
        public final static Property PeopleAvatar = new Property(17, String.class, "peopleAvatar", false, "PEOPLE_AVATAR");
        public final static Property PeopleCardIndustry = new Property(18, Integer.class, "peopleCardIndustry", false, "PEOPLE_CARD_INDUSTRY");
        public final static Property PeopleCardCompany = new Property(19, String.class, "peopleCardCompany", false, "PEOPLE_CARD_COMPANY");
        public final static Property IndustryCatalogId = new Property(20, Integer.class, "industryCatalogId", false, "INDUSTRY_CATALOG_ID");
        public final static Property MsgType = new Property(21, Integer.class, "msgType", false, "MSG_TYPE");
        public final static Property UnreadMessage = new Property(22, Integer.class, "unreadMessage", false, "UNREAD_MESSAGE");
        public final static Property Avatar = new Property(23, String.class, "avatar", false, "AVATAR");
        /**
         * MESSAGE_ID is TEXT and separate from the Long key _id; nothing in the table makes it
         * unique.
         */
        public final static Property MessageId = new Property(24, String.class, "messageId", false, "MESSAGE_ID");
        public final static Property IsNewMessage = new Property(25, Integer.class, "isNewMessage", false, "IS_NEW_MESSAGE");
        public final static Property GroupCreateId = new Property(26, Integer.class, "groupCreateId", false, "GROUP_CREATE_ID");
        public final static Property EventAdress = new Property(27, String.class, "eventAdress", false, "EVENT_ADRESS");
        /**
         * Last ordinal, 28, bound at position 29.
         */
        public final static Property Grouptype = new Property(28, Integer.class, "grouptype", false, "GROUPTYPE");
    };


    public MsgContentInfoDao(DaoConfig config) {
        super(config);
    }
    
    public MsgContentInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS 'tableName' and
        // does nothing on an existing table; with false SQLite fails if the table exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only _id carries a constraint; every other column accepts NULL and duplicate values.
        db.execSQL("CREATE TABLE " + constraint + "'tableName' (" + //
                "'_id' INTEGER PRIMARY KEY," + // 0: id
                "'MSG_KEY' TEXT," + // 1: msg_key
                "'USER_ID' INTEGER," + // 2: userId
                "'GROUP_ID' INTEGER," + // 3: groupId
                "'BUILDING_ID' INTEGER," + // 4: buildingId
                "'EVENT_ID' INTEGER," + // 5: eventId
                "'BELONG_USER_ID' INTEGER," + // 6: belongUserId
                "'CONTENT' TEXT," + // 7: content
                "'TYPE' INTEGER," + // 8: type
                "'FILE_NAME' TEXT," + // 9: fileName
                "'DATE' TEXT," + // 10: date
                "'USER_NAME' TEXT," + // 11: userName
                "'BUILDING_NAME' TEXT," + // 12: buildingName
                "'GROUP_NAME' TEXT," + // 13: groupName
                "'EVENT_NAME' TEXT," + // 14: eventName
                "'PEOPLE_CARD_ID' INTEGER," + // 15: peopleCardId
                "'PEOPLE_CARD_NAME' TEXT," + // 16: peopleCardName
                "'PEOPLE_AVATAR' TEXT," + // 17: peopleAvatar
                "'PEOPLE_CARD_INDUSTRY' INTEGER," + // 18: peopleCardIndustry
                "'PEOPLE_CARD_COMPANY' TEXT," + // 19: peopleCardCompany
                "'INDUSTRY_CATALOG_ID' INTEGER," + // 20: industryCatalogId
                "'MSG_TYPE' INTEGER," + // 21: msgType
                "'UNREAD_MESSAGE' INTEGER," + // 22: unreadMessage
                "'AVATAR' TEXT," + // 23: avatar
                "'MESSAGE_ID' TEXT," + // 24: messageId
                "'IS_NEW_MESSAGE' INTEGER," + // 25: isNewMessage
                "'GROUP_CREATE_ID' INTEGER," + // 26: groupCreateId
                "'EVENT_ADRESS' TEXT," + // 27: eventAdress
                "'GROUPTYPE' INTEGER);"); // 28: grouptype
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // ifExists false makes SQLite fail when the table is absent, and true turns that case into
        // a no-op; either way, a drop removes every row stored in this table.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'tableName'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, MsgContentInfo entity) {
        // Resets all twenty-nine parameters to NULL so null fields of this entity do not carry
        // over values bound for the previous entity when the statement is reused.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves position 1 NULL, so SQLite assigns a new row id; a non-null id is bound
        // as is, and one that already exists conflicts on the primary key.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        // Positions follow ordinal plus one: msg_key, ordinal 1, binds at 2.
        String msg_key = entity.getMsg_key();
        if (msg_key != null) {
            stmt.bindString(2, msg_key);
        }
 
        // userId is ordinal 2 at position 3, and groupId is ordinal 3 at position 4; mixing up
        // ordinal and position shifts every later column by one.
        Integer userId = entity.getUserId();
        if (userId != null) {
            stmt.bindLong(3, userId);
        }
 
        // groupId, buildingId, eventId and belongUserId fill positions 4 to 7 in that order; any
        // of them may be null and is then stored as NULL.
        Integer groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindLong(4, groupId);
        }
 
        Integer buildingId = entity.getBuildingId();
        if (buildingId != null) {
            stmt.bindLong(5, buildingId);
        }
 
        Integer eventId = entity.getEventId();
        if (eventId != null) {
            stmt.bindLong(6, eventId);
        }
 
        Integer belongUserId = entity.getBelongUserId();
        if (belongUserId != null) {
            stmt.bindLong(7, belongUserId);
        }
 
        // content binds at 8, type at 9 and fileName at 10; each Integer is widened to long for
        // bindLong.
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(8, content);
        }
 
        Integer type = entity.getType();
        if (type != null) {
            stmt.bindLong(9, type);
        }
 
        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(10, fileName);
        }
 
        // Positions 11 to 15 are the TEXT columns date, userName, buildingName, groupName and
        // eventName.
        String date = entity.getDate();
        if (date != null) {
            stmt.bindString(11, date);
        }
 
        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(12, userName);
        }
 
        String buildingName = entity.getBuildingName();
        if (buildingName != null) {
            stmt.bindString(13, buildingName);
        }
 
        String groupName = entity.getGroupName();
        if (groupName != null) {
            stmt.bindString(14, groupName);
        }
 
        String eventName = entity.getEventName();
        if (eventName != null) {
            stmt.bindString(15, eventName);
        }
 
        // Positions 16 to 21 hold the people-card fields and industryCatalogId, each using
        // bindLong or bindString to match the Integer or String type of its getter.
        Integer peopleCardId = entity.getPeopleCardId();
        if (peopleCardId != null) {
            stmt.bindLong(16, peopleCardId);
        }
 
        String peopleCardName = entity.getPeopleCardName();
        if (peopleCardName != null) {
            stmt.bindString(17, peopleCardName);
        }
 
        String peopleAvatar = entity.getPeopleAvatar();
        if (peopleAvatar != null) {
            stmt.bindString(18, peopleAvatar);
        }
 
        Integer peopleCardIndustry = entity.getPeopleCardIndustry();
        if (peopleCardIndustry != null) {
            stmt.bindLong(19, peopleCardIndustry);
        }
 
        String peopleCardCompany = entity.getPeopleCardCompany();
        if (peopleCardCompany != null) {
            stmt.bindString(20, peopleCardCompany);
        }
 
        Integer industryCatalogId = entity.getIndustryCatalogId();
        if (industryCatalogId != null) {
            stmt.bindLong(21, industryCatalogId);
        }
 
        // msgType at 22 and unreadMessage at 23 are separate from type at 9.
        Integer msgType = entity.getMsgType();
        if (msgType != null) {
            stmt.bindLong(22, msgType);
        }
 
        Integer unreadMessage = entity.getUnreadMessage();
        if (unreadMessage != null) {
            stmt.bindLong(23, unreadMessage);
        }
 
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(24, avatar);
        }
 
        // messageId at 25 is bound as text with bindString, unlike the long _id.
        String messageId = entity.getMessageId();
        if (messageId != null) {
            stmt.bindString(25, messageId);
        }
 
        // isNewMessage at 26 is stored independently of unreadMessage at 23; neither value is
        // checked against the other.
        Integer isNewMessage = entity.getIsNewMessage();
        if (isNewMessage != null) {
            stmt.bindLong(26, isNewMessage);
        }
 
        Integer groupCreateId = entity.getGroupCreateId();
        if (groupCreateId != null) {
            stmt.bindLong(27, groupCreateId);
        }
 
        String eventAdress = entity.getEventAdress();
        if (eventAdress != null) {
            stmt.bindString(28, eventAdress);
        }
 
        // grouptype, ordinal 28, is the last parameter, at position 29.
        Integer grouptype = entity.getGrouptype();
        if (grouptype != null) {
            stmt.bindLong(29, grouptype);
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
    public MsgContentInfo readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow column order from offset. With offset 0, content is column
        // 7 and grouptype column 28; with offset 29, where another entity's columns come first,
        // they are columns 36 and 57. NULL columns become null fields, never 0 or an empty string.
        MsgContentInfo entity = new MsgContentInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // msg_key
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // userId
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // groupId
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // buildingId
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // eventId
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // belongUserId
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // content
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // type
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // fileName
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // date
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // userName
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // buildingName
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // groupName
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // eventName
            cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15), // peopleCardId
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // peopleCardName
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // peopleAvatar
            cursor.isNull(offset + 18) ? null : cursor.getInt(offset + 18), // peopleCardIndustry
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // peopleCardCompany
            cursor.isNull(offset + 20) ? null : cursor.getInt(offset + 20), // industryCatalogId
            cursor.isNull(offset + 21) ? null : cursor.getInt(offset + 21), // msgType
            cursor.isNull(offset + 22) ? null : cursor.getInt(offset + 22), // unreadMessage
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // avatar
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // messageId
            cursor.isNull(offset + 25) ? null : cursor.getInt(offset + 25), // isNewMessage
            cursor.isNull(offset + 26) ? null : cursor.getInt(offset + 26), // groupCreateId
            cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27), // eventAdress
            cursor.isNull(offset + 28) ? null : cursor.getInt(offset + 28) // grouptype
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, MsgContentInfo entity, int offset) {
        // Overwrites all twenty-nine fields of the given instance in column order, setting null
        // for NULL columns, so values from the instance's earlier state do not survive.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMsg_key(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUserId(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setGroupId(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setBuildingId(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setEventId(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setBelongUserId(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setContent(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setType(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setFileName(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setDate(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setUserName(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setBuildingName(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setGroupName(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setEventName(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        // Columns 15 to 20 refill the people-card fields and industryCatalogId, read with getInt
        // or getString to match each setter's type.
        entity.setPeopleCardId(cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15));
        entity.setPeopleCardName(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setPeopleAvatar(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setPeopleCardIndustry(cursor.isNull(offset + 18) ? null : cursor.getInt(offset + 18));
        entity.setPeopleCardCompany(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setIndustryCatalogId(cursor.isNull(offset + 20) ? null : cursor.getInt(offset + 20));
        entity.setMsgType(cursor.isNull(offset + 21) ? null : cursor.getInt(offset + 21));
        entity.setUnreadMessage(cursor.isNull(offset + 22) ? null : cursor.getInt(offset + 22));
        entity.setAvatar(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setMessageId(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setIsNewMessage(cursor.isNull(offset + 25) ? null : cursor.getInt(offset + 25));
        entity.setGroupCreateId(cursor.isNull(offset + 26) ? null : cursor.getInt(offset + 26));
        entity.setEventAdress(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
        // Column offset + 28 is read last, so the cursor needs at least offset + 29 columns.
        entity.setGrouptype(cursor.isNull(offset + 28) ? null : cursor.getInt(offset + 28));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(MsgContentInfo entity, long rowId) {
        // _id is the INTEGER PRIMARY KEY and so equals the SQLite row id; after this the entity
        // carries the key that updates and deletes use.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(MsgContentInfo entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Every column has a setter on the entity, so it can be refilled in place and receive its
        // id after insert.
        return true;
    }
    
}
