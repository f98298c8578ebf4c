/*
 * Read-only holder of one group guest's id, avatar, description and name; with no setters, an
 * instance keeps whatever values it was populated with.
 */
package synenia.entity;

import java.io.Serializable;

/**
 * A guest of a group, from NewGroupInfo's "guestList".
 */
public class GroupGuest implements Serializable {
	private static final long serialVersionUID = 1L;
	private Integer userId;
	private String userAvatar;
	private String userDesp;
	private String userName;

	public Integer getUserId() {
		return userId;
	}

	public String getUserAvatar() {
		return userAvatar;
	}

	public String getUserDesp() {
		return userDesp;
	}

	public String getUserName() {
		return userName;
	}
}
