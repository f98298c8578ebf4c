/*
 * Serializable value object describing one group as seen by a given user: identity and display
 * data, location, membership and visibility flags, counts, member and guest lists, sharing links,
 * and limits on how many groups a user may join. Fields are filled by one of the constructors or
 * by setters, and the object holds no logic beyond that. Many getters replace null with a default
 * (0 for counts and several flags, -1 for groupId, an empty string for text, "3.0" for score, an
 * empty list for guests), while others return the raw value. Check each getter before unboxing its
 * result. toString reports raw fields, not those defaults.
 */
package synenia.entity;

import synenia.library.database_model.GroupMember;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements Serializable, so every non-transient field, including the two GroupMember lists and
 * the GroupGuest list, is written when an instance is serialized; serialization fails with
 * NotSerializableException if those element types are not serializable.
 */
public class NewGroupInfo implements Serializable {
    /**
     * Serialized instances stay readable only while this number is unchanged; altering it makes
     * previously serialized objects fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = -8737940897458224472L;
    private Integer groupId;//群组ID
    private Integer maxCount;//群组最大的人数
    private String groupName;//群组名称
    private String distance;//群组距离我多远
    private String groupAddress;//群组地址
    private Integer groupMemberNumber;//当前群人数
    private String groupAvatarName;//群组图片名称
    private Integer isJoin;//登录用户是否加入此群，0未加入，1加入
    private Integer isNew;//根据提交时间，那个新发布，使其在列表中排列第一，显示new状态
    private String description;//群组描述信息
    private Integer verify;//是否需要验证，他人加入
    private Integer groupCatalogId;//群组目录类型id
    private Integer groupMemberIsVisible;//群组成员(邀请)是否可见 1(不是)可见,0(是)可见
    private Integer spaceIsVisible;//群组空间是否可见 0(是)可见，1(不是)可见
    private Integer groupIndustry;//群组行业
    private String groupAlbum;//群组封面相册
    private Integer groupCreatorId;//群组创建者id
    /**
     * Its getter returns it as stored, so it may be null, unlike guestList, whose getter
     * substitutes an empty list.
     */
    private List<GroupMember> groupMemberList;//群组成员列表（分页查询）
    private List<GroupGuest> guestList;//群组访客列表（分页查询）
    private Integer isJoinGroup;//用户是否加入 0 ，未加入 1，加入
    private String groupCreatorName;//群组创建者名称
    private String dispDistance;//显示离我多远(公里数)
    private Integer messageCount;//未读消息条数
    private Integer isGroupMaster;//是否是群主
    private Integer newSpaceReply;//是否有新的评论（未读评论）
    private Integer newMember;//是否有新成员
    private Integer userInvite;//谁邀请了我

    private String lastPostAvatar;//最新一条帖子的用户头像
    private String lastContent;//最新一条帖子的内容

    /**
     * Primitive coordinates default to 0.0 rather than null. An instance whose location was never
     * set reports 0.0, 0.0 and cannot be told apart from a real point at that position.
     */
    private double longitude;//经度
    private double latitude;//纬度
    private Integer applyJoin;//是否申请加入，1 加入，0 未加入
    private Integer masterUserId;//群主id
    private String shareUrl;//二维码连接
    private String score;
    private Integer abutmentCount;//群空间对接数

    private List<GroupMember> myinviteList;//用户的邀请 好友 列表

    private Integer csvOutPut;//是否可以导出csv
    private String csvOutPutUrl;//csv的下载地址


    private Integer rmzcTargetNum;//手气最佳一次获取红包人数
    private Integer rmzcNeedInviteNum;//手气最佳一次获取红包需要邀请人数
    private Integer isVip;//是否是vip会员
    private String purpose;//群的目的
    private String groupShareURL;//群的分享链接
    private String groupAvatar;//群头像图片
    private Long startTime;//活动开始时间
    private Long endTime;//分享结束时间
    private Integer joinedGroupCount;//用户已加入群的数量
    private Integer allJoinedGroupMax;//用户能加入群的最大数量
    private Integer type;//1-英苑，2-华人街
    private Integer eventId;//从活动中心跳转，返回活动中心

    /**
     * Fills only id, avatar name, name and description; every other reference field stays null
     * until a setter runs, so reads rely on the getter defaults.
     */
    public NewGroupInfo(Integer groupId, String groupAvatarName, String groupName, String description) {
        this.groupId = groupId;
        this.groupAvatarName = groupAvatarName;
        this.groupName = groupName;
        this.description = description;
    }


