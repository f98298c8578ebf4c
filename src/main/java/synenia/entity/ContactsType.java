package synenia.entity;

import synenia.library.database_model.FriendInfo;

import java.util.List;

/**
 * Groups FriendInfo contacts under a type name with a count. The count is stored as given and is
 * neither derived from nor checked against the list's size, so callers set both.
 */
public class ContactsType {

	private String typeName;
	private Integer typeCount;
	
	private List<FriendInfo> contactsList;
	
	
	
	
	public ContactsType() {
		super();
	}

	/**
	 * Leaves contactsList null, so getContactsList then returns null, not an empty list.
	 */
	public ContactsType(String typeName, Integer typeCount) {
		super();
		this.typeName = typeName;
		this.typeCount = typeCount;
	}

	public ContactsType(String typeName, Integer typeCount,
			List<FriendInfo> contactsList) {
		super();
		this.typeName = typeName;
		this.typeCount = typeCount;
		this.contactsList = contactsList;
	}

	public List<FriendInfo> getContactsList() {
		return contactsList;
	}

	public void setContactsList(List<FriendInfo> contactsList) {
		this.contactsList = contactsList;
	}

	public String getTypeName() {
		return typeName;
	}
	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}
	public Integer getTypeCount() {
		return typeCount;
	}
	public void setTypeCount(Integer typeCount) {
		this.typeCount = typeCount;
	}
	
	
}
