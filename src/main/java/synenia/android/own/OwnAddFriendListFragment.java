/*
 * Builds the add-friend screen from the phone's address book; contacts are collected into
 * contactsFriend and shown through the adapter, which shares that list. When the contacts callback
 * setContacts fires, it starts the friend-list request, whose results land in lists via
 * setListAdapter, and posts the stored phone list to the ADDCONTACTS endpoint. The response marks
 * contacts whose numbers belong to registered users with their user id and drops contacts already
 * present in lists, and the adapter then sorts and redraws. The search box filters contactsFriend
 * by name, and clearing it restores the full list. The parent's loader is shown in onCreate and
 * hidden when the post finishes.
 */
package synenia.android.own;

import synenia.android.AceApplication;
import synenia.android.AceFragment;
import synenia.android.ClearEditText;
import synenia.android.ParentActivity;
import synenia.android.R;
import synenia.library.database_model.FriendInfo;
import synenia.library.http.TextHttpResponseHandler;
import synenia.util.AceUtil;
import synenia.util.ContactsHttp;
import synenia.util.HttpUtil;
import synenia.util.ImportContactsUtil;
import synenia.util.InterfaceUtil;
import synenia.util.PreferenceSetting;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//添加好友   导入联系人
public class OwnAddFriendListFragment extends AceFragment implements ContactsHttp.IHandlerContacts, InterfaceUtil.IngetContacts
{
	/**
	 * Existing friends delivered by setListAdapter; addUserId removes contacts whose numbers
	 * appear here.
	 */
	private List<FriendInfo> lists;
	private ParentActivity mParen;

	private ListView listview;
	private OwnAddFriendListFragmentAdapter adapter;
	private View v;
	private ImportContactsUtil importContacts;
	private ClearEditText edit_search;
	private InputMethodManager imm; // 输入法
	private boolean isloadDate = false;
	/**
	 * Buffer for search results, replaced on each query.
	 */
	private List<FriendInfo> list = new ArrayList<FriendInfo>();
	/**
	 * The adapter receives this same list at construction, so sorting in adapter.setData reorders
	 * it in place.
	 */
	private List<FriendInfo> contactsFriend;  //用户通讯录总数
	private ContactsHttp contactsHttp;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		importContacts = new ImportContactsUtil();
		// Contacts arrive through setContacts, which also starts both network requests.
		importContacts.getContacts(this);
		contactsFriend = new ArrayList<FriendInfo>();
		mParen = (ParentActivity) getActivity();
		lists = new ArrayList<FriendInfo>();
		adapter = new OwnAddFriendListFragmentAdapter(getActivity(), contactsFriend);
		imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		// Stays visible until the ADDCONTACTS post succeeds or fails.
		mParen.loader.setVisibility(View.VISIBLE);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{

		v = inflater.inflate(R.layout.list, null);
		init();

		return v;
	}

