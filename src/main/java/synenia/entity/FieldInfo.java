package synenia.entity;

import java.io.Serializable;

/**
 * A project field (industry label) from "fieldList". isSelected is screen state of the label
 * picker and is not part of the server data.
 */
public class FieldInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private Integer id;
	private String fieldName;
	private boolean isSelected;

	public FieldInfo() {
	}

	public FieldInfo(Integer id, String fieldName) {
		this.id = id;
		this.fieldName = fieldName;
	}

	public Integer getId() {
		return id;
	}

	public String getFieldName() {
		return fieldName;
	}

	/**
	 * The label text. Fields read from the server and fields rebuilt from the saved names match
	 * on it.
	 */
	public String getContent() {
		return fieldName == null ? "" : fieldName;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setIsSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
}
