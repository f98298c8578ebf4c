/*
 * Holds one building record as plain fields with a getter and setter each: id, avatar, name,
 * address, description text, message and user counts, a FloorMember list, distance text, two join
 * flags, and token, opResult, errMessage, errCode and isNew. Every field is a reference type that
 * stays null until its setter runs, and no getter supplies a default. Nothing links the values;
 * for example, buildingUserNumber is not derived from the size of buildingMemberList.
 */
package synenia.entity;

import java.io.Serializable;
import java.util.List;

public class FloorInfo implements Serializable{
	/**
	 * A fixed serial version lets serialized instances still be read after compatible field
	 * changes; changing this number makes data serialized earlier fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	private Integer buildingId;
	private String buildingAvatar;
	private String buildingName;
	private String buildingAddress;
	private Integer messageCount;
	/**
	 * Default serialization writes this list together with its elements, which requires each
	 * element to be serializable, as FloorMember is.
	 */
	private List<FloorMember> buildingMemberList;
	private String dispDistance;
	private Integer buildingUserNumber;
	/**
	 * buildingDescription and description are independent strings; neither setter copies into the
	 * other.
	 */
	private String buildingDescription;
	private String description;
	private Integer isJoinBuilding;
	private Integer isJoin;
	private String token;
	private Integer opResult;
	private String errMessage;
	private Integer errCode;
	private Integer isNew;

	/**
	 * The text covers buildingId through isJoin only, so token, opResult, errMessage, errCode and
	 * isNew never appear in it, and null fields print as null. The member list prints through the
	 * list's own toString, and FloorMember does not override toString, so each member shows as its
	 * class name and hash.
	 */
	@Override
	public String toString() {
		return "FloorInfo [buildingId=" + buildingId + ", buildingAvatar=" + buildingAvatar + ", buildingName="
				+ buildingName + ", buildingAddress=" + buildingAddress + ", messageCount=" + messageCount
				+ ", buildingMemberList=" + buildingMemberList + ", dispDistance=" + dispDistance
				+ ", buildingUserNumber=" + buildingUserNumber + ", buildingDescription=" + buildingDescription
				+ ", description=" + description + ", isJoinBuilding=" + isJoinBuilding + ", isJoin=" + isJoin + "]";
	}

	public Integer getBuildingId() {
		return buildingId;
	}

	public void setBuildingId(Integer buildingId) {
		this.buildingId = buildingId;
	}

	public String getBuildingAvatar() {
		return buildingAvatar;
	}

	public void setBuildingAvatar(String buildingAvatar) {
		this.buildingAvatar = buildingAvatar;
	}

	public String getBuildingName() {
		return buildingName;
	}

	public void setBuildingName(String buildingName) {
		this.buildingName = buildingName;
	}

	public String getBuildingAddress() {
		return buildingAddress;
	}

	public void setBuildingAddress(String buildingAddress) {
		this.buildingAddress = buildingAddress;
	}

	public Integer getMessageCount() {
		return messageCount;
	}

	public void setMessageCount(Integer messageCount) {
		this.messageCount = messageCount;
	}

	public List<FloorMember> getBuildingMemberList() {
		return buildingMemberList;
	}

	public void setBuildingMemberList(List<FloorMember> buildingMemberList) {
		this.buildingMemberList = buildingMemberList;
	}

	public String getDispDistance() {
		return dispDistance;
	}

	public void setDispDistance(String dispDistance) {
		this.dispDistance = dispDistance;
	}

	public Integer getBuildingUserNumber() {
		return buildingUserNumber;
	}

	public void setBuildingUserNumber(Integer buildingUserNumber) {
		this.buildingUserNumber = buildingUserNumber;
	}

	public String getBuildingDescription() {
		return buildingDescription;
	}

	public void setBuildingDescription(String buildingDescription) {
		this.buildingDescription = buildingDescription;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Integer getIsJoinBuilding() {
		return isJoinBuilding;
	}

	public void setIsJoinBuilding(Integer isJoinBuilding) {
		this.isJoinBuilding = isJoinBuilding;
	}

	public Integer getIsJoin() {
		return isJoin;
	}

	public void setIsJoin(Integer isJoin) {
		this.isJoin = isJoin;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getErrMessage() {
		return errMessage;
	}

	public void setErrMessage(String errMessage) {
		this.errMessage = errMessage;
	}

	public Integer getOpResult() {
		return opResult;
	}

	public void setOpResult(Integer opResult) {
		this.opResult = opResult;
	}

	public Integer getErrCode() {
		return errCode;
	}

	public void setErrCode(Integer errCode) {
		this.errCode = errCode;
	}

	public Integer getIsNew() {
		return isNew;
	}

	public void setIsNew(Integer isNew) {
		this.isNew = isNew;
	}

}
