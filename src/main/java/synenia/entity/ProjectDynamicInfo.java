package synenia.entity;

import java.io.Serializable;

/**
 * A project update ("项目动态") from "projectDynamicList". One added on this device starts with id
 * 0 until the server returns its dynamicId.
 */
public class ProjectDynamicInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private int id;
	private String description;
	private String dynamicTime;
	private String linkUrl;

	public ProjectDynamicInfo(int id, String dynamicTime, String description, String linkUrl) {
		this.id = id;
		this.dynamicTime = dynamicTime;
		this.description = description;
		this.linkUrl = linkUrl;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getDescription() {
		return description;
	}

	public String getDynamicTime() {
		return dynamicTime;
	}

	public String getLinkUrl() {
		return linkUrl;
	}
}
