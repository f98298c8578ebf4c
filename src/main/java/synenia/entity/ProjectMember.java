package synenia.entity;

import java.io.Serializable;

/**
 * A project team member from "projectMemberList". One added on this device starts with id 0 until
 * the server returns its memberId, and its avatar is the name of the picture saved locally.
 */
public class ProjectMember implements Serializable {
	private static final long serialVersionUID = 1L;
	private int id;
	private String memberAvator;
	private String memberEmail;
	private String memberMobile;
	private String memberName;
	private String memberTitle;

	public ProjectMember(int id, String memberAvator, String memberEmail,
			String memberMobile, String memberName, String memberTitle) {
		this.id = id;
		this.memberAvator = memberAvator;
		this.memberEmail = memberEmail;
		this.memberMobile = memberMobile;
		this.memberName = memberName;
		this.memberTitle = memberTitle;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getMemberAvator() {
		return memberAvator;
	}

	public String getMemberName() {
		return memberName;
	}

	public String getMemberTitle() {
		return memberTitle;
	}
}
