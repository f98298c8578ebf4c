/*
 * Address picker for groups, which reuses everything in MapActivity.
 */
package synenia.android.group;

import synenia.android.MapActivity;

/**
 * 选择群组地址，与活动地址相同，只是保存在"SET_ADDRESS_GROUP"集合中。
 */
public class GroupMapActivity extends MapActivity {

	/**
	 * Set in the constructor, so the key is in place before any lifecycle method runs.
	 */
	public GroupMapActivity() {
		addressKey = "SET_ADDRESS_GROUP";
	}
}
