/*
 * Holds one user's profile, settings, relationship flags and server reply status as a serializable
 * bean that is filled through setters and read through getters. Most getters replace a null field
 * with a fallback, usually "" for text and 0 for numbers. There are exceptions: -1 for the user id
 * and investor state, 99 for the user type, 114 for both industry ids, and 1 for the like and push
 * flags. The list getters and a few others return the stored value or reference unchanged, which
 * may be null. toString reads the raw fields rather than the getters, so it shows null where a
 * getter would give a fallback.
 */
package synenia.entity;

import synenia.android.find.SlideView;

import java.io.Serializable;
import java.util.List;

/**
 * 用户模型
 * 
 */
public class AceUser implements Serializable {

	/**
	 * Fixed at 1 so that Java serialization keeps matching this class across field changes it
	 * treats as compatible; changing it makes previously serialized AceUser data fail to
	 * deserialize with an InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Nullable, like most Integer fields here; getLocationId turns null into 0, so a caller cannot
	 * tell an unset city from a city id of 0.
	 */
	private Integer locationId; // 当前的城市ID
	private String mobile; // 手机号码
	private String password; // 密码
	/**
	 * Separate from bulidingName further down; each has its own getter and setter and neither
	 * reads the other, so a value set on one is not visible through the other.
	 */
	private String buildingName; // 建筑名称
	private Integer firstCompanyId;	// 第一公司
	private String firstCompanyName; // 第一公司
	private String firstUniversityName;
	private String schoolZone;
	/**
	 * getUserType returns 99 rather than 0 when this is null, so an unset type reads as 99.
	 */
	private Integer userType; // 用户类型
	/**
	 * getIndustryCatalogId falls back to 114 when this is null, the same fallback getIndustry uses
	 * for the industry field.
	 */
	private Integer industryCatalogId;
	private Integer firstUniversityId; // 第一大学
	private String graduateDate; // 毕业时间
	private String versionNum; // 版本号
	private String downLoadURL; // 下载链接
	/**
	 * Stored and returned by reference with no null fallback; see getInterestCatalogArray.
	 */
	private List<Interest> interestCatalogArray; // 兴趣
	private Integer recommendpeopleCount; // 推荐的人数
	/**
	 * A primitive int, so errCode and opResult start at 0 on a new instance and can never be null;
	 * their getters return them as stored.
	 */
	private int errCode; // 错误代码
	private int opResult; // 操作结果
	/**
	 * Unlike most text fields here, its getter returns null as is when no message was set.
	 */
	private String errMessage;// 错误信息
	private Integer purposeIdsDat;// 交友目的值
	private Integer online; // 在线情况
	private String level; // 级别
	private String position; // 位置
	/**
	 * getUserId gives -1 for null, which keeps a missing id apart from a real id of 0; the Integer
	 * constructor can leave this null.
	 */
	private Integer userId;// 用户ID
	/**
	 * Independent of mobile above; both hold text and both getters give "" for null, but neither
	 * falls back to the other.
	 */
	private String cellphone;// 手机号码
	private Integer gender; // 性别
	private Integer age;// 年龄
	private String userName;// 用户名
	private String userAvatar;// 用户头像
	private Integer likeNum;// 赞的数量
	private String birthday;// 生日
	private Integer point;
	private String specialty; // 特长
	private Integer purposeIdsHhr; // 会话目的值
	private Integer purposeIdsTz;
	private Integer purposeIdsKh;
	private Integer purposeIdsSchz;
	private Integer purposeIdsPro;
	private Integer purposeIdsInt;
	private Integer purposeIdsNew;
	private Integer purposeIdsCur;
	private Integer friendsAreVisible;// 朋友是否可见
	private Integer groupsAreVisible;
	private Integer activityIsVisible; // 活动是否可见
	private Integer strangersAreTalking;// 不是朋友是否可以对话
	
	private Integer isOpenContact;// 是否开放联系方式
	private String university;// 大学
	private String company; // 公司
	private Integer eventNumber;// 活动数量
	
	private Integer groupNumber;// 群数量

	private Integer friendNumber;// 朋友数量
	private List<AcePhoto> photoList;// 照片列表

	private String locationName;// 位置名称
	private Integer industry;	// 行业
	private List<Interest> tabList;// 标签
	private Integer isFriend; // 是否好友
	/**
	 * A second building name field, distinct from buildingName; toString prints both, and each
	 * getter reads only its own field.
	 */
	private String bulidingName;//标识建筑
	private List<AceUser> mutualFriend; // 互相关注的朋友列表
	private Integer sameFriendCount;	// 同一好友人数
	private Integer isStandardCompany;//是否是标准公司
	private Integer isStandardUniversity;//是否是标准大学
	private Integer isStandardBuilding;//是否是标准建筑
	private Integer isBlack;
	private Integer likeType;
	/**
	 * Distinct from schoolZone; both are kept, read and printed separately.
	 */
	private String schoolZoon;//学校区域
	/**
	 * getIsLike falls back to 1 for null, so an unset value reads as liked, matching the note, not
	 * as 0.
	 */
	private Integer isLike;//是否喜欢 1 默认赞 0 没赞
	private String dispCorU ;//显示 公司  大学
	private String dispDistance;//显示 距离
	
