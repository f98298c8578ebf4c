/*
 * Serializable bean for one requirement record with an id, name and type; the boxed Integer fields
 * let a missing id or type stay null instead of reading as 0.
 */
package synenia.entity;

import java.io.Serializable;

public class RequireInfo implements Serializable{
	private static final long serialVersionUID = 1L;
	private Integer id;
	private String requireName;
	private Integer requireType;
	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	public String getRequireName() {
		return requireName;
	}
	public void setRequireName(String requireName) {
		this.requireName = requireName;
	}
	public Integer getRequireType() {
		return requireType;
	}
	public void setRequireType(Integer requireType) {
		this.requireType = requireType;
	}
}
