/*
 * Serializable group id and name pair whose getters replace null with 0 and with an empty string.
 */
package synenia.entity;

import java.io.Serializable;

public class RuningGroup implements Serializable{
	private static final long serialVersionUID = 1L;
	private Integer groupId;
	private String groupName;
	public Integer getGroupId() {
		return groupId==null?0:groupId;
	}
	public void setGroupId(Integer groupId) {
		this.groupId = groupId;
	}
	/**
	 * The bean property name is gorupName; toString reads the field directly, so it still prints
	 * null.
	 */
	public String getGorupName() {
		return groupName==null?"":groupName;
	}
	public void setGorupName(String gorupName) {
		this.groupName = gorupName;
	}
	@Override
	public String toString() {
		return "RuningGroup [groupId=" + groupId + ", groupName=" + groupName + "]";
	}
	
	
}
