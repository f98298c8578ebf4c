/*
 * Wraps a list of projectLeadInfo entries with the same result text and opResult code pair used by
 * the other result beans; the list is stored and returned as given and stays null until set.
 */
package synenia.entity;

import java.util.List;

public class ProjectLeadFundsResult {
	private List<projectLeadInfo> projectLeadFundList;
	private String result;
	private int opResult;
	public String getResult() {
		return result;
	}
	public void setResult(String result) {
		this.result = result;
	}
	public int getOpResult() {
		return opResult;
	}
	public void setOpResult(int opResult) {
		this.opResult = opResult;
	}
	public List<projectLeadInfo> getProjectLeadFundList() {
		return projectLeadFundList;
	}
	public void setProjectLeadFundList(List<projectLeadInfo> projectLeadFundList) {
		this.projectLeadFundList = projectLeadFundList;
	}
}
