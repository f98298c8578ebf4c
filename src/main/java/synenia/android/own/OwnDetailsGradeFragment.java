/*
 * Inflates the grade layout once and refills it on every onStart from the shared user object, so
 * values changed elsewhere appear when the page is shown again. Null numbers show as 0.
 */
package synenia.android.own;

import synenia.android.AceApplication;
import synenia.android.AceFragment;
import synenia.android.ParentActivity;
import synenia.android.R;
import synenia.entity.AceUser;
import synenia.util.AceConstant;
import synenia.util.AceUtil;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 个人资料-等级：当前等级、经验值进度、AP、全球魅力排名和认证人数。
 * 数据取自"我"页面加载后保存在AceApplication.userInfo中的用户信息。
 */
public class OwnDetailsGradeFragment extends AceFragment {

	private ParentActivity mParent;
	private View v;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mParent = (ParentActivity) getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.fragment_mydetails_grade, null);
		return v;
	}

	@Override
	public void onStart() {
		super.onStart();
		// The title bar is shared by the parent's fragments, so it is changed only when this
		// fragment is the one being shown.
		if (mParent != null && mParent.currentFragment == this) {
			mParent.titleBarName.setText(AceConstant.FRAGMENT_OWN_UPDATEGRADE_TITLE);
		}
		setContent();
	}

	/**
	 * 每次显示时重新填充，userInfo可能已被"我"页面刷新
	 */
	private void setContent() {
		AceUser user = AceApplication.userInfo;
		// Nothing is filled in before the view exists or while no user is loaded; the page then
		// keeps its layout defaults.
		if (user == null || v == null) {
			return;
		}
		TextView level = (TextView) v.findViewById(R.id.tv_grade_level);
		TextView exp = (TextView) v.findViewById(R.id.tv_grade_exp);
		ProgressBar progress = (ProgressBar) v.findViewById(R.id.pb_progress);
		TextView abp = (TextView) v.findViewById(R.id.tv_abp);
		TextView ranking = (TextView) v.findViewById(R.id.tv_grade_ranking);
		TextView auth = (TextView) v.findViewById(R.id.tv_grade_auth);

		level.setText(AceUtil.judgeStr(user.getLevel()) ? "" : user.getLevel());
		// Null counts become 0. For example, exp 30 and maxExp 120 give "经验值30/120" and a bar a
		// quarter full.
		int curExp = user.getExp() == null ? 0 : user.getExp();
		int maxExp = user.getMaxExp() == null ? 0 : user.getMaxExp();
		exp.setText("经验值" + curExp + "/" + maxExp);
		progress.setMax(maxExp);
		progress.setProgress(curExp);
		abp.setText("AP: " + (user.getAbp() == null ? 0 : user.getAbp()));
		ranking.setText(AceUtil.judgeStr(user.getTopZ()) ? "暂无排名" : user.getTopZ());
		auth.setText("已有" + (user.getAttCount() == null ? 0 : user.getAttCount()) + "人为您认证");
	}
}
