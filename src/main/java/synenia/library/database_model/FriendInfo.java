/*
 * Carries one user as seen by the current user. Part of it is identity and profile data stored
 * with the record: ids, name, avatar, school, company, phone and standardized names. The rest is
 * display-only state such as a bitmap, a slide view, check flags, distance text and interest tags.
 * Several constructors fill different subsets of the stored fields and leave the rest null, false
 * or 0. Everything else is plain getters and setters with no validation, so any consistency
 * between fields is up to callers.
 */
package synenia.library.database_model;

import synenia.android.find.SlideView;
import synenia.entity.Interest;

import android.graphics.Bitmap;

import java.io.Serializable;
import java.util.List;

public class FriendInfo implements Serializable{

	/**
	 * Fixed serial version keeps serialized instances readable as long as the class stays
	 * compatible.
	 */
	private static final long serialVersionUID = 3456860158105581066L;
	/**
	 * Row id, separate from userId; the constructors that take both set them independently.
	 */
	private Long id;
    private Integer userId;
    private String userName;
    private String userAvatar;
    private Integer industryId;
    /**
     * Free-text school name; standardUniversityName and universityId are stored separately, and
     * nothing here keeps the three in step.
     */
    private String university;
    /**
     * Free-text company, kept apart from standardCompanyName and companyId, with nothing linking
     * their values.
     */
    private String company;
    private String phoneNum;
    private String standardUniversityName;
    private String standardCompanyName;
    private Integer companyId;
    private Integer universityId;
    /**
     * Held as a String while userId is an Integer, so comparing the two needs a conversion.
     */
    private String targetUserId;
    private Bitmap bit;
    /**
     * messageType and isFriend are Integer and no constructor sets them, so they read null until a
     * setter is called.
     */
    private Integer messageType;
    private Integer isFriend;
    /**
     * Public field, so callers may assign it directly as well as through setSlideView.
     */
    public SlideView slideView;
    /**
     * Both boolean flags start false after every constructor.
     */
    private boolean ischeck;
    private boolean isFristerCheck;
    private String dispCorU;
    /**
     * Primitive int starting at 0, unlike the Integer fields isFriend and isFriends, which start
     * null.
     */
    private int isGoodFriend;
    private String industryCatalogName;
    /**
     * Interest tags, set only through setTabList; null by default.
     */
    private List<Interest> tabList;
    private String position;
    private String officeBulidingName;
    /**
     * dispDistance and dispCorU are display text supplied from outside; no constructor fills them.
     */
    private String dispDistance;
    /**
     * Set by the constructors that take a first-character argument; the others leave it null until
     * setUserNameFirstChar.
     */
    private String userNameFirstChar;
    private Integer gender;
    private Integer age;
    private Integer industry;
    private Integer isFriends;
    /**
     * Integer id of the current user that owns this record; one overload takes it as a primitive
     * int and auto-boxes it.
     */
    private Integer myUserId;
    /**
     * Leaves every field at its default, for setters to fill.
     */
    public FriendInfo() {
    }

    public FriendInfo(Integer userId) {
        this.userId = userId;
    }

    /**
     * Sets only the user id, name and company; all other fields stay null, false or 0.
     */
    public FriendInfo(Integer userId, String userName, String company) {
        this.userId = userId;
        this.userName = userName;
        this.company = company;
    }

    public FriendInfo(Integer userId, String userName, String company, String userNameFirstChar) {
        this.userId = userId;
        this.userName = userName;
        this.company = company;
        this.userNameFirstChar = userNameFirstChar;
    }

    /**
     * Takes myUserId as an Integer, so null is accepted; the next overload takes it as an int and
     * also sets the first-character field.
     */
    public FriendInfo(Long id, Integer myUserId, Integer userId, String userName, String userAvatar, Integer industryId, String university, String company, String phoneNum, String standardUniversityName, String standardCompanyName, Integer companyId, Integer universityId) {
        this.id = id;
        this.myUserId = myUserId;
        this.userId = userId;
        this.userName = userName;
        this.userAvatar = userAvatar;
        this.industryId = industryId;
        this.university = university;
        this.company = company;
        this.phoneNum = phoneNum;
        this.standardUniversityName = standardUniversityName;
        this.standardCompanyName = standardCompanyName;
        this.companyId = companyId;
        this.universityId = universityId;
    }

    /**
     * Because myUserId is a primitive here, passing a null Integer fails with NullPointerException
     * when it is unboxed at the call site.
     */
    public FriendInfo(Long id, int myUserId, Integer userId, String userName, String userAvatar, Integer industryId, String university, String company, String phoneNum, String standardUniversityName, String standardCompanyName, Integer companyId, Integer universityId, String userNameChar) {
        this.id = id;
        this.myUserId = myUserId;
        this.userId = userId;
        this.userName = userName;
        this.userAvatar = userAvatar;
        this.industryId = industryId;
        this.university = university;
        this.company = company;
        this.phoneNum = phoneNum;
        this.standardUniversityName = standardUniversityName;
        this.standardCompanyName = standardCompanyName;
        this.companyId = companyId;
        this.universityId = universityId;
        this.userNameFirstChar = userNameChar;
    }

