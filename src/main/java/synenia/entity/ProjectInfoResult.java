/*
 * Holds a project detail response. At the top level it carries a result text and an opResult code,
 * a flag for whether the current user has marked the project, the group the project belongs to,
 * and a ProjectInfo with the project's figures, texts and classification. Each part is a plain
 * mutable bean, filled through setters and read through getters. None of them checks or derives
 * values, so whatever fills them decides what is valid. The nested classes are static, so each can
 * be built and filled on its own and then attached with setProjectInfo, setGroup, setProjectField
 * and the like.
 */
package synenia.entity;

import java.util.List;

public class ProjectInfoResult {
	private String result;
	/**
	 * Numeric outcome code paired with the result text; nothing here interprets it, and a fresh
	 * instance reports 0.
	 */
	private int opResult;
	/**
	 * The accessors drop the is prefix, so JavaBeans tools see this as the property
	 * markedByCurrent; it starts false.
	 */
	private boolean isMarkedByCurrent;
	/**
	 * Stays null until setGroup is called; getGroup then hands back null, not an empty GroupInfo.
	 */
	private GroupInfo group;
	
	public String getResult() {
		return result;
	}
	public void setResult(String result) {
		this.result = result;
	}
	public int getOpResult() {
		return opResult;
	}
	public void setOpResult(int opResult) {
		this.opResult = opResult;
	}
	public boolean isMarkedByCurrent() {
		return isMarkedByCurrent;
	}
	public void setMarkedByCurrent(boolean isMarkedByCurrent) {
		this.isMarkedByCurrent = isMarkedByCurrent;
	}
	public ProjectInfo getProjectInfo() {
		return projectInfo;
	}
	public void setProjectInfo(ProjectInfo projectInfo) {
		this.projectInfo = projectInfo;
	}
	public GroupInfo getGroup() {
		return group;
	}
	public void setGroup(GroupInfo group) {
		this.group = group;
	}
	/**
	 * Declared after its accessors, but like the other object fields it starts at null and must be
	 * set with setProjectInfo before callers drill into it.
	 */
	private ProjectInfo projectInfo;
	/**
	 * Flat holder of one project's values. Amounts and progress use mixed types: fundPayment,
	 * currentFundPayment and offerStockPercent are ints, currentPayment, finishPercent and
	 * earnPercent are Strings, and leadMoney is a double, so arithmetic across them needs parsing
	 * or conversion first.
	 */
	public static class ProjectInfo{
		private int currentFundPayment;
		/**
		 * endTime is unparsed text; remainDay is a separate int set by the caller and is not
		 * derived from endTime here.
		 */
		private String endTime;
		private String finishPercent;
		private int fundPayment;
		private int id;
		private int investorCount;
		/**
		 * lookCount, markCount and investorCount are plain counters that this class never
		 * increments; they change only through their setters.
		 */
		private int lookCount;
		private int markCount;
		private String projectDesc;
		private String projectName;
		private String projectNotice;
		private String projectPhoto;
		private String projectSponsor;
		/**
		 * projectState, publishState and leadFlag are raw int codes with no meanings defined in
		 * this class; unset, they read as 0.
		 */
		private int projectState;
		private String projectSummary; 
		private int remainDay;
		private String sponsorDesc;
		private String sponsorPhoto;
		private String currentPayment;
		private double leadMoney;
		private int leadFlag;
		private int publishState;
		private int userId;
		private int offerStockPercent;
		private String earnPercent;
		public String getCurrentPayment() {
			return currentPayment;
		}
		public void setCurrentPayment(String currentPayment) {
			this.currentPayment = currentPayment;
		}
		public double getLeadMoney() {
			return leadMoney;
		}
		public void setLeadMoney(double leadMoney) {
			this.leadMoney = leadMoney;
		}
		public int getLeadFlag() {
			return leadFlag;
		}
		public void setLeadFlag(int leadFlag) {
			this.leadFlag = leadFlag;
		}
		public int getPublishState() {
			return publishState;
		}
		public void setPublishState(int publishState) {
			this.publishState = publishState;
		}
		public int getUserId() {
			return userId;
		}
		public void setUserId(int userId) {
			this.userId = userId;
		}
		public int getOfferStockPercent() {
			return offerStockPercent;
		}
		public void setOfferStockPercent(int offerStockPercent) {
			this.offerStockPercent = offerStockPercent;
		}
		public String getEarnPercent() {
			return earnPercent;
		}
		public void setEarnPercent(String earnPercent) {
			this.earnPercent = earnPercent;
		}
		public ProjectField getProjectField() {
			return projectField;
		}
		public void setProjectField(ProjectField projectField) {
			this.projectField = projectField;
		}
		public ProjectDistrict getProjectDistrict() {
			return projectDistrict;
		}
		public void setProjectDistrict(ProjectDistrict projectDistrict) {
			this.projectDistrict = projectDistrict;
		}
		public ProjectPHase getProjectPhase() {
			return projectPhase;
		}
		public void setProjectPhase(ProjectPHase projectPhase) {
			this.projectPhase = projectPhase;
		}
		/**
		 * Each of these three references a small record of id, name and type, and stays null until
		 * its setter runs.
		 */
		private ProjectField projectField;
		private ProjectDistrict projectDistrict;
		private ProjectPHase projectPhase;
		/**
		 * Stored and returned as the same reference, so changes made through getProjectRequireList
		 * show in this object; it is null rather than empty when never set.
		 */
		private List<ProjectRequire> projectRequireList;
		public int getCurrentFundPayment() {
			return currentFundPayment;
		}
		public void setCurrentFundPayment(int currentFundPayment) {
			this.currentFundPayment = currentFundPayment;
		}
		public String getEndTime() {
			return endTime;
		}
		public void setEndTime(String endTime) {
			this.endTime = endTime;
		}
		public String getFinishPercent() {
			return finishPercent;
		}
		public void setFinishPercent(String finishPercent) {
			this.finishPercent = finishPercent;
		}
		public int getFundPayment() {
			return fundPayment;
		}
		public void setFundPayment(int fundPayment) {
			this.fundPayment = fundPayment;
		}
		public int getId() {
			return id;
		}
		public void setId(int id) {
			this.id = id;
		}
		public int getInvestorCount() {
			return investorCount;
		}
		public void setInvestorCount(int investorCount) {
			this.investorCount = investorCount;
		}
		public int getLookCount() {
			return lookCount;
		}
		public void setLookCount(int lookCount) {
			this.lookCount = lookCount;
		}
		public int getMarkCount() {
			return markCount;
		}
		public void setMarkCount(int markCount) {
			this.markCount = markCount;
		}
		public String getProjectDesc() {
			return projectDesc;
		}
		public void setProjectDesc(String projectDesc) {
			this.projectDesc = projectDesc;
		}
		public String getProjectName() {
			return projectName;
		}
		public void setProjectName(String projectName) {
			this.projectName = projectName;
		}
		public String getProjectNotice() {
			return projectNotice;
		}
		public void setProjectNotice(String projectNotice) {
			this.projectNotice = projectNotice;
		}
		public String getProjectPhoto() {
			return projectPhoto;
		}
		public void setProjectPhoto(String projectPhoto) {
			this.projectPhoto = projectPhoto;
		}
		public String getProjectSponsor() {
			return projectSponsor;
		}
		public void setProjectSponsor(String projectSponsor) {
			this.projectSponsor = projectSponsor;
		}
		public int getProjectState() {
			return projectState;
		}
		public void setProjectState(int projectState) {
			this.projectState = projectState;
		}
		public String getProjectSummary() {
			return projectSummary;
		}
		public void setProjectSummary(String projectSummary) {
			this.projectSummary = projectSummary;
		}
		public int getRemainDay() {
			return remainDay;
		}
		public void setRemainDay(int remainDay) {
			this.remainDay = remainDay;
		}
		public String getSponsorDesc() {
			return sponsorDesc;
		}
		public void setSponsorDesc(String sponsorDesc) {
			this.sponsorDesc = sponsorDesc;
		}
		public String getSponsorPhoto() {
			return sponsorPhoto;
		}
		public void setSponsorPhoto(String sponsorPhoto) {
			this.sponsorPhoto = sponsorPhoto;
		}
		public List<ProjectRequire> getProjectRequireList() {
			return projectRequireList;
		}
		public void setProjectRequireList(List<ProjectRequire> projectRequireList) {
			this.projectRequireList = projectRequireList;
		}
	}
	
