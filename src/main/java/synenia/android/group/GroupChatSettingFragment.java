/*
 * Screen that turns new-message push on or off for one group. The group id comes from the parent's
 * bundle, which is not cleared. The current setting is read from a preference keyed by the group
 * id plus CHATMESSAGEWPUSH. Toggling the checkbox only changes local state. Finish sends
 * SETGROUPPUSH with 1 or 0, stores the new choice locally only if the request succeeds, always
 * sets GROUPSPACE to false, and goes back.
 */
package synenia.android.group;

import synenia.android.AceApplication;
import synenia.android.AceFragment;
import synenia.android.ParentActivity;
import synenia.android.R;
import synenia.util.HttpHelper;
import synenia.util.HttpUtil;
import synenia.util.PreferenceSetting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息免打扰
 */
public class GroupChatSettingFragment extends AceFragment implements
		View.OnClickListener {

	private ParentActivity mParent;
	private CheckBox check_new_msg_notification;
	private Button btn_finish;
	/**
	 * checkId mirrors checked as 1 or 0, the form sent as isPushMessage.
	 */
	private int groupId, checkId;
	private boolean checked;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mParent = (ParentActivity) getActivity();
		if (mParent.bundle != null) {
			groupId = mParent.bundle.getInt("groupId");
		}

		// The key joins the int and the constant as text, so groupId 12 reads "12" +
		// CHATMESSAGEWPUSH; without a bundle, groupId is 0 and key "0" + CHATMESSAGEWPUSH is used.
		checked = PreferenceSetting.getBooleanDefaultValues(getActivity(),
				groupId + PreferenceSetting.CHATMESSAGEWPUSH);
		checkId = checked ? 1 : 0;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(
				R.layout.fragment_groupchat_settingnotification, null);
		init(v);
		return v;
	}

	@Override
	public void onStart() {
		super.onStart();
		if (mParent != null) {
			if (mParent.titleBarName != null)
				mParent.titleBarName.setText("新消息通知");

			if (mParent.titleBarRightA != null) {
				mParent.titleBarRightA.setVisibility(View.GONE);
			}

			if (mParent.titleBarRightB != null) {
				mParent.titleBarRightB.setVisibility(View.GONE);
			}
		}

	}

	private void init(View v) {
		check_new_msg_notification = (CheckBox) v
				.findViewById(R.id.check_new_msg_notification);
		check_new_msg_notification.setOnClickListener(this);
		check_new_msg_notification.setChecked(checked);
		btn_finish = (Button) v.findViewById(R.id.btn_finish);
		btn_finish.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.check_new_msg_notification:
			// Read after the click has toggled the box, so checked and checkId follow its new
			// state.
			if (check_new_msg_notification.isChecked()) {
				checked = true;
				checkId = 1;
			} else {
				checkId = 0;
				checked = false;
			}
			break;

		case R.id.btn_finish:
			JSONObject params = new JSONObject();
			try {
				params.put("userId", AceApplication.userID);
				params.put("groupId", groupId);
				params.put("isPushMessage", checkId);

				HttpHelper http = new HttpHelper(
						HttpUtil.SETGROUPPUSH, params, mParent);

				http.setOnRequestCompleteListener(new HttpHelper.OnRequestCompleteListener() {
					@Override
					public void OnRequestCompleted(boolean state) {
						// A failed request leaves the stored preference unchanged, so reopening
						// the screen shows the old setting.
						if (state) {
							PreferenceSetting.setBooleanValues(
									getActivity(), groupId
											+ PreferenceSetting.CHATMESSAGEWPUSH,
									checked);
						}
						// GROUPSPACE is set to false whether or not the request succeeded.
						PreferenceSetting.setBooleanValues(mParent,
								PreferenceSetting.GROUPSPACE, false);
						mParent.onBackPressed();
					}
				});

				http.loadSimpleData(true, null);

			} catch (JSONException e) {
				e.printStackTrace();
			}

			break;

		default:
			break;
		}
	}
}
