package synenia.entity;

/**
 * The avatar of a person who viewed a space entry, from "peopleList".
 */
public class UserPhoto {
	private String userAvatar;

	public String getUserAvatar() {
		return userAvatar;
	}
}
