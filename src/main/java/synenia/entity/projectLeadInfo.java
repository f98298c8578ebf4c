/*
 * Holds one lead fund's details (id, avatar, description, history, name, payment and URL) as a
 * serializable value object. Its only constructor takes every field, and each getter and setter
 * reads or writes one field with no checks.
 */
package synenia.entity;

import java.io.Serializable;

public class projectLeadInfo implements Serializable {
	/**
	 * Fixed serial version; changing it makes earlier serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	private Integer id;
	private String leadFundAvator;
	private String leadFundDesc;
	private String leadFundHistory;
	private String leadFundName;
	private String leadFundPayment;
	private String leadFundUrl;

	/**
	 * The id arrives as a primitive int and is auto-boxed into the Integer field, so a fresh
	 * instance never has a null id, though setId(null) can set one later.
	 */
	public projectLeadInfo(int id, String leadFundAvator, String leadFundDesc,
			String leadFundHistory, String leadFundName, String leadFundPayment,
			String leadFundUrl) {
		super();
		this.id = id;
		this.leadFundAvator = leadFundAvator;
		this.leadFundDesc = leadFundDesc;
		this.leadFundHistory = leadFundHistory;
		this.leadFundName = leadFundName;
		this.leadFundPayment = leadFundPayment;
		this.leadFundUrl = leadFundUrl;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getLeadFundAvator() {
		return leadFundAvator;
	}

	public void setLeadFundAvator(String leadFundAvator) {
		this.leadFundAvator = leadFundAvator;
	}

	public String getLeadFundDesc() {
		return leadFundDesc;
	}

	public void setLeadFundDesc(String leadFundDesc) {
		this.leadFundDesc = leadFundDesc;
	}

	public String getLeadFundHistory() {
		return leadFundHistory;
	}

	public void setLeadFundHistory(String leadFundHistory) {
		this.leadFundHistory = leadFundHistory;
	}

	public String getLeadFundName() {
		return leadFundName;
	}

	public void setLeadFundName(String leadFundName) {
		this.leadFundName = leadFundName;
	}

	public String getLeadFundPayment() {
		return leadFundPayment;
	}

	public void setLeadFundPayment(String leadFundPayment) {
		this.leadFundPayment = leadFundPayment;
	}

	public String getLeadFundUrl() {
		return leadFundUrl;
	}

	public void setLeadFundUrl(String leadFundUrl) {
		this.leadFundUrl = leadFundUrl;
	}

}
