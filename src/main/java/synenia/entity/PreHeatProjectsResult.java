/*
 * Wraps a response listing projects: a result string, an int operation code and a list of nested
 * PreHeatProjectInfo records. Every value in the nested type, including ids, counts, percentages,
 * days and end time, is kept as a String, so callers parse numbers themselves. No getter supplies
 * a default, so an unset list or field reads as null and an unset opResult reads as 0.
 */
package synenia.entity;

import java.util.List;

public class PreHeatProjectsResult {

    private String result;
    /**
     * A primitive, so it reads 0 until setOpResult runs; a response that never carried the code
     * cannot be told apart from one that carried 0.
     */
    private int opResult;
    /**
     * Returned as stored, so it is null when unset; callers must check before iterating.
     */
    private List<PreHeatProjectInfo> projectInfoList;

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

    public List<PreHeatProjectInfo> getProjectInfoList() {
        return projectInfoList;
    }

    public void setProjectInfoList(List<PreHeatProjectInfo> projectInfoList) {
        this.projectInfoList = projectInfoList;
    }

    /**
     * Static, so instances are created without an outer PreHeatProjectsResult and can be placed in
     * the list on their own.
     */
    public static class PreHeatProjectInfo {

        /**
         * Money, percentages and counts all arrive as Strings and are passed through unchanged; no
         * getter formats, parses or defaults them.
         */
        private String currentFundPayment;
        private String earnPercent;
        private String endTime;
        private String finishPercent;
        private String fundPayment;
        /**
         * The id is text here, whereas ProjectInfo keeps its id as an Integer; converting between
         * them needs an explicit parse.
         */
        private String id;
        private String investorCount;
        private String lookCount;
        private String markCount;
        private String offerStockPercent;
        private String projectDesc;
        private String projectName;
        private String projectPhoto;
        private String projectSummary;
        private String remainDay;

        public String getCurrentFundPayment() {
            return currentFundPayment;
        }

        public void setCurrentFundPayment(String currentFundPayment) {
            this.currentFundPayment = currentFundPayment;
        }

        public String getEarnPercent() {
            return earnPercent;
        }

        public void setEarnPercent(String earnPercent) {
            this.earnPercent = earnPercent;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public String getFinishPercent() {
            return finishPercent;
        }

        public void setFinishPercent(String finishPercent) {
            this.finishPercent = finishPercent;
        }

        public String getFundPayment() {
            return fundPayment;
        }

        public void setFundPayment(String fundPayment) {
            this.fundPayment = fundPayment;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getInvestorCount() {
            return investorCount;
        }

        public void setInvestorCount(String investorCount) {
            this.investorCount = investorCount;
        }

        public String getLookCount() {
            return lookCount;
        }

        public void setLookCount(String lookCount) {
            this.lookCount = lookCount;
        }

        public String getMarkCount() {
            return markCount;
        }

        public void setMarkCount(String markCount) {
            this.markCount = markCount;
        }

        public String getOfferStockPercent() {
            return offerStockPercent;
        }

        public void setOfferStockPercent(String offerStockPercent) {
            this.offerStockPercent = offerStockPercent;
        }

        public String getProjectDesc() {
            return projectDesc;
        }

        public void setProjectDesc(String projectDesc) {
            this.projectDesc = projectDesc;
        }

        public String getProjectName() {
            return projectName;
        }

        public void setProjectName(String projectName) {
            this.projectName = projectName;
        }

        public String getProjectPhoto() {
            return projectPhoto;
        }

        public void setProjectPhoto(String projectPhoto) {
            this.projectPhoto = projectPhoto;
        }

        public String getProjectSummary() {
            return projectSummary;
        }

        public void setProjectSummary(String projectSummary) {
            this.projectSummary = projectSummary;
        }

        public String getRemainDay() {
            return remainDay;
        }

        public void setRemainDay(String remainDay) {
            this.remainDay = remainDay;
        }
    }


}
