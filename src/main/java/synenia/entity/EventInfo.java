/*
 * Carries one event's data between layers: identity, album and avatar, name, address, dates and
 * times, distance, cost, head counts and limits, members and messages, creator details, catalog,
 * share link, group, phone, type, sign-in, friend count and coordinates. Members are direct
 * getters and setters, except that six getters turn a null field into an empty string. The five
 * filled constructors each set a different subset of fields and leave the rest null or zero.
 * toString prints every field raw, so it shows null where those six getters would give an empty
 * string.
 */
package synenia.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Being Serializable, an instance carries its eventMembers and eventMessageList lists with it when
 * serialized, so their elements must be serializable too.
 */
public class EventInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private Integer eventId;
	private String eventAlbum;
	private String eventAvatarName;
	private String eventName;
	private String eventAddress;
	private String countDownTime;

	public String getCountDownTime() {
		return countDownTime;
	}

	public void setCountDownTime(String countDownTime) {
		this.countDownTime = countDownTime;
	}

	public Integer getEventId() {
		return eventId;
	}

	public void setEventId(Integer eventId) {
		this.eventId = eventId;
	}

	/**
	 * This getter, and those for eventName, eventAddress, fromDate, toDate and shareUrl, return an
	 * empty string in place of null, so callers can display the value or call String methods on it
	 * without a null check. The stored field itself stays null.
	 */
	public String getEventAlbum() {
		return eventAlbum == null ? "" : eventAlbum;
	}

	public void setEventAlbum(String eventAlbum) {
		this.eventAlbum = eventAlbum;
	}

	public String getEventAvatarName() {
		return eventAvatarName;
	}

	public void setEventAvatarName(String eventAvatarName) {
		this.eventAvatarName = eventAvatarName;
	}

	public String getEventName() {
		return eventName == null ? "" : eventName;
	}

	public void setEventName(String eventName) {
		this.eventName = eventName;
	}

	public String getEventAddress() {
		return eventAddress == null ? "" : eventAddress;
	}

	public void setEventAddress(String eventAddress) {
		this.eventAddress = eventAddress;
	}

	public String getFromDate() {
		return fromDate == null ? "" : fromDate;
	}

	public void setFromDate(String fromDate) {
		this.fromDate = fromDate;
	}

	/**
	 * Unlike fromDate and toDate, startTime is returned as stored and can be null.
	 */
	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getToDate() {
		return toDate == null ? "" : toDate;
	}

	public void setToDate(String toDate) {
		this.toDate = toDate;
	}

	/**
	 * distance is a primitive double, so it reads 0.0 when never set. dispDistance is a separate
	 * String and is not derived from it anywhere in this class.
	 */
	public double getDistance() {
		return distance;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}

	public String getEventCost() {
		return eventCost;
	}

	public void setEventCost(String eventCost) {
		this.eventCost = eventCost;
	}

	/**
	 * The Integer counters and limits default to null. Unboxing a result into an int, as in int n
	 * = getJoinEventNumber(), throws NullPointerException when nothing has set it.
	 */
	public Integer getJoinEventNumber() {
		return joinEventNumber;
	}

	public void setJoinEventNumber(Integer joinEventNumber) {
		this.joinEventNumber = joinEventNumber;
	}

	public Integer getInEventPeopleNum() {
		return inEventPeopleNum;
	}

	public void setInEventPeopleNum(Integer inEventPeopleNum) {
		this.inEventPeopleNum = inEventPeopleNum;
	}

	public Integer getEventNumber() {
		return eventNumber;
	}

	public void setEventNumber(Integer eventNumber) {
		this.eventNumber = eventNumber;
	}

	public Integer getMaxEventNumber() {
		return maxEventNumber;
	}

	public void setMaxEventNumber(Integer maxEventNumber) {
		this.maxEventNumber = maxEventNumber;
	}

	public Integer getMaxEventPeopleNum() {
		return maxEventPeopleNum;
	}

	public void setMaxEventPeopleNum(Integer maxEventPeopleNum) {
		this.maxEventPeopleNum = maxEventPeopleNum;
	}

	public String getDispDistance() {
		return dispDistance;
	}

	public void setDispDistance(String dispDistance) {
		this.dispDistance = dispDistance;
	}

	public String getEventDescription() {
		return eventDescription;
	}

	public void setEventDescription(String eventDescription) {
		this.eventDescription = eventDescription;
	}

	/**
	 * Returns the stored list reference or null, since no empty list is ever created. The setter
	 * keeps whatever list it is given, shared with the caller.
	 */
	public List<EventMember> getEventMembers() {
		return eventMembers;
	}

	public void setEventMembers(List<EventMember> eventMembers) {
		this.eventMembers = eventMembers;
	}

	public Integer getEventMessageNumber() {
		return eventMessageNumber;
	}

	public void setEventMessageNumber(Integer eventMessageNumber) {
		this.eventMessageNumber = eventMessageNumber;
	}

	public List<EventMessage> getEventMessageList() {
		return eventMessageList;
	}

	public void setEventMessageList(List<EventMessage> eventMessageList) {
		this.eventMessageList = eventMessageList;
	}

	public Integer getCreateEventUserId() {
		return createEventUserId;
	}

	public void setCreateEventUserId(Integer createEventUserId) {
		this.createEventUserId = createEventUserId;
	}

	public Integer getEventCreatorId() {
		return eventCreatorId;
	}

	public void setEventCreatorId(Integer eventCreatorId) {
		this.eventCreatorId = eventCreatorId;
	}

	public String getCreatorName() {
		return creatorName;
	}

	public void setCreatorName(String creatorName) {
		this.creatorName = creatorName;
	}

	public String getCreatUserAvatar() {
		return creatUserAvatar;
	}

	public void setCreatUserAvatar(String creatUserAvatar) {
		this.creatUserAvatar = creatUserAvatar;
	}

	public Integer getIsJoinEvent() {
		return isJoinEvent;
	}

	public void setIsJoinEvent(Integer isJoinEvent) {
		this.isJoinEvent = isJoinEvent;
	}

	public Integer getEventCatalog() {
		return eventCatalog;
	}

	public void setEventCatalog(Integer eventCatalog) {
		this.eventCatalog = eventCatalog;
	}

	public Integer getEventCatalogId() {
		return eventCatalogId;
	}

	public void setEventCatalogId(Integer eventCatalogId) {
		this.eventCatalogId = eventCatalogId;
	}

	/**
	 * These fields are declared after the accessors that use them; Java allows this because the
	 * order of fields within a class does not limit which methods can read them.
	 */
	private String fromDate;
	private String startTime;
	private String toDate;
	private double distance;
	private String eventCost;
	private Integer joinEventNumber;
	private Integer inEventPeopleNum;
	private Integer eventNumber;
	private Integer maxEventNumber;
	private Integer maxEventPeopleNum;
	private String dispDistance;
	private String eventDescription;
	private List<EventMember> eventMembers;
	private Integer eventMessageNumber;
	private List<EventMessage> eventMessageList;
	private Integer createEventUserId;
	private Integer eventCreatorId;
	private String creatorName;
	private String creatUserAvatar;
	private Integer isJoinEvent;
	private Integer eventCatalog;
	private Integer eventCatalogId;
	private String shareUrl;

	public String getShareUrl() {
		return shareUrl == null ? "" : shareUrl;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	private Integer groupId;

	public Integer getGroupId() {
		return groupId;
	}

	public void setGroupId(Integer groupId) {
		this.groupId = groupId;
	}

	private String phone;
	private Integer type;
	private Integer signIn;

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public Integer getSignIn() {
		return signIn;
	}

	public void setSignIn(Integer signIn) {
		this.signIn = signIn;
	}

	private String friendJoinNum;

	public String getFriendJoinNum() {
		return friendJoinNum;
	}

	public void setFriendJoinNum(String friendJoinNum) {
		this.friendJoinNum = friendJoinNum;
	}

	/**
	 * Sets only name, description and the from and to dates; eventId and every other field stay
	 * null or zero.
	 */
	public EventInfo(String eventName, String eventDescription, String fromDate, String toDate, boolean flag) {
		this.eventName = eventName;
		this.fromDate = fromDate;
		this.toDate = toDate;
		this.eventDescription = eventDescription;
	}

	/**
	 * Sets id, avatar name, name, address and start time; it differs from the four-argument
	 * constructor further down only by also setting startTime.
	 */
	public EventInfo(Integer eventId, String eventAvatarName, String eventName, String eventAddress, String startTime) {
		this.eventId = eventId;
		this.eventAvatarName = eventAvatarName;
		this.eventName = eventName;
		this.eventAddress = eventAddress;
		this.startTime = startTime;
	}

	/**
	 * Sets name, description, start time and address but no id, so getEventId returns null for
	 * objects made this way.
	 */
	public EventInfo(String eventName, String eventDescription, String startTime, String eventAddress) {
		this.eventName = eventName;
		this.eventDescription = eventDescription;
		this.startTime = startTime;
		this.eventAddress = eventAddress;
	}

	/**
	 * The coordinates are nullable Doubles, and no constructor fills them; only their setters do.
	 */
	private Double latitude;
	private Double longitude;

	public Double getLatitude() {
		return latitude;
	}

	public void setLatitude(Double latitude) {
		this.latitude = latitude;
	}

	public Double getLongitude() {
		return longitude;
	}

	public void setLongitude(Double longitude) {
		this.longitude = longitude;
	}

	/**
	 * Reads fields directly instead of through the getters, so null values print as the text null.
	 * The two lists print through their own toString; for EventMember elements that lists each
	 * member's id, name and avatar.
	 */
	@Override
	public String toString() {
		return "EventInfo [eventId=" + eventId + ", eventAlbum=" + eventAlbum + ", eventAvatarName=" + eventAvatarName
				+ ", eventName=" + eventName + ", eventAddress=" + eventAddress + ", countDownTime=" + countDownTime
				+ ", fromDate=" + fromDate + ", startTime=" + startTime + ", toDate=" + toDate + ", distance="
				+ distance + ", eventCost=" + eventCost + ", joinEventNumber=" + joinEventNumber + ", inEventPeopleNum="
				+ inEventPeopleNum + ", eventNumber=" + eventNumber + ", maxEventNumber=" + maxEventNumber
				+ ", maxEventPeopleNum=" + maxEventPeopleNum + ", dispDistance=" + dispDistance + ", eventDescription="
				+ eventDescription + ", eventMembers=" + eventMembers + ", eventMessageNumber=" + eventMessageNumber
				+ ", eventMessageList=" + eventMessageList + ", createEventUserId=" + createEventUserId
				+ ", eventCreatorId=" + eventCreatorId + ", creatorName=" + creatorName + ", creatUserAvatar="
				+ creatUserAvatar + ", isJoinEvent=" + isJoinEvent + ", eventCatalog=" + eventCatalog
				+ ", eventCatalogId=" + eventCatalogId + ", shareUrl=" + shareUrl + ", groupId=" + groupId + ", phone="
				+ phone + ", type=" + type + ", signIn=" + signIn + ", friendJoinNum=" + friendJoinNum + ", latitude="
				+ latitude + ", longitude=" + longitude + "]";
	}

	public EventInfo(Integer eventId, String eventAvatarName, String eventName, String eventAddress) {
		this.eventId = eventId;
		this.eventAvatarName = eventAvatarName;
		this.eventName = eventName;
		this.eventAddress = eventAddress;
	}

	/**
	 * Leaves every field at its default: null for references and for the Integer and Double
	 * fields, and 0.0 for distance.
	 */
	public EventInfo() {
		
	}
	
	/**
	 * Sets exactly the six fields whose getters replace null with an empty string, plus eventId.
	 */
	public EventInfo(Integer eventId, String eventAlbum, String eventName, String eventAddress, String fromDate, String toDate,String shareUrl) {
		this.eventId = eventId;
		this.eventAlbum = eventAlbum;
		this.eventName = eventName;
		this.eventAddress = eventAddress;
		this.fromDate = fromDate;
		this.toDate = toDate;
		this.shareUrl = shareUrl;
	}

}
