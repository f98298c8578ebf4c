/*
 * Carries one audit record as a plain serializable bean: three abutment-prefixed strings, a
 * free-text context, a list of request strings, and the project name, poster and a master value.
 * Each getter substitutes a default for an unset field, so callers reading through getters never
 * see null. toString reads the fields directly instead.
 */
package synenia.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 摆渡人审核实体
 */
public class AbutmentAudit implements Serializable {

    /**
     * The three abutment-prefixed fields and masterAbp read back as "0" when unset, while context,
     * projectName and projectPoster read back as "".
     */
    private String abutmentAbp;
    private String abutmentId;
    private String abutmentNum;
    private String context;

    /**
     * Filled only through setRequestList, which stores the reference it is given.
     */
    private List<String> requestList;
    private String projectName;
    private String projectPoster;
    private String masterAbp;

    public String getContext() {
        return context == null ? "" : context;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public String getAbutmentId() {
        return abutmentId == null ? "0" : abutmentId;
    }

    public void setAbutmentId(String abutmentId) {
        this.abutmentId = abutmentId;
    }

    /**
     * When the field is null, each call returns a new empty list, so items added to that result
     * are not kept. To add entries, first call setRequestList with a list.
     */
    public List<String> getRequestList() {
        return requestList == null ? new ArrayList<String>() : requestList;
    }

    public void setRequestList(List<String> requestList) {
        this.requestList = requestList;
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

    public String getMasterAbp() {
        return masterAbp == null ? "0" : masterAbp;
    }

    public void setMasterAbp(String masterAbp) {
        this.masterAbp = masterAbp;
    }

    public String getAbutmentNum() {
        return abutmentNum == null ? "0" : abutmentNum;
    }

    public void setAbutmentNum(String abutmentNum) {
        this.abutmentNum = abutmentNum;
    }

    public String getAbutmentAbp() {
        return abutmentAbp == null ? "0" : abutmentAbp;
    }

    public void setAbutmentAbp(String abutmentAbp) {
        this.abutmentAbp = abutmentAbp;
    }

    @Override
    public String toString() {
        // Built from the raw fields, so an unset field prints as null here even though its getter
        // would report "0", "" or an empty list.
        return "AbutmentAudit{" +
                "abutmentId='" + abutmentId + '\'' +
                ", requestList=" + requestList +
                ", projectName='" + projectName + '\'' +
                ", projectPoster='" + projectPoster + '\'' +
                ", masterAbp='" + masterAbp + '\'' +
                ", abutmentNum='" + abutmentNum + '\'' +
                ", abutmentAbp='" + abutmentAbp + '\'' +
                ", context='" + context + '\'' +
                '}';
    }
}
