/*
 * Holds one member's id, name and avatar as nullable fields with plain getters and setters and no
 * defaults or checks. Instances are the elements of FloorInfo's member list and are Serializable,
 * so that list can be serialized along with them.
 */
package synenia.entity;

import java.io.Serializable;

public class FloorMember implements Serializable {
	private static final long serialVersionUID = -4104553419531280383L;
	private Integer buildingMemberId;
	private String buildingMemberName;
	private String userAvatar;

	public Integer getBuildingMemberId() {
		return buildingMemberId;
	}

	public void setBuildingMemberId(Integer buildingMemberId) {
		this.buildingMemberId = buildingMemberId;
	}

	public String getBuildingMemberName() {
		return buildingMemberName;
	}

	public void setBuildingMemberName(String buildingMemberName) {
		this.buildingMemberName = buildingMemberName;
	}

	public String getUserAvatar() {
		return userAvatar;
	}

	public void setUserAvatar(String userAvatar) {
		this.userAvatar = userAvatar;
	}
}
