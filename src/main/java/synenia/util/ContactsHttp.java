/*
 * Loads the user's friend list, first from the local database and then from the server, and hands
 * it to a screen through IHandlerContacts. getContactsLists starts a background database read, and
 * its Handler shows those rows, clears the shared ContactsList and posts a server request carrying
 * the saved last-update date. A successful reply stores the new date. A background thread then
 * converts each entry to FriendInfo, adds a pinyin spelling of the name and saves it, then reloads
 * from the database, and that Handler sends the list to the screen again. The Handlers bind to the
 * calling thread's Looper, so getContactsLists must run on a Looper thread such as the main
 * thread.
 */
package synenia.util;

import synenia.android.AceApplication;
import synenia.library.database_model.FriendInfo;
import synenia.library.http.TextHttpResponseHandler;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactsHttp {
	int startIndexs = 0;
	/**
	 * Shared by the database threads and the Handlers: background reads append to it, and the
	 * first display clears it.
	 */
	public List ContactsList = new ArrayList();

	public void getContactsLists(final IHandlerContacts activity,
			boolean isShowToast, String tiltle) {
		startIndexs = 0;

		final DBUtil db = DBUtil.getInstance(activity.getActivitys());
		db.getSessionDao(activity.getActivitys());
		// Final step of every reply path: passes whatever ContactsList holds to the screen.
		final Handler myHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {

				super.handleMessage(msg);

				activity.setListAdapter(ContactsList);

			}
		};

		final TextHttpResponseHandler mHandler = new TextHttpResponseHandler(
				activity.getActivitys()) {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {

				// An empty body only dismisses the progress toast, and the screen keeps the rows
				// already shown.
				if (responseString == null || responseString.equals("")) {
					HttpUtil.cancelPgToast();
					return;
				}
				try {

					if (AceApplication.isDebug)
						android.util.Log.e("ace网络请求好友", responseString);
					if (ContactsList == null) {
						ContactsList = new ArrayList();
					}

					JSONObject jsonObject = new JSONObject(responseString);
					int opResult = jsonObject.getInt("opResult");

					// opResult 1 means contacts came back. Any other value, an empty or literal
					// "null" contactList, or malformed JSON just passes ContactsList to the screen
					// again.
					if (opResult == 1) {
						final String userArray = jsonObject.getString("contactList");
						android.util.Log.e("Tag联系人", userArray);
						if (TextUtils.isEmpty(userArray)
								|| userArray.equals("null")) {
							Message msg = new Message();
							msg.arg1 = 1;
							myHandler.sendMessage(msg);
							return;
						}
						// The server's lastUpdage is saved per user and sent as date in the next
						// request from getAceFriend.
						final String lastUpdage = jsonObject
								.getString("lastUpdage");
						if (activity != null && lastUpdage != null)
							PreferenceSetting.setStringValues(activity
									.getActivitys(), AceApplication.userID
									+ PreferenceSetting.ACEFRIENDREFUSH,
									lastUpdage);
						// Parsing, pinyin lookup and database writes run off the calling thread,
						// and the result comes back through myHandler.
						new Thread(new Runnable() {
							@Override
							public void run() {
								try {
									int count = 0;
									HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();
									defaultFormat
											.setCaseType(HanyuPinyinCaseType.LOWERCASE);
									defaultFormat
											.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
									final WeakReference<HanyuPinyinOutputFormat> weakHpof = new WeakReference<HanyuPinyinOutputFormat>(
											defaultFormat);
									JSONArray jsonArray = new JSONArray(
											userArray);
									FriendInfo user;
									for (int i = 0; i < jsonArray.length(); i++) {
										count++;
										user = AceUtil.convert(
												jsonArray.getString(i)
														.toString(),
												FriendInfo.class);
										String userNameFrist = cn2Spell(
												weakHpof.get(), user
														.getUserName().trim());
										// The whole lower-cased pinyin spelling is stored, not
										// only its first letter.
										user.setUserNameFirstChar(userNameFrist
												.toLowerCase());
										db.savaContactsList(user);
									}
									// count equals the number of array entries, so any entry at
									// all triggers a reload from the database, while an empty
									// array sends the list as it is.
									if (count > 0) {
										getDbFriend(db, myHandler);
									} else {
										Message msg = new Message();
										msg.arg1 = 1;
										myHandler.sendMessage(msg);
									}
									defaultFormat.restoreDefault();
									HttpUtil.cancelPgToast();
									System.gc();

								} catch (JSONException e) {
									e.printStackTrace();
								}

							}
						}).start();

					} else {
						Message msg = new Message();
						msg.arg1 = 1;
						myHandler.sendMessage(msg);
					}

				} catch (JSONException e1) {
					e1.printStackTrace();
					Message msg = new Message();
					msg.arg1 = 1;
					myHandler.sendMessage(msg);
				}
				HttpUtil.cancelPgToast();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				AceUtil.showToast(activity.getActivitys(), "请求失败");
				HttpUtil.cancelPgToast();
			}

		};

		// Runs after the first database read. It shows local friends at once, then clears the list
		// so the reload after the server reply starts empty, and issues the server request without
		// a progress toast.
		Handler handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (ContactsList != null && ContactsList.size() > 0) {
					if (AceApplication.isDebug)
						android.util.Log.e("ace本地保存好友", ContactsList.size()
								+ "");
					activity.setListAdapter(ContactsList);
					ContactsList.clear();
				} else {
					activity.setListAdapter(null);
				}
				getAceFriend(mHandler, activity.getActivitys(), false);

			}
		};
		getDbFriend(db, handler);
	}

	/***
	 * 从数据库加载好友
	 * 
	 * @param db
	 * @param handler
	 */
	public void getDbFriend(final DBUtil db, final Handler handler) {

		new Thread(new Runnable() {
			@Override
			public void run() {
				// Rows from getPageContacts are appended to ContactsList, and the Handler is
				// messaged even when the read returns null.
				final List<FriendInfo> list = db.getPageContacts();

				if (list != null) {
					if (ContactsList == null) {
						ContactsList = new ArrayList();
					}

					ContactsList.addAll(list);

					list.clear();
				}
				Message msg = new Message();
				msg.arg1 = 1;
				handler.sendMessage(msg);
			}

		}).start();
	}

	/***
	 * 从服务器加载好友
	 * 
	 * @param mHandler
	 * @param context
	 * @param show
	 */
	public void getAceFriend(TextHttpResponseHandler mHandler,
			final Context context, boolean show) {

		JSONObject params = new JSONObject();
		try {
			// date comes from the preference saved after the last successful reply and is left out
			// when context is null.
			params.put("userId", AceApplication.userID);
			if (context != null)
				params.put(
						"date",
						PreferenceSetting.getStringValues(context,
								AceApplication.userID
										+ PreferenceSetting.ACEFRIENDREFUSH));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpUtil.post(HttpUtil.CONTACTSFRIEND, params, mHandler, context, show,
				null);

	}

	// 将汉字转换为拼音，其他字符原样保留
	public String cn2Spell(HanyuPinyinOutputFormat defaultFormat, String chinese) {
		// Characters above 128 are looked up as pinyin, so Latin letters in a name are kept while
		// Han characters are spelled out. A character with several readings gets all of them
		// appended, one with no reading is kept as it is, and one whose lookup throws is dropped.
		StringBuffer pybf = new StringBuffer();
		char[] arr = chinese.toCharArray();
		for (int i = 0; i < arr.length; i++) {
			if (arr[i] > 128) {
				try {
					String[] s = PinyinHelper.toHanyuPinyinStringArray(arr[i],
							defaultFormat);
					if (s == null)
						pybf.append(arr[i]);
					for (int j = 0; s != null && j < s.length; j++) {
						pybf.append(s[j]);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				pybf.append(arr[i]);
			}
		}
		return pybf.toString();
	}

	/**
	 * Implemented by the screen: it supplies the Activity used for the database, preferences and
	 * HTTP, and receives the list to show, or null when none was loaded.
	 */
	public interface IHandlerContacts {
		public void setListAdapter(List contactsList);

		public Activity getActivitys();
	}

}
