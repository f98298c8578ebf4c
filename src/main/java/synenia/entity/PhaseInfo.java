/*
 * Read-only phase id and name; the boxed id can be null where an int would default to 0.
 */
package synenia.entity;

import java.io.Serializable;

/**
 * A project phase from "phaseList".
 */
public class PhaseInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private Integer id;
	private String phaseName;

	public Integer getId() {
		return id;
	}

	public String getPhaseName() {
		return phaseName;
	}
}
