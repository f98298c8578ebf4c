/*
 * Read-only factor id and display name; the boxed id can be null where an int field would read 0.
 */
package synenia.entity;

import java.io.Serializable;

/**
 * An investor factor from "investorFactorList".
 */
public class InvestorFactor implements Serializable {
	private static final long serialVersionUID = 1L;
	private Integer id;
	private String factorName;

	public Integer getId() {
		return id;
	}

	public String getFactorName() {
		return factorName;
	}
}
