/*
 * Serializable holder for one project's id, name, poster, states and list of request strings. Most
 * getters swap a null field for a default: "-1" for the id, empty strings for the name and poster,
 * and an empty list for the requests. The states getter returns the field as stored, so it can be
 * null. toString prints the raw fields, so unset values show as "null" rather than the getter
 * defaults.
 */
package synenia.android.group;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DockProject implements Serializable{
    private String projectId;
    private String projectName;
    private String projectPoster;
    private String projectStates;
    private List<String> requestList;

    public String getProjectId() {
        return projectId == null ? "-1" : projectId;
    }

    public DockProject() {
    }

    /**
     * Each argument is stored as given; the list reference itself is kept, so the caller's later
     * changes to that list show through getRequestList.
     */
    public DockProject(String projectId, String projectName, String projectPoster, String projectStates, List<String> requestList) {
        this.projectId = projectId;
        this.projectName = projectName;
        this.projectPoster = projectPoster;
        this.projectStates = projectStates;
        this.requestList = requestList;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public String getProjectName() {
        return projectName == null ? "" : projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getProjectPoster() {
        return projectPoster == null ? "" : projectPoster;
    }

    public void setProjectPoster(String projectPoster) {
        this.projectPoster = projectPoster;
    }

    public String getProjectStates() {
        return projectStates;
    }

    public void setProjectStates(String projectStates) {
        this.projectStates = projectStates;
    }

    /**
     * When no list is set, each call returns a fresh empty ArrayList, so items added to it are not
     * kept in the object; call setRequestList to store a list.
     */
    public List<String> getRequestList() {
        return requestList == null ? new ArrayList<String>() : requestList;
    }

    public void setRequestList(List<String> requestList) {
        this.requestList = requestList;
    }

    /**
     * Reads the fields directly rather than through the getters, so a missing id prints as null
     * here but comes back as "-1" from getProjectId.
     */
    @Override
    public String toString() {
        return "DockProject{" +
                "projectId='" + projectId + '\'' +
                ", projectName='" + projectName + '\'' +
                ", projectPoster='" + projectPoster + '\'' +
                ", projectStates='" + projectStates + '\'' +
                ", requestList=" + requestList +
                '}';
    }
}
