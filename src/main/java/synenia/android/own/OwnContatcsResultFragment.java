/*
 * Lists the contacts of one group chosen in OwnContactsFragment, with each row showing avatar,
 * name and company; tapping a row opens that user's profile. onCreate reads the list and the title
 * from fields on the host ParentActivity, so those must be set before this fragment is created, as
 * OwnContactsFragment.onItemClick does.
 */
package synenia.android.own;

import synenia.android.AceAdapter;
import synenia.android.AceFragment;
import synenia.android.ParentActivity;
import synenia.android.R;
import synenia.android.UserInfoFragment;
import synenia.library.database_model.FriendInfo;
import synenia.util.AceUtil;
import synenia.util.ImageLoaderManager;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

/*
 * 显示筛选结果的Fragment
 */
public class OwnContatcsResultFragment extends AceFragment implements AdapterView.OnItemClickListener {
	private ParentActivity mParent;
	private MyAdapter mAdapter;
	private String title = "筛选列表";
	private ListView contactsListView;
	/**
	 * One set of display options, shared by all rows for loading avatars.
	 */
	private DisplayImageOptions options = AceUtil.createDisOptions(0, 0);
	private List<FriendInfo> data = new ArrayList<FriendInfo>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mParent = (ParentActivity) getActivity();
		// Uses the same list object the parent holds; if it is null, the adapter shows no rows
		// because getCount returns 0.
		data = mParent.listData;
		title = mParent.title;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_contacts_result, null);
		contactsListView = (ListView) v.findViewById(R.id.lv_contacts);
		mAdapter = new MyAdapter(mParent, data);
		contactsListView.setAdapter(mAdapter);
		contactsListView.setOnItemClickListener(this);
		return v;
	}

	@Override
	public void onStart() {
		super.onStart();
		if (mParent != null) {
			// Set on every start, so the group name returns to the title bar when coming back from
			// a profile.
			mParent.titleBarName.setText(title);
		}
	}

	class MyAdapter extends AceAdapter {
		private LayoutInflater inflater;
		private List<FriendInfo> data;

		class Holder {
			ImageView contactsAvatar;
			TextView contactsName;
			TextView contactsCompany;

		}

		public MyAdapter(Context context, List<FriendInfo> data) {
			inflater = LayoutInflater.from(context);
			this.data = data;
		}

		@Override
		public int getCount() {
			return this.data == null ? 0 : this.data.size();
		}

		@Override
		public Object getItem(int position) {
			return this.data == null ? null : this.data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			FriendInfo info = (FriendInfo) getItem(position);
			if (convertView == null) {
				holder = new Holder();
				convertView = inflater.inflate(R.layout.item_contacts, null);
				holder.contactsAvatar = (ImageView) convertView.findViewById(R.id.iv_contactsAvatar);
				holder.contactsName = (TextView) convertView.findViewById(R.id.tv_contactsName);
				holder.contactsCompany = (TextView) convertView.findViewById(R.id.tv_contactsCompany);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			
			// When AceUtil.judgeStr rejects the avatar URL, the default portrait is set instead,
			// which also resets a reused row that showed another user's picture.
			if (!AceUtil.judgeStr(info.getUserAvatar()))
				ImageLoaderManager.chatDisplayImage(info.getUserAvatar(), holder.contactsAvatar, options);
			else
				holder.contactsAvatar.setImageResource(R.drawable.ic_portrait);
			
			// Name and company fall back to a fixed placeholder text in the same way.
			if(!AceUtil.judgeStr(info.getUserName()))
				holder.contactsName.setText(info.getUserName());
			else
				holder.contactsName.setText("未知");

			if(!AceUtil.judgeStr(info.getCompany()))
				holder.contactsCompany.setText(info.getCompany());
			else
				holder.contactsCompany.setText("未知");
			return convertView;
		}

		@Override
		public <T> void setData(List<T> data) {
			
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The id is both stored on the parent and passed to showFragment with id 11001.
		int userId = ((FriendInfo) parent.getItemAtPosition(position)).getUserId();
		mParent.userId = userId;
		mParent.showFragment(11001, UserInfoFragment.class.getName(), this, new int[]{userId});
	}

}
