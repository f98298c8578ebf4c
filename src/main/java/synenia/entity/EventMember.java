/*
 * Holds one event member's id, name and avatar string as a Serializable value, with a toString
 * that lists all three fields.
 */
package synenia.entity;

import java.io.Serializable;

/**
 * No equals or hashCode is overridden, so two members with the same id still compare by identity.
 */
public class EventMember implements Serializable {
	private static final long serialVersionUID = 1L;
	private Integer eventMemberId;
	private String eventMemberName;
	private String userAvatar;
	public Integer getEventMemberId() {
		return eventMemberId;
	}
	public void setEventMemberId(Integer eventMemberId) {
		this.eventMemberId = eventMemberId;
	}
	public String getEventMemberName() {
		return eventMemberName;
	}
	public void setEventMemberName(String eventMemberName) {
		this.eventMemberName = eventMemberName;
	}
	public String getUserAvatar() {
		return userAvatar;
	}
	public void setUserAvatar(String userAvatar) {
		this.userAvatar = userAvatar;
	}
	/**
	 * A static accessor that returns the class constant serialVersionUID, 1L, rather than any
	 * per-member data.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	@Override
	public String toString() {
		return "EventMember [eventMemberId=" + eventMemberId + ", eventMemberName=" + eventMemberName + ", userAvatar="
				+ userAvatar + "]";
	}
	
}
