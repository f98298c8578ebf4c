/*
 * Holds one project for the abutment flow: an id, name, poster, a received count kept as text, a
 * list of request strings and a list of PacketReceiver entries. Getters turn unset or malformed
 * values into defaults, so callers can read them without null checks.
 */
package synenia.entity;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 摆渡的项目实体
 */
public class AbutmentProject implements Serializable {

    private String projectId;

    private String projectName;
    private String projectPoster;
    /**
     * Kept as the raw string; only the getter checks its form.
     */
    private String abutmentReceiveCount;

    private List<String> requestList;
    private List<PacketReceiver> recevieList;

    /**
     * Returns the stored text only when it is non-null and made entirely of digits, as judged by
     * TextUtils.isDigitsOnly. For example, "12" comes back as "12", while "12a" or "-3" become
     * "0", because a minus sign is not a digit.
     */
    public String getAbutmentReceiveCount() {
        return abutmentReceiveCount == null ? "0" : (TextUtils.isDigitsOnly(abutmentReceiveCount) ? abutmentReceiveCount : "0");
    }

    public void setAbutmentReceiveCount(String abutmentReceiveCount) {
        this.abutmentReceiveCount = abutmentReceiveCount;
    }

    /**
     * TextUtils.isEmpty treats both null and "" as empty, so either one yields the sentinel "-1".
     */
    public String getProjectId() {
        return TextUtils.isEmpty(projectId) ? "-1" : projectId;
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

    public List<String> getRequestList() {
        return requestList == null ? new ArrayList<String>() : requestList;
    }

    public void setRequestList(List<String> requestList) {
        this.requestList = requestList;
    }

    /**
     * As with getRequestList, a null field yields a new empty list on every call, so changes to
     * that list are not kept. Serializing an instance whose list holds receivers also needs
     * PacketReceiver to be serializable.
     */
    public List<PacketReceiver> getRecevieList() {
        return recevieList == null ? new ArrayList<PacketReceiver>() : recevieList;
    }

    public void setRecevieList(List<PacketReceiver> recevieList) {
        this.recevieList = recevieList;
    }

    @Override
    public String toString() {
        return "AbutmentProject{" +
                "projectId='" + projectId + '\'' +
                ", projectName='" + projectName + '\'' +
                ", projectPoster='" + projectPoster + '\'' +
                ", abutmentReceiveCount='" + abutmentReceiveCount + '\'' +
                ", requestList=" + requestList +
                ", recevieList=" + recevieList +
                '}';
    }
}
