package synenia.entity;

import java.util.List;

/**
 * A project red packet shown in chat (message type 14): the docking name and its request tags.
 * Cached in projectRedPackageInfo_<userID>.
 */
public class RedPackageInfo {
	private int id;
	private String abutmentName;
	private List<String> requestList;

	public RedPackageInfo(int id, String abutmentName, List<String> requestList) {
		this.id = id;
		this.abutmentName = abutmentName;
		this.requestList = requestList;
	}

	public int getId() {
		return id;
	}

	public String getAbutmentName() {
		return abutmentName;
	}

	public List<String> getRequestList() {
		return requestList;
	}
}
