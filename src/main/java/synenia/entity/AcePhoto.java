package synenia.entity;

/**
 * Describes one photo: owner and album ids, photo id and name, URLs at big, medium and small
 * sizes, and a load-success flag. It is a plain bean whose getters return fields unchanged, so
 * unset Integer ids come back as null.
 */
public class AcePhoto {

	private Integer userId;
	private Integer albumID;
	private Integer photoId;
	private String photoName;
	private String photoBigUrl;
	private String photoMediumUrl;
	private String photoSmallUrl;

	/**
	 * Starts as false; only setIsloadSuccess changes it.
	 */
	private boolean isloadSuccess;
	/**
	 * Stored apart from albumID, and each has its own getter and setter. A value set through one
	 * is not visible through the other.
	 */
	private Integer albumId;

	public AcePhoto() {
		super();
	}

	/**
	 * Sets only the big URL, leaving every id, the name and the other URLs null.
	 */
	public AcePhoto(String photoBigUrl) {
		super();
		this.photoBigUrl = photoBigUrl;
	}

	@Override
	public String toString() {
		// The text lists the ids, name and three URLs; albumId and the load flag do not appear in
		// it.
		return "AcePhoto [userId=" + userId + ", albumID=" + albumID
				+ ", photoId=" + photoId + ", photoName=" + photoName
				+ ", photoBigUrl=" + photoBigUrl + ", photoMediumUrl="
				+ photoMediumUrl + ", photoSmallUrl=" + photoSmallUrl + "]";
	}

	public Integer getAlbumId() {
		return albumId;
	}

	public void setAlbumId(Integer albumId) {
		this.albumId = albumId;
	}

	public boolean isIsloadSuccess() {
		return isloadSuccess;
	}

	public void setIsloadSuccess(boolean isloadSuccess) {
		this.isloadSuccess = isloadSuccess;
	}

	public Integer getUserId() {
		return userId;
	}

	public void setUserId(Integer userId) {
		this.userId = userId;
	}

	public Integer getAlbumID() {
		return albumID;
	}

	public void setAlbumID(Integer albumID) {
		this.albumID = albumID;
	}

	public Integer getPhotoId() {
		return photoId;
	}

	public void setPhotoId(Integer photoId) {
		this.photoId = photoId;
	}

	public String getPhotoName() {
		return photoName;
	}

	public void setPhotoName(String photoName) {
		this.photoName = photoName;
	}

	public String getPhotoBigUrl() {
		return photoBigUrl;
	}

	public void setPhotoBigUrl(String photoBigUrl) {
		this.photoBigUrl = photoBigUrl;
	}

	public String getPhotoMediumUrl() {
		return photoMediumUrl;
	}

	public void setPhotoMediumUrl(String photoMediumUrl) {
		this.photoMediumUrl = photoMediumUrl;
	}

	public String getPhotoSmallUrl() {
		return photoSmallUrl;
	}

	public void setPhotoSmallUrl(String photoSmallUrl) {
		this.photoSmallUrl = photoSmallUrl;
	}

}
