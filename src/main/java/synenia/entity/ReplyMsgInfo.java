package synenia.entity;

import java.util.List;

/**
 * A message in a group space ("messageList") with its replies, a single reply, or a new reply to
 * one of my messages ("mySpaceReplyList"). spaceId is the message a reply belongs to.
 */
public class ReplyMsgInfo {
	private Integer id;
	private String context;
	private String message;
	private String messageDate;
	private String messagePhoto;
	private String replyContext;
	private String replyDate;
	private List<ReplyMsgInfo> replyList;
	private Integer spaceId;
	private Integer toUserId;
	private String toUserName;
	private String userAvatar;
	private Integer userId;
	private String userName;

	/**
	 * A reply made on this device, added to the list without reloading. toUserId 0 with a null or
	 * empty toUserName is a reply to the message itself.
	 */
	public ReplyMsgInfo(Integer spaceId, Integer id, Integer userId, String userName,
			String replyContext, String replyDate, Integer toUserId, String toUserName) {
		this.spaceId = spaceId;
		this.id = id;
		this.userId = userId;
		this.userName = userName;
		this.replyContext = replyContext;
		this.replyDate = replyDate;
		this.toUserId = toUserId;
		this.toUserName = toUserName;
	}

	public Integer getId() {
		return id;
	}

	public String getContext() {
		return context;
	}

	public String getMessage() {
		return message;
	}

	public String getMessageDate() {
		return messageDate;
	}

	public String getMessagePhoto() {
		return messagePhoto;
	}

	public String getReplyContext() {
		return replyContext;
	}

	public String getReplyDate() {
		return replyDate;
	}

	public List<ReplyMsgInfo> getReplyList() {
		return replyList;
	}

	public void setReplyList(List<ReplyMsgInfo> replyList) {
		this.replyList = replyList;
	}

	public Integer getSpaceId() {
		return spaceId;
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

	public Integer getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}
}
