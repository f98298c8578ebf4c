/*
 * Serializable record of one judgement on a WOM profile: the judge's avatar and name, the judge
 * text, its date as text, and a score. The only constructor takes all five values, so every
 * instance is built with each of them supplied.
 */
package synenia.entity;

import java.io.Serializable;

public class WOMJudge implements Serializable{
	private static final long serialVersionUID = 1L;
	
	public WOMJudge(String avatar,String userName,String judge, String judgeDate,Double scroe){
		this.avatar = avatar;
		this.userName = userName;
		this.judge = judge;
		this.judgeDate = judgeDate;
		this.scroe = scroe;
	}

	@Override
	public String toString() {
		return "WOMJudge [avatar=" + avatar + ", userName=" + userName + ", judge=" + judge + ", judgeDate="
				+ judgeDate + ", scroe=" + scroe + "]";
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getJudge() {
		return judge;
	}

	public void setJudge(String judge) {
		this.judge = judge;
	}

	public String getJudgeDate() {
		return judgeDate;
	}

	public void setJudgeDate(String judgeDate) {
		this.judgeDate = judgeDate;
	}

	public Double getScroe() {
		// Returns 0.0 for a null score, while the other getters pass nulls through.
		return scroe==null?0:scroe;
	}

	public void setScroe(Double scroe) {
		this.scroe = scroe;
	}

	private String avatar;
	private String userName;
	private String judge;
	private String judgeDate;
	private Double scroe;
}
