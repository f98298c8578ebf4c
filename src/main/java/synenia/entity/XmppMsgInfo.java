package synenia.entity;

import java.util.List;

/**
 * The JSON body of an XMPP chat message, for example
 * {"txt":"hi","gid":"12","atc":[{"type":"1","id":"x"}]}. gid is present only for group messages.
 */
public class XmppMsgInfo {
	private String txt;
	private Integer gid;
	private String time;
	private List<XmppMsgType> atc;

	public String getTxt() {
		return txt;
	}

	public Integer getGid() {
		return gid;
	}

	public String getTime() {
		return time;
	}

	public List<XmppMsgType> getAtc() {
		return atc;
	}
}
