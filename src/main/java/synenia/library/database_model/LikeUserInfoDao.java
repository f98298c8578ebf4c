/*
 * Maps LikeUserInfo objects to rows of the like_info SQLite table through the overrides that
 * greenDAO's AbstractDao calls. bindValues fills an insert statement, the two readEntity methods
 * build or refill an entity from a cursor, and updateKeyAfterInsert copies the new row id back.
 * Column positions are shared by Properties, createTable, bindValues and both readEntity methods,
 * so adding or moving a column means changing all of them together.
 */
package synenia.library.database_model;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "like_info".
*/
public class LikeUserInfoDao extends AbstractDao<LikeUserInfo, Long> {

    public static final String TABLENAME = "like_info";

    /**
     * Properties of entity LikeUserInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Sole primary-key property; each ordinal is the cursor column index and one less than the
         * bind position.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, Integer.class, "userId", false, "USER_ID");
        public final static Property UserName = new Property(2, String.class, "userName", false, "USER_NAME");
        public final static Property UserAvatar = new Property(3, String.class, "userAvatar", false, "USER_AVATAR");
        public final static Property IsFriends = new Property(4, Integer.class, "isFriends", false, "IS_FRIENDS");
    };


    public LikeUserInfoDao(DaoConfig config) {
        super(config);
    }
    
    public LikeUserInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS 'like_info' and
        // does nothing on an existing table; with false SQLite raises an error if the table is
        // already there.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'like_info' (" + //
                "'_id' INTEGER PRIMARY KEY," + // 0: id
                "'USER_ID' INTEGER," + // 1: userId
                "'USER_NAME' TEXT," + // 2: userName
                "'USER_AVATAR' TEXT," + // 3: userAvatar
                "'IS_FRIENDS' INTEGER);"); // 4: isFriends
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'like_info'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, LikeUserInfo entity) {
        // Unbound parameters are NULL, so clearing first keeps a null field from inheriting the
        // value bound for a previous entity when the statement is reused.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Bind positions are ordinal plus one, so id goes to 1 and isFriends, ordinal 4, to 5;
            // a null id leaves _id NULL and SQLite assigns a new row id.
            stmt.bindLong(1, id);
        }
 
        Integer userId = entity.getUserId();
        if (userId != null) {
            stmt.bindLong(2, userId);
        }
 
        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(3, userName);
        }
 
        String userAvatar = entity.getUserAvatar();
        if (userAvatar != null) {
            stmt.bindString(4, userAvatar);
        }
 
        Integer isFriends = entity.getIsFriends();
        if (isFriends != null) {
            stmt.bindLong(5, isFriends);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public LikeUserInfo readEntity(Cursor cursor, int offset) {
        // Columns are read from offset onward: with offset 0, _id is column 0 and IS_FRIENDS is
        // column 4; with offset 5 they are columns 5 and 9. A NULL column becomes a null field.
        LikeUserInfo entity = new LikeUserInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // userId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // userName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // userAvatar
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4) // isFriends
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, LikeUserInfo entity, int offset) {
        // Overwrites every field, setting null for NULL columns, so nothing from the instance's
        // earlier state survives.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setUserName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUserAvatar(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setIsFriends(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(LikeUserInfo entity, long rowId) {
        // Because _id is INTEGER PRIMARY KEY it equals the SQLite row id, so storing rowId gives
        // the entity the key that later updates and deletes use.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(LikeUserInfo entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