    /**
     * Has no myUserId parameter, so the owner id has to come from setMyUserId.
     */
    public FriendInfo(Long id, Integer userId, String userName, String userAvatar, Integer industryId, String university, String company, String phoneNum, String standardUniversityName, String standardCompanyName, Integer companyId, Integer universityId, String userNameChar) {
        this.id = id;
        this.myUserId = myUserId;
        this.userId = userId;
        this.userName = userName;
        this.userAvatar = userAvatar;
        this.industryId = industryId;
        this.university = university;
        this.company = company;
        this.phoneNum = phoneNum;
        this.standardUniversityName = standardUniversityName;
        this.standardCompanyName = standardCompanyName;
        this.companyId = companyId;
        this.universityId = universityId;
        this.userNameFirstChar = userNameChar;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }

    public Integer getIndustryId() {
        return industryId;
    }

    public void setIndustryId(Integer industryId) {
        this.industryId = industryId;
    }

    public String getUniversity() {
        return university;
    }

    public void setUniversity(String university) {
        this.university = university;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public String getStandardUniversityName() {
        return standardUniversityName;
    }

    public void setStandardUniversityName(String standardUniversityName) {
        this.standardUniversityName = standardUniversityName;
    }

    public String getStandardCompanyName() {
        return standardCompanyName;
    }

    public void setStandardCompanyName(String standardCompanyName) {
        this.standardCompanyName = standardCompanyName;
    }

    public Integer getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Integer companyId) {
        this.companyId = companyId;
    }

    public Integer getUniversityId() {
        return universityId;
    }

    public void setUniversityId(Integer universityId) {
        this.universityId = universityId;
    }

    public String getTargetUserId() {
        return targetUserId;
    }

    public void setTargetUserId(String targetUserId) {
        this.targetUserId = targetUserId;
    }

    /**
     * The bitmap is kept by reference; the setter stores whatever object it receives.
     */
    public Bitmap getBit() {
        return bit;
    }

    public void setBit(Bitmap bit) {
        this.bit = bit;
    }

    public Integer getMessageType() {
        return messageType;
    }

    public void setMessageType(Integer messageType) {
        this.messageType = messageType;
    }

    public Integer getIsFriend() {
        return isFriend;
    }

    public void setIsFriend(Integer isFriend) {
        this.isFriend = isFriend;
    }

    /**
     * Boolean accessors use the is/set pattern, so bean-style tools see these properties as
     * ischeck/ischeck and fristerCheck.
     */
    public boolean isIscheck() {
        return ischeck;
    }

    public void setIscheck(boolean ischeck) {
        this.ischeck = ischeck;
    }

    public boolean isFristerCheck() {
        return isFristerCheck;
    }

    public void setFristerCheck(boolean isFristerCheck) {
        this.isFristerCheck = isFristerCheck;
    }

    /**
     * Returns the stored list itself, so changes made through it alter this record's tags.
     */
    public List<Interest> getTabList() {
        return tabList;
    }

    public void setTabList(List<Interest> tabList) {
        this.tabList = tabList;
    }

    public String getDispCorU() {
        return dispCorU;
    }

    public void setDispCorU(String dispCorU) {
        this.dispCorU = dispCorU;
    }

    public int getIsGoodFriend() {
        return isGoodFriend;
    }

    public void setIsGoodFriend(int isGoodFriend) {
        this.isGoodFriend = isGoodFriend;
    }

    public String getIndustryCatalogName() {
        return industryCatalogName;
    }

    public void setIndustryCatalogName(String industryCatalogName) {
        this.industryCatalogName = industryCatalogName;
    }

    public String getDispDistance() {
        return dispDistance;
    }

    public void setDispDistance(String dispDistance) {
        this.dispDistance = dispDistance;
    }

    public Integer getGender() {
        return gender;
    }

    public void setGender(Integer gender) {
        this.gender = gender;
    }

    public Integer getAge() {
        return age;
    }

    public void setAge(Integer age) {
        this.age = age;
    }

    /**
     * industry and industryId are separate fields, each with its own accessors.
     */
    public Integer getIndustry() {
        return industry;
    }

    public void setIndustry(Integer industry) {
        this.industry = industry;
    }

    public Integer getIsFriends() {
        return isFriends;
    }

    public void setIsFriends(Integer isFriends) {
        this.isFriends = isFriends;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getOfficeBulidingName() {
        return officeBulidingName;
    }

    public void setOfficeBulidingName(String officeBulidingName) {
        this.officeBulidingName = officeBulidingName;
    }

    public Integer getMyUserId() {
        return myUserId;
    }

    public void setMyUserId(Integer myUserId) {
        this.myUserId = myUserId;
    }

    public String getUserNameFirstChar() {
        return userNameFirstChar;
    }

    public void setUserNameFirstChar(String userNameFirstChar) {
        this.userNameFirstChar = userNameFirstChar;
    }

    public SlideView getSlideView() {
        return slideView;
    }

    public void setSlideView(SlideView slideView) {
        this.slideView = slideView;
    }
}
