/*
 * Represents one daily task as three strings (avatar, info and award), with value equality over
 * all three.
 */
package synenia.entity;

public class DayTask {
	private String taskAvatar;
	private String taskInfo;
	private String taskAward;

	public DayTask() {

	}

	public DayTask(String taskAvatar, String taskInfo, String taskAward) {
		this.taskAvatar = taskAvatar;
		this.taskInfo = taskInfo;
		this.taskAward = taskAward;
	}

	/**
	 * Compares the three fields null-safely, treating two nulls as equal. Because it uses getClass
	 * rather than instanceof, a subclass instance never equals a DayTask.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		DayTask other = (DayTask) obj;
		if (taskAvatar == null) {
			if (other.taskAvatar != null)
				return false;
		} else if (!taskAvatar.equals(other.taskAvatar))
			return false;
		if (taskAward == null) {
			if (other.taskAward != null)
				return false;
		} else if (!taskAward.equals(other.taskAward))
			return false;
		if (taskInfo == null) {
			if (other.taskInfo != null)
				return false;
		} else if (!taskInfo.equals(other.taskInfo))
			return false;
		return true;
	}

	/**
	 * Combines the same three fields as equals, in the order avatar, award, info, so equal objects
	 * hash alike. With all three null the result is 31*31*31 = 29791. The fields are mutable, so
	 * changing one after the object is put in a hash set, or used as a map key, leaves it filed
	 * under the old hash.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((taskAvatar == null) ? 0 : taskAvatar.hashCode());
		result = prime * result + ((taskAward == null) ? 0 : taskAward.hashCode());
		result = prime * result + ((taskInfo == null) ? 0 : taskInfo.hashCode());
		return result;
	}

	public String getTaskAvatar() {
		return taskAvatar;
	}

	public void setTaskAvatar(String taskAvatar) {
		this.taskAvatar = taskAvatar;
	}

	public String getTaskInfo() {
		return taskInfo;
	}

	public void setTaskInfo(String taskInfo) {
		this.taskInfo = taskInfo;
	}

	public String getTaskAward() {
		return taskAward;
	}

	public void setTaskAward(String taskAward) {
		this.taskAward = taskAward;
	}

}
