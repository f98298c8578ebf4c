/*
 * Carries one event comment: when it was left, its text, and the author's avatar and name. All
 * four values are readable, but only the date can be changed after creation.
 */
package synenia.entity;

import java.io.Serializable;

/**
 * A comment left on an event, from "eventMessageList" or "eventMessageArray".
 */
public class EventMessage implements Serializable {
	private static final long serialVersionUID = 1L;
	private String date;
	private String messageContent;
	private String userAvatar;
	private String userName;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getMessageContent() {
		return messageContent;
	}

	public String getUserAvatar() {
		return userAvatar;
	}

	public String getUserName() {
		return userName;
	}
}
