package synenia.entity;

/**
 * A comment on a space entry, from "chatList". toUserId and toUserName are set when the comment
 * answers another user; replyId is the id the server uses to delete it.
 */
public class SpaceLeaveMessage {
	private Integer userId;
	private String userName;
	private String text;
	private String date;
	private Integer toUserId;
	private String toUserName;
	private String userAvatar;
	private Integer replyId;

	public SpaceLeaveMessage(int userId, String userName, String text, String date,
			Integer toUserId, String toUserName, String userAvatar, int replyId) {
		this.userId = userId;
		this.userName = userName;
		this.text = text;
		this.date = date;
		this.toUserId = toUserId;
		this.toUserName = toUserName;
		this.userAvatar = userAvatar;
		this.replyId = replyId;
	}

	public Integer getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public String getText() {
		return text;
	}

	public String getDate() {
		return date;
	}

	public Integer getToUserId() {
		return toUserId;
	}

	public String getToUserName() {
		return toUserName;
	}

	public String getUserAvatar() {
		return userAvatar;
	}

	public Integer getReplyId() {
		return replyId;
	}
}