	public void init()
	{
		listview = (ListView) v.findViewById(R.id.list);
		listview.setItemsCanFocus(true);
		listview.setAdapter(adapter);
		edit_search = (ClearEditText) v.findViewById(R.id.edit);

		LinearLayout linearLayout = (LinearLayout) v.findViewById(R.id.ll_edit);
		linearLayout.setVisibility(View.VISIBLE);
		edit_search.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				// Any non-empty text filters the list; an empty box shows every contact again.
				if (s.length() > 0)
				{
					onTextChange(s.toString());
				} else
				{
					if (contactsFriend != null)
					{
						adapter.setData(contactsFriend);
						adapter.notifyDataSetChanged();

					}
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@Override
			public void afterTextChanged(Editable s)
			{
			}
		});
	}

	public void onTextChange(String chart)
	{

		if (list != null)
		{
			// Both branches allocate a new list, so the result list the adapter currently shows is
			// not changed while matching.
			list = new ArrayList<FriendInfo>();
		} else
		{
			list = new ArrayList<FriendInfo>();
		}
		if (contactsFriend != null && contactsFriend.size() > 0)
		{
			for (FriendInfo cci : contactsFriend)
			{
				// 将所有联系人的名字转换成小写
				String userName = cci.getUserName();
				// Case-insensitive substring match: typing "an" matches both "Anna" and "Dan".
				if (userName.toLowerCase().contains(chart.toLowerCase()))
				{
					list.add(cci);
				}

			}
			// When nothing matches, the adapter keeps showing its previous rows.
			if (list != null && list.size() > 0)
			{
				adapter.setData(list);
				adapter.notifyDataSetChanged();
			}
		}

	}

	//加载数据
	public void loadDate()
	{
		JSONObject params = new JSONObject();
		try
		{
			params.put("userId", AceApplication.userID);
			// The phone list comes from stored preferences, not from contactsFriend or
			// excludeAceFriend.
			params.put("phoneList", PreferenceSetting.getStringValues(getActivity(), PreferenceSetting.MYPHONELISTS));
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		Log.e("params:", params.toString());

		HttpUtil.post(HttpUtil.ADDCONTACTS, params, mHandler, getActivity(), false, null);
	}

	TextHttpResponseHandler mHandler = new TextHttpResponseHandler(getActivity())
	{

		@Override
		public void onSuccess(int statusCode, Header[] headers, String responseString)
		{
			mParen.loader.setVisibility(View.GONE);
			Log.e("OwnAddFriendListFragment:", "" + responseString);
			if (null != responseString && !responseString.equals(""))
			{

				try
				{
					JSONObject jsonObject = new JSONObject(responseString);
					// An opResult of 1 means success; any other value shows the server's
					// errMessage.
					if (jsonObject.getInt("opResult") == 1)
					{

						String requestInfo = jsonObject.getString("addContacts");
						JSONArray array = new JSONArray(requestInfo);

						Log.e("array:", array.length() + "");

						for (int i = 0; i < array.length(); i++)
						{

							// Each array element is a JSON object string converted to FriendInfo;
							// entries without a phone number cannot be matched, so they are
							// skipped.
							FriendInfo info = AceUtil.convert(array.getString(i).toString(), FriendInfo.class);

							if (info.getPhoneNum() != null)
							{
								addUserId(info);
							}
						}
						// setData sorts contactsFriend so that contacts with user ids come first,
						// highest id first.
						adapter.setData(contactsFriend);
						adapter.notifyDataSetChanged();

					} else
					{

						AceUtil.showToast(getActivity(), jsonObject.getString("errMessage"));
					}
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			HttpUtil.cancelPgToast();
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
		{
			AceUtil.showToast(getActivity(), "请求失败");
			HttpUtil.cancelPgToast();
			mParen.loader.setVisibility(View.GONE);

		}
	};

	boolean isLoadDate = true;

	@Override
	public void onStart()
	{

		super.onStart();
		mParen.titleBarName.setText("添加朋友");
		imm.hideSoftInputFromWindow(edit_search.getWindowToken(), 0);

		if (isLoadDate)
		{
			isLoadDate = false;
		}
	}

	@Override
	public void onStop()
	{
		super.onStop();
		imm.hideSoftInputFromWindow(edit_search.getWindowToken(), 0);
		HttpUtil.cancelPgToast();
	}

	//将有advaceUserId的加入  用户好友列表中
	public void addUserId(FriendInfo info)
	{
		// Called once per server entry, so an empty contact list means nothing is merged.
		if (contactsFriend != null && contactsFriend.size() > 0)
		{
			for (int i = 0; i < contactsFriend.size(); i++)
			{
				String number = contactsFriend.get(i).getPhoneNum();
				String contactsNumber = "";
				if (number != null)
				{
					// The contact's number is normalized by replacing +86 with a space and
					// trimming, so "+86123" becomes "123"; the server's number is only trimmed.
					contactsNumber = number.replace("+86", " ").trim();
				}

				// A match copies the server's user id onto the contact; a null id leaves it unset,
				// so the row stays an invite.
				if (info.getPhoneNum().trim().equals(contactsNumber))
				{
					Integer userid = info.getUserId();
					if (userid != null)
					{
						contactsFriend.get(i).setUserId(userid);
					}
				}

				//将已经添加过好友的用户剔除
				if (lists != null && lists.size() > 0)
				{
					for (int j = 0; j < lists.size(); j++)
					{

						String phoneNumber = lists.get(j).getPhoneNum();
						String newNumber = "";
						if (phoneNumber != null)
						{
							newNumber = phoneNumber.replace("+86", " ").trim();
						}

						if (contactsNumber.equals(newNumber))
						{

							contactsFriend.remove(i);
							// the next contact has moved into index i
							i--;
							break;
						}

					}

				}

			}

		}

	}

	@Override
	public void onDestroy()
	{

		super.onDestroy();

		// The callbacks check lists and contactsFriend for null, so results that arrive after
		// these fields are dropped are ignored.
		if (lists != null)
		{
			lists.clear();
			lists = null;

		}

		if (contactsHttp != null && contactsHttp.ContactsList != null)
		{
			contactsHttp.ContactsList.clear();
			contactsHttp.ContactsList = null;
		}
		contactsHttp = null;
		if (list != null)
		{
			list.clear();
			list = null;
		}
		if (contactsFriend != null)
		{
			contactsFriend.clear();
			contactsFriend = null;
		}
		importContacts = null;
	}

	//导入通讯录
	@Override
	public void setListAdapter(List list)
	{
		// Copies the friends into lists and then empties the caller's list.
		if (list != null && lists != null)
		{
			lists.addAll(list);
			list.clear();
		}
	}

	@Override
	public Activity getActivitys()
	{
		return getActivity();
	}

	@Override
	public Activity getParentActivity()
	{
		return getActivity();
	}

	//获取通讯录
	@Override
	public void setContacts(List lists)
	{
		if (lists != null && contactsFriend != null)
		{
			// Contacts are appended, not replaced, and the passed list is emptied after copying.
			contactsFriend.addAll(lists);
			if (adapter != null)
			{
				adapter.notifyDataSetChanged();
			}
			lists.clear();

		}
		// Both requests start only once contacts are in, so addUserId has numbers to match
		// against.
		contactsHttp = new ContactsHttp();
		contactsHttp.getContactsLists(this, false, null);
		loadDate();

	}

	/**
	 * Joins every contact's phone number with commas, so numbers 123 and 456 give "123,456";
	 * returns null when either list is null and an empty string when there are no contacts.
	 */
	public String excludeAceFriend()
	{
		String phoneList = null;
		if (lists != null && contactsFriend != null)
		{
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < contactsFriend.size(); i++)
			{
				sb.append(contactsFriend.get(i).getPhoneNum()).append(",");
			}
			if (sb.length() > 0)
			{
				sb.deleteCharAt(sb.length() - 1);
			}
			phoneList = sb.toString();

		}
		return phoneList;
	}

}
