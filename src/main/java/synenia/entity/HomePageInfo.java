/*
 * Holds user fields (id, name, avatar, gender, industry, friend flag and common friend count) next
 * to group fields (id, name, poster, disp text and member count), plus biko, dispCorU,
 * interestStr, type and a boolean flag. All of these are plain fields with getters and setters,
 * and the class has no logic; fields are declared among the methods as well as at the top.
 */
package synenia.entity;

import java.io.Serializable;

public class HomePageInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private Integer userId;
	private String biko;
	private String userName;
	private String userAvatar;
	private Integer isFriend;
	private Integer commonFriend;
	private Integer gender;
	private Integer industry;
	private String dispCorU;
	private String groupName;
	private String groupPoster;
	private String groupDisp;
	private String interestStr;

	/**
	 * groupMemberCount, groupId and type are primitive ints, so they read 0 when never set and
	 * cannot hold null, unlike the Integer fields such as userId and isFriend.
	 */
	public int getGroupMemberCount() {
		return groupMemberCount;
	}

	public void setGroupMemberCount(int groupMemberCount) {
		this.groupMemberCount = groupMemberCount;
	}

	private int groupMemberCount;
	private int groupId;

	public int getGroupId() {
		return groupId;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	public String getInterestStr() {
		return interestStr;
	}

	public void setInterestStr(String interestStr) {
		this.interestStr = interestStr;
	}

	public String getDispCorU() {
		return dispCorU;
	}

	public void setDispCorU(String dispCorU) {
		this.dispCorU = dispCorU;
	}

	public String getBiko() {
		return biko;
	}

	public void setBiko(String biko) {
		this.biko = biko;
	}

	private int type;

	public Integer getIndustry() {
		return industry;
	}

	public String getGroupPoster() {
		return groupPoster;
	}

	public void setGroupPoster(String groupPoster) {
		this.groupPoster = groupPoster;
	}

	public String getGroupDisp() {
		return groupDisp;
	}

	public void setGroupDisp(String groupDisp) {
		this.groupDisp = groupDisp;
	}

	public void setIndustry(Integer industry) {
		this.industry = industry;
	}

	public Integer getIsFriend() {
		return isFriend;
	}

	public void setIsFriend(Integer isFriend) {
		this.isFriend = isFriend;
	}

	public Integer getCommonFriend() {
		return commonFriend;
	}

	public void setCommonFriend(Integer commonFriend) {
		this.commonFriend = commonFriend;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public Integer getUserId() {
		return userId;
	}

	public void setUserId(Integer userId) {
		this.userId = userId;
	}

	public Integer getGender() {
		return gender;
	}

	public void setGender(Integer gender) {
		this.gender = gender;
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

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * Under JavaBeans naming, the isTrue and setTrue pair forms a boolean property called true,
	 * which is the name that bean-based tools will see; the field defaults to false.
	 */
	private boolean isTrue;

	public boolean isTrue() {
		return isTrue;
	}

	public void setTrue(boolean isTrue) {
		this.isTrue = isTrue;
	}

}
