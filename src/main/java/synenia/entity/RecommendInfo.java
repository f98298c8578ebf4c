package synenia.entity;

import java.io.Serializable;

/**
 * A recommended group (from "groupList") or person (from "userList"). A group row fills only the
 * group fields and a person row only the user fields.
 */
public class RecommendInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private Integer groupId;
	private String groupName;
	private String groupPoster;
	private String userAvatar;
	private String userCorU;
	private Integer userGender;
	private Integer userId;
	private String userName;

	public Integer getGroupId() {
		return groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public String getGroupPoster() {
		return groupPoster;
	}

	public String getUserAvatar() {
		return userAvatar;
	}

	public String getUserCorU() {
		return userCorU;
	}

	public Integer getUserGender() {
		return userGender;
	}

	public Integer getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}
}
