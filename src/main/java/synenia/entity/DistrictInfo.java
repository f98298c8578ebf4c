package synenia.entity;

import java.io.Serializable;

/**
 * A district from "districtList". id is boxed like RequireInfo's, so a missing id is null and
 * unboxing it throws.
 */
public class DistrictInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private Integer id;
	private String districtName;

	public Integer getId() {
		return id;
	}

	public String getDistrictName() {
		return districtName;
	}
}
