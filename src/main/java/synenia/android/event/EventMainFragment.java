/*
 * Shows a refreshable list of events loaded from the server, with a header strip that previews up
 * to three nearby topic groups. onCreate resolves the parent activity, the application and the
 * device location. onCreateView then builds the header and the list view once and passes the
 * header into the list view's constructor. Each onStart sets up the parent's title bar buttons,
 * refreshes the list if the application flag asks for it, and requests the topic groups again. The
 * same group request also fires whenever the list starts a refresh. Filter choices come back
 * through onActivityResult and are sent to the list as a new request body.
 */
package synenia.android.event;

import synenia.android.AceApplication;
import synenia.android.AceFragment;
import synenia.android.ExpandableAceListView2;
import synenia.android.MomentsFragmentActivity;
import synenia.android.ParentActivity;
import synenia.android.R;
import synenia.android.UserHelpActivity;
import synenia.entity.EventInfo;
import synenia.entity.ShareGroup;
import synenia.library.http.TextHttpResponseHandler;
import synenia.util.AceUtil;
import synenia.util.HttpUtil;
import synenia.util.ImageLoaderManager;
import synenia.util.LoctionUtil;
import synenia.util.PreferenceSetting;

import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventMainFragment extends AceFragment implements View.OnClickListener {

	private ExpandableAceListView2<EventInfo> mAceListView;
	private ListView mListView;
	private ParentActivity mParent;
	private EventItemAdapter mAdapter;
	/**
	 * Backing list shared with the adapter created in init; onDestroy empties it and drops the
	 * reference.
	 */
	private List<EventInfo> data = new ArrayList<EventInfo>();
	private AceApplication app;
	private Location location;
	/**
	 * Filter values returned by the filter dialog; all three at zero means no filter is applied.
	 */
	private int endTime, eventCatalogId, type;
	/**
	 * Tags the filter dialog launch so onActivityResult can ignore results from any other
	 * activity.
	 */
	private final int requestCode = 5;

	private View headerView;
	private LinearLayout shareGroup;
	private TextView shareGroupCount;

	private LinearLayout hdGroupMore;
	private LinearLayout hdGroup1;
	private LinearLayout hdGroup2;
	private LinearLayout hdGroup3;

	private ImageView hdGroupAvatar1;
	private ImageView hdGroupAvatar2;
	private ImageView hdGroupAvatar3;

	private TextView hdGroupTitle1;
	private TextView hdGroupTitle2;
	private TextView hdGroupTitle3;

	private TextView hdGroupTime1;
	private TextView hdGroupTime2;
	private TextView hdGroupTime3;

	/**
	 * Total group count from the last successful group response; the header shows this number, not
	 * the size of the previewed list.
	 */
	private int zhutiCount = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The flag is written before the help screen starts, so the help page appears only on the
		// first visit, even if the user leaves it early.
		boolean userHelpStatus = PreferenceSetting.getBooleanValues(
				getActivity(), "userHelpEvent");
		if (!userHelpStatus) {
			PreferenceSetting.setBooleanValues(getActivity(), "userHelpEvent",
					true);
			Intent i = new Intent(getActivity(), UserHelpActivity.class);
			i.putExtra("userHelpPage", 2);
			startActivity(i);

		}
		mParent = (ParentActivity) getActivity();
		app = (AceApplication) mParent.getApplication();
		// May be null; the request builders fall back to stored coordinates when it is.
		location = LoctionUtil.getLocation(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The header and init are built once per fragment instance, since the list view that holds
		// the header is reused.
		if (headerView == null) {
			initHeaderView(inflater);
		}
		if (mAceListView == null) {
			try {
				init();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// The reused list view can still be attached to the container from an earlier
		// onCreateView, and a view with a parent cannot be returned again, so it is detached
		// first.
		ViewGroup parent = (ViewGroup) mAceListView.getParent();
		if (parent != null) {
			parent.removeView(mAceListView);
		}
		return mAceListView;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Both title bar buttons route to this fragment's onClick; onStop hides them again, so
		// they appear only while this fragment is started.
		if (mParent != null) {
			mParent.titleBarRightB.setVisibility(View.VISIBLE);
			mParent.titleBarRightB.setOnClickListener(this);
			mParent.titleBarRightBIcon
					.setImageResource(R.drawable.ic_titlebar_filter);

			mParent.titleBarRightA.setVisibility(View.VISIBLE);
			mParent.titleBarRightA.setOnClickListener(this);
			mParent.titleBarRightAIcon
					.setImageResource(R.drawable.ic_titlebar_more);
			mParent.titleBarName.setText("活动");

		}
		// The flag is cleared before the refresh, so one request to refresh causes exactly one
		// reload.
		if (app.isNeedRefreshEvent) {
			app.isNeedRefreshEvent = false;
			mAceListView.RefreshData();
		}

		updateZhutiGroup();
	}

	@Override
	public void onStop() {
		super.onStop();
		if (mParent != null) {
			mParent.titleBarRightB.setVisibility(View.GONE);
			mParent.titleBarRightA.setVisibility(View.GONE);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (data != null) {
			data.clear();
			data = null;
		}
		mAceListView.clearList();
		mAceListView = null;
	}

	@Override
	public void onClick(View v) {
		// Header "more" opens the group list screen, the right B button opens the filter dialog
		// for a result, and the right A button opens the screen for creating an event.
		switch (v.getId()) {
		case R.id.ll_hd_group_more:
			Intent shareGroup = new Intent(getActivity(), ParentActivity.class);
			shareGroup.putExtra("intentFragmentId", 90130);
			shareGroup.putExtra("intentFragmentTitle", "主题交流");
			shareGroup.putExtra("type", 1);
			startActivity(shareGroup);
			break;
		case R.id.ll_titlebar_right_B:
			Intent eventFilterDialog = new Intent(getActivity(),
					EventFilterDialog.class);
			startActivityForResult(eventFilterDialog, requestCode);
			break;

		case R.id.ll_titlebar_right_A:
			Intent i = new Intent(mParent, ParentActivity.class);
			i.putExtra("intentFragmentId", 4001);
			i.putExtra("intentFragmentTitle", "发起活动");
			startActivity(i);
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == this.requestCode
				&& resultCode == getActivity().RESULT_OK) {
			endTime = data.getIntExtra("endTime", 0);
			eventCatalogId = data.getIntExtra("eventCatalogId", 0);
			type = data.getIntExtra("type", 0);
			// Example: content has length 6, so the span covers indices 2 to 6, which styles
			// everything after the first two characters and leaves the plain title part unstyled.
			if (endTime == 0 && eventCatalogId == 0 && type == 0) {
				mParent.titleBarName.setText("活动");
			} else {
				String content = "活动 已筛选";
				SpannableString ss = new SpannableString(content);
				ss.setSpan(new TextAppearanceSpan(mParent,
						R.style.AceTitleNameEvent), 2, content.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				mParent.titleBarName.setText(ss, TextView.BufferType.SPANNABLE);
			}

			// Same body shape as in init, but without location the fallback here reads the
			// application's static coordinates, while init reads the stored preference values.
			JSONObject mjson = new JSONObject();
			try {
				mjson.put("userId", AceApplication.userID);
				if (location != null) {
					mjson.put("longitude", location.getLongitude());
					mjson.put("latitude", location.getLatitude());
				} else {
					mjson.put("longitude", AceApplication.longitude);
					mjson.put("latitude", AceApplication.latitude);
				}
				mjson.put("endTime", endTime);
				mjson.put("eventCatalogId", eventCatalogId);
				mjson.put("type", type);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			mAceListView.RefreshData(mjson);
		}
	}

	/**
	 * Builds the adapter, the unfiltered request body and the list view. Any exception is only
	 * printed, which leaves mAceListView null.
	 */
	private void init() {
		try {
			mAdapter = new EventItemAdapter(getActivity(), data);
			JSONObject mjson = new JSONObject();
			try {
				mjson.put("userId", AceApplication.userID);
				if (location != null) {
					mjson.put("longitude", location.getLongitude());
					mjson.put("latitude", location.getLatitude());
				} else {
					mjson.put(
							"longitude",
							PreferenceSetting.getLongValues(getActivity(),
									PreferenceSetting.LONGTUDE));
					mjson.put(
							"latitude",
							PreferenceSetting.getLongValues(getActivity(),
									PreferenceSetting.LATITUDE));
				}
				// Zeros match the "no filter" case checked in onActivityResult.
				mjson.put("endTime", 0);
				mjson.put("eventCatalogId", 0);
				mjson.put("type", 0);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String url = HttpUtil.RECENTLYEVENT_3;
			mAceListView = new ExpandableAceListView2<EventInfo>(getActivity(),
					mAdapter, new EventInfo(), url, mjson, "recentlyEventList",
					headerView, null);

			// Every list refresh also reloads the topic group header, so both parts of the screen
			// are updated together.
			mAceListView
					.setOnRefreshStartListener(new ExpandableAceListView2.OnRefreshStartListener() {

						@Override
						public void OnRefreshStarted() {
							updateZhutiGroup();
						}
					});
			mListView = mAceListView.getRefreshableView();
			mListView.setDivider(getResources().getDrawable(
					R.drawable.line_eventlist_divider));
			// setDividerHeight takes pixels, so the gap between events does not scale with screen
			// density.
			mListView.setDividerHeight(20);

			mListView
					.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(
								AdapterView<?> mAdapterView,
								View v,
								int postion,
								long id) {
							// Type 2 items open the moments screen with the whole EventInfo as an
							// extra; all other types open the event detail fragment by eventId
							// only.
							EventInfo info = (EventInfo) mAdapterView
									.getItemAtPosition(postion);
							if (info.getType() == 2) {
								Intent i = new Intent(getActivity(),
										MomentsFragmentActivity.class);
								i.putExtra("type", 2);
								i.putExtra("EventInfo", info);
								startActivity(i);
							} else {
								Intent i = new Intent(getActivity(),
										ParentActivity.class);
								i.putExtra("intentFragmentId", 4002);
								i.putExtra("intentFragmentTitle",
										"活动详情");
								i.putExtra("eventId", info.getEventId());
								startActivity(i);
							}
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Looks up every header widget once. The header and its group section stay hidden until a
	 * group response arrives.
	 */
	private void initHeaderView(LayoutInflater inflater) {
		headerView = inflater.inflate(R.layout.component_headerview_group,
				null);
		headerView.setVisibility(View.GONE);
		shareGroup = (LinearLayout) headerView.findViewById(R.id.ll_shareGroup);
		shareGroup.setVisibility(View.GONE);
		shareGroupCount = (TextView) headerView
				.findViewById(R.id.tv_hd_groupCount);

		hdGroupMore = (LinearLayout) headerView
				.findViewById(R.id.ll_hd_group_more);
		hdGroupMore.setOnClickListener(this);
		hdGroup1 = (LinearLayout) headerView.findViewById(R.id.ll_hd_group1);
		hdGroup2 = (LinearLayout) headerView.findViewById(R.id.ll_hd_group2);
		hdGroup3 = (LinearLayout) headerView.findViewById(R.id.ll_hd_group3);

		hdGroupAvatar1 = (ImageView) headerView
				.findViewById(R.id.iv_hd_group_avatar1);
		hdGroupAvatar2 = (ImageView) headerView
				.findViewById(R.id.iv_hd_group_avatar2);
		hdGroupAvatar3 = (ImageView) headerView
				.findViewById(R.id.iv_hd_group_avatar3);

		hdGroupTitle1 = (TextView) headerView
				.findViewById(R.id.tv_hd_group_title1);
		hdGroupTitle2 = (TextView) headerView
				.findViewById(R.id.tv_hd_group_title2);
		hdGroupTitle3 = (TextView) headerView
				.findViewById(R.id.tv_hd_group_title3);

		hdGroupTime1 = (TextView) headerView
				.findViewById(R.id.tv_hd_group_time1);
		hdGroupTime2 = (TextView) headerView
				.findViewById(R.id.tv_hd_group_time2);
		hdGroupTime3 = (TextView) headerView
				.findViewById(R.id.tv_hd_group_time3);
	}

	/**
	 * Fills up to three fixed slots from the list in order. An empty list hides the whole group
	 * section and all slots. Slots past the end of the list are made INVISIBLE, so they keep their
	 * space. Example: with two groups, slots 1 and 2 show their data and slot 3 is invisible. Each
	 * filled slot gets its own click listener carrying that group's id.
	 */
	private void setShareGroupData(List<ShareGroup> data) {
		shareGroup.setVisibility(View.VISIBLE);
		shareGroupCount.setText("( " + zhutiCount + " )");

		// Avatars are drawn rounded with radius 180 and cached on disc only, decoded as RGB_565.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(false)
				.cacheOnDisc(true)
				.considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(180))
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		// The checks run in order, so slots 2 and 3 may be hidden twice; the later checks only
		// ever show a slot when the list reaches it.
		if (data.size() > 0) {
			ShareGroup info = data.get(0);
			hdGroup1.setVisibility(View.VISIBLE);
			hdGroup1.setOnClickListener(new MyOnClickListener(info.getGroupId()));
			ImageLoaderManager.displayRingImage(info.getGroupAvatarName(),
					hdGroupAvatar1, options);
			hdGroupTitle1.setText("" + info.getGroupName());
			hdGroupTime1.setText("" + info.getStartTime());
		} else {
			shareGroup.setVisibility(View.GONE);
			hdGroup1.setVisibility(View.INVISIBLE);
			hdGroup2.setVisibility(View.INVISIBLE);
			hdGroup3.setVisibility(View.INVISIBLE);
		}
		if (data.size() > 1) {
			ShareGroup info = data.get(1);
			hdGroup2.setVisibility(View.VISIBLE);
			hdGroup2.setOnClickListener(new MyOnClickListener(info.getGroupId()));
			ImageLoaderManager.displayRingImage(info.getGroupAvatarName(),
					hdGroupAvatar2, options);
			hdGroupTitle2.setText("" + info.getGroupName());
			hdGroupTime2.setText("" + info.getStartTime());
		} else {
			hdGroup2.setVisibility(View.INVISIBLE);
			hdGroup3.setVisibility(View.INVISIBLE);
		}
		if (data.size() > 2) {
			ShareGroup info = data.get(2);
			hdGroup3.setVisibility(View.VISIBLE);
			hdGroup3.setOnClickListener(new MyOnClickListener(info.getGroupId()));
			ImageLoaderManager.displayRingImage(info.getGroupAvatarName(),
					hdGroupAvatar3, options);
			hdGroupTitle3.setText("" + info.getGroupName());
			hdGroupTime3.setText("" + info.getStartTime());
		} else {
			hdGroup3.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Always asks for page 1 using the application's static coordinates, so only the first page of
	 * groups can reach the header preview. The response is handled by mHandler.
	 */
	private void updateZhutiGroup() {
		JSONObject json = new JSONObject();
		try {
			json.put("userId", AceApplication.userID);
			json.put("longitude", AceApplication.longitude);
			json.put("latitude", AceApplication.latitude);
			json.put("pageNo", 1);
			HttpUtil.post(HttpUtil.NEARGROUPS, json, mHandler, getActivity(),
					false, null);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private TextHttpResponseHandler mHandler = new TextHttpResponseHandler(
			getActivity()) {

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String responseString) {
			// Empty responses are skipped. On a parsed response the header becomes visible before
			// the group list is read, so it shows even when the list turns out to be empty.
			if (responseString != null && !responseString.equals("")) {
				try {
					JSONObject jsonObject = new JSONObject(responseString);
					headerView.setVisibility(View.VISIBLE);
					String zhutiGroupsString = jsonObject
							.getString("zhutiGroupList");
					zhutiCount = jsonObject.getInt("zhutiCount");
					if (zhutiGroupsString == null) {
						zhutiGroupsString = "";
					}
					JSONArray zhutiGroups = new JSONArray(zhutiGroupsString);
					ArrayList<ShareGroup> zhutiGroupList = new ArrayList<ShareGroup>();
					// Each array element is read back as its JSON text and converted into a
					// ShareGroup by AceUtil.convert.
					for (int i = 0; i < zhutiGroups.length(); i++) {
						ShareGroup info;
						info = AceUtil.convert(zhutiGroups
								.getString(i).toString(), ShareGroup.class);

						zhutiGroupList.add(info);
					}
					setShareGroupData(zhutiGroupList);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// Runs for every successful response, including empty ones and ones that failed to
			// parse, so the progress toast is always dismissed on success.
			HttpUtil.cancelPgToast();

		}

		// Failures are ignored, so the header keeps whatever state the last successful response
		// left it in.
		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {
		}
	};

	/**
	 * Captures one group id per header slot, because all slots share the same click action and
	 * differ only in which group detail they open.
	 */
	class MyOnClickListener implements View.OnClickListener {

		private int groupId;

		public MyOnClickListener(int groupId) {
			this.groupId = groupId;
		}

		@Override
		public void onClick(View v) {
			Intent shareGroup = new Intent(getActivity(), ParentActivity.class);
			shareGroup.putExtra("intentFragmentId", 90140);
			shareGroup.putExtra("intentFragmentTitle", "线上主题交流详情");
			shareGroup.putExtra("groupId", groupId);
			startActivity(shareGroup);

		}
	}
}
