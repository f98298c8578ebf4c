/*
 * Serializable record for one entry of a message list. It joins message fields (key, type, name,
 * count, content, portrait, date, unread flag) with group fields (id, name, poster, member avatar
 * list, group type) and a public SlideView reference. Most boxed getters turn null into a default,
 * so readers get 0, -1, "0" or "" instead of null. The setters store whatever they are given,
 * including null. toString prints the raw fields, so a null shows there as "null" even where its
 * getter would return a default.
 */
package synenia.library.database_model;

import synenia.android.find.SlideView;

import java.io.Serializable;
import java.util.List;

public class MessagelistInfo implements Serializable{


	/**
	 * Returns the stored list itself, or null if none was set, so changes made through the result
	 * change this object's list.
	 */
	public List<String> getGroupMeberAvar() {
		return groupMeberAvar;
	}

	public Integer getGrouptype() {
		// A null grouptype reads as 0, the same as an explicit 0, so callers cannot tell the two
		// apart.
		return grouptype==null?0:grouptype;
	}

	public void setGrouptype(Integer grouptype) {
		this.grouptype = grouptype;
	}

	/**
	 * Keep this value fixed, or previously serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = 7204278410994589706L;
	private int groupId;//群id
	private String groupName;//群name
	private String groupPoster;//群头像
	private int type;
	private boolean isShowTitle;
	private List<String> groupMeberAvar;
	private String uniId;
	private String verify;
	public String getVerify() {
		return verify;
	}
	public void setVerify(String verify) {
		this.verify = verify;
	}
	public String getUniId() {
		// A null uniId reads as the string "0"; an entry built by any constructor here returns "0"
		// until setUniId is called.
		return uniId==null? "0" : uniId;
	}
	public void setUniId(String uniId) {
		this.uniId = uniId;
	}
	public int getGroupId() {
		return groupId;
	}
	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}
	public String getGroupName() {
		return groupName;
	}
	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}
	public String getGroupPoster() {
		return groupPoster;
	}
	public void setGroupPoster(String groupPoster) {
		this.groupPoster = groupPoster;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public boolean isShowTitle() {
		return isShowTitle;
	}
	public void setShowTitle(boolean isShowTitle) {
		this.isShowTitle = isShowTitle;
	}
	public void setGroupMeberAvar(List<String> groupMeberAvar) {
		this.groupMeberAvar = groupMeberAvar;
	}

    /**
     * Public and assigned by no code in this class, so it stays null unless a caller sets it
     * directly.
     */
    public SlideView slideView;
	private Integer grouptype;

    public MessagelistInfo() {
    }

    /**
     * Sets only id; every other boxed field stays null and reads through its getter's default.
     */
    public MessagelistInfo(Long id) {
        this.id = id;
    }

    /**
     * Covers every message field plus grouptype; groupId, groupName, groupPoster, avatars, verify,
     * uniId, type and isShowTitle keep their defaults.
     */
    public MessagelistInfo(Long id, Integer userId, Integer msg_id, Integer sava_contacts, String msg_key, Integer msg_type, String msg_name, Integer msg_count, String msg_content, String msg_portrait, String date, Integer isNewNotMessage, Integer grouptype) {
        this.id = id;
        this.userId = userId;
        this.msg_id = msg_id;
        this.sava_contacts = sava_contacts;
        this.msg_key = msg_key;
        this.msg_type = msg_type;
        this.msg_name = msg_name;
        this.msg_count = msg_count;
        this.msg_content = msg_content;
        this.msg_portrait = msg_portrait;
        this.date = date;
        this.isNewNotMessage = isNewNotMessage;
        this.grouptype = grouptype;
    }

