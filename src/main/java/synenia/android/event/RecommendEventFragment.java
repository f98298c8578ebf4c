/*
 * Shows a list of recent events that AceListView loads from the RECENTLYEVENT_3 endpoint, and
 * returns the tapped one to the hosting ParentActivity. onCreate captures the location, init
 * builds the request parameters, adapter and list view once, and onCreateView hands back that same
 * view on each call. A tap packs the event's id, avatar, name, address and a formatted time range
 * into the activity result, then calls the parent's onActivityDestory.
 */
package synenia.android.event;

import synenia.android.AceApplication;
import synenia.android.AceFragment;
import synenia.android.AceListView;
import synenia.android.ParentActivity;
import synenia.entity.EventInfo;
import synenia.util.AceUtil;
import synenia.util.DateUtil;
import synenia.util.HttpUtil;
import synenia.util.LoctionUtil;
import synenia.util.PreferenceSetting;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 近期活动
 */
public class RecommendEventFragment extends AceFragment
{
	
	private AceListView mAceListView;
	private ListView mListView;
	/**
	 * Shared by reference with the adapter, so clearing it in onDestroy also empties the adapter's
	 * rows.
	 */
	private List<EventInfo> data =new ArrayList<EventInfo>();
	private RecommendEventAdapter mAdapter;
	private Location location;
	private ParentActivity mParent;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mParent = (ParentActivity) getActivity();
		// May be null; init then falls back to the coordinates saved in preferences.
		location=LoctionUtil.getLocation(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// The list view is built once and kept across view recreation, so the request is set up
		// only on the first call.
		if (mAceListView == null)
		{
			try {
				init();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// A View can have only one parent; the retained view, if still attached to an old
		// container, must be detached before it is returned.
		ViewGroup parent = (ViewGroup) mAceListView.getParent();
		if (parent != null)
		{
			parent.removeView(mAceListView);
		}
		return mAceListView;
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		if (data != null)
		{
			data.clear();
			data = null;
		}
		mAceListView.clearList();
		mAceListView = null;
	}

	/**
	 * 初始化控件
	 */
	private void init()
	{
		try
		{
			mAdapter = new RecommendEventAdapter(getActivity(), data);
			JSONObject params =  new JSONObject();
			try
			{
				params.put("userId", AceApplication.userID);
				if (location!=null) {
					params.put("longitude", location.getLongitude());
					params.put("latitude", location.getLatitude());
				}else {
					params.put("longitude", PreferenceSetting.getLongValues(getActivity(), PreferenceSetting.LONGTUDE));
					params.put("latitude", PreferenceSetting.getLongValues(getActivity(), PreferenceSetting.LATITUDE));
				}
				params.put("endTime", 0);
				params.put("eventCatalogId",0);
				params.put("type", 0);
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
			String httpPost = HttpUtil.RECENTLYEVENT_3;
			mAceListView = new AceListView<EventInfo>(getActivity(), mAdapter, new EventInfo(), httpPost, params, "recentlyEventList");
			mListView = mAceListView.getRefreshableView();
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id)
				{
					EventInfo info = (EventInfo) parent.getItemAtPosition(position);
					/**
					 * 用于存在fromdata
					 */
					List<String> fromData =null;
					String weekDay = null;
					String time = null;
					if (!AceUtil.judgeStr(info.getFromDate()))
					{
						/**
						 * 时间
						 */
						fromData = DateUtil.splitDate(info.getFromDate());
						weekDay = DateUtil.getWeekDayFromDate(info.getFromDate());
						time = fromData.get(1);
					}
				
					// getToDate() is "yyyy-MM-dd HH:mm": element 1 is the end time.
					String toDate= info.getToDate();
					
					String daTa = null;
					String daTa1 = null;
					if (!AceUtil.judgeStr(toDate))
					{
						/**
						 * 时间
						 */
						List<String> toData = DateUtil.splitDate(toDate);
						// The date part comes from element 0 of the start date, so it stays null
						// when the start date is missing even if an end date exists.
						daTa = fromData != null ? fromData.get(0) : null;
						daTa1 = toData.get(1);
					}
					// String concatenation turns any null piece into the text null. With a start
					// date split into [D, T1], weekday W and end time T2, the result is "D W
					// T1-T2".
					String dateTime = daTa+" "+weekDay+" "+time+"-"+daTa1;
				Intent intent = new Intent();
				EventInfo event = new EventInfo(info.getEventId(),info.getEventAvatarName(), info.getEventName(), info.getEventAddress(), dateTime);
				intent.putExtra("event", event);
				// setResult runs first so the result is in place before the parent is closed.
				mParent.setResult(Activity.RESULT_OK,intent);
				mParent.onActivityDestory();
				}
			});
		}
		catch (Exception e)
		{
			e.printStackTrace();

		}

	}

}
