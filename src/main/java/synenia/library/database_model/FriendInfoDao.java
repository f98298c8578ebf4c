/*
 * Maps FriendInfo objects to the fourteen columns of the contacts_info table for greenDAO's
 * AbstractDao, which calls these hooks to insert, load and refresh rows. Every field is a nullable
 * wrapper or a String, and each column is handled the same way: written only when non-null and
 * read back as null when NULL. A column's position must agree across the Properties ordinal, the
 * CREATE TABLE order, the bind index (ordinal + 1) and the cursor offset (offset + ordinal);
 * moving one without the others shifts every later field.
 */
package synenia.library.database_model;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "contacts_info".
*/
public class FriendInfoDao extends AbstractDao<FriendInfo, Long> {

    /**
     * The SQL below spells the table name out literally rather than using this constant, so a
     * rename must change both.
     */
    public static final String TABLENAME = "contacts_info";

    /**
     * Properties of entity FriendInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key and maps to _id, the column SQLite treats as the rowid.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property MyUserId = new Property(1, Integer.class, "myUserId", false, "MY_USER_ID");
        public final static Property UserId = new Property(2, Integer.class, "userId", false, "USER_ID");
        public final static Property UserName = new Property(3, String.class, "userName", false, "USER_NAME");
        public final static Property UserAvatar = new Property(4, String.class, "userAvatar", false, "USER_AVATAR");
        public final static Property IndustryId = new Property(5, Integer.class, "industryId", false, "INDUSTRY_ID");
        public final static Property University = new Property(6, String.class, "university", false, "UNIVERSITY");
        public final static Property Company = new Property(7, String.class, "company", false, "COMPANY");
        public final static Property PhoneNum = new Property(8, String.class, "phoneNum", false, "PHONE_NUM");
        public final static Property StandardUniversityName = new Property(9, String.class, "standardUniversityName", false, "STANDARD_UNIVERSITY_NAME");
        public final static Property StandardCompanyName = new Property(10, String.class, "standardCompanyName", false, "STANDARD_COMPANY_NAME");
        public final static Property CompanyId = new Property(11, Integer.class, "companyId", false, "COMPANY_ID");
        public final static Property UniversityId = new Property(12, Integer.class, "universityId", false, "UNIVERSITY_ID");
        /**
         * Example: ordinal 13 is bound at index 14 in bindValues and read from cursor column
         * offset + 13.
         */
        public final static Property UserNameFirstChar = new Property(13, String.class, "userNameFirstChar", false, "USER_NAME_FIRST_CHAR");
    };


    /**
     * The one-argument form builds the DAO from its config alone; the two-argument form also ties
     * it to a DaoSession.
     */
    public FriendInfoDao(DaoConfig config) {
        super(config);
    }
    
    public FriendInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Integer fields are stored as INTEGER and strings as TEXT; only _id carries a constraint,
        // so any other column may hold NULL and duplicate USER_ID rows are not rejected.
        db.execSQL("CREATE TABLE " + constraint + "'contacts_info' (" + //
                "'_id' INTEGER PRIMARY KEY," + // 0: id
                "'MY_USER_ID' INTEGER," + // 1: myUserId
                "'USER_ID' INTEGER," + // 2: userId
                "'USER_NAME' TEXT," + // 3: userName
                "'USER_AVATAR' TEXT," + // 4: userAvatar
                "'INDUSTRY_ID' INTEGER," + // 5: industryId
                "'UNIVERSITY' TEXT," + // 6: university
                "'COMPANY' TEXT," + // 7: company
                "'PHONE_NUM' TEXT," + // 8: phoneNum
                "'STANDARD_UNIVERSITY_NAME' TEXT," + // 9: standardUniversityName
                "'STANDARD_COMPANY_NAME' TEXT," + // 10: standardCompanyName
                "'COMPANY_ID' INTEGER," + // 11: companyId
                "'UNIVERSITY_ID' INTEGER," + // 12: universityId
                "'USER_NAME_FIRST_CHAR' TEXT);"); // 13: userNameFirstChar
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false this throws on a missing table, so DaoMaster's upgrade path passes
        // true.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'contacts_info'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, FriendInfo entity) {
        // Clearing matters because the statement may be reused: without it, a null field would
        // keep the previous row's value instead of becoming NULL.
        stmt.clearBindings();
 
        // A null id leaves _id unbound, so on insert SQLite assigns a new rowid, which
        // updateKeyAfterInsert copies back.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        // Integer values are widened to long for bindLong; SQLite stores both as INTEGER.
        Integer myUserId = entity.getMyUserId();
        if (myUserId != null) {
            stmt.bindLong(2, myUserId);
        }
 
        // USER_ID is stored separately from _id, so the local row key and this userId are
        // independent numbers.
        Integer userId = entity.getUserId();
        if (userId != null) {
            stmt.bindLong(3, userId);
        }
 
        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(4, userName);
        }
 
        String userAvatar = entity.getUserAvatar();
        if (userAvatar != null) {
            stmt.bindString(5, userAvatar);
        }
 
        // Example: a friend with industryId null and companyId 7 binds nothing at index 6 and
        // binds 7 at index 12, so INDUSTRY_ID is stored as NULL.
        Integer industryId = entity.getIndustryId();
        if (industryId != null) {
            stmt.bindLong(6, industryId);
        }
 
        // Strings are bound as given; an empty string is stored as an empty TEXT value, which is
        // distinct from NULL.
        String university = entity.getUniversity();
        if (university != null) {
            stmt.bindString(7, university);
        }
 
        String company = entity.getCompany();
        if (company != null) {
            stmt.bindString(8, company);
        }
 
        String phoneNum = entity.getPhoneNum();
        if (phoneNum != null) {
            stmt.bindString(9, phoneNum);
        }
 
        String standardUniversityName = entity.getStandardUniversityName();
        if (standardUniversityName != null) {
            stmt.bindString(10, standardUniversityName);
        }
 
        String standardCompanyName = entity.getStandardCompanyName();
        if (standardCompanyName != null) {
            stmt.bindString(11, standardCompanyName);
        }
 
        Integer companyId = entity.getCompanyId();
        if (companyId != null) {
            stmt.bindLong(12, companyId);
        }
 
        Integer universityId = entity.getUniversityId();
        if (universityId != null) {
            stmt.bindLong(13, universityId);
        }
 
        // This is the last of the fourteen bind indices; a new column would go at index 15 and
        // need a matching Properties ordinal of 14.
        String userNameFirstChar = entity.getUserNameFirstChar();
        if (userNameFirstChar != null) {
            stmt.bindString(14, userNameFirstChar);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is column offset + 0; a NULL there returns null, since Cursor.getLong would
        // report 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public FriendInfo readEntity(Cursor cursor, int offset) {
        // The constructor argument order must match the column order, since each argument reads
        // offset + its ordinal; the isNull checks keep NULL integers as null rather than the 0
        // that getInt returns.
        FriendInfo entity = new FriendInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // myUserId
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // userId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // userName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // userAvatar
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // industryId
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // university
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // company
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // phoneNum
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // standardUniversityName
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // standardCompanyName
            cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11), // companyId
            cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12), // universityId
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13) // userNameFirstChar
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, FriendInfo entity, int offset) {
        // Refreshes an existing object in place, field by field in column order, overwriting every
        // field, including ones that are now NULL in the row.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMyUserId(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setUserId(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setUserName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setUserAvatar(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setIndustryId(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setUniversity(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setCompany(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setPhoneNum(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setStandardUniversityName(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setStandardCompanyName(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setCompanyId(cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11));
        entity.setUniversityId(cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12));
        entity.setUserNameFirstChar(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(FriendInfo entity, long rowId) {
        // Copies the rowid SQLite assigned into the entity, so later updates and deletes address
        // the same row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(FriendInfo entity) {
        // A null entity gives a null key, and so does an entity whose id is still null.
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