    /**
     * Like the full constructor but without id and grouptype, so getId returns -1 and getGrouptype
     * 0 until they are set.
     */
    public MessagelistInfo(Integer userId, Integer msg_id, Integer sava_contacts, String msg_key, Integer msg_type, String msg_name, Integer msg_count, String msg_content, String msg_portrait, String date, Integer isNewNotMessage) {
        this.userId = userId;
        this.msg_id = msg_id;
        this.sava_contacts = sava_contacts;
        this.msg_key = msg_key;
        this.msg_type = msg_type;
        this.msg_name = msg_name;
        this.msg_count = msg_count;
        this.msg_content = msg_content;
        this.msg_portrait = msg_portrait;
        this.date = date;
        this.isNewNotMessage = isNewNotMessage;
    }

    public Long getId() {
		// -1 marks an entry without an id yet, for example one made by the 11-argument
		// constructor.
		return id==null?-1l:id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public Integer getMsg_id() {
		// A missing msg_id reads as -1, while the other numeric getters here fall back to 0.
		return msg_id==null?-1:msg_id;
	}

	public void setMsg_id(Integer msg_id) {
		this.msg_id = msg_id;
	}

	public String getMsg_key() {
        // Null becomes "", so key comparisons need no null check; msg_name, msg_content and
        // msg_portrait follow the same rule.
        return msg_key==null?"":msg_key;
    }

    public void setMsg_key(String msg_key) {
        this.msg_key = msg_key;
    }

    public Integer getMsg_type() {
		return msg_type==null?0:msg_type;
	}

	public void setMsg_type(Integer msg_type) {
		this.msg_type = msg_type;
	}

	public String getMsg_name() {
		return msg_name==null?"":msg_name;
	}

	public void setMsg_name(String msg_name) {
		this.msg_name = msg_name;
	}

	public Integer getMsg_count() {
        return msg_count==null?0:msg_count;
    }

    public void setMsg_count(Integer msg_count) {
        this.msg_count = msg_count;
    }

    public String getMsg_content() {
        return msg_content==null?"":msg_content;
    }

    public void setMsg_content(String msg_content) {
        this.msg_content = msg_content;
    }

    public String getMsg_portrait() {
        return msg_portrait==null?"":msg_portrait;
    }

    public void setMsg_portrait(String msg_portrait) {
        this.msg_portrait = msg_portrait;
    }

    public String getDate() {
        // Unlike the other message strings, date is returned as stored and may be null.
        return date;
    }

    
    public Integer getSava_contacts() {
		return sava_contacts==null?0:sava_contacts;
	}

	public void setSava_contacts(Integer sava_contacts) {
		this.sava_contacts = sava_contacts;
	}

	public void setDate(String date) {
        this.date = date;
    }

    public Integer getIsNewNotMessage() {
		// A flag never set reads as 0, so such an entry counts under the 0 case of the field
		// comment.
		return isNewNotMessage==null?0:isNewNotMessage;
	}

	public void setIsNewNotMessage(Integer isNewNotMessage) {
		this.isNewNotMessage = isNewNotMessage;
	}

	@Override
	public String toString() {
		// Omits groupId, groupName, groupPoster and isShowTitle.
		return "MessagelistInfo [id=" + id + ", userId=" + userId + ", msg_id="
				+ msg_id + ", sava_contacts=" + sava_contacts + ", msg_key="
				+ msg_key + ", msg_type=" + msg_type + ", msg_name=" + msg_name
				+ ", msg_count=" + msg_count + ", msg_content=" + msg_content
				+ ", msg_portrait=" + msg_portrait + ", date=" + date
				+ ", isNewNotMessage=" + isNewNotMessage + ", groupMeberAvar="
				+ groupMeberAvar + ", slideView=" + slideView + ", grouptype="
				+ grouptype + ", verify=" + verify + ", uniId=" + uniId
				+ ", type=" + type + "]";
	}

	private Long id;
    private Integer userId;
    private Integer msg_id;
    private Integer sava_contacts;
    private String msg_key;
    private Integer msg_type;
    private String msg_name;
    private Integer msg_count;
    private String msg_content;
    private String msg_portrait;
    private String date;
    /** 1:未读消息，0:已读*/
    private Integer isNewNotMessage;
    
}
