package synenia.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Response wrapper of a project's highlight files ("项目亮点"). result "0000" means success.
 */
public class ProjectBrightSpotsResult {

	private List<BrightSpot> attachmentList;
	private String result;

	public List<BrightSpot> getAttachmentList() {
		return attachmentList;
	}

	public String getResult() {
		return result;
	}

	/**
	 * One downloadable file. attachName is also the local file name after download.
	 */
	public static class BrightSpot implements Serializable {
		private static final long serialVersionUID = 1L;
		private String attachName;
		private String attachUrl;

		public String getAttachName() {
			return attachName;
		}

		public String getAttachUrl() {
			return attachUrl;
		}
	}
}
