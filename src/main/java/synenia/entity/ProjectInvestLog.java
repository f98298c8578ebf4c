/*
 * Read-only record of one investment entry, with the amount, expected share and time kept as text
 * and the investor nested as a userInfo object.
 */
package synenia.entity;

/**
 * One entry of "projectLogList", a follow or lead investment in a project. leadFlag 1 marks the
 * lead investor.
 */
public class ProjectInvestLog {
	private String comment;
	private String createTime;
	private String expectPercent;
	/**
	 * A primitive int, so an entry that lacks the flag reads 0 and is not treated as the lead.
	 */
	private int leadFlag;
	private String payments;
	private userInfo userInfo;

	public String getComment() {
		return comment;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getExpectPercent() {
		return expectPercent;
	}

	public int getLeadFlag() {
		return leadFlag;
	}

	public String getPayments() {
		return payments;
	}

	public userInfo getUserInfo() {
		return userInfo;
	}

	/**
	 * The investor.
	 */
	public static class userInfo {
		private int id;
		private String avatar;
		private String firstCompanyName;
		/**
		 * Boxed, unlike id, so a missing catalog id stays null rather than becoming 0.
		 */
		private Integer industryCatalogId;
		private String name;

		public int getId() {
			return id;
		}

		public String getAvatar() {
			return avatar;
		}

		public String getFirstCompanyName() {
			return firstCompanyName;
		}

		public Integer getIndustryCatalogId() {
			return industryCatalogId;
		}

		public String getName() {
			return name;
		}
	}
}
