/*
 * Carries the outcome of a service call through opResult, errCode and errMessage, plus event,
 * sharing, user profile and rating fields that different calls fill in part. Its identity is
 * narrowed to the pair avatar_re and count_re: equals and hashCode ignore every other field.
 * Messages about different users or events therefore compare equal, and collapse to one element in
 * a HashSet, when that pair matches. The two-argument constructor fills only that pair; the
 * no-argument one leaves everything at null or 0.
 */
package synenia.entity;

import java.io.Serializable;

public class ServiceMessage implements Serializable{
	private int opResult;
	private int errCode;
	private String errMessage;
	private int eventId;
	private String shareUrl;//分享链接
	private String eventAvatar;//活动头像
	private Integer count_re;
	private String avatar_re;
	private String position;
	private Integer userId;
	private String userName;
	private String userAvatar;
	private String university;
	private String company;
	private String industry;
	private String topZ;
	private String topZ_Af;
	private String exp;
	private Integer isAttestation;
	private Integer replyId;
	/**
	 * avgScroe and scroe are boxed so that absence can be stored, but their getters return 0.0
	 * instead of null, so a caller cannot tell an unset score from a real zero through the
	 * getters.
	 */
	private Double avgScroe;
	private Double  scroe;
	
	public Double getScroe() {
		// The int literal and the Double are promoted to double, so a stored value is unboxed and
		// reboxed, and a null yields 0.0.
		return scroe==null?0:scroe;
	}
	public void setScroe(Double scroe) {
		this.scroe = scroe;
	}
	public Double getAvgScroe() {
		return avgScroe==null?0:avgScroe;
	}
	public void setAvgScroe(Double avgScroe) {
		this.avgScroe = avgScroe;
	}
	public String getEventAvatar() {
		return eventAvatar;
	}
	public void setEventAvatar(String eventAvatar) {
		this.eventAvatar = eventAvatar;
	}
	public Integer getReplyId() {
		return replyId;
	}
	public void setReplyId(Integer replyId) {
		this.replyId = replyId;
	}
	public Integer getIsAttestation() {
		return isAttestation;
	}
	public void setIsAttestation(Integer isAttestation) {
		this.isAttestation = isAttestation;
	}
	public String getExp() {
		return exp;
	}
	public void setExp(String exp) {
		this.exp = exp;
	}
	public ServiceMessage(){
		
	}
	/**
	 * The parameter order is avatar first, count second.
	 */
	public ServiceMessage(String avatar_re, Integer count_re) {
			this.count_re = count_re;
			this.avatar_re = avatar_re;
	}
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Comparing exact classes means a subclass instance is never equal to a plain
        // ServiceMessage, even with the same pair.
        if (getClass() != obj.getClass())
            return false;
        ServiceMessage other = (ServiceMessage) obj;
        // Two nulls count as equal for each field; a null on one side only makes the objects
        // unequal.
        if (avatar_re == null) {
            if (other.avatar_re != null)
                return false;
        } else if (!avatar_re.equals(other.avatar_re))
            return false;
        if (count_re == null) {
            if (other.count_re != null)
                return false;
        } else if (!count_re.equals(other.count_re))
            return false;
        return true;
	}
	@Override
	public int hashCode() {
		// Worked example: with both fields null, the first step gives 31*1 = 31 and the second
		// gives 31*31 = 961; with avatar_re null and count_re 5, Integer's hash is 5, so the
		// result is 966. Only the two fields used by equals feed in, which keeps equal objects on
		// equal hashes.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((avatar_re == null) ? 0 : avatar_re.hashCode());
		result = prime * result + ((count_re == null) ? 0 : count_re.hashCode());
		return result;
	}
	public Integer getCount_re() {
		return count_re;
	}
	public void setCount_re(Integer count_re) {
		this.count_re = count_re;
	}
	public String getAvatar_re() {
		return avatar_re;
	}
	public void setAvatar_re(String avatar_re) {
		this.avatar_re = avatar_re;
	}
	
	public String getShareUrl() {
		return shareUrl;
	}
	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}
	public int getOpResult() {
		return opResult;
	}
	public void setOpResult(int opResult) {
		this.opResult = opResult;
	}
	public int getErrCode() {
		return errCode;
	}
	public void setErrCode(int errCode) {
		this.errCode = errCode;
	}
	public String getErrMessage() {
		return errMessage;
	}
	public void setErrMessage(String errMessage) {
		this.errMessage = errMessage;
	}
	public int getEventId() {
		return eventId;
	}
	public void setEventId(int eventId) {
		this.eventId = eventId;
	}
	public String getPosition() {
		return position;
	}
	public void setPosition(String position) {
		this.position = position;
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
	public String getIndustry() {
		return industry;
	}
	public void setIndustry(String industry) {
		this.industry = industry;
	}
	public String getTopZ() {
		return topZ;
	}
	public void setTopZ(String topZ) {
		this.topZ = topZ;
	}
	public String getTopZ_Af() {
		return topZ_Af;
	}
	public void setTopZ_Af(String topZ_Af) {
		this.topZ_Af = topZ_Af;
	}
	@Override
	public String toString() {
		// Prints the raw fields, so unset scores show as null here even though their getters
		// return 0.0.
		return "ServiceMessage [opResult=" + opResult + ", errCode=" + errCode + ", errMessage=" + errMessage
				+ ", eventId=" + eventId + ", shareUrl=" + shareUrl + ", eventAvatar=" + eventAvatar + ", count_re="
				+ count_re + ", avatar_re=" + avatar_re + ", position=" + position + ", userId=" + userId
				+ ", userName=" + userName + ", userAvatar=" + userAvatar + ", university=" + university + ", company="
				+ company + ", industry=" + industry + ", topZ=" + topZ + ", topZ_Af=" + topZ_Af + ", exp=" + exp
				+ ", isAttestation=" + isAttestation + ", replyId=" + replyId + ", avgScroe=" + avgScroe + ", scroe="
				+ scroe + "]";
	}
	
	
}
