/*
 * Holds a WOM profile with its rating data. The profile fields are name, avatar, level, age,
 * gender, user id and share link, and the rating fields are a score, a judge text, an average
 * score, a judge-authority flag, and a list of WOMJudge entries with their count. Most getters
 * substitute a default when the field is null, but userId and shareUrl do not. toString reads the
 * raw fields, so it can show null where a getter shows a default.
 */
package synenia.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class WOM implements Serializable{
	private static final long serialVersionUID = 1L;

	/**
	 * Fills only name, avatar and shareUrl; every other field starts null and reads back as its
	 * getter's default, if it has one.
	 */
	public WOM(String name,String avatar,String shareUrl){
		this.name = name;
		this.avatar = avatar;
		this.shareUrl = shareUrl;
	}
	public WOM(){
		
	}
	@Override
	public String toString() {
		return "WOM [scroe=" + scroe + ", judge=" + judge + ", avgScroe=" + avgScroe + ", isJudgeAuthority="
				+ isJudgeAuthority + ", judgeList=" + judgeList + ", judgeCount=" + judgeCount + ", name=" + name
				+ ", avatar=" + avatar + ", level=" + level + ", age=" + age + ", gender=" + gender + ", userId="
				+ userId + ", shareUrl=" + shareUrl + "]";
	}
	public Integer getUserId() {
		return userId;
	}
	public void setUserId(Integer userId) {
		this.userId = userId;
	}
	public String getShareUrl() {
		return shareUrl;
	}
	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}
	public String getName() {
		return name==null?"":name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getAvatar() {
		return avatar==null?"":avatar;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public String getLevel() {
		return level==null?"Lv0":level;
	}
	public void setLevel(String level) {
		this.level = level;
	}
	public Integer getAge() {
		return age==null?0:age;
	}
	public void setAge(Integer age) {
		this.age = age;
	}
	public Integer getGender() {
		// A null gender reads as 1, not 0, unlike the other numeric defaults.
		return gender==null?1:gender;
	}
	public void setGender(Integer gender) {
		this.gender = gender;
	}
	private String name;
	private String avatar;
	private String level;
	private Integer age;
	private Integer gender;
	private Integer userId;
	private Integer scroe;
	private String judge;
	private Double avgScroe;
	private Integer isJudgeAuthority;
	private List<WOMJudge> judgeList;
	private Integer judgeCount;
	private String shareUrl;
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	public Integer getScroe() {
		return scroe==null?0:scroe;
	}
	public void setScroe(Integer scroe) {
		this.scroe = scroe;
	}
	public String getJudge() {
		return judge==null?"":judge;
	}
	public void setJudge(String judge) {
		this.judge = judge;
	}
	public Double getAvgScroe() {
		return avgScroe==null?0:avgScroe;
	}
	public void setAvgScroe(Double avgScroe) {
		this.avgScroe = avgScroe;
	}
	public Integer getIsJudgeAuthority() {
		return isJudgeAuthority==null?0:isJudgeAuthority;
	}
	public void setIsJudgeAuthority(Integer isJudgeAuthority) {
		this.isJudgeAuthority = isJudgeAuthority;
	}
	public List<WOMJudge> getJudgeList() {
		// When the field is null, each call returns a fresh empty list that is not stored, so
		// elements added to it are lost; call setJudgeList to attach a list that persists.
		return judgeList==null?new ArrayList<WOMJudge>():judgeList;
	}
	public void setJudgeList(List<WOMJudge> judgeList) {
		this.judgeList = judgeList;
	}
	public Integer getJudgeCount() {
		return judgeCount==null?0:judgeCount;
	}
	public void setJudgeCount(Integer judgeCount) {
		this.judgeCount = judgeCount;
	}
}
