package synenia.entity;

/**
 * One row of the industry picker. industryID is the stored id (100 + row, with 104 and 109
 * swapped) and select marks the checked row.
 */
public class Industry {
	private int industryID;
	private String industryName;
	private boolean select;

	public Industry(int industryID, String industryName, boolean select) {
		this.industryID = industryID;
		this.industryName = industryName;
		this.select = select;
	}

	public int getIndustryID() {
		return industryID;
	}

	public String getIndustryName() {
		return industryName;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}
}
