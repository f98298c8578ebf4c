/*
 * Holds one project's details for transfer and display: name, photo and description, sponsor text
 * and images, field, district and phase, a requirement list, funding figures, two states, notice
 * and attachment data, plus five child lists of members, lead entries, dynamic entries, files and
 * finance records. Every member is a plain getter or setter with no checks. The two filled
 * constructors each set a different subset of fields, so which fields are present depends on the
 * constructor and setters the caller used. The class is Serializable, so its nested objects travel
 * with it when it is serialized.
 */
package synenia.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CreateProjectInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * The five child lists start as empty ArrayLists under every constructor, because field
	 * initializers run before each constructor body. Their getters therefore return an empty list
	 * rather than null, unless a setter is later passed null. Serializing an instance also
	 * serializes these lists, so their element types must be Serializable as well or writing
	 * fails.
	 */
	private List<ProjectMember> listM = new ArrayList<ProjectMember>();
	private List<projectLeadInfo> listL = new ArrayList<projectLeadInfo>();
	private List<ProjectDynamicInfo> listD = new ArrayList<ProjectDynamicInfo>();
	private List<FileInfo> listF = new ArrayList<FileInfo>();
	private List<FinanceInfo> listFinance = new ArrayList<FinanceInfo>();

	public List<FinanceInfo> getListFinance() {
		return listFinance;
	}

	/**
	 * The list setters store the caller's reference as is, so later changes made through either
	 * side show up in both; the list getters likewise hand out the live list.
	 */
	public void setListFinance(List<FinanceInfo> listFinance) {
		this.listFinance = listFinance;
	}

	private Integer id;
	private String projectName;
	private String projectPhoto;
	private String projectDesc;
	private String projectSponsor;
	private String sponsorImgStr;
	private String sponsorDesc;
	// 项目领域、所在地和阶段
	private FieldInfo projectField;
	private DistrictInfo projectDistrict;
	private PhaseInfo projectPhase;
	// 项目需求，项目或产品需求
	private List<RequireInfo> projectRequireList;
	// 需求推介结束时间
	private String endTime;
	// 融资意向 ，融资额度
	private String fundPayment;
	/**
	 * Unlike fundPayment, which is a String, this amount is a Double that stays null until its
	 * setter is called; neither filled constructor sets it.
	 */
	private Double currentFundPayment;

	public Double getCurrentFundPayment() {
		return currentFundPayment;
	}

	public void setCurrentFundPayment(Double currentFundPayment) {
		this.currentFundPayment = currentFundPayment;
	}

	// 预期收益率(%) //拟转让股权比例
	private String earnPercent;
	private String offerStockPercent;

	private String projectSummary;
	private String sponsorPhoto;

	public String getSponsorPhoto() {
		return sponsorPhoto;
	}

	public void setSponsorPhoto(String sponsorPhoto) {
		this.sponsorPhoto = sponsorPhoto;
	}

	public String getProjectSummary() {
		return projectSummary;
	}

	public void setProjectSummary(String projectSummary) {
		this.projectSummary = projectSummary;
	}

	public List<FileInfo> getListF() {
		return listF;
	}

	public void setListF(List<FileInfo> listF) {
		this.listF = listF;
	}

	/**
	 * Both states are primitive ints, so an object built without setting them reports 0 rather
	 * than null.
	 */
	private int publishState; // 发布状态
	private int projectState;// 项目状态

	public int getPublishState() {
		return publishState;
	}

	public void setPublishState(int publishState) {
		this.publishState = publishState;
	}

	public int getProjectState() {
		return projectState;
	}

	public void setProjectState(int projectState) {
		this.projectState = projectState;
	}

	private String projectNotice;
	private String attachName;
	private Integer attachId;
	private String oneDescrip;

	/**
	 * Leaves every scalar field and the requirement list null and both states at 0; only the five
	 * child lists are non-null.
	 */
	public CreateProjectInfo() {

	}

	/**
	 * Fills the display fields for a project with sponsor details, district, phase and the
	 * requirement list; the int id is boxed into the Integer field. It leaves field, end time and
	 * all funding values null, and listR is stored by reference, not copied.
	 */
	public CreateProjectInfo(int id, String projectName, String projectPhoto, String projectDesc,
			String projectSponsor, String sponsorImgStr, String sponsorDesc, DistrictInfo projectDistrict,
			PhaseInfo projectPhase, List<RequireInfo> listR) {
		this.id = id;
		this.projectName = projectName;
		this.projectPhoto = projectPhoto;
		this.projectDesc = projectDesc;
		this.projectSponsor = projectSponsor;
		this.sponsorImgStr = sponsorImgStr;
		this.sponsorDesc = sponsorDesc;
		this.projectDistrict = projectDistrict;
		this.projectPhase = projectPhase;
		this.projectRequireList = listR;
	}

	/**
	 * Fills the funding view instead: end time, funding text, expected earn percentage and offered
	 * stock percentage, all kept as Strings with no parsing. Sponsor data, district, phase and
	 * projectRequireList stay null, so getProjectRequireList returns null for objects built this
	 * way.
	 */
	public CreateProjectInfo(Integer id, String projectName, String projectPhoto, String projectDesc, String endTime,
			String fundPayment, String earnPercent, String offerStockPercent) {
		this.id = id;
		this.projectName = projectName;
		this.projectPhoto = projectPhoto;
		this.projectDesc = projectDesc;
		this.endTime = endTime;
		this.fundPayment = fundPayment;
		this.earnPercent = earnPercent;
		this.offerStockPercent = offerStockPercent;

	}

	public String getProjectNotice() {
		return projectNotice;
	}

	public void setProjectNotice(String projectNotice) {
		this.projectNotice = projectNotice;
	}

	public String getAttachName() {
		return attachName;
	}

	public void setAttachName(String attachName) {
		this.attachName = attachName;
	}

	public Integer getAttachId() {
		return attachId;
	}

	public void setAttachId(Integer attachId) {
		this.attachId = attachId;
	}

	public String getOneDescrip() {
		return oneDescrip;
	}

	public void setOneDescrip(String oneDescrip) {
		this.oneDescrip = oneDescrip;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public String getProjectPhoto() {
		return projectPhoto;
	}

	public void setProjectPhoto(String projectPhoto) {
		this.projectPhoto = projectPhoto;
	}

	public String getProjectDesc() {
		return projectDesc;
	}

	public void setProjectDesc(String projectDesc) {
		this.projectDesc = projectDesc;
	}

	public String getProjectSponsor() {
		return projectSponsor;
	}

	public void setProjectSponsor(String projectSponsor) {
		this.projectSponsor = projectSponsor;
	}

	public String getSponsorImgStr() {
		return sponsorImgStr;
	}

	public void setSponsorImgStr(String sponsorImgStr) {
		this.sponsorImgStr = sponsorImgStr;
	}

	public String getSponsorDesc() {
		return sponsorDesc;
	}

	public void setSponsorDesc(String sponsorDesc) {
		this.sponsorDesc = sponsorDesc;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getFundPayment() {
		return fundPayment;
	}

	public void setFundPayment(String fundPayment) {
		this.fundPayment = fundPayment;
	}

	public String getEarnPercent() {
		return earnPercent;
	}

	public void setEarnPercent(String earnPercent) {
		this.earnPercent = earnPercent;
	}

	public String getOfferStockPercent() {
		return offerStockPercent;
	}

	public void setOfferStockPercent(String offerStockPercent) {
		this.offerStockPercent = offerStockPercent;
	}

	public void setListM(List<ProjectMember> listM) {
		this.listM = listM;
	}

	public List<projectLeadInfo> getListL() {
		return listL;
	}

	public void setListL(List<projectLeadInfo> listL) {
		this.listL = listL;
	}

	public List<ProjectDynamicInfo> getListD() {
		return listD;
	}

	public void setListD(List<ProjectDynamicInfo> listD) {
		this.listD = listD;
	}

	public FieldInfo getProjectField() {
		return projectField;
	}

	public void setProjectField(FieldInfo projectField) {
		this.projectField = projectField;
	}

	public DistrictInfo getProjectDistrict() {
		return projectDistrict;
	}

	public void setProjectDistrict(DistrictInfo projectDistrict) {
		this.projectDistrict = projectDistrict;
	}

	public PhaseInfo getProjectPhase() {
		return projectPhase;
	}

	public void setProjectPhase(PhaseInfo projectPhase) {
		this.projectPhase = projectPhase;
	}

	/**
	 * May return null: only the first filled constructor or the setter assigns this list, and
	 * unlike the five child lists it has no empty default.
	 */
	public List<RequireInfo> getProjectRequireList() {
		return projectRequireList;
	}

	public void setProjectRequireList(List<RequireInfo> projectRequireList) {
		this.projectRequireList = projectRequireList;
	}

	public List<ProjectMember> getListM() {
		return listM;
	}

}
