package synenia.entity;

import java.util.List;

/**
 * Response wrapper of the team member list. result "0000" means success.
 */
public class ProjectMembersResult {

	private List<ProjectMember> projectMemberList;
	private String result;

	public List<ProjectMember> getProjectMemberList() {
		return projectMemberList;
	}

	public String getResult() {
		return result;
	}
}
