/*
 * Serializable description of a shared group: id, name, avatar name, description, catalog id, and
 * start time as text. The accessors pass values through unchanged, so nulls reach callers as null,
 * unlike the defaulting getters in some sibling beans.
 */
package synenia.entity;

import java.io.Serializable;

public class ShareGroup implements Serializable{
	private static final long serialVersionUID = 1L;
	private Integer groupId;
	private String groupName;
	private String groupAvatarName;
	private String description;
	private Integer groupCatalogId;
	/**
	 * startTime is plain text; no format is checked or parsed here.
	 */
	private String startTime;
	
	public String getStartTime() {
		return startTime;
	}
	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}
	public Integer getGroupId() {
		return groupId;
	}
	public void setGroupId(Integer groupId) {
		this.groupId = groupId;
	}
	public String getGroupName() {
		return groupName;
	}
	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}
	public String getGroupAvatarName() {
		return groupAvatarName;
	}
	public void setGroupAvatarName(String groupAvatarName) {
		this.groupAvatarName = groupAvatarName;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public Integer getGroupCatalogId() {
		return groupCatalogId;
	}
	public void setGroupCatalogId(Integer groupCatalogId) {
		this.groupCatalogId = groupCatalogId;
	}
	/**
	 * Static accessor for the serialization version constant, which is 1; it belongs to the class,
	 * not to any instance.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	@Override
	public String toString() {
		return "ShareGroup [groupId=" + groupId + ", groupName=" + groupName + ", groupAvatarName=" + groupAvatarName
				+ ", description=" + description + ", groupCatalogId=" + groupCatalogId + ", startTime=" + startTime
				+ "]";
	}
	
}
