/*
 * Carries one response for the recent-events list: a numeric response code alongside a list of
 * EventInfo entries, both read and written through plain accessors with no defaults.
 */
package synenia.entity;

import java.util.List;

/**
 * 活动中心-首页-最新活动 模块
 */
public class OfflineEventResult {

    private int errCode; // response code.
    private List<EventInfo> recentlyEventList;

    public int getErrCode() {
        return errCode;
    }

    public void setErrCode(int errCode) {
        this.errCode = errCode;
    }

    public List<EventInfo> getRecentlyEventList() {
        return recentlyEventList;
    }

    public void setRecentlyEventList(List<EventInfo> recentlyEventList) {
        this.recentlyEventList = recentlyEventList;
    }
}