    /**
     * Fills id, name, description, album and shareUrl; groupAvatarName is left null, and its
     * getter returns it without a default.
     */
    public NewGroupInfo(Integer groupId, String groupName, String description, String groupAlbum, String shareUrl) {
        this.groupId = groupId;
        this.groupName = groupName;
        this.description = description;
        this.groupAlbum = groupAlbum;
        this.shareUrl = shareUrl;
    }

    public NewGroupInfo(Integer groupId, String groupAvatarName, String groupName) {
        this.groupId = groupId;
        this.groupAlbum = groupAvatarName;
        this.groupName = groupName;
    }

    /**
     * Leaves every reference field null and both coordinates 0.0, for callers that populate the
     * object through setters.
     */
    public NewGroupInfo() {
    }

    /**
     * Returns 0 when unset, so callers cannot distinguish a missing count from a real zero.
     */
    public Integer getAbutmentCount() {
        return abutmentCount == null ? 0 : abutmentCount;
    }

    public void setAbutmentCount(Integer abutmentCount) {
        this.abutmentCount = abutmentCount;
    }

    /**
     * A missing score reads as the string "3.0", not null; the value stays a String and is never
     * parsed here.
     */
    public String getScore() {
        return score == null ? "3.0" : score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    /**
     * Returns the raw field; assigning the result to an int throws NullPointerException when no
     * event id was set.
     */
    public Integer getEventId() {
        return eventId;
    }

    public void setEventId(Integer eventId) {
        this.eventId = eventId;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Integer getAllJoinedGroupMax() {
        return allJoinedGroupMax == null ? 0 : allJoinedGroupMax;
    }

    public void setAllJoinedGroupMax(Integer allJoinedGroupMax) {
        this.allJoinedGroupMax = allJoinedGroupMax;
    }

    /**
     * Static accessor exposing the serialization constant; it reads no instance state.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    public Integer getJoinedGroupCount() {
        return joinedGroupCount == null ? 0 : joinedGroupCount;
    }

    public void setJoinedGroupCount(Integer joinedGroupCount) {
        this.joinedGroupCount = joinedGroupCount;
    }

    /**
     * The conditional mixes int 0 with Long, so the Long is unboxed only on the non-null branch.
     * The result is 0L when unset, then boxed back to Long; getEndTime below works the same way.
     */
    public Long getStartTime() {
        return startTime == null ? 0 : startTime;
    }

    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    public Long getEndTime() {
        return endTime == null ? 0 : endTime;
    }

    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }

    /**
     * Kept separate from shareUrl; each has its own getter, and both fall back to an empty string
     * when unset.
     */
    public String getGroupShareURL() {
        return groupShareURL == null ? "" : groupShareURL;
    }

    public void setGroupShareURL(String groupShareURL) {
        this.groupShareURL = groupShareURL;
    }

    public String getGroupAvatar() {
        return groupAvatar == null ? "" : groupAvatar;
    }

    public void setGroupAvatar(String groupAvatar) {
        this.groupAvatar = groupAvatar;
    }

    public String getPurpose() {
        return purpose == null ? "" : purpose;
    }

    public void setPurpose(String purpose) {
        this.purpose = purpose;
    }

    /**
     * Returns null when unset; unlike the join-count getters above, no default is applied.
     */
    public Integer getRmzcNeedInviteNum() {
        return rmzcNeedInviteNum;
    }

    public void setRmzcNeedInviteNum(Integer rmzcNeedInviteNum) {
        this.rmzcNeedInviteNum = rmzcNeedInviteNum;
    }

    public Integer getRmzcTargetNum() {
        return rmzcTargetNum;
    }

    public void setRmzcTargetNum(Integer rmzcTargetNum) {
        this.rmzcTargetNum = rmzcTargetNum;
    }

    public Integer getIsVip() {
        return isVip;
    }

    public void setIsVip(Integer isVip) {
        this.isVip = isVip;
    }

    public String getCsvOutPutUrl() {
        return csvOutPutUrl;
    }

    public void setCsvOutPutUrl(String csvOutPutUrl) {
        this.csvOutPutUrl = csvOutPutUrl;
    }

    public Integer getCsvOutPut() {
        return csvOutPut;
    }

    public void setCsvOutPut(Integer csvOutPut) {
        this.csvOutPut = csvOutPut;
    }

    /**
     * Hands back the stored list itself, so changes a caller makes to it are visible through this
     * object; null when never set.
     */
    public List<GroupMember> getMyinviteList() {
        return myinviteList;
    }

    public void setMyinviteList(List<GroupMember> myinviteList) {
        this.myinviteList = myinviteList;
    }

    public String getShareUrl() {
        return shareUrl == null ? "" : shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public Integer getMasterUserId() {
        return masterUserId == null ? 0 : masterUserId;
    }

    public void setMasterUserId(Integer masterUserId) {
        this.masterUserId = masterUserId;
    }

    public Integer getApplyJoin() {
        return applyJoin;
    }

    public void setApplyJoin(Integer applyJoin) {
        this.applyJoin = applyJoin;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    /**
     * Falls back to -1 rather than the 0 used by the counts, so an unset id reads as -1.
     */
    public Integer getGroupId() {
        return groupId == null ? -1 : groupId;
    }

    public void setGroupId(Integer groupId) {
        this.groupId = groupId;
    }

    public Integer getMaxCount() {
        return maxCount == null ? 0 : maxCount;
    }

    public void setMaxCount(Integer maxCount) {
        this.maxCount = maxCount;
    }

    public String getGroupName() {
        return groupName == null ? "" : groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    /**
     * Returns the raw string, unlike the name and description getters. dispDistance is a separate
     * field with its own setter, and neither is computed from longitude and latitude in this
     * class.
     */
    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getGroupAddress() {
        return groupAddress;
    }

    public void setGroupAddress(String groupAddress) {
        this.groupAddress = groupAddress;
    }

    public Integer getGroupMemberNumber() {
        return groupMemberNumber == null ? 0 : groupMemberNumber;
    }

    public void setGroupMemberNumber(Integer groupMemberNumber) {
        this.groupMemberNumber = groupMemberNumber;
    }

    public String getGroupAvatarName() {
        return groupAvatarName;
    }

    public void setGroupAvatarName(String groupAvatarName) {
        this.groupAvatarName = groupAvatarName;
    }

    /**
     * Null reads as 0, which the field comment gives as not joined; isJoinGroup is a separate
     * field with the same default.
     */
    public Integer getIsJoin() {
        return isJoin == null ? 0 : isJoin;
    }

    public void setIsJoin(Integer isJoin) {
        this.isJoin = isJoin;
    }

    public Integer getIsNew() {
        return isNew == null ? 0 : isNew;
    }

    public void setIsNew(Integer isNew) {
        this.isNew = isNew;
    }

    public String getDescription() {
        return description == null ? "" : description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Integer getGroupCatalogId() {
        return groupCatalogId == null ? 0 : groupCatalogId;
    }

    public void setGroupCatalogId(Integer groupCatalogId) {
        this.groupCatalogId = groupCatalogId;
    }

    /**
     * Returns null when unset, so any check on its value must handle null first.
     */
    public Integer getVerify() {
        return verify;
    }

    public void setVerify(Integer verify) {
        this.verify = verify;
    }

    /**
     * Defaults to 0 when unset, whereas getSpaceIsVisible returns its field raw and may yield
     * null.
     */
    public Integer getGroupMemberIsVisible() {
        return groupMemberIsVisible == null ? 0 : groupMemberIsVisible;
    }

    public void setGroupMemberIsVisible(Integer groupMemberIsVisible) {
        this.groupMemberIsVisible = groupMemberIsVisible;
    }

    public Integer getSpaceIsVisible() {
        return spaceIsVisible;
    }

    public void setSpaceIsVisible(Integer spaceIsVisible) {
        this.spaceIsVisible = spaceIsVisible;
    }

    public Integer getGroupIndustry() {
        return groupIndustry;
    }

    public void setGroupIndustry(Integer groupIndustry) {
        this.groupIndustry = groupIndustry;
    }

    public String getGroupAlbum() {
        return groupAlbum;
    }

    public void setGroupAlbum(String groupAlbum) {
        this.groupAlbum = groupAlbum;
    }

    public Integer getGroupCreatorId() {
        return groupCreatorId;
    }

    public void setGroupCreatorId(Integer groupCreatorId) {
        this.groupCreatorId = groupCreatorId;
    }

    public List<GroupMember> getGroupMemberList() {
        return groupMemberList;
    }

    public void setGroupMemberList(List<GroupMember> groupMemberList) {
        this.groupMemberList = groupMemberList;
    }

    public Integer getIsJoinGroup() {
        return isJoinGroup == null ? 0 : isJoinGroup;
    }

    public void setIsJoinGroup(Integer isJoinGroup) {
        this.isJoinGroup = isJoinGroup;
    }

    public String getGroupCreatorName() {
        return groupCreatorName;
    }

    public void setGroupCreatorName(String groupCreatorName) {
        this.groupCreatorName = groupCreatorName;
    }

    public String getDispDistance() {
        return dispDistance;
    }

    public void setDispDistance(String dispDistance) {
        this.dispDistance = dispDistance;
    }

    /**
     * Unlike most counts in this class, the unread count is returned raw and may be null.
     */
    public Integer getMessageCount() {
        return messageCount;
    }

    public void setMessageCount(Integer messageCount) {
        this.messageCount = messageCount;
    }

    /**
     * Null reads as 0, so an unset flag looks the same as an explicit 0.
     */
    public Integer getIsGroupMaster() {
        return isGroupMaster == null ? 0 : isGroupMaster;
    }

    public void setIsGroupMaster(Integer isGroupMaster) {
        this.isGroupMaster = isGroupMaster;
    }

    public Integer getNewSpaceReply() {
        return newSpaceReply;
    }

    public void setNewSpaceReply(Integer newSpaceReply) {
        this.newSpaceReply = newSpaceReply;
    }

    public Integer getNewMember() {
        return newMember;
    }

    public void setNewMember(Integer newMember) {
        this.newMember = newMember;
    }

    public Integer getUserInvite() {
        return userInvite;
    }

    public void setUserInvite(Integer userInvite) {
        this.userInvite = userInvite;
    }

    /**
     * Both latest-post fields fall back to an empty string when unset.
     */
    public String getLastPostAvatar() {
        return lastPostAvatar == null ? "" : lastPostAvatar;
    }

    public void setLastPostAvatar(String lastPostAvatar) {
        this.lastPostAvatar = lastPostAvatar;
    }

    public String getLastContent() {
        return lastContent == null ? "" : lastContent;
    }

    public void setLastContent(String lastContent) {
        this.lastContent = lastContent;
    }

    /**
     * When no list is set, a new empty ArrayList is created on every call and not stored, so
     * elements added to it are lost. Call setGuestList to attach a list that persists.
     */
    public List<GroupGuest> getGuestList() {
        return guestList == null ? new ArrayList<>() : guestList;
    }

    public void setGuestList(List<GroupGuest> guestList) {
        this.guestList = guestList;
    }

    @Override
    public String toString() {
        // Concatenates raw fields, so unset values print as null and none of the getter defaults
        // appear; the lists print via their own toString.
        return "NewGroupInfo{" +
                "groupId=" + groupId +
                ", maxCount=" + maxCount +
                ", groupName='" + groupName + '\'' +
                ", distance='" + distance + '\'' +
                ", groupAddress='" + groupAddress + '\'' +
                ", groupMemberNumber=" + groupMemberNumber +
                ", groupAvatarName='" + groupAvatarName + '\'' +
                ", isJoin=" + isJoin +
                ", isNew=" + isNew +
                ", description='" + description + '\'' +
                ", verify=" + verify +
                ", groupCatalogId=" + groupCatalogId +
                ", groupMemberIsVisible=" + groupMemberIsVisible +
                ", spaceIsVisible=" + spaceIsVisible +
                ", groupIndustry=" + groupIndustry +
                ", groupAlbum='" + groupAlbum + '\'' +
                ", groupCreatorId=" + groupCreatorId +
                ", groupMemberList=" + groupMemberList +
                ", guestList=" + guestList +
                ", isJoinGroup=" + isJoinGroup +
                ", groupCreatorName='" + groupCreatorName + '\'' +
                ", dispDistance='" + dispDistance + '\'' +
                ", messageCount=" + messageCount +
                ", isGroupMaster=" + isGroupMaster +
                ", newSpaceReply=" + newSpaceReply +
                ", newMember=" + newMember +
                ", userInvite=" + userInvite +
                ", lastPostAvatar='" + lastPostAvatar + '\'' +
                ", lastContent='" + lastContent + '\'' +
                ", longitude=" + longitude +
                ", latitude=" + latitude +
                ", applyJoin=" + applyJoin +
                ", masterUserId=" + masterUserId +
                ", shareUrl='" + shareUrl + '\'' +
                ", myinviteList=" + myinviteList +
                ", csvOutPut=" + csvOutPut +
                ", csvOutPutUrl='" + csvOutPutUrl + '\'' +
                ", rmzcTargetNum=" + rmzcTargetNum +
                ", rmzcNeedInviteNum=" + rmzcNeedInviteNum +
                ", isVip=" + isVip +
                ", purpose='" + purpose + '\'' +
                ", groupShareURL='" + groupShareURL + '\'' +
                ", groupAvatar='" + groupAvatar + '\'' +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                ", joinedGroupCount=" + joinedGroupCount +
                ", allJoinedGroupMax=" + allJoinedGroupMax +
                ", type=" + type +
                ", eventId=" + eventId +
                '}';
    }
}