	/**
	 * Distinct from buildingId below; both default to 0 through their getters and are set
	 * independently.
	 */
	private Integer bulidingId;//建筑id
	
	private List<String> visitorList; // 访客列表
	private Integer exp;// 经验
	private Integer maxExp;// 最大经验
	/**
	 * Public, so code can read or assign it directly as well as through getSlideView and
	 * setSlideView; both paths touch the same reference.
	 */
	public SlideView slideView; 
	private Integer buildingId;//当前建筑id
	private Integer commonFriend;//共同好友数
	private Integer commonBuild;//共同建筑数
	private Integer commonGroup;//共同群数
	private String token;
	/**
	 * A primitive long with no null state; a new instance holds 0 until setTimeSpan is called.
	 */
	private long timeSpan;
	
	private Integer friendType;// 朋友类型
	/**
	 * getIsPushMessage falls back to 1 for null, so push reads as on until a value is set.
	 */
	private Integer isPushMessage;  // 推送设置
	private Integer signIn;   //签到设置
	private Integer isConnectBook; //是否通讯录
	private Integer isPerfectInfo;  // 是否完善信息
	private Integer isWeiboKey ;         //绑定微博
	private Integer isWeichatKey;      //绑定微信
	
	private Integer spaceCount;       // 集空间数
	
	private Integer ageIsVisible;// 年龄是否可见
	
	private String topZ;
	private String topZ_Af;
	private Integer attCount;
	private Integer spaceIsVisible;
	private String attestationShareUrl;
	
	private Integer toptenz;
	private Integer isAttestation;
	private Integer abp;
	private String fromAbutment;//广告主

	/**
	 * Once set through setInvestor_state, it holds only -1 or a value from 0 to 3, because the
	 * setter maps anything else to -1. Before any setter call it is null, and the getter then
	 * reports -1.
	 */
	private Integer investor_state;  //1:投资人已发布信息   '2 :投资人未发布   3:投资人已删除信息  0其他一般用户'
	/**
	 * Exposed through isSelect and setSelect, so bean tools see this as a property named select.
	 */
	private boolean isSelect;//是否单独聊天
	private String userAvatar_m;//新头像
	private boolean flag;
	private String shareAccAfterUrl;//好友验证，分享URL
	private Integer groupId;//群ID
	private String reason;
	private Integer contUser;// 同一公司用户标识 0 不同公司  1 同一公司
	
	private Integer isPeoPleBlack;
	private Integer isRmzc; // 是否热门职称 0不是 1是
	private String isRmzcDisp; // 是否显示热门职称
	private Integer isCompany; // 公司是否为品牌公司0不是 1是
	private Integer isIndustryId;
	private Integer isUniversity; // 大学是否为品牌0不是 1是
	private Integer isFriends; // 对方是否是自己好友
	/**
	 * getAvgScroe returns null when unset, whereas getScore falls back to 0.00; code that formats
	 * both must handle this null itself.
	 */
	private Double avgScroe;//星系值
	private Double score;//评星，作好友的评价指标。
	/**
	 * getPrivacy has no fallback, so callers that compare it as an int must check for null first
	 * or face an unboxing NullPointerException.
	 */
	private Integer privacy;//隐私，是否可以向服务器评星，招聘，求职广告可以评星。招聘，求职广告可以隐藏自己，隐藏用户头像，2让创建人可见
	private String rank;//职称
	private String  dedicate;//隐寿名片
	private Integer judgeCount;//评价数，招聘，求职广告可以评论
	private String shareProfileURL;//分享用户名片URL
	private String dispAge;//显示年龄
	
	/**
	 * Leaves every field at its Java default (null, 0 or false), and the getters then supply their
	 * fallbacks. For example, on a fresh instance getUserId() gives -1, getUserType() gives 99 and
	 * getIsLike() gives 1.
	 */
	public AceUser() {

	}

	

	/**
	 * The int userId is autoboxed, so this constructor never leaves userId null; every other field
	 * keeps its default.
	 */
	public AceUser(int userId, String userName, String userAvatar) {
		super();
		this.userId = userId;
		this.userName = userName;
		this.userAvatar = userAvatar;
	}

	/**
	 * Accepts null, in which case getUserId later reports -1.
	 */
	public AceUser(Integer userId) {
		this.userId = userId;
	}

	/**
	 * Returns "" instead of null so callers can display or compare the value without a null check;
	 * the stored field stays null.
	 */
	public String getFromAbutment() {
		return fromAbutment == null ? "" : fromAbutment;
	}



	public void setFromAbutment(String fromAbutment) {
		this.fromAbutment = fromAbutment;
	}



	/**
	 * Returns -1 both for a null field and for any value the setter rejected, so -1 is the one
	 * answer for not set or out of range.
	 */
	public Integer getInvestor_state() {
		return investor_state == null ? -1 : investor_state;
	}



