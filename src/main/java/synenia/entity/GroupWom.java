/*
 * Holds a judge authority flag, a judge count and a list of WOMJudge entries, with getters that
 * substitute 0 or an empty list for null.
 */
package synenia.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("serial")
public class GroupWom  implements Serializable {
	private Integer isJudgeAuthority;
	private Integer judgeCount;
	private List<WOMJudge> judgeList;

	public Integer getIsJudgeAuthority() {
		return isJudgeAuthority == null ? 0 : isJudgeAuthority;
	}

	public void setIsJudgeAuthority(Integer isJudgeAuthority) {
		this.isJudgeAuthority = isJudgeAuthority;
	}

	public Integer getJudgeCount() {
		return judgeCount == null ? 0 : judgeCount;
	}

	public void setJudgeCount(Integer judgeCount) {
		this.judgeCount = judgeCount;
	}

	public List<WOMJudge> getJudgeList() {
		// The empty list is new on each call and is never stored, so adding to it leaves judgeList
		// null; use setJudgeList to keep entries.
		return judgeList == null ? new ArrayList<>() : judgeList;
	}

	public void setJudgeList(List<WOMJudge> judgeList) {
		this.judgeList = judgeList;
	}

	/**
	 * Prints raw fields, so unset values show as null even though the getters report 0 or an empty
	 * list.
	 */
	@Override
	public String toString() {
		return "GroupWom{" +
				"isJudgeAuthority=" + isJudgeAuthority +
				", judgeCount=" + judgeCount +
				", judgeList=" + judgeList +
				'}';
	}
}
