/*
 * Hosts the registration steps as fragments in one content container and keeps their shared title
 * bar and back navigation consistent. onCreate adds the first step chosen by an intent extra, then
 * binds the title-bar views that each step's onStart and onStop reconfigure. showFragment hides
 * the current step, shows a cached or new one and pushes the old step onto stackFragments.
 * onBackPressed pops the fragment back stack and restarts the step on top of that list. Activity
 * results go to one optional picture-load listener.
 */
package synenia.android.register;

import synenia.android.AceApplication;
import synenia.android.R;
import synenia.util.InterfaceUtil;
import synenia.util.PreferenceSetting;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RegisterParentActivity extends FragmentActivity {
	public ImageView mTitleBarBack;
	public TextView mTitleBarName;
	public Fragment currentFragment;
	public RelativeLayout ll_titlebar_right_area;
	public TextView tv_title_right;
	private TextView tv_title_left;

	/**
	 * Used only for the initial step: begun in onCreate, then filled and committed by
	 * setFragmentFromMainActivity.
	 */
	private FragmentTransaction Ft;
	/**
	 * Steps by key: the initial step under its intent id (5101 to 5106), steps opened through
	 * showFragment under fragmentId + arg[0] + 1000.
	 */
	@SuppressLint("UseSparseArrays")
	public Map<Integer, Fragment> loadFragments = new HashMap<Integer, Fragment>();
	private int intentFragmentId;
	private String intentFragmentTitle;
	public boolean isBackAvailable = true;
	/**
	 * Top index of stackFragments, kept equal to stackFragments.size() - 1, so -1 means no earlier
	 * step has been pushed.
	 */
	public int currentStackIndex = -1;
	public List<Fragment> stackFragments = new ArrayList<Fragment>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		PreferenceSetting.setBooleanValues(this, PreferenceSetting.isRegister, true);
		AceApplication.getAppManager().addActivity(this);
		Ft = this.getSupportFragmentManager().beginTransaction();
		// Without the extra the id is 0, no case matches, currentFragment stays null and an empty
		// transaction is committed.
		intentFragmentId = getIntent().getIntExtra("intentFragmentId", 0);
		intentFragmentTitle=getIntent().getStringExtra("intentFragmentTitle");
		setFragmentFromMainActivity();
		// The committed transaction runs only after onCreate returns, so the title-bar fields set
		// here are ready before any step's onStart reads them.
		initView();

	}

	public void showFragment(int fragmentId, String fragmentName,
			Fragment current, int... arg) {
		mTitleBarBack.setVisibility(View.VISIBLE);
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// Example: showFragment(5105, name, this) looks up key 6105; with arg 3 it would look up
		// 6108.
		Fragment f = loadFragments.get(fragmentId + (arg != null && arg.length > 0 ? arg[0] : 0) + 1000);
		// onStop and onStart are called directly because hide and show do not run them, and the
		// steps use them to attach and detach the title-bar right-button listener.
		current.onStop();
		if (f != null && f.isAdded()) {
			currentFragment = f;
			f.onStart();
		} else {
			// Fragment.instantiate builds the step from its class name, so each step class needs a
			// public no-argument constructor.
			f = Fragment.instantiate(this.getApplicationContext(), fragmentName);
			currentFragment = f;
			ft.add(R.id.fl_content, f);
			int id = 0;
			if (arg != null && arg.length > 0) {
				id = arg[0];
			}
			loadFragments.put(fragmentId + id + 1000, f);
		}
		ft.hide(current);
		// The back-stack entry lets super.onBackPressed undo this hide/show pair; stackFragments
		// records the hidden step so it can be restarted afterwards.
		ft.addToBackStack(null);
		ft.show(f).commitAllowingStateLoss();
		stackFragments.add(current);
		currentStackIndex++;
	}

	/**
	 * 根据传递过来的Id判断是哪个Fragment
	 */
	private void setFragmentFromMainActivity() {
		Fragment f = null;
		switch (intentFragmentId) {
		case 5101:
			f = new RegisterFirstFragment();
			Ft.add(R.id.fl_content, f);
			loadFragments.put(5101, f);
			break;
		case 5102:
			f = new RegisterTwoEditFragment();
			Ft.add(R.id.fl_content, f);
			loadFragments.put(5102, f);
			break;
		case 5103:
			f = new RegisterThreeCompanyFragment();
			Ft.add(R.id.fl_content, f);
			loadFragments.put(5103, f);
			break;
		case 5104:
			f = new RegisterFourUniversityFragment();
			Ft.add(R.id.fl_content, f);
			loadFragments.put(5104, f);
			break;
		case 5105:
			f = new RegisterfiveLableFragment();
			Ft.add(R.id.fl_content, f);
			loadFragments.put(5105, f);
			break;
		case 5106:
			f = new RegisterSixFriendGoalFragment();
			Ft.add(R.id.fl_content, f);
			loadFragments.put(5106, f);
			break;
		default:
			break;
		}
		currentFragment = f;
		Ft.commitAllowingStateLoss();
	}

	/**
	 * 初始化View
	 */
	private void initView() {
		mTitleBarBack = (ImageView) findViewById(R.id.iv_titlebar_back);
		mTitleBarBack.setOnClickListener(new MyOnClickListener());
		mTitleBarName = (TextView) findViewById(R.id.tv_titlebar_page_name);
		mTitleBarName.setText(intentFragmentTitle);
		ll_titlebar_right_area=(RelativeLayout)findViewById(R.id.ll_titlebar_right_area);
		tv_title_right=(TextView)findViewById(R.id.tv_title_right);
		tv_title_left=(TextView)findViewById(R.id.tv_title_left);
	}
	class MyOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Going through onBackPressed keeps the fragment back stack and stackFragments in
			// step.
			case R.id.iv_titlebar_back:
				RegisterParentActivity.this.onBackPressed();
				break;
			default:
				break;
			}

		}

	}

	@Override
	public void onBackPressed() {
		// While isBackAvailable is false, both the back key and the title-bar arrow do nothing.
		if(isBackAvailable){
			super.onBackPressed();
			// super.onBackPressed has already popped the transaction, so the step on top of the
			// list is visible again and only needs onStart to rebind the title bar.
			if(currentStackIndex>=0){
				Fragment f = stackFragments.get(currentStackIndex);
				currentFragment = f;
				f.onStart();
				stackFragments.remove(currentStackIndex);
				currentStackIndex--;
			}
		}
	}
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Single listener slot: a later setInpictureLoad replaces the earlier listener, and after
	 * clearPictureLoad results are no longer forwarded.
	 */
	private InterfaceUtil.InPictureLoad pictureLoad;
	public void setInpictureLoad(InterfaceUtil.InPictureLoad pictureLoad) {
		this.pictureLoad = pictureLoad;
	}

	public void clearPictureLoad() {
		this.pictureLoad = null;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (pictureLoad != null) {
			pictureLoad.pictureload(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the step cache and removes this activity from the application's activity manager
		// before finishing.
		if(loadFragments != null){
			loadFragments.clear();
			loadFragments = null;
		}
		System.gc();
		AceApplication.getAppManager().finishActivity(this);
		this.finish();
	}

}