	public void setInvestor_state(Integer investor_state) {
		// Range check: null, negatives and values above 3 all become -1, so 5 stores -1, 0 stores
		// 0 and 3 stores 3. The || chain is evaluated left to right, so the null test runs first
		// and the comparisons never unbox a null.
		this.investor_state = investor_state==null||investor_state>3||investor_state<0 ?-1:investor_state;
	}



	/**
	 * Has no fallback and returns null when unset, unlike getUserAvatar, which returns "".
	 */
	public String getUserAvatar_m() {
		return userAvatar_m;
	}

	public void setUserAvatar_m(String userAvatar_m) {
		this.userAvatar_m = userAvatar_m;
	}

	public String getShareProfileURL() {
		return shareProfileURL == null ? "" : shareProfileURL;
	}

	public void setShareProfileURL(String shareProfileURL) {
		this.shareProfileURL = shareProfileURL;
	}

	public Double getAvgScroe() {
		return avgScroe;
	}

	public void setAvgScroe(Double avgScroe) {
		this.avgScroe = avgScroe;
	}

	/**
	 * A null count reads as 0, so a missing count and a count of zero look the same to callers.
	 */
	public Integer getJudgeCount() {
		return judgeCount == null ? 0 : judgeCount;
	}

	public void setJudgeCount(Integer judgeCount) {
		this.judgeCount = judgeCount;
	}

	/**
	 * 0.00 is a double literal, so a null score comes back as the Double 0.0.
	 */
	public Double getScore() {
		return score == null ? 0.00 : score;
	}

	public void setScore(Double score) {
		this.score = score;
	}

	public Integer getPrivacy() {
		return privacy;
	}

	public void setPrivacy(Integer privacy) {
		this.privacy = privacy;
	}

	public String getRank(){
		return rank == null ?"" : rank;
	}

	public void setRank(String rank) {
		this.rank = rank;
	}

	public String getDedicate() {
		return dedicate == null ? "" : dedicate;
	}

	public void setDedicate(String dedicate) {
		this.dedicate = dedicate;
	}