	/**
	 * One requirement attached to a project: an id, a display name and an int type code.
	 */
	public static class ProjectRequire{
		private String requireName;
		private int requireType;
		private int id;
		public String getRequireName() {
			return requireName;
		}
		public void setRequireName(String requireName) {
			this.requireName = requireName;
		}
		public int getRequireType() {
			return requireType;
		}
		public void setRequireType(int requireType) {
			this.requireType = requireType;
		}
		public int getId() {
			return id;
		}
		public void setId(int id) {
			this.id = id;
		}
	}
	/**
	 * Its type accessors are getFiledType and setFiledType, so filedType is the property name that
	 * bean tools match.
	 */
	public static class ProjectField{
		private String fieldName;
		private int filedType;
		private int id;
		public String getFieldName() {
			return fieldName;
		}
		public void setFieldName(String fieldName) {
			this.fieldName = fieldName;
		}
		public int getFiledType() {
			return filedType;
		}
		public void setFiledType(int filedType) {
			this.filedType = filedType;
		}
		public int getId() {
			return id;
		}
		public void setId(int id) {
			this.id = id;
		}
	}
	/**
	 * Region record in the same id, name and type shape as ProjectField and ProjectRequire.
	 */
	public static class ProjectDistrict{
		private String districtName;
		private int districtType;
		private int id;
		public String getDistrictName() {
			return districtName;
		}
		public void setDistrictName(String districtName) {
			this.districtName = districtName;
		}
		public int getDistrictType() {
			return districtType;
		}
		public void setDistrictType(int districtType) {
			this.districtType = districtType;
		}
		public int getId() {
			return id;
		}
		public void setId(int id) {
			this.id = id;
		}
	}
	/**
	 * The class is named ProjectPHase, and that exact name is the type used by ProjectInfo's
	 * projectPhase accessors.
	 */
	public static class ProjectPHase{
		private String phaseName;
		private int phaseType;
		private int id;
		public String getPhaseName() {
			return phaseName;
		}
		public void setPhaseName(String phaseName) {
			this.phaseName = phaseName;
		}
		public int getPhaseType() {
			return phaseType;
		}
		public void setPhaseType(int phaseType) {
			this.phaseType = phaseType;
		}
		public int getId() {
			return id;
		}
		public void setId(int id) {
			this.id = id;
		}
	} 
	
	/**
	 * Group summary sent next to the project: id, name, a member count starting at 0, and endTime
	 * as unparsed text.
	 */
	public static class GroupInfo{
		private String endTime;
		private int id;
		private int memberNum;
		private String name;
		public String getEndTime() {
			return endTime;
		}
		public void setEndTime(String endTime) {
			this.endTime = endTime;
		}
		public int getId() {
			return id;
		}
		public void setId(int id) {
			this.id = id;
		}
		public int getMemberNum() {
			return memberNum;
		}
		public void setMemberNum(int memberNum) {
			this.memberNum = memberNum;
		}
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
	}
}
