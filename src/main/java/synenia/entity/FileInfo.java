package synenia.entity;

import java.io.Serializable;

/**
 * A project attachment from "attachmentList". A file just uploaded is added with attachId 0, and
 * the id the server returns is set afterwards.
 */
public class FileInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String attachName;
	private int attachId;
	private String attachUrl;

	public FileInfo(String attachName, int attachId, String attachUrl) {
		this.attachName = attachName;
		this.attachId = attachId;
		this.attachUrl = attachUrl;
	}

	public String getAttachName() {
		return attachName;
	}

	public int getAttachId() {
		return attachId;
	}

	public void setAttachId(int attachId) {
		this.attachId = attachId;
	}

	public String getAttachUrl() {
		return attachUrl;
	}
}
