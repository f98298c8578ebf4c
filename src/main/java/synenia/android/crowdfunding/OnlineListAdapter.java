/*
 * Same rows and data handling as OfflineEventListAdapter, for online roadshow events.
 */
package synenia.android.crowdfunding;

import android.content.Context;

/**
 * 项目详情---线上活动（线上路演），行与线下活动相同
 */
public class OnlineListAdapter extends OfflineEventListAdapter {

	public OnlineListAdapter(Context mContext) {
		super(mContext);
	}
}
