/*
 * Lets a member-deletion flow hand a replacement list back to its adapter.
 */
package synenia.android.chat;

import java.util.List;

public interface ChatDeleteMenberInterface {

	public void setListAdapter(@SuppressWarnings("rawtypes") List lists);
}
