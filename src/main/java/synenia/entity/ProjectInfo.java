/*
 * Serializable record of one investment project: identity, display text, funding figures, progress
 * and status codes. Reference-typed fields stay null until set by a constructor or setter, and
 * only getId substitutes a default; the four primitive fields read 0 when unset. The two argument
 * constructors fill different subsets, so which fields are populated depends on how the object was
 * built.
 */
package synenia.entity;

import java.io.Serializable;

/**
 * 活动中心-项目-首页-项目每日一荐：
 */
public class ProjectInfo implements Serializable {

    /**
     * A fixed value of 1; serialized forms stay compatible only while this number and the field
     * layout remain compatible.
     */
    private static final long serialVersionUID = 1L;

    private Integer id;//项目id
    private String projectName;//项目名称
    private String projectPhoto;//项目图片
    private String projectDesc;//项目描述
    private Integer projectState;//项目状态 0.默认无状态, 1.领投意向确认, 2. 领投后能看到该项目, 3.该项目会有融资中列表入口 ,4.可自选跟投 ,5.该项目有在管状态tab 6结束
    private Integer lookCount;//看框浏览次数
    private Integer markCount;//打勾人数  对针值--点击“对针”值
    /**
     * currentFundPayment and fundPayment are whole-number Integers, while earnPercent,
     * offerStockPercent and finishPercent are Strings, so this class never derives a percentage
     * from the amounts.
     */
    private Integer currentFundPayment;//当前融资金额 融资金额
    private String endTime;//项目结束时间
    private Integer fundPayment;//融资总额
    private String earnPercent;//项目收益 目标收益
    private String offerStockPercent;//股权占比
    private Integer remainDay;//融资剩余天数
    private String finishPercent;//融资完成百分比
    /**
     * Both type and publishState are primitives. An object built without setting them reads 0, a
     * value outside the codes the field comments list.
     */
    private int type;           // 风投跟踪信息的type, 1=风投i项目， 2=风投non i-project.
    private int publishState;   // 证监会项目审批状态(1. 未提交2. 审批中. 3. 通过.)
    private String projectSummary;  // 项目的执行摘要
    private int investorCount;      // 项目跟投人数

    public String getProjectSummary() {
        return projectSummary;
    }

    public void setProjectSummary(String projectSummary) {
        this.projectSummary = projectSummary;
    }

    public int getInvestorCount() {
        return investorCount;
    }

    public void setInvestorCount(int investorCount) {
        this.investorCount = investorCount;
    }

    public int getPublishState() {
        return publishState;
    }

    public void setPublishState(int publishState) {
        this.publishState = publishState;
    }

    public String getFinishPercent() {
        return finishPercent;
    }

    public void setFinishPercent(String finishPercent) {
        this.finishPercent = finishPercent;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public ProjectInfo() {
    }

    /**
     * Fills the first thirteen fields; finishPercent and projectSummary stay null, and type,
     * publishState and investorCount stay 0.
     */
    public ProjectInfo(Integer id, String projectName, String projectPhoto, String projectDesc, Integer projectState, Integer lookCount, Integer markCount, Integer currentFundPayment, String endTime, Integer fundPayment, String earnPercent, String offerStockPercent, Integer remainDay) {
        this.id = id;
        this.projectName = projectName;
        this.projectPhoto = projectPhoto;
        this.projectDesc = projectDesc;
        this.projectState = projectState;
        this.lookCount = lookCount;
        this.markCount = markCount;
        this.currentFundPayment = currentFundPayment;
        this.endTime = endTime;
        this.fundPayment = fundPayment;
        this.earnPercent = earnPercent;
        this.offerStockPercent = offerStockPercent;
        this.remainDay = remainDay;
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

    /**
     * Only this getter applies a default: a missing id reads as -1, while every other reference
     * getter can return null.
     */
    public Integer getId() {
        return id == null ? -1 : id;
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

    public Integer getProjectState() {
        return projectState;
    }

    public void setProjectState(Integer projectState) {
        this.projectState = projectState;
    }

    public Integer getLookCount() {
        return lookCount;
    }

    public void setLookCount(Integer lookCount) {
        this.lookCount = lookCount;
    }

    public Integer getMarkCount() {
        return markCount;
    }

    public void setMarkCount(Integer markCount) {
        this.markCount = markCount;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public Integer getCurrentFundPayment() {
        return currentFundPayment;
    }

    public void setCurrentFundPayment(Integer currentFundPayment) {
        this.currentFundPayment = currentFundPayment;
    }

    public Integer getFundPayment() {
        return fundPayment;
    }

    public void setFundPayment(Integer fundPayment) {
        this.fundPayment = fundPayment;
    }

    public Integer getRemainDay() {
        return remainDay;
    }

    public void setRemainDay(Integer remainDay) {
        this.remainDay = remainDay;
    }

    /**
     * The int arguments are boxed into the Integer fields, and payment lands in
     * currentFundPayment, not fundPayment. projectState, lookCount, markCount, endTime,
     * fundPayment and offerStockPercent stay null. For example, passing payment 5000 makes
     * getCurrentFundPayment() return 5000 while getFundPayment() returns null.
     */
    public ProjectInfo(int id, String project_name, String projectPhoto, String projectDesc,
                       int payment, String earnPercent, int remainDay, String finishPercent) {
        this.id = id;
        this.projectName = project_name;
        this.projectPhoto = projectPhoto;
        this.projectDesc = projectDesc;
        this.currentFundPayment = payment;
        this.earnPercent = earnPercent;
        this.remainDay = remainDay;
        this.finishPercent = finishPercent;
    }

    @Override
    public String toString() {
        // Prints raw fields, so an unset id shows as null here even though getId would return -1.
        return "ProjectInfo{" +
                "id=" + id +
                ", projectName='" + projectName + '\'' +
                ", projectPhoto='" + projectPhoto + '\'' +
                ", projectDesc='" + projectDesc + '\'' +
                ", projectState=" + projectState +
                ", lookCount=" + lookCount +
                ", markCount=" + markCount +
                ", currentFundPayment=" + currentFundPayment +
                ", endTime='" + endTime + '\'' +
                ", fundPayment=" + fundPayment +
                ", earnPercent='" + earnPercent + '\'' +
                ", offerStockPercent='" + offerStockPercent + '\'' +
                ", remainDay=" + remainDay +
                ", finishPercent='" + finishPercent + '\'' +
                ", type=" + type +
                ", publishState=" + publishState +
                ", projectSummary='" + projectSummary + '\'' +
                ", investorCount=" + investorCount +
                '}';
    }
}
