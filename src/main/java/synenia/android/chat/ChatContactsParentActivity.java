/*
 * Base contact-picker screen with a title bar, a search box, an alphabetical side bar and a
 * swipeable list bound to ChatActivitySendCardAdapter. The adapter shares the lists object, so
 * entries added to it appear after notifyDataSetChanged. Typing switches the adapter between the
 * full lists and the filtered list; touching a side-bar letter scrolls to the first entry with
 * that initial. init must run after setContentView because it looks views up by id, and before the
 * text watcher is attached, since the watcher uses the adapter and views it creates.
 */
package synenia.android.chat;

import synenia.android.AceApplication;
import synenia.android.AllParentActivity;
import synenia.android.HorizontalListView;
import synenia.android.R;
import synenia.android.SideBar;
import synenia.android.find.SlideListview;
import synenia.library.database_model.FriendInfo;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class ChatContactsParentActivity extends AllParentActivity implements
		View.OnClickListener {
	public LinearLayout titleBarLeft;
	public TextView titleBarName;
	public LinearLayout titleBarRightA;
	public ImageView titleBarRightAIcon;
	public LinearLayout titleBarRightB;
	public ImageView titleBarRightBIcon;
	public ImageView titleBarLeftIcon;
	public RelativeLayout titleBarRightC;
	public TextView titleBarRightCText;
	protected TextView dialog;
	protected EditText filter_edit;
	protected SlideListview sortListView;
	protected SideBar sideBar;
	/**
	 * Full contact list, the same object the adapter is built on.
	 */
	protected List<FriendInfo> lists;
	protected ChatActivitySendCardAdapter adapter;
	public ListView mListView;
	protected LinearLayout ll_invite_show;
	protected HorizontalListView lv_gallery;
	/**
	 * Search results, rebuilt on each non-empty query.
	 */
	public List<FriendInfo> list;
	protected Button btn_invite_true;
	public ProgressBar pb_loader;
	private TextView tv_search_explain;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_all_contacts_main);
		// Created before init so the adapter receives this same object; init's null check then
		// finds it already set.
		lists = new ArrayList<FriendInfo>();
		list = new ArrayList<FriendInfo>();
		init();
		filter_edit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Each change first shows the list and hides the no-result text; empty text puts
				// the full list back.
				mListView.setVisibility(View.VISIBLE);
				tv_search_explain.setVisibility(View.GONE);
				if (s.length() > 0) {
					onTextChange(s.toString());
				} else {
					adapter.setDate(lists);
					adapter.notifyDataSetChanged();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		AceApplication.getAppManager().addActivity(this);
	}

	/**
	 * Case-insensitive substring match on the name, else on the first-letter field, so each entry
	 * is added at most once. Example: query "EL" matches the name "Bella". With no match the list
	 * view is hidden and the explanation shown, while the adapter keeps its data. If lists is
	 * empty, list is only cleared.
	 */
	public void onTextChange(String chart) {

		if (list != null) {
			list.clear();
		}
		if (lists != null && lists.size() > 0) {
			for (FriendInfo cci : lists) {
				String chianName = cci.getUserName();
				boolean isTrue = false;
				if (chianName.toLowerCase().contains(chart.toLowerCase())) {
					isTrue = true;
					list.add(cci);
				}
				String letters = cci.getUserNameFirstChar();
				if (!isTrue) {
					if (letters.toLowerCase().contains(chart.toLowerCase())) {
						list.add(cci);
					}
				}
			}
			if (list != null && list.size() > 0) {
				adapter.setDate(list);
				adapter.notifyDataSetChanged();
			} else {
				mListView.setVisibility(View.GONE);
				tv_search_explain.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// umeng
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		// umeng
		MobclickAgent.onPause(this);
	}

	private void initTitle() {
		titleBarLeft = (LinearLayout) findViewById(R.id.ll_titlebar_left);
		titleBarLeftIcon = (ImageView) findViewById(R.id.iv_titlebar_left);
		titleBarName = (TextView) findViewById(R.id.tv_titlebar_name);
		titleBarRightA = (LinearLayout) findViewById(R.id.ll_titlebar_right_A);
		titleBarRightAIcon = (ImageView) findViewById(R.id.iv_titlebar_right_A);
		titleBarRightB = (LinearLayout) findViewById(R.id.ll_titlebar_right_B);
		titleBarRightBIcon = (ImageView) findViewById(R.id.iv_titlebar_right_B);
		titleBarRightC = (RelativeLayout) findViewById(R.id.ll_titlebar_right_C);
		titleBarRightCText = (TextView) findViewById(R.id.tv_titlebar_right_C);
	}

	public void init() {
		initTitle();
		titleBarName.setText(R.string.chat_start);
		titleBarLeft.setOnClickListener(this);
		filter_edit = (EditText) findViewById(R.id.filter_edit);
		// Only matters if init runs before lists is set.
		if (lists == null) {
			lists = new ArrayList<FriendInfo>();
		}
		adapter = new ChatActivitySendCardAdapter(this, lists);
		sideBar = (SideBar) findViewById(R.id.sidrbar);
		dialog = (TextView) findViewById(R.id.dialog);
		sideBar.setTextView(dialog);
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				// The letter's char code is passed as the section; -1 means no entry has that
				// initial, so the list stays where it is.
				if (s.length() > 0) {
					int position = adapter
							.getPositionForSection(s.charAt(0));
					if (position != -1) {
						mListView.setSelection(position);
					}
				}
			}
		});
		sortListView = (SlideListview) findViewById(R.id.country_lvcountry);
		// Pull-to-refresh and loading are off; the inner ListView is what gets the adapter and the
		// scroll calls.
		sortListView.setPullRefreshEnabled(false);
		sortListView.setPullLoadEnabled(false);
		sortListView.setScrollLoadEnabled(false);
		mListView = sortListView.getRefreshableView();
		mListView.setAdapter(adapter);
		ll_invite_show = (LinearLayout) findViewById(R.id.ll_invite_show);
		lv_gallery = (HorizontalListView) findViewById(R.id.lv_gallery);
		btn_invite_true = (Button) findViewById(R.id.btn_invite_true);
		mListView.setSelector(R.color.default_white);
		pb_loader = (ProgressBar) findViewById(R.id.pb_loader);
		tv_search_explain = (TextView) findViewById(R.id.tv_search_explain);
	}

	/**
	 * titleName is a string resource id; 0 or a negative value leaves the current title text.
	 */
	public void setTitle(boolean isShowLeftTitle, int titleName, boolean isShowRightTitle) {
		if (isShowLeftTitle) {
			titleBarLeft.setVisibility(View.VISIBLE);
			titleBarLeft.setOnClickListener(this);
		} else {
			titleBarLeft.setVisibility(View.GONE);
		}
		if (titleName != 0) {
			if (titleName > 0) {
				titleBarName.setText(titleName);
			}
		}
		if (isShowRightTitle) {
			titleBarRightA.setVisibility(View.VISIBLE);
		} else {
			titleBarRightA.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		// Back returns RESULT_OK with "finish" set to false before closing.
		int id = v.getId();
		switch (id) {
		case R.id.ll_titlebar_left: {
			Intent i = new Intent();
			i.putExtra("finish", false);
			setResult(RESULT_OK, i);
			finish();
			break;
		}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing lists also empties the adapter's list when it is showing the full list;
		// adapter.clear then empties whichever list it currently holds.
		if (lists != null) {
			lists.clear();
			lists = null;
		}
		if (adapter != null) {
			adapter.clear();
		}
		if (list != null) {
			list.clear();
			list = null;
		}
		adapter = null;
		// Removes this screen from the application's activity manager after its lists are
		// released.
		AceApplication.getAppManager().finishActivity(this);
		System.gc();
	}
}
