/*
 * Shows the profile of a person the current user has authenticated, with a confirm button and a
 * cancel button. onCreate pulls the ServiceMessage sm and the ranking string topZ_Af from the
 * hosting ParentActivity's bundle. onCreateView inflates the layout, and initView then wires the
 * buttons and fills the profile through initAuthUser, which reads both of those values. onClick
 * either opens AuthenticateDialog or closes the parent.
 */
package synenia.android;

import synenia.entity.ServiceMessage;
import synenia.util.ImageLoaderManager;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AuthenticateSelfFragment extends AceFragment implements
		View.OnClickListener {
	private ParentActivity mParent;
	private ServiceMessage sm;
	private TextView tvAuth;
	private Button btnConfirm;
	private Button btnCancel;
	private String topZ_Af;
	private View layout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The parent and its bundle are checked for null, so sm and topZ_Af stay null when the
		// bundle is missing.
		mParent = (ParentActivity) getActivity();
		if (null != mParent && null != mParent.bundle) {
			sm = (ServiceMessage) mParent.bundle.get("sm");
			topZ_Af = mParent.bundle.getString("topZ_Af");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		layout = inflater.inflate(R.layout.fragment_authenticate_self, null);
		initView();
		return layout;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Hides the parent's left title-bar view each time the fragment starts; nothing here shows
		// it again.
		if (mParent != null&&mParent.titleBarLeft!=null) {
			mParent.titleBarLeft.setVisibility(View.GONE);
		}
	}

	private void initView() {
		tvAuth = (TextView) layout.findViewById(R.id.tv_auth);
		btnConfirm = (Button) layout.findViewById(R.id.btn_confirm);
		btnConfirm.setOnClickListener(this);
		btnCancel = (Button) layout.findViewById(R.id.btn_cancel);
		btnCancel.setOnClickListener(this);
		// mParent.flag works as a one-shot switch: the confirmation text shows only on the first
		// view built while it is true, and setting it back to false hides the text on later
		// builds.
		if (mParent.flag) {
			tvAuth.setVisibility(View.VISIBLE);
			mParent.flag = false;
		} else {
			tvAuth.setVisibility(View.GONE);
		}
		initAuthUser();
	}

	private void initAuthUser() {
		LinearLayout llPosition = (LinearLayout) layout
				.findViewById(R.id.ll_position);
		ImageView ivAvatar = (ImageView) layout.findViewById(R.id.iv_avatar);
		TextView tvName = (TextView) layout.findViewById(R.id.tv_name);
		TextView tvCorU = (TextView) layout.findViewById(R.id.tv_CorU);
		TextView tvPosition = (TextView) layout.findViewById(R.id.tv_position);

		TextView tvCharm = (TextView) layout.findViewById(R.id.tv_charm);
		TextView tvRanking = (TextView) layout.findViewById(R.id.tv_ranking);
		tvAuth.setText("您已经为Ta完成认证，因为您的认证，\n Ta的全球魅力指数上升了100点\n目前排名为：" + topZ_Af);
		// Students get their university in tvCorU and the position row is hidden, while any other
		// industry shows company and position; equalsIgnoreCase is false when getIndustry returns
		// null.
		if ("学生".equalsIgnoreCase(sm.getIndustry())) {
			llPosition.setVisibility(View.GONE);
			tvCorU.setText(sm.getUniversity());
		} else {
			llPosition.setVisibility(View.VISIBLE);
			tvCorU.setText(sm.getCompany());
			tvPosition.setText(sm.getPosition());
		}
		/**
		 * 使用imageload加载头像
		 */
		if (null != AceApplication.userInfo) {
			// The avatar comes from the signed-in user in AceApplication.userInfo, not from sm,
			// and is skipped when no user is loaded.
			ImageLoaderManager.chatDisImage(
					AceApplication.userInfo.getUserAvatar(), ivAvatar);
		}
		tvName.setText(sm.getUserName());
		tvCharm.setText(sm.getExp());
		tvRanking.setText(sm.getTopZ());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_confirm:
			// The signed-in user's info goes to AuthenticateDialog as the "aceUser" extra; this
			// fragment is not finished.
			Intent intent = new Intent(getActivity(), AuthenticateDialog.class);
			intent.putExtra("aceUser", AceApplication.userInfo);
			startActivity(intent);
			break;
		case R.id.btn_cancel:
			mParent.finish();
			break;
		}
	}

}
