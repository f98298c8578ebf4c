package synenia.entity;

import java.io.Serializable;

/**
 * A receiver of a project red packet, from AbutmentProject's "recevieList". userId is kept as a
 * String and compared as text.
 */
public class PacketReceiver implements Serializable {
	private static final long serialVersionUID = 1L;
	private String userId;
	private String receiveContext;
	private String userAvatar;
	private String userName;

	public String getUserId() {
		return userId;
	}

	public String getReceiveContext() {
		return receiveContext;
	}

	public String getUserAvatar() {
		return userAvatar;
	}

	public String getUserName() {
		return userName;
	}
}
