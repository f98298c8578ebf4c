/*
 * Reads the phone's contacts when the fragment is created and uploads all their numbers when the
 * save button is pressed. The read finishes asynchronously: setContacts fills the list and sets
 * isLoaded. showCount runs both from that callback and from onCreateView, so the label is right
 * whichever happens first. A successful upload marks the cached user as synced and leaves the
 * page; a failure only shows a toast.
 */
package synenia.android.own;

import synenia.android.AceApplication;
import synenia.android.AceFragment;
import synenia.android.ParentActivity;
import synenia.android.R;
import synenia.library.database_model.FriendInfo;
import synenia.util.AceConstant;
import synenia.util.AceUtil;
import synenia.util.HttpHelper;
import synenia.util.HttpUtil;
import synenia.util.ImportContactsUtil;
import synenia.util.InterfaceUtil;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 同步通讯录：读取手机和SIM卡联系人，把号码上传到服务器，以便推荐通讯录中的好友。
 */
public class SyncContactsFragment extends AceFragment implements InterfaceUtil.IngetContacts,
		View.OnClickListener {

	private ParentActivity mParent;
	private View v;
	private TextView tvCount;
	private Button btnSave;
	/**
	 * 手机联系人，读取完成前为空
	 */
	private List<FriendInfo> contacts = new ArrayList<FriendInfo>();
	/**
	 * Stays false until setContacts runs, even when that call delivers no contacts, so the button
	 * can tell "still reading" apart from "empty".
	 */
	private boolean isLoaded = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mParent = (ParentActivity) getActivity();
		// Started in onCreate rather than onCreateView, so reading happens once per fragment and
		// not each time the view is rebuilt.
		new ImportContactsUtil().getContacts(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.fragment_synccontacts, null);
		tvCount = (TextView) v.findViewById(R.id.tv_contacts_count);
		btnSave = (Button) v.findViewById(R.id.btn_saveContacts);
		btnSave.setOnClickListener(this);
		// Covers the case where the contacts finished reading before the view existed.
		showCount();
		return v;
	}

	@Override
	public void onStart() {
		super.onStart();
		if (mParent != null && mParent.currentFragment == this) {
			mParent.titleBarName.setText(AceConstant.FRAGMENT_SYNC_CONTACTS_TITLE);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		HttpUtil.cancelPgToast();
	}

	private void showCount() {
		// The callback can arrive before onCreateView; the label is then filled in later, from
		// onCreateView.
		if (tvCount == null) {
			return;
		}
		if (isLoaded) {
			tvCount.setText("通讯录中共有" + contacts.size() + "位联系人");
		} else {
			tvCount.setText("正在读取通讯录...");
		}
	}

	@Override
	public void onClick(View view) {
		if (view.getId() != R.id.btn_saveContacts) {
			return;
		}
		if (!isLoaded) {
			AceUtil.showToast(getActivity(), "正在读取通讯录，请稍候");
			return;
		}
		if (contacts.size() == 0) {
			AceUtil.showToast(getActivity(), "通讯录中没有联系人");
			return;
		}
		// 号码以逗号分隔，与添加联系人接口的phoneList相同
		StringBuffer sb = new StringBuffer();
		// Numbers are joined with commas and no trailing comma; for example, three contacts A, B
		// and C give "A,B,C".
		for (int i = 0; i < contacts.size(); i++) {
			if (i > 0) {
				sb.append(",");
			}
			sb.append(contacts.get(i).getPhoneNum());
		}
		JSONObject params = new JSONObject();
		try {
			params.put("userId", AceApplication.userID);
			params.put("phoneList", sb.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpHelper helper = new HttpHelper(HttpUtil.SYNCCONTACTS_4, params, getActivity());
		helper.setOnRequestCompleteListener(new HttpHelper.OnRequestCompleteListener() {
			@Override
			public void OnRequestCompleted(boolean state) {
				// The progress toast is dismissed on both outcomes; onStop also dismisses it if
				// the page is left while the request runs.
				HttpUtil.cancelPgToast();
				if (state) {
					AceUtil.showToast(getActivity(), "同步成功");
					if (AceApplication.userInfo != null) {
						// Records the sync on the cached user, so code reading
						// AceApplication.userInfo sees it without reloading.
						AceApplication.userInfo.setIsConnectBook(1);
					}
					mParent.onBackPressed();
				} else {
					AceUtil.showToast(getActivity(), "同步失败");
				}
			}
		});
		helper.loadSimpleData(true, null);
	}

	/**
	 * ImportContactsUtil读取完成后在主线程回调
	 */
	@Override
	public void setContacts(List list) {
		// onDestroy sets the list to null, so a read that completes after the fragment is gone is
		// dropped here.
		if (contacts == null) {
			return;
		}
		if (list != null) {
			contacts.addAll(list);
		}
		isLoaded = true;
		showCount();
	}

	@Override
	public Activity getParentActivity() {
		// Gives the contact importer the host activity.
		return getActivity();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		contacts.clear();
		contacts = null;
	}
}
