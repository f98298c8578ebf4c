/*
 * Holds one group member as four nullable fields: the group id, the member id, a display name and
 * an avatar string. The fields are set through the constructors or setters and read back through
 * getters, with no validation, and the class is Serializable so instances can be passed wherever
 * Java serialization is required.
 */
package synenia.library.database_model;

import java.io.Serializable;

/**
 * Entity mapped to table "group_member". A member built for a private chat or a new invite has no
 * groupId until it is set.
 */
public class GroupMember implements Serializable {
	/**
	 * Fixed serialization version; changing it makes instances serialized under the old value fail
	 * to deserialize.
	 */
	private static final long serialVersionUID = 1L;
    private Integer groupId;
    private Integer groupMemberId;
    private String groupMemberName;
    private String userAvatar;

    /**
     * Leaves every field null.
     */
    public GroupMember() {
    }

    public GroupMember(Integer groupMemberId, String groupMemberName, String userAvatar) {
        this.groupMemberId = groupMemberId;
        this.groupMemberName = groupMemberName;
        this.userAvatar = userAvatar;
    }

    /**
     * Stores all four values as given, nulls included.
     */
    public GroupMember(Integer groupId, Integer groupMemberId, String groupMemberName, String userAvatar) {
        this.groupId = groupId;
        this.groupMemberId = groupMemberId;
        this.groupMemberName = groupMemberName;
        this.userAvatar = userAvatar;
    }

    public Integer getGroupId() {
        return groupId;
    }

    public void setGroupId(Integer groupId) {
        this.groupId = groupId;
    }

    public Integer getGroupMemberId() {
        return groupMemberId;
    }

    public void setGroupMemberId(Integer groupMemberId) {
        this.groupMemberId = groupMemberId;
    }

    public String getGroupMemberName() {
        return groupMemberName;
    }

    public void setGroupMemberName(String groupMemberName) {
        this.groupMemberName = groupMemberName;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }

}
