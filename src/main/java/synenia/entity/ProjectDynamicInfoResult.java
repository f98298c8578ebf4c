/*
 * Holds one response for a project's dynamic-info list: the list itself, a result string and an
 * int opResult. The accessors return null, or 0 for opResult, when unset.
 */
package synenia.entity;

import java.util.List;

public class ProjectDynamicInfoResult {

    private List<ProjectDynamicInfo> projectDynamicList;
    private String result;
    private int opResult;

    public List<ProjectDynamicInfo> getProjectDynamicList() {
        return projectDynamicList;
    }

    public void setProjectDynamicList(List<ProjectDynamicInfo> projectDynamicList) {
        this.projectDynamicList = projectDynamicList;
    }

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

}
