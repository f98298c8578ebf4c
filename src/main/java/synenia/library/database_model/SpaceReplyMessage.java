/*
 * Holds one reply row as eleven boxed, nullable fields. SpaceReplyMessageDao builds it through a
 * constructor or the setters, and saves it through the getters. A null field is stored as SQL NULL
 * and read back as null, so callers have to check each value before unboxing it.
 */
package synenia.library.database_model;

/**
 * Entity mapped to table "spacereplymessage": a reply to one of my space messages, from
 * "mySpaceReplyList". The same columns make up each account's table spacereplymessage_<userId>.
 */
public class SpaceReplyMessage {
    /**
     * Row key stored in the "_id" column. It is null until an insert, after which the DAO's
     * updateKeyAfterInsert sets it to the SQLite row id.
     */
    private Long id;
    private Integer replyId;
    private Integer spaceId;
    private Integer userId;
    private String userName;
    private String userAvatar;
    private String replyContext;
    /**
     * Stored as TEXT exactly as given and never parsed here, so sorting by this column compares
     * strings, not dates.
     */
    private String replyDate;
    private String photoUrl;
    private String context;
    /**
     * Plain Integer with no values defined in this class; it goes to the STATE column as-is.
     */
    private Integer state;

    /**
     * The parameter order matches column indexes 0 to 10 in SpaceReplyMessageDao.readEntity, so
     * reordering parameters here requires the same change there.
     */
    public SpaceReplyMessage(Long id, Integer replyId, Integer spaceId, Integer userId, String userName, String userAvatar, String replyContext, String replyDate, String photoUrl, String context, Integer state) {
        this.id = id;
        this.replyId = replyId;
        this.spaceId = spaceId;
        this.userId = userId;
        this.userName = userName;
        this.userAvatar = userAvatar;
        this.replyContext = replyContext;
        this.replyDate = replyDate;
        this.photoUrl = photoUrl;
        this.context = context;
        this.state = state;
    }

    /**
     * A row read from an account's table; id stays null.
     */
    public SpaceReplyMessage(Integer replyId, Integer spaceId, Integer userId, String userName, String userAvatar, String replyContext, String replyDate, String photoUrl, String context, Integer state) {
        // With id left null, the DAO binds no key on insert, so SQLite assigns the next row id to
        // the "_id" column.
        this.replyId = replyId;
        this.spaceId = spaceId;
        this.userId = userId;
        this.userName = userName;
        this.userAvatar = userAvatar;
        this.replyContext = replyContext;
        this.replyDate = replyDate;
        this.photoUrl = photoUrl;
        this.context = context;
        this.state = state;
    }

    /**
     * The DAO's getKey returns this value, so a null here means the DAO sees no key for the
     * object.
     */
    public Long getId() {
        return id;
    }

    /**
     * The DAO calls this after an insert. Changing the value later makes updates and deletes
     * through the DAO target a different row.
     */
    public void setId(Long id) {
        this.id = id;
    }

    public Integer getReplyId() {
        return replyId;
    }

    public void setReplyId(Integer replyId) {
        this.replyId = replyId;
    }

    public Integer getSpaceId() {
        return spaceId;
    }

    public void setSpaceId(Integer spaceId) {
        this.spaceId = spaceId;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }

    public String getReplyContext() {
        return replyContext;
    }

    public void setReplyContext(String replyContext) {
        this.replyContext = replyContext;
    }

    public String getReplyDate() {
        return replyDate;
    }

    public void setReplyDate(String replyDate) {
        this.replyDate = replyDate;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }

}