	public boolean isSelect() {
		return isSelect;
	}

	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}

	public String getShareAccAfterUrl() {
		return shareAccAfterUrl == null ? "" : shareAccAfterUrl;
	}

	public void setShareAccAfterUrl(String shareAccAfterUrl) {
		this.shareAccAfterUrl = shareAccAfterUrl;
	}

	/**
	 * A null group id and a stored 0 both read as 0 here.
	 */
	public Integer getGroupId() {
		return groupId == null ? 0 : groupId;
	}

	public void setGroupId(Integer groupId) {
		this.groupId = groupId;
	}

	public Integer getContUser() {
		return contUser == null ? 0 : contUser;
	}



	public void setContUser(Integer contUser) {
		this.contUser = contUser;
	}



	public String getReason() {
		return reason == null ? "" : reason;
	}



	public void setReason(String reason) {
		this.reason = reason;
	}



	public Integer getIsCompany() {
		return isCompany == null ? 0 : isCompany;
	}



	public void setIsCompany(Integer isCompany) {
		this.isCompany = isCompany;
	}



	public Integer getIsIndustryId() {
		return isIndustryId == null ? 0 : isIndustryId;
	}



	public void setIsIndustryId(Integer isIndustryId) {
		this.isIndustryId = isIndustryId;
	}



	public Integer getIsUniversity() {
		return isUniversity == null ? 0 : isUniversity;
	}



	public void setIsUniversity(Integer isUniversity) {
		this.isUniversity = isUniversity;
	}



	public Integer getIsFriends() {
		return isFriends == null ? 0 : isFriends;
	}



	public void setIsFriends(Integer isFriends) {
		this.isFriends = isFriends;
	}



	public String getIsRmzcDisp() {
		return isRmzcDisp == null ? "" : isRmzcDisp;
	}



	public void setIsRmzcDisp(String isRmzcDisp) {
		this.isRmzcDisp = isRmzcDisp;
	}



	public Integer getIsRmzc() {
		return isRmzc == null ? 0 : isRmzc;
	}



	public void setIsRmzc(Integer isRmzc) {
		this.isRmzc = isRmzc;
	}



	/**
	 * A primitive boolean, false until setFlag(true) is called.
	 */
	public boolean isFlag() {
		return flag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}


	public String getDispAge() {
		return dispAge == null ? "" : dispAge;
	}

	public void setDispAge(String dispAge) {
		this.dispAge = dispAge;
	}

	public Integer getIsPeoPleBlack() {
		return isPeoPleBlack == null ? 0 : isPeoPleBlack;
	}

	public void setIsPeoPleBlack(Integer isPeoPleBlack) {
		this.isPeoPleBlack = isPeoPleBlack;
	}

	public Integer getAbp() {
		return abp == null ? 0 : abp;
	}

	public void setAbp(Integer abp) {
		this.abp = abp;
	}

	public Integer getIsAttestation() {
		return isAttestation == null ? 0 : isAttestation;
	}

	public void setIsAttestation(Integer isAttestation) {
		this.isAttestation = isAttestation;
	}

	public Integer getToptenz() {
		return toptenz == null ? 0 : toptenz;
	}

	public void setToptenz(Integer toptenz) {
		this.toptenz = toptenz;
	}

	public String getAttestationShareUrl() {
		return attestationShareUrl == null ? "" : attestationShareUrl;
	}

	public void setAttestationShareUrl(String attestationShareUrl) {
		this.attestationShareUrl = attestationShareUrl;
	}

	public Integer getSpaceIsVisible() {
		return spaceIsVisible == null ? 0 : spaceIsVisible;
	}

	public void setSpaceIsVisible(Integer spaceIsVisible) {
		this.spaceIsVisible = spaceIsVisible;
	}

	public Integer getAttCount() {
		return attCount == null ? 0 : attCount;
	}

	public void setAttCount(Integer attCount) {
		this.attCount = attCount;
	}

	public String getTopZ() {
		return topZ == null ? "" : topZ;
	}

	public void setTopZ(String topZ) {
		this.topZ = topZ;
	}

	public String getTopZ_Af() {
		return topZ_Af == null ? "" : topZ_Af;
	}

	public void setTopZ_Af(String topZ_Af) {
		this.topZ_Af = topZ_Af;
	}

	public Integer getSpaceCount() {
		return spaceCount == null ? 0 : spaceCount;
	}

	public void setSpaceCount(Integer spaceCount) {
		this.spaceCount = spaceCount;
	}

	public Integer getAgeIsVisible() {
		return ageIsVisible == null ? 0 : ageIsVisible;
	}

	public void setAgeIsVisible(Integer ageIsVisible) {
		this.ageIsVisible = ageIsVisible;
	}

	/**
	 * Gives "" when unset, while toString reads the field directly and shows null instead.
	 */
	public String getPassword() {
		return password == null ? "" : password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public Integer getLocationId() {
		return locationId == null ? 0 : locationId;
	}

	public void setLocationId(Integer locationId) {
		this.locationId = locationId;
	}

	/**
	 * Reads only mobile; getCellphone keeps a separate value with the same "" fallback.
	 */
	public String getMobile() {
		return mobile == null ? "" : mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getBuildingName() {
		return buildingName == null ? "" : buildingName;
	}

	public void setBuildingName(String buildingName) {
		this.buildingName = buildingName;
	}

	public Integer getFirstCompanyId() {
		return firstCompanyId == null ? 0 : firstCompanyId;
	}

	public void setFirstCompanyId(Integer firstCompanyId) {
		this.firstCompanyId = firstCompanyId;
	}

	public String getFirstCompanyName() {
		return firstCompanyName == null ? "" : firstCompanyName;
	}

	public void setFirstCompanyName(String firstCompanyName) {
		this.firstCompanyName = firstCompanyName;
	}

	public String getFirstUniversityName() {
		return firstUniversityName == null ? "" : firstUniversityName;
	}

	public void setFirstUniversityName(String firstUniversityName) {
		this.firstUniversityName = firstUniversityName;
	}

	public String getSchoolZone() {
		return schoolZone == null ? "" : schoolZone;
	}

	public void setSchoolZone(String schoolZone) {
		this.schoolZone = schoolZone;
	}

	/**
	 * For example, a user built with the no-argument constructor reports 99 here until setUserType
	 * is called, and setting null again restores 99.
	 */
	public Integer getUserType() {
		return userType == null ? 99 : userType;
	}

	public void setUserType(Integer userType) {
		this.userType = userType;
	}

	/**
	 * Falls back to 114 for null; passing null to the setter brings the fallback back.
	 */
	public Integer getIndustryCatalogId() {
		return industryCatalogId == null ? 114 : industryCatalogId;
	}

	public void setIndustryCatalogId(Integer industryCatalogId) {
		this.industryCatalogId = industryCatalogId;
	}

	public Integer getFirstUniversityId() {
		return firstUniversityId == null ? 0 : firstUniversityId;
	}

	public void setFirstUniversityId(Integer firstUniversityId) {
		this.firstUniversityId = firstUniversityId;
	}

	public String getGraduateDate() {
		return graduateDate == null ? "" : graduateDate;
	}

	public void setGraduateDate(String graduateDate) {
		this.graduateDate = graduateDate;
	}

	public String getVersionNum() {
		return versionNum == null ? "" : versionNum;
	}

	public void setVersionNum(String versionNum) {
		this.versionNum = versionNum;
	}

	public String getDownLoadURL() {
		return downLoadURL == null ? "" : downLoadURL;
	}

	public void setDownLoadURL(String downLoadURL) {
		this.downLoadURL = downLoadURL;
	}

	/**
	 * Returns the stored list itself, not a copy, and may return null; changes made through the
	 * returned list also change this user.
	 */
	public List<Interest> getInterestCatalogArray() {
		return interestCatalogArray;
	}

	public void setInterestCatalogArray(List<Interest> interestCatalogArray) {
		this.interestCatalogArray = interestCatalogArray;
	}

	/**
	 * A null count reads as 0, so callers can add to or compare it without unboxing a null.
	 */
	public Integer getRecommendpeopleCount() {
		return recommendpeopleCount == null ? 0 : recommendpeopleCount;
	}

	public void setRecommendpeopleCount(Integer recommendpeopleCount) {
		this.recommendpeopleCount = recommendpeopleCount;
	}

	/**
	 * Returns the primitive as stored, which is 0 on a fresh instance.
	 */
	public int getErrCode() {
		return errCode;
	}

	public void setErrCode(int errCode) {
		this.errCode = errCode;
	}

	public int getOpResult() {
		return opResult;
	}

	public void setOpResult(int opResult) {
		this.opResult = opResult;
	}

	public String getErrMessage() {
		return errMessage;
	}

	public void setErrMessage(String errMessage) {
		this.errMessage = errMessage;
	}

	/**
	 * Like the other purposeIds getters, this maps null to 0, so an unset purpose and a purpose
	 * value of 0 cannot be told apart.
	 */
	public Integer getPurposeIdsDat() {
		return purposeIdsDat == null ? 0 : purposeIdsDat;
	}

	public void setPurposeIdsDat(Integer purposeIdsDat) {
		this.purposeIdsDat = purposeIdsDat;
	}

	public Integer getOnline() {
		return online == null ? 0 : online;
	}

	public void setOnline(Integer online) {
		this.online = online;
	}

	public String getLevel() {
		return level == null ? "" : level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getPosition() {
		return position == null ? "" : position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	/**
	 * For example, new AceUser((Integer) null).getUserId() is -1, while new AceUser(0).getUserId()
	 * is 0.
	 */
	public Integer getUserId() {
		return userId == null ? -1 : userId;
	}

	public void setUserId(Integer userId) {
		this.userId = userId;
	}

	public String getCellphone() {
		return cellphone == null ? "" : cellphone;
	}

	public void setCellphone(String cellphone) {
		this.cellphone = cellphone;
	}

	/**
	 * A null gender and a stored 0 both read as 0.
	 */
	public Integer getGender() {
		return gender == null ? 0 : gender;
	}

	public void setGender(Integer gender) {
		this.gender = gender;
	}

	public Integer getAge() {
		return age == null ? 0 : age;
	}

	public void setAge(Integer age) {
		this.age = age;
	}

	public String getUserName() {
		return userName == null ? "" : userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserAvatar() {
		return userAvatar == null ? "" : userAvatar;
	}

	public void setUserAvatar(String userAvatar) {
		this.userAvatar = userAvatar;
	}

	public Integer getLikeNum() {
		return likeNum == null ? 0 : likeNum;
	}

	public void setLikeNum(Integer likeNum) {
		this.likeNum = likeNum;
	}

	public String getBirthday() {
		return birthday == null ? "" : birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public Integer getPoint() {
		return point == null ? 0 : point;
	}

	public void setPoint(Integer point) {
		this.point = point;
	}

	public String getSpecialty() {
		return specialty == null ? "" : specialty;
	}

	public void setSpecialty(String specialty) {
		this.specialty = specialty;
	}

	public Integer getPurposeIdsPro() {
		return purposeIdsPro == null ? 0 : purposeIdsPro;
	}

	public void setPurposeIdsPro(Integer purposeIdsPro) {
		this.purposeIdsPro = purposeIdsPro;
	}

	public Integer getPurposeIdsInt() {
		return purposeIdsInt == null ? 0 : purposeIdsInt;
	}

	public void setPurposeIdsInt(Integer purposeIdsInt) {
		this.purposeIdsInt = purposeIdsInt;
	}

	public Integer getPurposeIdsNew() {
		return purposeIdsNew == null ? 0 : purposeIdsNew;
	}

	public void setPurposeIdsNew(Integer purposeIdsNew) {
		this.purposeIdsNew = purposeIdsNew;
	}

	public Integer getPurposeIdsCur() {
		return purposeIdsCur == null ? 0 : purposeIdsCur;
	}

	public void setPurposeIdsCur(Integer purposeIdsCur) {
		this.purposeIdsCur = purposeIdsCur;
	}

	public Integer getFriendsAreVisible() {
		return friendsAreVisible == null ? 0 : friendsAreVisible;
	}

	public void setFriendsAreVisible(Integer friendsAreVisible) {
		this.friendsAreVisible = friendsAreVisible;
	}

	public Integer getGroupsAreVisible() {
		return groupsAreVisible == null ? 0 : groupsAreVisible;
	}

	public void setGroupsAreVisible(Integer groupsAreVisible) {
		this.groupsAreVisible = groupsAreVisible;
	}

	public Integer getActivityIsVisible() {
		return activityIsVisible == null ? 0 : activityIsVisible;
	}

	public void setActivityIsVisible(Integer activityIsVisible) {
		this.activityIsVisible = activityIsVisible;
	}

	public Integer getStrangersAreTalking() {
		return strangersAreTalking == null ? 0 : strangersAreTalking;
	}

	public void setStrangersAreTalking(Integer strangersAreTalking) {
		this.strangersAreTalking = strangersAreTalking;
	}

	public Integer getIsOpenContact() {
		return isOpenContact == null ? 0 : isOpenContact;
	}

	public void setIsOpenContact(Integer isOpenContact) {
		this.isOpenContact = isOpenContact;
	}

	public String getUniversity() {
		return university == null ? "" : university;
	}

	public void setUniversity(String university) {
		this.university = university;
	}

	public String getCompany() {
		return company == null ? "" : company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public Integer getEventNumber() {
		return eventNumber == null ? 0 : eventNumber;
	}

	public void setEventNumber(Integer eventNumber) {
		this.eventNumber = eventNumber;
	}

	public Integer getGroupNumber() {
		return groupNumber == null ? 0 : groupNumber;
	}

	public void setGroupNumber(Integer groupNumber) {
		this.groupNumber = groupNumber;
	}

	public Integer getFriendNumber() {
		return friendNumber == null ? 0 : friendNumber;
	}

	public void setFriendNumber(Integer friendNumber) {
		this.friendNumber = friendNumber;
	}

	/**
	 * Returns the stored reference or null, with no copy; see getInterestCatalogArray.
	 */
	public List<AcePhoto> getPhotoList() {
		return photoList;
	}

	public void setPhotoList(List<AcePhoto> photoList) {
		this.photoList = photoList;
	}

	public String getLocationName() {
		return locationName == null ? "" : locationName;
	}

	public void setLocationName(String locationName) {
		this.locationName = locationName;
	}

	/**
	 * Uses the same 114 fallback as getIndustryCatalogId, but the two fields are stored and set
	 * independently.
	 */
	public Integer getIndustry() {
		return industry == null ? 114 : industry;
	}

	public void setIndustry(Integer industry) {
		this.industry = industry;
	}

	public List<Interest> getTabList() {
		return tabList;
	}

	public void setTabList(List<Interest> tabList) {
		this.tabList = tabList;
	}

	public Integer getIsFriend() {
		return isFriend == null ? 0 : isFriend;
	}

	public void setIsFriend(Integer isFriend) {
		this.isFriend = isFriend;
	}

	public String getBulidingName() {
		return bulidingName == null ? "" : bulidingName;
	}

	public void setBulidingName(String bulidingName) {
		this.bulidingName = bulidingName;
	}

	/**
	 * The list holds further AceUser objects; it is returned by reference and may be null.
	 */
	public List<AceUser> getMutualFriend() {
		return mutualFriend;
	}

	public void setMutualFriend(List<AceUser> mutualFriend) {
		this.mutualFriend = mutualFriend;
	}

	/**
	 * A null count reads as 0; commonFriend keeps its own separate count with the same fallback.
	 */
	public Integer getSameFriendCount() {
		return sameFriendCount == null ? 0 : sameFriendCount;
	}

	public void setSameFriendCount(Integer sameFriendCount) {
		this.sameFriendCount = sameFriendCount;
	}

	public Integer getIsStandardCompany() {
		return isStandardCompany == null ? 0 : isStandardCompany;
	}

	public void setIsStandardCompany(Integer isStandardCompany) {
		this.isStandardCompany = isStandardCompany;
	}

	public Integer getIsStandardUniversity() {
		return isStandardUniversity == null ? 0 : isStandardUniversity;
	}

	public void setIsStandardUniversity(Integer isStandardUniversity) {
		this.isStandardUniversity = isStandardUniversity;
	}

	public Integer getIsStandardBuilding() {
		return isStandardBuilding == null ? 0 : isStandardBuilding;
	}

	public void setIsStandardBuilding(Integer isStandardBuilding) {
		this.isStandardBuilding = isStandardBuilding;
	}

	public Integer getIsBlack() {
		return isBlack == null ? 0 : isBlack;
	}

	public void setIsBlack(Integer isBlack) {
		this.isBlack = isBlack;
	}

	public Integer getLikeType() {
		return likeType == null ? 0 : likeType;
	}

	public void setLikeType(Integer likeType) {
		this.likeType = likeType;
	}

	public String getSchoolZoon() {
		return schoolZoon == null ? "" : schoolZoon;
	}

	public void setSchoolZoon(String schoolZoon) {
		this.schoolZoon = schoolZoon;
	}

	/**
	 * For example, a user whose isLike was never set returns 1 here, while toString prints
	 * isLike=null.
	 */
	public Integer getIsLike() {
		return isLike == null ? 1 : isLike;
	}

	public void setIsLike(Integer isLike) {
		this.isLike = isLike;
	}

	public String getDispCorU() {
		return dispCorU == null ? "" : dispCorU;
	}

	public void setDispCorU(String dispCorU) {
		this.dispCorU = dispCorU;
	}

	public String getDispDistance() {
		return dispDistance == null ? "" : dispDistance;
	}

	public void setDispDistance(String dispDistance) {
		this.dispDistance = dispDistance;
	}

	public Integer getBulidingId() {
		return bulidingId == null ? 0 : bulidingId;
	}

	public void setBulidingId(Integer bulidingId) {
		this.bulidingId = bulidingId;
	}

	/**
	 * Returns the stored list or null; entries added through it change this user's list.
	 */
	public List<String> getVisitorList() {
		return visitorList;
	}

	public void setVisitorList(List<String> visitorList) {
		this.visitorList = visitorList;
	}

	public Integer getExp() {
		return exp == null ? 0 : exp;
	}

	public void setExp(Integer exp) {
		this.exp = exp;
	}

	public Integer getMaxExp() {
		return maxExp == null ? 0 : maxExp;
	}

	public void setMaxExp(Integer maxExp) {
		this.maxExp = maxExp;
	}

	/**
	 * Returns the same object as the public slideView field, which is null until assigned.
	 */
	public SlideView getSlideView() {
		return slideView;
	}

	public void setSlideView(SlideView slideView) {
		this.slideView = slideView;
	}

	/**
	 * Reads only buildingId; bulidingId is a separate field with its own getter.
	 */
	public Integer getBuildingId() {
		return buildingId == null ? 0 : buildingId;
	}

	public void setBuildingId(Integer buildingId) {
		this.buildingId = buildingId;
	}

	public Integer getCommonFriend() {
		return commonFriend == null ? 0 : commonFriend;
	}

	public void setCommonFriend(Integer commonFriend) {
		this.commonFriend = commonFriend;
	}

	public Integer getCommonBuild() {
		return commonBuild == null ? 0 : commonBuild;
	}

	public void setCommonBuild(Integer commonBuild) {
		this.commonBuild = commonBuild;
	}

	public Integer getCommonGroup() {
		return commonGroup == null ? 0 : commonGroup;
	}

	public void setCommonGroup(Integer commonGroup) {
		this.commonGroup = commonGroup;
	}
	
	/**
	 * Gives "" when unset, so a caller checking for a token should test for emptiness rather than
	 * for null.
	 */
	public String getToken() {
		return token == null ? "" : token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public long getTimeSpan() {
		return timeSpan;
	}

	public void setTimeSpan(long timeSpan) {
		this.timeSpan = timeSpan;
	}

	public Integer getFriendType() {
		return friendType == null ? 0 : friendType;
	}

	public void setFriendType(Integer friendType) {
		this.friendType = friendType;
	}

	/**
	 * For example, a fresh user returns 1 here; it returns 0 only after setIsPushMessage(0).
	 */
	public Integer getIsPushMessage() {
		return isPushMessage == null ? 1 : isPushMessage;
	}

	public void setIsPushMessage(Integer isPushMessage) {
		this.isPushMessage = isPushMessage;
	}

	public Integer getSignIn() {
		return signIn == null ? 0 : signIn;
	}

	public void setSignIn(Integer signIn) {
		this.signIn = signIn;
	}

	public Integer getIsConnectBook() {
		return isConnectBook == null ? 0 : isConnectBook;
	}

	public void setIsConnectBook(Integer isConnectBook) {
		this.isConnectBook = isConnectBook;
	}

	public Integer getIsPerfectInfo() {
		return isPerfectInfo == null ? 0 : isPerfectInfo;
	}

	public void setIsPerfectInfo(Integer isPerfectInfo) {
		this.isPerfectInfo = isPerfectInfo;
	}

	public Integer getIsWeiboKey() {
		return isWeiboKey== null ? 0 : isWeiboKey;
	}

	public void setIsWeiboKey(Integer isWeiboKey) {
		this.isWeiboKey = isWeiboKey;
	}

	public Integer getIsWeichatKey() {
		return isWeichatKey== null ? 0 : isWeichatKey;
	}

	public void setIsWeichatKey(Integer isWeichatKey) {
		this.isWeichatKey = isWeichatKey;
	}

	/**
	 * Maps null to 0, like every purposeIds getter in this class.
	 */
	public Integer getPurposeIdsHhr() {
		return purposeIdsHhr == null ? 0 : purposeIdsHhr;
	}

	public void setPurposeIdsHhr(Integer purposeIdsHhr) {
		this.purposeIdsHhr = purposeIdsHhr;
	}

	public Integer getPurposeIdsTz() {
		return purposeIdsTz == null ? 0 : purposeIdsTz;
	}

	public void setPurposeIdsTz(Integer purposeIdsTz) {
		this.purposeIdsTz = purposeIdsTz;
	}

	public Integer getPurposeIdsKh() {
		return purposeIdsKh == null ? 0 : purposeIdsKh;
	}

	public void setPurposeIdsKh(Integer purposeIdsKh) {
		this.purposeIdsKh = purposeIdsKh;
	}

	public Integer getPurposeIdsSchz() {
		return purposeIdsSchz == null ? 0 : purposeIdsSchz;
	}

	public void setPurposeIdsSchz(Integer purposeIdsSchz) {
		this.purposeIdsSchz = purposeIdsSchz;
	}

	/**
	 * A static accessor for the serialization id; it always returns 1.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	@Override
	public String toString() {
		// Concatenates the raw fields rather than the getters, so null fields print as null
		// instead of as the getters' fallbacks; an unset userId, for instance, prints userId=null
		// although getUserId() gives -1. Lists print through their own toString, so each AceUser
		// in mutualFriend adds its full text. fromAbutment, investor_state and userAvatar_m do not
		// appear in the output.
		return "AceUser [password=" + password + ", locationId=" + locationId
				+ ", mobile=" + mobile + ", buildingName=" + buildingName
				+ ", firstCompanyId=" + firstCompanyId + ", firstCompanyName="
				+ firstCompanyName + ", firstUniversityName="
				+ firstUniversityName + ", schoolZone=" + schoolZone
				+ ", userType=" + userType + ", industryCatalogId="
				+ industryCatalogId + ", firstUniversityId="
				+ firstUniversityId + ", graduateDate=" + graduateDate
				+ ", versionNum=" + versionNum + ", downLoadURL="
				+ downLoadURL + ", interestCatalogArray="
				+ interestCatalogArray + ", recommendpeopleCount="
				+ recommendpeopleCount + ", errCode=" + errCode
				+ ", opResult=" + opResult + ", errMessage=" + errMessage
				+ ", purposeIdsDat=" + purposeIdsDat + ", online=" + online
				+ ", level=" + level + ", position=" + position + ", userId="
				+ userId + ", cellphone=" + cellphone + ", gender=" + gender
				+ ", age=" + age + ", userName=" + userName + ", userAvatar="
				+ userAvatar + ", likeNum=" + likeNum + ", birthday="
				+ birthday + ", point=" + point + ", specialty=" + specialty
				+ ", purposeIdsHhr=" + purposeIdsHhr + ", purposeIdsTz="
				+ purposeIdsTz + ", purposeIdsKh=" + purposeIdsKh
				+ ", purposeIdsSchz=" + purposeIdsSchz + ", purposeIdsPro="
				+ purposeIdsPro + ", purposeIdsInt=" + purposeIdsInt
				+ ", purposeIdsNew=" + purposeIdsNew + ", purposeIdsCur="
				+ purposeIdsCur + ", friendsAreVisible=" + friendsAreVisible
				+ ", groupsAreVisible=" + groupsAreVisible
				+ ", activityIsVisible=" + activityIsVisible
				+ ", strangersAreTalking=" + strangersAreTalking
				+ ", isOpenContact=" + isOpenContact + ", university="
				+ university + ", company=" + company + ", eventNumber="
				+ eventNumber + ", groupNumber=" + groupNumber
				+ ", friendNumber=" + friendNumber + ", photoList=" + photoList
				+ ", locationName=" + locationName + ", industry=" + industry
				+ ", tabList=" + tabList + ", isFriend=" + isFriend
				+ ", bulidingName=" + bulidingName + ", mutualFriend="
				+ mutualFriend + ", sameFriendCount=" + sameFriendCount
				+ ", isStandardCompany=" + isStandardCompany
				+ ", isStandardUniversity=" + isStandardUniversity
				+ ", isStandardBuilding=" + isStandardBuilding + ", isBlack="
				+ isBlack + ", likeType=" + likeType + ", schoolZoon="
				+ schoolZoon + ", isLike=" + isLike + ", dispCorU=" + dispCorU
				+ ", dispDistance=" + dispDistance + ", bulidingId="
				+ bulidingId + ", visitorList=" + visitorList + ", exp=" + exp
				+ ", maxExp=" + maxExp + ", slideView=" + slideView
				+ ", buildingId=" + buildingId + ", commonFriend="
				+ commonFriend + ", commonBuild=" + commonBuild
				+ ", commonGroup=" + commonGroup + ", token=" + token
				+ ", timeSpan=" + timeSpan + ", friendType=" + friendType
				+ ", isPushMessage=" + isPushMessage + ", signIn=" + signIn
				+ ", isConnectBook=" + isConnectBook + ", isPerfectInfo="
				+ isPerfectInfo + ", isWeiboKey=" + isWeiboKey
				+ ", isWeichatKey=" + isWeichatKey + ", spaceCount="
				+ spaceCount + ", ageIsVisible=" + ageIsVisible + ", topZ="
				+ topZ + ", topZ_Af=" + topZ_Af + ", attCount=" + attCount
				+ ", spaceIsVisible=" + spaceIsVisible
				+ ", attestationShareUrl=" + attestationShareUrl + ", toptenz="
				+ toptenz + ", isAttestation=" + isAttestation + ", abp=" + abp
				+ ", isPeoPleBlack=" + isPeoPleBlack + ", flag=" + flag
				+ ", isRmzc=" + isRmzc + ", isRmzcDisp=" + isRmzcDisp
				+ ", isCompany=" + isCompany + ", isIndustryId=" + isIndustryId
				+ ", isUniversity=" + isUniversity + ", isFriends=" + isFriends
				+ ", contUser=" + contUser + ", reason=" + reason + ", groupId="
				+ groupId + ", shareAccAfterUrl=" + shareAccAfterUrl
				+ ", isSelect=" + isSelect + ", rank=" + rank + ", dedicate="
				+ dedicate + ", privacy=" + privacy + ", score=" + score
				+ ", avgScroe=" + avgScroe + ", judgeCount=" + judgeCount + ", shareProfileURL="
				+ shareProfileURL + ", dispAge="+ dispAge +"]";
	}

}
