/*
 * Holds one feed entry as a single serializable bean that spans several kinds of content. These
 * are a posted message with up to six photo URLs in normal and big form, share details, an event,
 * a people card for another user, a project with its figures, and abutment values with a request
 * list. Fields for every kind sit side by side and are filled through setters, and nothing here
 * ties which of them are set to type or shareType. A handful of getters replace null with a
 * default; the rest return the field as is, so callers must test those for null.
 */
package synenia.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AceSpace implements Serializable{

	/**
	 * Fixed at 1 so serialized instances stay readable while this value is unchanged. Changing it
	 * makes previously serialized data fail to deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

    /**
     * These three read back as "0" when unset, the same string default the other abutment beans
     * use.
     */
    private String abutmentId;
    private String abutmentAp;
    private String abutmentCount;

	/**
	 * When this field is null, getRequestList hands back a fresh empty list on each call, so
	 * additions to that result are not stored. setRequestList stores the reference it is given.
	 */
	private List<String> requestList;
	private String projectDesc;

	/**
	 * getProjectId turns null into -1, so a caller can test for an unset project by comparing with
	 * -1 instead of unboxing null.
	 */
	private Integer projectId;
	private String projectName;
	private String projectAvatar;
	/**
	 * earnPercent, currentFundPayment, dopercent and days are kept as strings with no parsing or
	 * defaults, so any numeric handling is left to the caller.
	 */
	private String earnPercent;
	private String currentFundPayment;
	private String dopercent;
	private String days;

	/**
	 * getId turns null into 0, whereas userId and the share and count fields below return null
	 * when unset.
	 */
	private Integer id;
	private String message;
	private Integer userId;
	private String userName;
	private String userAvatar;
	private String messageDate;
	/**
	 * The six messagePhoto fields are independent slots with no count stored beside them, so a
	 * caller collecting them must check each one for null. Each has a _big partner further down
	 * that is set separately.
	 */
	private String messagePhoto;
	private String messagePhoto2;
	private String messagePhoto3;
	private String messagePhoto4;
	private String messagePhoto5;
	private String messagePhoto6;
	private Integer shareType;
	private Integer type;
	/**
	 * Counts are Integers with no default, so an unset count is null, not 0.
	 */
	private Integer messageCount;
	private Integer likeCount;
	private Integer shareUserId;
	private String shareUserName;
	private Integer shareSpaceId;
	/**
	 * Paired by number with messagePhoto through messagePhoto6. Nothing here keeps a pair in step,
	 * so one can be set while the other stays null.
	 */
	private String messagePhoto_big;
	private String messagePhoto2_big;
	private String messagePhoto3_big;
	private String messagePhoto4_big;
	private String messagePhoto5_big;
	private String messagePhoto6_big;
	/**
	 * eventId is the only event field with a default, -1 from its getter; eventMemberCount and the
	 * text fields return null when unset.
	 */
	private Integer eventId;
	private String eventName;
	private String startDate;
	private String eventAdd;
	private String eventPost;
	private Integer eventMemberCount;
	/**
	 * Stored as an Integer rather than a boolean and returned as is, so null means unset.
	 */
	private Integer isAllowDelete;
	private Integer groupId;
	//用户名片的属性
	private Integer peopleCardUserId;
	/**
	 * The peopleCard fields describe a second user, separate from userId, userName and userAvatar
	 * above. Their getters apply no defaults.
	 */
	private String peopleCardUserName;
	private Integer peopleCardGender;
	private Integer peopleCardAge;
	private String peopleCardLv;
	private String peopleCardDisp;
	private Integer peopleCardUserIndustryId;
	private String peopleCardUserCorU;
	private String peopleCardUserAvatar;
	
	/**
	 * The industry id and userCorU belonging to userId, the counterparts of
	 * peopleCardUserIndustryId and peopleCardUserCorU.
	 */
	private Integer userIndustryId;
	private String userCorU;

	/**
	 * Null becomes "0", but an empty string is returned unchanged.
	 */
	public String getAbutmentId() {
		return abutmentId == null ? "0" : abutmentId;
	}

	public void setAbutmentId(String abutmentId) {
		this.abutmentId = abutmentId;
	}

	public String getAbutmentAp() {
		return abutmentAp == null ? "0" : abutmentAp;
	}

	public void setAbutmentAp(String abutmentAp) {
		this.abutmentAp = abutmentAp;
	}

	public String getAbutmentCount() {
		return abutmentCount == null ? "0" : abutmentCount;
	}

	public void setAbutmentCount(String abutmentCount) {
		this.abutmentCount = abutmentCount;
	}

	public List<String> getRequestList() {
		return requestList == null ? new ArrayList<String>() : requestList;
	}

	public void setRequestList(List<String> requestList) {
		this.requestList = requestList;
	}

	/**
	 * Returns the field as stored, null included, unlike the defaulting getters nearby.
	 */
	public String getProjectDesc() {
		return projectDesc;
	}

	public void setProjectDesc(String projectDesc) {
		this.projectDesc = projectDesc;
	}

	/**
	 * @return the serialversionuid
	 */
	public static long getSerialVersionUID() {
		// A public static accessor alongside getSerialversionuid, which returns the same constant.
		return serialVersionUID;
	}

	public Integer getProjectId() {
		return projectId == null ? -1 : projectId;
	}
	public void setProjectId(Integer projectId) {
		this.projectId = projectId;
	}
	public String getProjectName() {
		return projectName;
	}
	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}
	public String getProjectAvatar() {
		return projectAvatar;
	}
	public void setProjectAvatar(String projectAvatar) {
		this.projectAvatar = projectAvatar;
	}
	public String getEarnPercent() {
		return earnPercent;
	}
	public void setEarnPercent(String earnPercent) {
		this.earnPercent = earnPercent;
	}
	public String getCurrentFundPayment() {
		return currentFundPayment;
	}
	public void setCurrentFundPayment(String currentFundPayment) {
		this.currentFundPayment = currentFundPayment;
	}
	public String getDopercent() {
		return dopercent;
	}
	public void setDopercent(String dopercent) {
		this.dopercent = dopercent;
	}
	public String getDays() {
		return days;
	}
	public void setDays(String days) {
		this.days = days;
	}
	public String getPeopleCardUserAvatar() {
		return peopleCardUserAvatar;
	}
	public void setPeopleCardUserAvatar(String peopleCardUserAvatar) {
		this.peopleCardUserAvatar = peopleCardUserAvatar;
	}
	public Integer getPeopleCardUserId() {
		return peopleCardUserId;
	}
	public void setPeopleCardUserId(Integer peopleCardUserId) {
		this.peopleCardUserId = peopleCardUserId;
	}
	public String getPeopleCardUserName() {
		return peopleCardUserName;
	}
	public void setPeopleCardUserName(String peopleCardUserName) {
		this.peopleCardUserName = peopleCardUserName;
	}
	public Integer getPeopleCardGender() {
		return peopleCardGender;
	}
	public void setPeopleCardGender(Integer peopleCardGender) {
		this.peopleCardGender = peopleCardGender;
	}
	public Integer getPeopleCardAge() {
		return peopleCardAge;
	}
	public void setPeopleCardAge(Integer peopleCardAge) {
		this.peopleCardAge = peopleCardAge;
	}
	public String getPeopleCardLv() {
		return peopleCardLv;
	}
	public void setPeopleCardLv(String peopleCardLv) {
		this.peopleCardLv = peopleCardLv;
	}
	public String getPeopleCardDisp() {
		return peopleCardDisp;
	}
	public void setPeopleCardDisp(String peopleCardDisp) {
		this.peopleCardDisp = peopleCardDisp;
	}
	public Integer getPeopleCardUserIndustryId() {
		return peopleCardUserIndustryId;
	}
	public void setPeopleCardUserIndustryId(Integer peopleCardUserIndustryId) {
		this.peopleCardUserIndustryId = peopleCardUserIndustryId;
	}
	public String getPeopleCardUserCorU() {
		return peopleCardUserCorU;
	}
	public void setPeopleCardUserCorU(String peopleCardUserCorU) {
		this.peopleCardUserCorU = peopleCardUserCorU;
	}
	public Integer getGroupId() {
		return groupId;
	}
	public void setGroupId(Integer groupId) {
		this.groupId = groupId;
	}
	public Integer getIsAllowDelete() {
		return isAllowDelete;
	}
	public void setIsAllowDelete(Integer isAllowDelete) {
		this.isAllowDelete = isAllowDelete;
	}
	public Integer getEventMemberCount() {
		return eventMemberCount;
	}
	public void setEventMemberCount(Integer eventMemberCount) {
		this.eventMemberCount = eventMemberCount;
	}
	/**
	 * -1 marks an unset event id, the same sentinel getProjectId uses.
	 */
	public Integer getEventId() {
		return eventId == null ? -1 : eventId;
	}
	public void setEventId(Integer eventId) {
		this.eventId = eventId;
	}
	public String getEventName() {
		return eventName;
	}
	public void setEventName(String eventName) {
		this.eventName = eventName;
	}
	public String getStartDate() {
		return startDate;
	}
	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}
	public String getEventAdd() {
		return eventAdd;
	}
	public void setEventAdd(String eventAdd) {
		this.eventAdd = eventAdd;
	}
	public String getEventPost() {
		return eventPost;
	}
	public void setEventPost(String eventPost) {
		this.eventPost = eventPost;
	}
	/**
	 * Null becomes 0, the only default here that is zero rather than -1 or "0".
	 */
	public Integer getId() {
		return id == null ? 0 : id;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	/**
	 * message and userAvatar read back as "" when unset, so string operations on the result need
	 * no null check.
	 */
	public String getMessage() {
		return message == null ? "" : message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	/**
	 * Like the other plain Integer getters, this can return null; assigning the result to an int
	 * unboxes it and throws NullPointerException when the field is unset.
	 */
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
		return userAvatar == null ? "" : userAvatar;
	}
	public void setUserAvatar(String userAvatar) {
		this.userAvatar = userAvatar;
	}
	public String getMessageDate() {
		return messageDate;
	}
	public void setMessageDate(String messageDate) {
		this.messageDate = messageDate;
	}
	public Integer getUserIndustryId() {
		return userIndustryId;
	}
	public void setUserIndustryId(Integer userIndustryId) {
		this.userIndustryId = userIndustryId;
	}
	public String getUserCorU() {
		return userCorU;
	}
	public void setUserCorU(String userCorU) {
		this.userCorU = userCorU;
	}
	public String getMessagePhoto() {
		return messagePhoto;
	}
	public void setMessagePhoto(String messagePhoto) {
		this.messagePhoto = messagePhoto;
	}
	public String getMessagePhoto2() {
		return messagePhoto2;
	}
	public void setMessagePhoto2(String messagePhoto2) {
		this.messagePhoto2 = messagePhoto2;
	}
	public String getMessagePhoto3() {
		return messagePhoto3;
	}
	public void setMessagePhoto3(String messagePhoto3) {
		this.messagePhoto3 = messagePhoto3;
	}
	public String getMessagePhoto4() {
		return messagePhoto4;
	}
	public void setMessagePhoto4(String messagePhoto4) {
		this.messagePhoto4 = messagePhoto4;
	}
	public String getMessagePhoto5() {
		return messagePhoto5;
	}
	public void setMessagePhoto5(String messagePhoto5) {
		this.messagePhoto5 = messagePhoto5;
	}
	public String getMessagePhoto6() {
		return messagePhoto6;
	}
	public void setMessagePhoto6(String messagePhoto6) {
		this.messagePhoto6 = messagePhoto6;
	}
	/**
	 * shareType and type are stored as plain numbers, and no meaning for their values is defined
	 * here.
	 */
	public Integer getShareType() {
		return shareType;
	}
	public void setShareType(Integer shareType) {
		this.shareType = shareType;
	}
	public Integer getType() {
		return type;
	}
	public void setType(Integer type) {
		this.type = type;
	}
	public Integer getMessageCount() {
		return messageCount;
	}
	public void setMessageCount(Integer messageCount) {
		this.messageCount = messageCount;
	}
	public Integer getLikeCount() {
		return likeCount;
	}
	public void setLikeCount(Integer likeCount) {
		this.likeCount = likeCount;
	}
	public Integer getShareUserId() {
		return shareUserId;
	}
	public void setShareUserId(Integer shareUserId) {
		this.shareUserId = shareUserId;
	}
	public String getShareUserName() {
		return shareUserName;
	}
	public void setShareUserName(String shareUserName) {
		this.shareUserName = shareUserName;
	}
	public Integer getShareSpaceId() {
		return shareSpaceId;
	}
	public void setShareSpaceId(Integer shareSpaceId) {
		this.shareSpaceId = shareSpaceId;
	}
	/**
	 * @return the serialversionuid
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	/**
	 * Returns the stored big URL unchanged, with no fallback to messagePhoto when it is null.
	 */
	public String getMessagePhoto_big() {
		return messagePhoto_big;
	}
	public void setMessagePhoto_big(String messagePhoto_big) {
		this.messagePhoto_big = messagePhoto_big;
	}
	public String getMessagePhoto2_big() {
		return messagePhoto2_big;
	}
	public void setMessagePhoto2_big(String messagePhoto2_big) {
		this.messagePhoto2_big = messagePhoto2_big;
	}
	public String getMessagePhoto3_big() {
		return messagePhoto3_big;
	}
	public void setMessagePhoto3_big(String messagePhoto3_big) {
		this.messagePhoto3_big = messagePhoto3_big;
	}
	public String getMessagePhoto4_big() {
		return messagePhoto4_big;
	}
	public void setMessagePhoto4_big(String messagePhoto4_big) {
		this.messagePhoto4_big = messagePhoto4_big;
	}
	public String getMessagePhoto5_big() {
		return messagePhoto5_big;
	}
	public void setMessagePhoto5_big(String messagePhoto5_big) {
		this.messagePhoto5_big = messagePhoto5_big;
	}
	public String getMessagePhoto6_big() {
		return messagePhoto6_big;
	}
	public void setMessagePhoto6_big(String messagePhoto6_big) {
		this.messagePhoto6_big = messagePhoto6_big;
	}
	
	@Override
	public String toString() {
		// Prints every field except the three abutment strings and requestList. It reads fields
		// directly, so unset values appear as null rather than the defaults the getters give.
		return "AceSpace{" +
				"id=" + id +
				", message='" + message + '\'' +
				", userId=" + userId +
				", userName='" + userName + '\'' +
				", userAvatar='" + userAvatar + '\'' +
				", messageDate='" + messageDate + '\'' +
				", userIndustryId=" + userIndustryId +
				", userCorU='" + userCorU + '\'' +
				", messagePhoto='" + messagePhoto + '\'' +
				", messagePhoto2='" + messagePhoto2 + '\'' +
				", messagePhoto3='" + messagePhoto3 + '\'' +
				", messagePhoto4='" + messagePhoto4 + '\'' +
				", messagePhoto5='" + messagePhoto5 + '\'' +
				", messagePhoto6='" + messagePhoto6 + '\'' +
				", messagePhoto_big='" + messagePhoto_big + '\'' +
				", messagePhoto2_big='" + messagePhoto2_big + '\'' +
				", messagePhoto3_big='" + messagePhoto3_big + '\'' +
				", messagePhoto4_big='" + messagePhoto4_big + '\'' +
				", messagePhoto5_big='" + messagePhoto5_big + '\'' +
				", messagePhoto6_big='" + messagePhoto6_big + '\'' +
				", shareType=" + shareType +
				", type=" + type +
				", messageCount=" + messageCount +
				", likeCount=" + likeCount +
				", shareUserId=" + shareUserId +
				", shareUserName='" + shareUserName + '\'' +
				", shareSpaceId=" + shareSpaceId +
				", eventId=" + eventId +
				", eventName='" + eventName + '\'' +
				", startDate='" + startDate + '\'' +
				", eventAdd='" + eventAdd + '\'' +
				", eventPost='" + eventPost + '\'' +
				", eventMemberCount=" + eventMemberCount +
				", isAllowDelete=" + isAllowDelete +
				", groupId=" + groupId +
				", peopleCardUserId=" + peopleCardUserId +
				", peopleCardUserName='" + peopleCardUserName + '\'' +
				", peopleCardGender=" + peopleCardGender +
				", peopleCardAge=" + peopleCardAge +
				", peopleCardLv='" + peopleCardLv + '\'' +
				", peopleCardDisp='" + peopleCardDisp + '\'' +
				", peopleCardUserIndustryId=" + peopleCardUserIndustryId +
				", peopleCardUserCorU='" + peopleCardUserCorU + '\'' +
				", peopleCardUserAvatar='" + peopleCardUserAvatar + '\'' +
				", projectId=" + projectId +
				", projectName='" + projectName + '\'' +
				", projectAvatar=" + projectAvatar +
				", earnPercent='" + earnPercent + '\'' +
				", currentFundPayment='" + currentFundPayment + '\'' +
				", dopercent='" + dopercent + '\'' +
				", days='" + days + '\'' +
                ", projectDesc='" + projectDesc + '\'' +
				'}';
	}
}
