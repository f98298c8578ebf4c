/*
 * Holds one row of the like_info table as five nullable fields: a Long id, which LikeUserInfoDao
 * treats as the primary key and fills after insert, plus a user id, name, avatar and an isFriends
 * integer. The only constructor takes all five values, and the setters let the DAO refill an
 * existing instance.
 */
package synenia.library.database_model;

import java.io.Serializable;

/**
 * Entity mapped to table "like_info": a user who liked me. isFriends 1 means we are already
 * friends.
 */
public class LikeUserInfo implements Serializable {
	/**
	 * Fixed serialization version for Java serialization of this entity.
	 */
	private static final long serialVersionUID = 1L;
    private Long id;
    private Integer userId;
    private String userName;
    private String userAvatar;
    private Integer isFriends;

    /**
     * Argument order matches the column order that LikeUserInfoDao.readEntity passes in.
     */
    public LikeUserInfo(Long id, Integer userId, String userName, String userAvatar, Integer isFriends) {
        this.id = id;
        this.userId = userId;
        this.userName = userName;
        this.userAvatar = userAvatar;
        this.isFriends = isFriends;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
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

    public Integer getIsFriends() {
        return isFriends;
    }

    public void setIsFriends(Integer isFriends) {
        this.isFriends = isFriends;
    }

}
