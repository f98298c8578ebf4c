package synenia.entity;

import java.io.Serializable;
import java.util.List;

/**
 * One "atc" item of an XMPP message body: the content type (1 image, 3 card, 6 tip, 7 event,
 * 9 crowdfunding group, 10 group, 11 WOM, 13 project, 14 project red packet) and the id of what
 * it refers to. abutmentName and requestList belong to type 14.
 */
public class XmppMsgType implements Serializable {
	private static final long serialVersionUID = 1L;
	private int type;
	private String id;
	private String abutmentName;
	private List<String> requestList;

	public int getType() {
		return type;
	}

	public String getId() {
		return id;
	}

	public String getAbutmentName() {
		return abutmentName;
	}

	public List<String> getRequestList() {
		return requestList;
	}
}
