/*
 * Maps GroupMember entities to the group_member SQLite table through greenDAO. Properties fixes
 * each field's ordinal and column name, and createTable lays the columns out in that order.
 * bindValues writes an entity into an insert or update statement by position, and both readEntity
 * methods read columns back from a cursor at offset plus ordinal. The key type is Void because the
 * table has no primary key, so the key methods return null.
 */
package synenia.library.database_model;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "group_member".
*/
public class GroupMemberDao extends AbstractDao<GroupMember, Void> {

    public static final String TABLENAME = "group_member";

    /**
     * Properties of entity GroupMember.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 3 must match the column order in createTable, because readEntity reads
         * cursor columns by offset plus ordinal.
         */
        public final static Property GroupId = new Property(0, Integer.class, "groupId", false, "GROUP_ID");
        public final static Property GroupMemberId = new Property(1, Integer.class, "groupMemberId", false, "GROUP_MEMBER_ID");
        public final static Property GroupMemberName = new Property(2, String.class, "groupMemberName", false, "GROUP_MEMBER_NAME");
        public final static Property UserAvatar = new Property(3, String.class, "userAvatar", false, "USER_AVATAR");
    };


    public GroupMemberDao(DaoConfig config) {
        super(config);
    }
    
    public GroupMemberDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so calling it
        // again on an existing table doesn't fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'group_member' (" + //
                "'GROUP_ID' INTEGER," + // 0: groupId
                "'GROUP_MEMBER_ID' INTEGER," + // 1: groupMemberId
                "'GROUP_MEMBER_NAME' TEXT," + // 2: groupMemberName
                "'USER_AVATAR' TEXT);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'group_member'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, GroupMember entity) {
        // Clearing first matters when a compiled statement is reused: a null field skips its bind
        // and must end up as SQL NULL, not the previous entity's value.
        stmt.clearBindings();
 
        Integer groupId = entity.getGroupId();
        if (groupId != null) {
            // Bind indices are 1-based, one above the property ordinal.
            stmt.bindLong(1, groupId);
        }
 
        Integer groupMemberId = entity.getGroupMemberId();
        if (groupMemberId != null) {
            stmt.bindLong(2, groupMemberId);
        }
 
        String groupMemberName = entity.getGroupMemberName();
        if (groupMemberName != null) {
            stmt.bindString(3, groupMemberName);
        }
 
        String userAvatar = entity.getUserAvatar();
        if (userAvatar != null) {
            stmt.bindString(4, userAvatar);
        }
    }

    /** @inheritdoc */
    @Override
    public Void readKey(Cursor cursor, int offset) {
        // There is no key column, so nothing is read and callers receive null.
        return null;
    }    

    /** @inheritdoc */
    @Override
    public GroupMember readEntity(Cursor cursor, int offset) {
        // The offset lets the row start anywhere in the cursor; with offset 2, groupId comes from
        // column 2 and userAvatar from column 5. isNull checks turn NULL columns into null instead
        // of 0 or an empty string.
        GroupMember entity = new GroupMember( //
            cursor.isNull(offset + 0) ? null : cursor.getInt(offset + 0), // groupId
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // groupMemberId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // groupMemberName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // userAvatar
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, GroupMember entity, int offset) {
        // Refills an existing entity in place with the same column mapping as the constructing
        // overload.
        entity.setGroupId(cursor.isNull(offset + 0) ? null : cursor.getInt(offset + 0));
        entity.setGroupMemberId(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setGroupMemberName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUserAvatar(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected Void updateKeyAfterInsert(GroupMember entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }
    
    /** @inheritdoc */
    @Override
    public Void getKey(GroupMember entity) {
        return null;
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
