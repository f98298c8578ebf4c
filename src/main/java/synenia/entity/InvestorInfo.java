/*
 * Holds an investor profile: id and photo strings, preferred districts, fields and phase, an
 * InvestorFactor, an intended amount range, an organization flag and organization details, all
 * behind getters and setters. Some getters replace null with a default: an empty string for the
 * business card and ID card photos, a new empty list for both preference lists, and 0 for
 * isOrganize. Every other getter returns the raw field, so callers must still handle null there.
 * Nothing links fields together, such as the org fields to isOrganize.
 */
package synenia.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class InvestorInfo  implements Serializable {
	private static final long serialVersionUID = 1L;
	private Integer id;
	private String businessCardPhoto;
	private List<DistrictInfo> favDistrictList;
	private List<FieldInfo> favFieldList;
	private PhaseInfo favPhase;
	private InvestorFactor investorFactor;
	private String idCardPhoto;
	/**
	 * intentMax and intentMin are set independently; nothing here requires intentMin to be at most
	 * intentMax, or either of them to be non-null.
	 */
	private Double intentMax;
	private Double intentMin;
	private Integer isOrganize;
	private String orgAvatar;

	private String legalPersonPhoto;
	private String taxRegisterPhoto;
	private String tradeLicencePhoto;
	private String orgCodePhoto;

	private String orgName;
	private String orgIntroduce;
	private String orgUrl;
	private String preInvestion;
	private String resource;

	public String getOrgName() {
		return orgName;
	}

	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}

	public String getOrgIntroduce() {
		return orgIntroduce;
	}

	public void setOrgIntroduce(String orgIntroduce) {
		this.orgIntroduce = orgIntroduce;
	}

	public String getOrgUrl() {
		return orgUrl;
	}

	public void setOrgUrl(String orgUrl) {
		this.orgUrl = orgUrl;
	}

	public String getPreInvestion() {
		return preInvestion;
	}

	public void setPreInvestion(String preInvestion) {
		this.preInvestion = preInvestion;
	}

	public String getResource() {
		return resource;
	}

	public void setResource(String resource) {
		this.resource = resource;
	}

	public String getOrgAvatar() {
		return orgAvatar;
	}

	public void setOrgAvatar(String orgAvatar) {
		this.orgAvatar = orgAvatar;
	}

	public String getLegalPersonPhoto() {
		return legalPersonPhoto;
	}

	public void setLegalPersonPhoto(String legalPersonPhoto) {
		this.legalPersonPhoto = legalPersonPhoto;
	}

	public String getTaxRegisterPhoto() {
		return taxRegisterPhoto;
	}

	public void setTaxRegisterPhoto(String taxRegisterPhoto) {
		this.taxRegisterPhoto = taxRegisterPhoto;
	}

	public String getTradeLicencePhoto() {
		return tradeLicencePhoto;
	}

	public void setTradeLicencePhoto(String tradeLicencePhoto) {
		this.tradeLicencePhoto = tradeLicencePhoto;
	}

	public String getOrgCodePhoto() {
		return orgCodePhoto;
	}

	public void setOrgCodePhoto(String orgCodePhoto) { this.orgCodePhoto = orgCodePhoto;}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}
	
	public String getBusinessCardPhoto() {
		// An unset photo yields an empty string, so callers cannot tell it apart from one
		// explicitly set to an empty string.
		return businessCardPhoto == null ? "" : businessCardPhoto;
	}

	public void setBusinessCardPhoto(String businessCardPhoto) {
		this.businessCardPhoto = businessCardPhoto;
	}

	public List<DistrictInfo> getFavDistrictList() {
		// Returns a new empty list when unset, without storing it, so items added to that list are
		// lost; use setFavDistrictList to keep a list. getFavFieldList behaves the same way.
		return favDistrictList == null ? new ArrayList<>() : favDistrictList;
	}

	public void setFavDistrictList(List<DistrictInfo> favDistrictList) {
		this.favDistrictList = favDistrictList;
	}

	public List<FieldInfo> getFavFieldList() {
		return favFieldList == null ? new ArrayList<>() : favFieldList;
	}

	public void setFavFieldList(List<FieldInfo> favFieldList) {
		this.favFieldList = favFieldList;
	}

	public PhaseInfo getFavPhase() {
		return favPhase;
	}

	public void setFavPhase(PhaseInfo favPhase) {
		this.favPhase = favPhase;
	}

	public InvestorFactor getInvestorFactor() {
		return investorFactor;
	}

	public void setInvestorFactor(InvestorFactor investorFactor) {
		this.investorFactor = investorFactor;
	}

	public String getIdCardPhoto() {
		return idCardPhoto == null ? "" : idCardPhoto;
	}

	public void setIdCardPhoto(String idCardPhoto) {
		this.idCardPhoto = idCardPhoto;
	}
	
	
	public Double getIntentMax() {
		return intentMax;
	}

	public void setIntentMax(Double intentMax) {
		this.intentMax = intentMax;
	}

	public Double getIntentMin() {
		return intentMin;
	}

	public void setIntentMin(Double intentMin) {
		this.intentMin = intentMin;
	}

	
	/**
	 * Null reads as 0, so an unset isOrganize and an explicit 0 look the same to callers.
	 */
	public Integer getIsOrganize() {
		return isOrganize == null ? 0 : isOrganize;
	}

	public void setIsOrganize(Integer isOrganize) {
		this.isOrganize = isOrganize;
	}

	/**
	 * Prints raw fields, so nulls show as null even where the getters return defaults. It stops at
	 * isOrganize: orgAvatar, the four org document photos, orgName, orgIntroduce, orgUrl,
	 * preInvestion and resource never appear.
	 */
	@Override
	public String toString() {
		return "InvestorInfo{" +
				"id=" + id +
				", businessCardPhoto='" + businessCardPhoto + '\'' +
				", favDistrictList=" + favDistrictList +
				", favFieldList=" + favFieldList +
				", favPhase=" + favPhase +
				", investorFactor=" + investorFactor +
				", idCardPhoto='" + idCardPhoto + '\'' +
				", intentMax=" + intentMax +
				", intentMin=" + intentMin +
				", isOrganize=" + isOrganize +
				'}';
	}

}
