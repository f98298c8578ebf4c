/*
 * Holds one finance record: a name, a URL string, an int id, an int type and a creation-time
 * string, all reached through plain getters and setters.
 */
package synenia.entity;

import java.io.Serializable;

public class FinanceInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String createTime;

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	private String financeName;
	private String financeUrl;
	/**
	 * id and financeType are primitive ints, so they can never be null and default to 0.
	 */
	private int id;
	private int financeType;

	/**
	 * This is the only constructor, so every instance needs all four values up front. createTime
	 * is not among them and stays null until setCreateTime is called.
	 */
	public FinanceInfo(String financeName, String financeUrl, int id, int financeType) {
		this.financeName = financeName;
		this.financeUrl = financeUrl;
		this.id = id;
		this.financeType = financeType;
	}

	public String getFinanceName() {
		return financeName;
	}

	public void setFinanceName(String financeName) {
		this.financeName = financeName;
	}

	public String getFinanceUrl() {
		return financeUrl;
	}

	public void setFinanceUrl(String financeUrl) {
		this.financeUrl = financeUrl;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getFinanceType() {
		return financeType;
	}

	public void setFinanceType(int financeType) {
		this.financeType = financeType;
	}

}
