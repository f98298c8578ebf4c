/*
 * Serializable record for one chat message: sender, owner, content, type and date, plus optional
 * payloads for building, group, event, people-card, project and file messages. Four constructors
 * fill different subsets. One takes only id, one takes nine basic fields, one takes nineteen
 * fields including file URLs, send status and uniId, and a wide one adds group, event and
 * people-card fields. Any field a constructor skips stays null, 0 or false until its setter is
 * called. Only getType, getFileName, getEventAdress, getAbutmentName and getRequestList replace
 * null with a default; every other getter returns the stored value.
 */
package synenia.library.database_model;

import synenia.entity.XmppMsgType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MsgContentInfo implements Serializable{

	/**
	 * Keep this value fixed, or previously serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = -1186577067841847438L;

	
	/**
	 * Held by reference; the getter returns this same list, or null until set.
	 */
	private List<String> userListAvatar;
	
	public List<String> getUserListAvatar() {
		return userListAvatar;
	}

	public void setUserListAvatar(List<String> userListAvatar) {
		this.userListAvatar = userListAvatar;
	}

	/**
	 * Set only by the wide constructor or its setter, otherwise null.
	 */
	private Integer groupCreateId;
	
	public Integer getGroupCreateId() {
		return groupCreateId;
	}

	public void setGroupCreateId(Integer groupCreateId) {
		this.groupCreateId = groupCreateId;
	}

	/** 项目头像*/
	private String projectAvar;
	/** 项目*/
	private String projectName;
	/** 项目id*/
	private int projectId;
	/** 项目*/
	private String projectDescrip;
	/** 项目剩余天数*/
	private int remainDay;
	/** 当前回款*/
	private int currenPayMent;
	/** 赚已赚利润*/
	private String earnPercent;
	/** 完成百分比*/
	private String finishPercent;
	/** 对接表述*/
	private String abutmentName;
	/**
	 * Read through getRequestList, which hands back a new empty list while this is null.
	 */
	private List<String> requestList;
	
	/**
	 * Both file URLs are set only by the nineteen-argument constructor or the setters; the wide
	 * constructor leaves them null.
	 */
	private String fileUrl_small;
	private String fileUrl_medium;
	
	/**
	 * Held by reference and not printed by toString.
	 */
	private List<XmppMsgType> listType;
	
	public List<XmppMsgType> getListType() {
		return listType;
	}

	public void setListType(List<XmppMsgType> listType) {
		this.listType = listType;
	}

	public int getItemIndex() {
		return itemIndex;
	}

	public void setItemIndex(int itemIndex) {
		this.itemIndex = itemIndex;
	}

	/**
	 * Primitive, so it starts at 0; no constructor sets it.
	 */
	private int itemIndex;
	
	private String verify;

	public String getVerify() {
		return verify;
	}

	public void setVerify(String verify) {
		this.verify = verify;
	}

	public String getFromUserCompany() {
		return fromUserCompany;
	}
	public String getAbutmentName() {
		// A null abutmentName reads as "".
		return abutmentName==null?"":abutmentName;
	}

	public void setAbutmentName(String abutmentName) {
		this.abutmentName = abutmentName;
	}

	public List<String> getRequestList() {
		// When the field is null, each call returns a fresh empty ArrayList that is never stored,
		// so items added to it are lost; attach a list with setRequestList first.
		return requestList==null? new ArrayList<String>():requestList;
	}

	public void setRequestList(List<String> requestList) {
		this.requestList = requestList;
	}

	public String getProjectAvar() {
		return projectAvar;
	}

	public void setProjectAvar(String projectAvar) {
		this.projectAvar = projectAvar;
	}

	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public int getProjectId() {
		return projectId;
	}

	public void setProjectId(int projectId) {
		this.projectId = projectId;
	}

	public String getProjectDescrip() {
		return projectDescrip;
	}

	public void setProjectDescrip(String projectDescrip) {
		this.projectDescrip = projectDescrip;
	}

	public int getRemainDay() {
		return remainDay;
	}

	public void setRemainDay(int remainDay) {
		this.remainDay = remainDay;
	}

	public int getCurrenPayMent() {
		return currenPayMent;
	}

	public void setCurrenPayMent(int currenPayMent) {
		this.currenPayMent = currenPayMent;
	}

	public String getEarnPercent() {
		return earnPercent;
	}

	public void setEarnPercent(String earnPercent) {
		this.earnPercent = earnPercent;
	}

	public String getFinishPercent() {
		return finishPercent;
	}

	public void setFinishPercent(String finishPercent) {
		this.finishPercent = finishPercent;
	}

	public String getFileUrl_small() {
		return fileUrl_small;
	}

	public void setFileUrl_small(String fileUrl_small) {
		this.fileUrl_small = fileUrl_small;
	}

	public String getFileUrl_medium() {
		return fileUrl_medium;
	}

	public void setFileUrl_medium(String fileUrl_medium) {
		this.fileUrl_medium = fileUrl_medium;
	}

	public void setFromUserCompany(String fromUserCompany) {
		this.fromUserCompany = fromUserCompany;
	}

	public String getFromUserPosition() {
		return fromUserPosition;
	}

	public void setFromUserPosition(String fromUserPosition) {
		this.fromUserPosition = fromUserPosition;
	}

	public String getFromUserDedicate() {
		return fromUserDedicate;
	}

	public void setFromUserDedicate(String fromUserDedicate) {
		this.fromUserDedicate = fromUserDedicate;
	}

	/**
	 * The three sender fields are set only through their setters; no constructor touches them.
	 */
	private String fromUserCompany;
	
	private String fromUserPosition;
	
	private String fromUserDedicate;
	
	/**
	 * The nineteen-argument constructor takes a primitive int here, so objects built there always
	 * hold a non-null value; the other constructors leave it null.
	 */
	private Integer isSuccess;
	
	

	/**
	 * getId returns this as stored, so it is null for objects built by the nine-argument or
	 * no-argument constructors until setId is called.
	 */
	private Long id;
	
	private String uniId;
	
	public String getUniId() {
		return uniId;
	}

	public void setUniId(String uniId) {
		this.uniId = uniId;
	}

	public Integer getIsSuccess() {
		return isSuccess;
	}

	public void setIsSuccess(Integer isSuccess) {
		this.isSuccess = isSuccess;
	}

	/**
	 * Fills the basic message fields plus building, file URLs, send status and uniId; group,
	 * event, people-card and project fields stay null or 0.
	 */
	public MsgContentInfo(Long id, String msg_key, Integer userId,
			Integer buildingId, Integer belongUserId, String content,
			Integer type, String fileName, String date, String userName,
			String buildingName, Integer msgType, String avatar,
			String messageId, Integer isNewMessage, String fileUrl_small,
			String fileUrl_medium,int isSuccess,String uniId) {
		super();
		this.id = id;
		this.msg_key = msg_key;
		this.userId = userId;
		this.buildingId = buildingId;
		this.belongUserId = belongUserId;
		this.content = content;
		this.type = type;
		this.fileName = fileName;
		this.date = date;
		this.userName = userName;
		this.buildingName = buildingName;
		this.msgType = msgType;
		this.avatar = avatar;
		this.messageId = messageId;
		this.isNewMessage = isNewMessage;
		this.fileUrl_small = fileUrl_small;
		this.fileUrl_medium = fileUrl_medium;
		this.isSuccess = isSuccess;
		this.uniId = uniId;
		
	}
	
	
	
	public String getEventDate() {
		return eventDate;
	}

	public void setEventDate(String eventDate) {
		this.eventDate = eventDate;
	}

	/**
	 * eventDate, eventPost and eventAdd are set only by their setters and are separate from
	 * eventAdress, which the wide constructor fills.
	 */
	private String eventDate;
	

	public String getEventPost() {
		return eventPost;
	}

	public void setEventPost(String eventPost) {
		this.eventPost = eventPost;
	}


	private String eventPost;

	private String eventAdd;

	public String getEventAdd() {
		return eventAdd;
	}

	public void setEventAdd(String eventAdd) {
		this.eventAdd = eventAdd;
	}

	

	/**
	 * Stored and returned as is; no constructor sets it.
	 */
	public String getPeopleCardDispCorU() {
		return peopleCardDispCorU;
	}

	public void setPeopleCardDispCorU(String peopleCardDispCorU) {
		this.peopleCardDispCorU = peopleCardDispCorU;
	}




	private String peopleCardDispCorU;

	/**
	 * Primitive overload: an int argument binds here, while an Integer argument binds to the boxed
	 * setter further down.
	 */
	public void setPeopleCardIndustry(int peopleCardIndustry) {
		this.peopleCardIndustry = peopleCardIndustry;
	}




	/**
	 * Leaves id, buildingId, fileName and every optional payload unset, so getId returns null
	 * here, not a default.
	 */
	public MsgContentInfo(String msg_key, Integer userId,
			Integer belongUserId, String content, Integer type,
			 String date, String userName, Integer msgType,
			String messageId) {
		super();
		this.msg_key = msg_key;
		this.userId = userId;
		this.belongUserId = belongUserId;
		this.content = content;
		this.type = type;
		this.date = date;
		this.userName = userName;
		this.msgType = msgType;
		this.messageId = messageId;
	}




	/**
	 * All fields start null, 0 or false, so only the five defaulting getters return non-null
	 * values.
	 */
	public MsgContentInfo() {
		super();
	}




	public MsgContentInfo(Long id) {
		this.id = id;
	}

    /**
     * peopleCardIndustry is unboxed into an int field, so passing null throws
     * NullPointerException. isSuccess, uniId, the file URLs, the project fields and eventAdd,
     * eventPost and eventDate stay unset.
     */
    public MsgContentInfo(Long id, String msg_key, Integer userId, Integer groupId, Integer buildingId, Integer eventId, Integer belongUserId, String content, Integer type, String fileName, String date, String userName, String buildingName, String groupName, String eventName, Integer peopleCardId, String peopleCardName, String peopleAvatar, Integer peopleCardIndustry, String  peopleCardCompany, Integer industryCatalogId, Integer msgType, Integer unreadMessage, String avatar, String messageId, Integer isNewMessage, Integer groupCreateId,String eventAdress, Integer grouptype) {
        this.id = id;
        this.msg_key = msg_key;
        this.userId = userId;
        this.groupId = groupId;
        this.buildingId = buildingId;
        this.eventId = eventId;
        this.belongUserId = belongUserId;
        this.content = content;
        this.type = type;
        this.fileName = fileName;
        this.date = date;
        this.userName = userName;
        this.buildingName = buildingName;
        this.groupName = groupName;
        this.eventName = eventName;
        this.peopleCardId = peopleCardId;
        this.peopleCardName = peopleCardName;
        this.peopleAvatar = peopleAvatar;
        this.peopleCardIndustry = peopleCardIndustry;
        this.peopleCardCompany = peopleCardCompany;
        this.industryCatalogId = industryCatalogId;
        this.msgType = msgType;
        this.unreadMessage = unreadMessage;
        this.avatar = avatar;
        this.messageId = messageId;
        this.isNewMessage = isNewMessage;
        this.groupCreateId = groupCreateId;
        this.eventAdress = eventAdress;
        this.grouptype=grouptype;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    
    public String getMsg_key() {
        return msg_key;
    }

    public void setMsg_key(String msg_key) {
        this.msg_key = msg_key;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public Integer getGroupId() {
        return groupId;
    }

    public void setGroupId(Integer groupId) {
        this.groupId = groupId;
    }

    public Integer getBuildingId() {
        return buildingId;
    }

    public void setBuildingId(Integer buildingId) {
        this.buildingId = buildingId;
    }

    public Integer getEventId() {
        return eventId;
    }

    public void setEventId(Integer eventId) {
        this.eventId = eventId;
    }

    public Integer getBelongUserId() {
        return belongUserId;
    }

    public void setBelongUserId(Integer belongUserId) {
        this.belongUserId = belongUserId;
    }

    
    public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Integer getType() {
		// A null type reads as 0.
		return type==null?0:type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public String getFileName() {
        // A null fileName reads as "".
        return fileName==null?"":fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getBuildingName() {
        return buildingName;
    }

    public void setBuildingName(String buildingName) {
        this.buildingName = buildingName;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public Integer getPeopleCardId() {
        return peopleCardId;
    }

    public void setPeopleCardId(Integer peopleCardId) {
        this.peopleCardId = peopleCardId;
    }

    public String getPeopleCardName() {
        return peopleCardName;
    }

    public void setPeopleCardName(String peopleCardName) {
        this.peopleCardName = peopleCardName;
    }

    public String getPeopleAvatar() {
        return peopleAvatar;
    }

    public void setPeopleAvatar(String peopleAvatar) {
        this.peopleAvatar = peopleAvatar;
    }

    public Integer getPeopleCardIndustry() {
        // Boxed from a primitive field, so this never returns null; it returns 0 when the field
        // was never set.
        return peopleCardIndustry;
    }

    public void setPeopleCardIndustry(Integer peopleCardIndustry) {
        // Unboxes into the int field, so passing null throws NullPointerException; an explicit int
        // call resolves to the primitive overload above.
        this.peopleCardIndustry = peopleCardIndustry;
    }

    public String getPeopleCardCompany() {
        return peopleCardCompany;
    }

    public void setPeopleCardCompany(String peopleCardCompany) {
        this.peopleCardCompany = peopleCardCompany;
    }

    public Integer getIndustryCatalogId() {
        return industryCatalogId;
    }

    public void setIndustryCatalogId(Integer industryCatalogId) {
        this.industryCatalogId = industryCatalogId;
    }

    public Integer getMsgType() {
        return msgType;
    }

    public void setMsgType(Integer msgType) {
        this.msgType = msgType;
    }

    public Integer getUnreadMessage() {
        return unreadMessage;
    }

    public void setUnreadMessage(Integer unreadMessage) {
        this.unreadMessage = unreadMessage;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public Integer getIsNewMessage() {
        return isNewMessage;
    }

    public void setIsNewMessage(Integer isNewMessage) {
        this.isNewMessage = isNewMessage;
    }

    
    public String getEventAdress() {
		// Only eventAdress gets the "" default; eventAdd is a different field and may return null.
		return eventAdress==null?"":eventAdress;
	}

	public void setEventAdress(String eventAdress) {
		this.eventAdress = eventAdress;
	}

	public Integer getGrouptype() {
		return grouptype;
	}

	public void setGrouptype(Integer grouptype) {
		this.grouptype = grouptype;
	}




	@Override
	public String toString() {
		// Prints raw values and omits the project fields, abutmentName, requestList, listType,
		// both file URLs, isSuccess and uniId.
		return "MsgContentInfo [id=" + id + ", msg_key=" + msg_key
				+ ", userId=" + userId + ", groupId=" + groupId
				+ ", buildingId=" + buildingId + ", eventId=" + eventId
				+ ", belongUserId=" + belongUserId + ", content=" + content
				+ ", type=" + type + ", fileName=" + fileName + ", date="
				+ date + ", userName=" + userName + ", buildingName="
				+ buildingName + ", groupName=" + groupName + ", eventName="
				+ eventName + ", peopleCardId=" + peopleCardId
				+ ", peopleCardName=" + peopleCardName + ", peopleAvatar="
				+ peopleAvatar + ", peopleCardCompany=" + peopleCardCompany
				+ ", peopleCardIndustry=" + peopleCardIndustry
				+ ", industryCatalogId=" + industryCatalogId + ", msgType="
				+ msgType + ", unreadMessage=" + unreadMessage + ", avatar="
				+ avatar + ", messageId=" + messageId + ", isNewMessage="
				+ isNewMessage + ", groupCreateId=" + groupCreateId
				+ ", userListAvatar=" + userListAvatar + ", grouptype="
				+ grouptype + ", peopleCardDispCorU=" + peopleCardDispCorU
				+ ", eventAdd=" + eventAdd + ", eventPost=" + eventPost
				+ ", eventDate=" + eventDate + ", itemIndex=" + itemIndex
				+ ", verify=" + verify + ", fromUserCompany=" + fromUserCompany
				+ ", fromUserPosition=" + fromUserPosition
				+ ", fromUserDedicate=" + fromUserDedicate + ", eventAdress="
				+ eventAdress + "]";
	}
    
    
	private String msg_key;
    private Integer userId;
    private Integer groupId;
    private Integer buildingId;
    private Integer eventId;
    private Integer belongUserId;
    private String content;
    private Integer type;
    private String fileName;
    private String date;
    private String userName;
    private String buildingName;
    private String groupName;
    private String eventName;
    private Integer peopleCardId;
    private String peopleCardName;
    private String peopleAvatar;
    /**
     * Primitive, unlike the other ids and counts, so an unset value is 0, not null.
     */
    private int peopleCardIndustry;
    private String peopleCardCompany;
    private Integer industryCatalogId;
    private Integer msgType;
    private Integer unreadMessage;
    private String avatar;
    private String messageId;
    private Integer isNewMessage;
    private String eventAdress;
	/**
	 * getGrouptype returns this unchanged, so it is null unless the wide constructor or the setter
	 * supplied it.
	 */
	private Integer grouptype;
    
}
