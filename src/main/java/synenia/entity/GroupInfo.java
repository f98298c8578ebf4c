/*
 * Holds one group record: id, avatar and album text, name, address, creator, master flag,
 * description, member count and limit, two join flags, a member list, distance text, a message
 * count and three update markers, all behind plain getters and setters. Instances come only from
 * the three-argument constructor, so every other field starts null. Nothing relates the fields to
 * each other; for example, groupMemberNumber is not checked against maxCount or against the size
 * of groupMemberList.
 */
package synenia.entity;

import synenia.library.database_model.GroupMember;

import java.io.Serializable;
import java.util.List;

public class GroupInfo implements Serializable {
	//小组信息

	private static final long serialVersionUID = 1L;
	private Integer groupId;
	private String groupAvatarName;
	private String groupAlbum;
	private String groupName;
	private String groupAddress;
	private String groupCreatorId;
	private String groupCreatorName;
	private Integer isGroupMaster;
	private String description;
	private Integer groupMemberNumber;
	private Integer maxCount;
	/**
	 * isJoin and isJoinGroup have separate setters, so updating one leaves the other as it was.
	 */
	private Integer isJoin;
	private Integer isJoinGroup;
	/**
	 * Elements are GroupMember from the library database model package; default serialization of a
	 * GroupInfo writes them too, so they must be serializable for it to succeed.
	 */
	private List<GroupMember> groupMemberList;
	private String dispDistance;
	private Integer messageCount;
	private Integer isNew;//小组更新
	private Integer newSpaceReply;//回复更新
	private Integer newMember;//成员更新

	public Integer getGroupId() {
		return groupId;
	}

	public void setGroupId(Integer groupId) {
		this.groupId = groupId;
	}

	public String getGroupAvatarName() {
		return groupAvatarName;
	}

	public void setGroupAvatarName(String groupAvatarName) {
		this.groupAvatarName = groupAvatarName;
	}

	public String getGroupAlbum() {
		return groupAlbum;
	}

	/**
	 * Because this constructor is declared, Java adds no no-argument one, and new GroupInfo() does
	 * not compile; callers must pass all three values, any of which may be null. Java
	 * deserialization still works, since it only needs Object's no-argument constructor.
	 */
	public GroupInfo(Integer groupId, String groupAlbum, String groupName) {
		super();
		this.groupId = groupId;
		this.groupAlbum = groupAlbum;
		this.groupName = groupName;
	}

	public void setGroupAlbum(String groupAlbum) {
		this.groupAlbum = groupAlbum;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getGroupAddress() {
		return groupAddress;
	}

	public void setGroupAddress(String groupAddress) {
		this.groupAddress = groupAddress;
	}

	public String getGroupCreatorId() {
		return groupCreatorId;
	}

	public void setGroupCreatorId(String groupCreatorId) {
		this.groupCreatorId = groupCreatorId;
	}

	public String getGroupCreatorName() {
		return groupCreatorName;
	}

	public void setGroupCreatorName(String groupCreatorName) {
		this.groupCreatorName = groupCreatorName;
	}

	public Integer getIsGroupMaster() {
		return isGroupMaster;
	}

	public void setIsGroupMaster(Integer isGroupMaster) {
		this.isGroupMaster = isGroupMaster;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Integer getGroupMemberNumber() {
		return groupMemberNumber;
	}

	public void setGroupMemberNumber(Integer groupMemberNumber) {
		this.groupMemberNumber = groupMemberNumber;
	}

	public Integer getMaxCount() {
		return maxCount;
	}

	public void setMaxCount(Integer maxCount) {
		this.maxCount = maxCount;
	}

	public Integer getIsJoin() {
		return isJoin;
	}

	public void setIsJoin(Integer isJoin) {
		this.isJoin = isJoin;
	}

	public Integer getIsJoinGroup() {
		return isJoinGroup;
	}

	public void setIsJoinGroup(Integer isJoinGroup) {
		this.isJoinGroup = isJoinGroup;
	}

	public List<GroupMember> getGroupMemberList() {
		return groupMemberList;
	}

	public void setGroupMemberList(List<GroupMember> groupMemberList) {
		this.groupMemberList = groupMemberList;
	}

	public String getDispDistance() {
		return dispDistance;
	}

	public void setDispDistance(String dispDistance) {
		this.dispDistance = dispDistance;
	}

	public Integer getMessageCount() {
		return messageCount;
	}

	public void setMessageCount(Integer messageCount) {
		this.messageCount = messageCount;
	}

	public Integer getIsNew() {
		return isNew;
	}

	public void setIsNew(Integer isNew) {
		this.isNew = isNew;
	}

	public Integer getNewSpaceReply() {
		return newSpaceReply;
	}

	public void setNewSpaceReply(Integer newSpaceReply) {
		this.newSpaceReply = newSpaceReply;
	}

	public Integer getNewMember() {
		return newMember;
	}

	public void setNewMember(Integer newMember) {
		this.newMember = newMember;
	}

	/**
	 * Covers groupId through messageCount only; isNew, newSpaceReply and newMember never appear,
	 * and null fields print as null. groupMemberList prints through the list's own toString.
	 */
	@Override
	public String toString() {
		return "GroupInfo [groupId=" + groupId + ", groupAvatarName=" + groupAvatarName + ", groupAlbum=" + groupAlbum
				+ ", groupName=" + groupName + ", groupAddress=" + groupAddress + ", groupCreatorId=" + groupCreatorId
				+ ", groupCreatorName=" + groupCreatorName + ", isGroupMaster=" + isGroupMaster + ", description="
				+ description + ", groupMemberNumber=" + groupMemberNumber + ", maxCount=" + maxCount + ", isJoin="
				+ isJoin + ", isJoinGroup=" + isJoinGroup + ", groupMemberList=" + groupMemberList + ", dispDistance="
				+ dispDistance + ", messageCount=" + messageCount + "]";
	}

}
