/*
 * Shows a "moments" radar screen that finds nearby people through HTTP polling, either in general
 * or inside one online event. Holding the press button starts a looping sound, a repeating
 * animation and a request every three seconds; the one shared response handler merges new people
 * into the grid and counts their interests to label the filter buttons. In event mode, a countdown
 * request runs first and a Timer drives the phase. Timer work is posted to the main thread because
 * it touches views. The phases are countdown, live (about 300 seconds) and ended. In the live
 * phase the save button either joins the event or opens its group chat.
 */
package synenia.android;

import synenia.android.chat.ChatContentActivity;
import synenia.entity.EventInfo;
import synenia.entity.Interest;
import synenia.library.database_model.FriendInfo;
import synenia.library.database_model.MessagelistInfo;
import synenia.library.http.TextHttpResponseHandler;
import synenia.util.AceUtil;
import synenia.util.DateUtil;
import synenia.util.HttpUtil;
import synenia.util.LoctionUtil;
import synenia.util.PreferenceSetting;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.location.Location;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class MomentsFragmentActivity extends AllParentActivity implements
		View.OnClickListener {

	/**
	 * Handler made on the main thread; Timer tasks post view updates through it so they run on the
	 * UI thread.
	 */
	private Handler mhandler = new Handler();
	private GridView gridview;
	private ImageView btn_animation;
	private Button btn_presson;
	private TextView tv_moments_theme;
	private TextView tv_moments_time;
	private TextView tv_moments_date;
	private TextView tv_countdown;
	private Button btn_sava;
	private Button btn_quit;
	private int windowwidth;
	private Button btn_back;

	private Button button1; // 全部
	private Button button2; // 人数靠前的兴趣
	private Button button3; // 人数靠前的兴趣
	private Button button4; // 人数靠前的兴趣
	private Button button5; // 人数靠前的兴趣

	private MediaPlayer player; // 多媒体
	private AnimationSet animation;
	/**
	 * Shared across calls to loadDate, so keys put once (such as eventId) stay in later requests.
	 */
	private JSONObject params = new JSONObject();
	private MomentsFragmentAdapter mAdapter;
	private List<FriendInfo> listInfo = new ArrayList<FriendInfo>();
	private List<Interest> interestList = new ArrayList<Interest>();
	/**
	 * Distinct interests with how many collected tags share each id, sorted by count descending;
	 * entries are the same Interest objects taken from interestList.
	 */
	private List<Interest> comList = new ArrayList<Interest>();
	/**
	 * People filtered by one interest id; refilled by getSameInterestPerson and handed to the
	 * adapter, so it is shared with the adapter after a filter click.
	 */
	private List<FriendInfo> temList = new ArrayList<FriendInfo>();
	private int type = 1; // 1:默认 2: 线上活动
	/**
	 * Read by the shared response handler when a reply arrives, to decide whether the body is a
	 * people list (1 or 3) or countdown data (2).
	 */
	private int loadType = 1; // 1：走人主接口 2 加载时结口 3 内部接口请求
	/**
	 * Set from the server's "type" field and then changed by the Timer as the event moves from
	 * countdown to live to ended.
	 */
	private int eventType = 0; // 0为倒计时,1为开始,2为结束
	/**
	 * Seconds: time left while counting down, then seconds elapsed once live; the live phase ends
	 * when it passes 300.
	 */
	private int eventTime = 0; // 活动时间
	private EventInfo eventInfo;
	private LayoutInflater inflater;
	private RelativeLayout rl_startview; // 显示倒计时
	/**
	 * Reused buffer for the countdown text, cleared before each rebuild.
	 */
	private StringBuffer sb = new StringBuffer();
	private Timer cdTimer;

	//是否加入活动
	private boolean isJoin=false;
	
	// 天 时 分 秒
	int dayTime;
	int hourTime;
	int minTime;
	int scondsTime;
	/**
	 * Set once the live phase has been entered, so reaching zero again does not switch views a
	 * second time.
	 */
	boolean isInto = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// Any failure during setup is swallowed, leaving the screen partly initialised.
			AceApplication.getAppManager().addActivity(this);
			boolean unActiveHelp = PreferenceSetting.getBooleanValues(this,
					"userHelpMoments");
			// The help screen shows only on the first visit; the flag is written before it is
			// launched, so it never shows again.
			if (!unActiveHelp) {
				PreferenceSetting.setBooleanValues(this, "userHelpMoments",
						true);
				Intent intent = new Intent(this, UserHelpActivity.class);
				intent.putExtra("userHelpPage", 4);
				startActivity(intent);
			}
			setContentView(R.layout.fragment_moments_main);
			// Missing extra gives 0, which init and loadDate treat like event mode because they
			// only test for 1.
			type = getIntent().getIntExtra("type", 0);
			eventInfo = (EventInfo) getIntent().getSerializableExtra(
					"EventInfo");
			windowwidth = AceApplication.screenWidth;

			inflater = getLayoutInflater();
			init();

		} catch (Exception e) {

		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	public void init() {
		rl_startview = (RelativeLayout) findViewById(R.id.rl_startview);
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		tv_countdown = (TextView) findViewById(R.id.tv_countdown);
		tv_moments_theme = (TextView) findViewById(R.id.tv_moments_theme);

		tv_moments_time = (TextView) findViewById(R.id.tv_moments_time);
		tv_moments_date = (TextView) findViewById(R.id.tv_moments_date);

		gridview = (GridView) findViewById(R.id.gridview);
		mAdapter = new MomentsFragmentAdapter(listInfo, this);
		gridview.setAdapter(mAdapter);
		gridview.setOnItemClickListener(new MyOnItemOnclick());
		
		button1 = (Button) findViewById(R.id.button1);
		button1.setOnClickListener(this);
		button2 = (Button) findViewById(R.id.button2);
		button2.setOnClickListener(this);
		button3 = (Button) findViewById(R.id.button3);
		button3.setOnClickListener(this);
		button4 = (Button) findViewById(R.id.button4);
		button4.setOnClickListener(this);
		button5 = (Button) findViewById(R.id.button5);
		button5.setOnClickListener(this);
		btn_quit = (Button) findViewById(R.id.btn_quit);
		btn_quit.setOnClickListener(this);
		btn_sava = (Button) findViewById(R.id.btn_sava);
		btn_sava.setOnClickListener(this);
		btn_animation = (ImageView) findViewById(R.id.btn_animation);
		btn_presson = (Button) findViewById(R.id.btn_presson);
		btn_presson.setOnTouchListener(new MyOnTouch());
		// Type 1 is plain radar with the grid shown at once; any other type shows the event header
		// and asks the server for the countdown state.
		if (type == 1) {
			rl_startview.setVisibility(View.GONE);
			gridview.setVisibility(View.VISIBLE);
		} else {
			if (eventInfo != null) {
				// splitDate's result is read by position: date, time, weekday.
				List<String> dateList = DateUtil.splitDate(eventInfo
						.getFromDate());
				String date = dateList.get(0);
				String time = dateList.get(1);
				String week = dateList.get(2);

				tv_moments_theme.setText(eventInfo.getEventName());
				tv_moments_time.setText(time);
				tv_moments_date.setText(date + " " + week);

			}
			loadOnlineEvent();
		}
	}

	// 加载线上活动接口
	public void loadOnlineEvent() {
		// Local params, separate from the field that loadDate reuses.
		JSONObject params = new JSONObject();
		try {
			params.put("userId", AceApplication.userID);
			params.put("eventId", eventInfo.getEventId());
			Log.e("params",params.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Set before posting so the shared handler parses the reply as countdown data.
		this.loadType = 2;
		HttpUtil.post(HttpUtil.COUNTDOWNTIME, params, handler,
				MomentsFragmentActivity.this, true, null);
	}

	/**
	 * Sets the starting phase from eventType and eventTime as sent by the server, then starts a
	 * one-second Timer that advances the phase. Example: eventTime 90061 gives 1 day, 1 hour, 1
	 * minute and 1 second, because 90061 = 86400 + 3600 + 60 + 1.
	 */
	public void countDown() {
		if (eventType == 0) {
			dayTime = eventTime / 86400;
			hourTime = (eventTime % 86400) / 3600;
			minTime = (eventTime % 3600) / 60;
			scondsTime = eventTime % 60;
			setTextCountDwon();
			setButtonEnabled(false);
		} else {
			if (eventType == 1) {
				// Server says the event is already live, so the grid and buttons are enabled and
				// eventTime keeps counting up from the server value.
				changeView(2);
				isInto = true;
				setButtonEnabled(true);
			} else {
				// Ended: a zero time shows the ended view, otherwise the grid. The new Timer below
				// still takes the ended path on its first tick, calling changeView(1).
				if (eventTime == 0) {
					changeView(1);
				} else {
					changeView(2);
				}
				isInto = true;
				if (cdTimer != null) {
					cdTimer.cancel();
				}

				closeRequest();
				setButtonEnabled(false);
			}

		}

		// Runs on a background thread every second from now; all view work is posted to mhandler
		// or sent to handlers.
		cdTimer = new Timer();
		cdTimer.schedule(new TimerTask() {

			@Override
			public void run() {
				if (eventType == 0) {
					// Borrowing countdown: seconds wrap to 59 and take a minute, minutes wrap and
					// take an hour, hours wrap to 23 and take a day. An underflow with no days
					// left sets every field to zero.
					scondsTime--;
					if (scondsTime < 0) {
						scondsTime = 59;
						minTime--;
						if (minTime < 0) {
							minTime = 59;
							hourTime--;
							if (hourTime < 0) {
								if (dayTime > 0) {
									hourTime = 23;
									dayTime--;
								} else {
									eventType = 2;
									hourTime = 0;
									dayTime = 0;
									minTime = 0;
									scondsTime = 0;// 结束计时器
								}
							}
						}
					}
					mhandler.postAtTime(new Runnable() {
						@Override
						public void run() {
							setTextCountDwon();
						}
					}, 0);
				}

				// Hitting all zero while not yet live starts the live phase with eventTime 1, so
				// it lasts until eventTime passes 300.
				if (hourTime == 0 && dayTime == 0 && minTime == 0
						&& scondsTime == 0) {
					if (!isInto) {
						eventTime = 1;
						eventType = 1;
						changeView(2);
						isInto = true;
					}
				}
				if (eventType == 1) {
					eventTime++;
					if (eventTime > 300) {
						eventType = 2;
					}
				}

				// Ended: shows the ended view, stops the radar on the main thread through
				// handlers, and cancels this Timer so the task runs no more.
				if (eventType == 2) {
					changeView(1);
					Message msg = new Message();
					handlers.sendMessage(msg);
					cdTimer.cancel();
				}
			}
		}, 0, 1000);
	}
	
	/**
	 * Created on the main thread, so handleMessage runs there; it resets the radar state that the
	 * Timer thread cannot touch.
	 */
	Handler handlers=new Handler(){
		public void handleMessage(Message msg){
			closeRequest();	
		    btn_presson.setBackgroundResource(R.drawable.monments_btn_start);
		    isPress = true;
		}
	};

	/**
	 * Builds text such as "1天1小时1分钟1秒" and posts setText, since this is also called from the Timer
	 * thread.
	 */
	public void setTextCountDwon() {
		if (sb.length() > 0) {
			sb.delete(0, sb.length());
		}
		sb.append(dayTime).append("天").append(hourTime).append("小时")
				.append(minTime).append("分钟").append(scondsTime).append("秒");
		mhandler.postAtTime(new Runnable() {
			@Override
			public void run() {
				tv_countdown.setText(sb.toString());
			}
		}, 0);

	}

	/**
	 * 根据状态显示布局
	 * 
	 * @param type
	 */
	public void changeView(final int type) {
		// Posted because the Timer thread calls this; type 1 shows the ended layout, and any other
		// value shows the grid and enables the controls.
		mhandler.postAtTime(new Runnable() {
			@Override
			public void run() {
				boolean isTrue = false;
				if (type == 1) {
					rl_startview.setVisibility(View.VISIBLE);
					gridview.setVisibility(View.GONE);
					tv_countdown.setText("活动已结束");
				} else {
					rl_startview.setVisibility(View.GONE);
					gridview.setVisibility(View.VISIBLE);
					isTrue = true;
				}
				setButtonEnabled(isTrue);
			}
		}, 0);
	}

	/**
	 * Disabling hides the save button; enabling shows it with the group-chat label and resets
	 * buttons 1–5 to fixed category labels, overwriting any interest names set by setButtonText.
	 */
	public void setButtonEnabled(boolean isTrue) {
		btn_presson.setEnabled(isTrue); // 开始/结束
		button1.setEnabled(isTrue);
		button2.setEnabled(isTrue);
		button3.setEnabled(isTrue);
		button4.setEnabled(isTrue);
		button5.setEnabled(isTrue);
		btn_sava.setVisibility(View.GONE);
		if (isTrue) {
			btn_sava.setText(getResources().getString(R.string.into_groupchat));
			btn_sava.setVisibility(View.VISIBLE);
			button1.setText("行业");
			button2.setText("公司");
			button3.setText("职能");
			button4.setText("办公楼");
			button5.setText("学校");
		}
	}

	/**
	 * 请求接口链接数据 1.人脉雷达接口 2.活动接口
	 */

	public void requestLoad(int type) {
		rl_startview.setVisibility(View.GONE);
		gridview.setVisibility(View.VISIBLE);
		crateMediaPlay(type);
		createAnimtion();
		btn_animation.startAnimation(animation);
		player.start();
		loadDate();
		mhandler.postDelayed(animaRunnable, 2000);
		mhandler.postDelayed(runnable, 3000);
	}

	/**
	 * 关闭请求,
	 */
	public void closeRequest() {
		if (player != null) {
			player.pause();
		}

		if (runnable != null) {
			mhandler.removeCallbacks(runnable);
		}

		if (btn_animation != null) {
			btn_animation.clearAnimation();
		}

		if (animaRunnable != null) {
			mhandler.removeCallbacks(animaRunnable);
		}
	}

	/**
	 * 创建多媒体 1.人脉雷达 2.活动接口
	 */

	public void crateMediaPlay(int type) {
		// The player is created once and loops; later calls reuse it.
		if (player == null) {
			player = MediaPlayer.create(this, R.raw.radar_hold);
			player.setLooping(true); // 设置循环播放
		}

		if (type == 1 && player.isPlaying()) {
			player.stop();
		}
	}

	/**
	 * 初始化动画效果
	 */

	public void createAnimtion() {
		// The animation is loaded and given a 1.5 s duration only once, then restarted on each
		// call.
		if (animation == null) {
			animation = (AnimationSet) AnimationUtils.loadAnimation(
					MomentsFragmentActivity.this, R.anim.circle_animation);
			animation.setDuration(1500);
			btn_animation.setAnimation(animation);
		}

		animation.start();
	}

	private Runnable animaRunnable = new Runnable() {

		@Override
		public void run() {
			animation.start();
			// Reposts itself, so it repeats until closeRequest removes it.
			mhandler.postDelayed(this, 2000);
		}
	};

	/**
	 * Handler
	 */
	private TextHttpResponseHandler handler = new TextHttpResponseHandler(
			MomentsFragmentActivity.this) {

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String responseString) {

			if (AceApplication.isDebug) {
				Log.e("responseString", "" + responseString);
			}
			Log.e("responseString", "" + responseString);
			if (responseString != null && !responseString.equals("")) {
				try {
					JSONObject object = new JSONObject(responseString);
					int opResult = object.getInt("opResult");
					// Any other opResult shows the server's errMessage as a toast.
					if (opResult == 1) {
						if (loadType == 1 || loadType == 3) { // 走人脉雷达接口
							String sparkfriendsList = object
									.getString("sparkfriendsList");
							JSONArray array = new JSONArray(sparkfriendsList);
							if (listInfo == null) {
								listInfo = new ArrayList<FriendInfo>();
							}

							if (interestList == null) {
								interestList = new ArrayList<Interest>();
							}
							// Size before merging; the grid and interest buttons update only when
							// this reply added at least one new person.
							int size = listInfo.size();
							for (int i = 0; i < array.length(); i++) {
								FriendInfo info = AceUtil
										.convert(array.getString(i).toString(),
												FriendInfo.class);
								exSame(info);
							}

							if (listInfo.size() > size) {
								// Interest counts are rebuilt only for plain radar replies;
								// event-mode replies (loadType 3) refresh the grid alone.
								if (loadType == 1) {
									AceUtil.sortInteger(interestList,
											"getId", null);
									comInterest(interestList);
								}
								if (mAdapter != null) {
									mAdapter.notifyDataSetChanged();
								}
							}

						} else { // 请求活动接口

							eventType = object.getInt("type");
							String time = object.getString("time");
							// A missing or "null" time leaves the countdown not started.
							if (time != null && !time.equals("")
									&& !time.equals("null")) {
								eventTime = Integer.parseInt(time);
								countDown();
							}
						}
					} else {
						AceUtil.showToast(MomentsFragmentActivity.this,
								object.getString("errMessage"));
					}

				} catch (JSONException e) {

					e.printStackTrace();
				}

			}

			// Dismisses the progress toast even when the body was empty or bad.
			HttpUtil.cancelPgToast();
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {

			AceUtil.showToast(MomentsFragmentActivity.this, "失败");
			HttpUtil.cancelPgToast();

		}

	};

	/**
	 * True when the next press should start the radar; every stop path sets it back and restores
	 * the start image.
	 */
	private boolean isPress = true;
	private Runnable runnable = new Runnable() {

		@Override
		public void run() {

			player.start();
			loadDate();
			// Reposts itself, so a request goes out every 3 s until closeRequest removes it.
			mhandler.postDelayed(this, 3000);
		}
	};

	/**
	 * 触摸事件
	 * 
	 */
	class MyOnTouch implements View.OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Each finger-down toggles between starting and stopping the radar. Returning false
			// leaves the event unconsumed.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {

				if (isPress) {
					requestLoad(1);
					isPress = false;
					btn_presson
							.setBackgroundResource(R.drawable.monments_btn_stop);
				} else {
					closeRequest();
					isPress = true;
					btn_presson
							.setBackgroundResource(R.drawable.monments_btn_start);
				}
			}

			return false;
		}

	}

	/**
	 * 加载数据
	 */

	public void loadDate() {
		String url=null;
		final Location location = LoctionUtil.getLocation(this);
		
		try {
			params.put("userId", AceApplication.userID);
			params.put("name", AceApplication.userName);
			if (location != null) {
				params.put("longitude", location.getLongitude());
				params.put("latitude", location.getLatitude());
			} else {
				params.put("longitude", AceApplication.longitude);
				params.put("latitude", AceApplication.latitude);
			}
			if (this.type == 1) { // 走人脉雷达接口

				this.loadType = 1;
				url=HttpUtil.SPARKFRIENDS_MAIN;

			} else { // 内部接口

				this.loadType = 3;
				if(eventInfo!=null){
					params.put("eventId", eventInfo.getEventId());
				}
				url=HttpUtil.SPARKFRIENDS_EVENT;
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.e("=======",params.toString());
		HttpUtil.post(url, params, handler,
				MomentsFragmentActivity.this, false, null);
		
		LoctionUtil.closeGps(this);
	}

	/**
	 * listview的点击事件
	 * 
	 */

	public class MyOnItemOnclick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Opening a profile also stops the radar, so it is not polling behind the detail
			// screen.
			FriendInfo info = (FriendInfo) mAdapter.getItem(position);
			Intent intent = new Intent(MomentsFragmentActivity.this,
					ParentActivity.class);
			intent.putExtra("intentFragmentId", 11001);
			intent.putExtra("intentFragmentTitle", "用户详细");
			intent.putExtra("userid", info.getUserId());
			startActivity(intent);
			closeRequest();
			btn_presson.setBackgroundResource(R.drawable.monments_btn_start);
			isPress = true;
		}

	}

	/**
	 * 判断是否有相识的人
	 * 
	 * @param fmInfo
	 * @return
	 */
	public boolean comparisonDate(FriendInfo fmInfo) {
		boolean isexist = false;
		for (int i = 0; i < listInfo.size(); i++) {
			FriendInfo listsInfo = listInfo.get(i);
			if (listsInfo.getUserId() == fmInfo.getUserId()) {
				isexist = true;
				break;
			}
		}
		return isexist;
	}

	/**
	 * 获取兴趣爱好列表
	 * 
	 */
	public void comInterest(List<Interest> lists) {
		if (comList != null) {
			comList.clear();
			for (int i = 0; i < lists.size(); i++) {
				// The first element is added directly with count 1; every later one goes through
				// isExite.
				if (i == 0 && comList.size() == 0) {
					Interest interest = lists.get(i);
					interest.setCount(1);
					comList.add(interest);
				} else {
					isExite(lists.get(i));
				}
			}
			AceUtil.sortInteger(comList, "getCount", "desc");
			setButtonText();
		}
	}

	/**
	 * 是否存在
	 */

	public void isExite(Interest interest) {
		boolean isExite = false;
		for (int j = 0; j < comList.size(); j++) {
			Integer comId = comList.get(j).getId();
			if (interest.getId() == null ? comId == null : interest.getId().equals(comId)) {
				int count = comList.get(j).getCount();
				comList.get(j).setCount(count + 1);
				isExite = true;
			}
		}

		if (!isExite) {
			interest.setCount(1);
			comList.add(interest);
		}
	}

	/**
	 * 对组合设置
	 */
	public void setButtonText() {
		// Only as many buttons as there are distinct interests are relabelled; the rest keep their
		// earlier text.
		if (comList.size() > 0) {
			for (int i = 0; i < comList.size(); i++) {
				if (i == 0) {
					button2.setText(comList.get(i).getName());
				}

				if (i == 1) {
					button3.setText(comList.get(i).getName());
				}
				if (i == 2) {
					button4.setText(comList.get(i).getName());
				}
				if (i == 3) {
					button5.setText(comList.get(i).getName());
					break;
				}
			}
		}

	}

	/**
	 * 排除相同数据
	 * 
	 * @param info
	 */

	public void exSame(FriendInfo info) {

		boolean isExit = false;
		for (FriendInfo oldInfo : listInfo) {
			if (oldInfo.getUserId().equals(info.getUserId())) {
				isExit = true;
			}
		}
		if (!isExit && interestList != null) {
			if (!comparisonDate(info)) {
				if (info.getTabList() != null) {
					interestList.addAll(info.getTabList());
				}

			}
			listInfo.add(info);
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn_quit:
			back();
			break;
		case R.id.btn_back:
			back();
			break;
		// In event mode (type 2) filtering is left to the adapter by mode number 1–5; otherwise
		// buttons 2–5 show people sharing the interest ranked at that position in comList.
		case R.id.button1:
			// 走活动接口
			if (type == 2) {
				mAdapter.setListInfo(listInfo, 1);
			} else { // 走人脉雷达接口
				mAdapter.setListInfo(listInfo, 0);

			}
			changeBtnBack(1);

			break;
		case R.id.button2:
			if (type == 2) {
				mAdapter.setListInfo(listInfo, 2);
			} else {
				// With too few distinct interests the grid keeps its current list, but the button
				// is still highlighted.
				if (comList.size() > 0) {
					int interestId = comList.get(0).getId();
					getSameInterestPerson(interestId);
					mAdapter.setListInfo(temList, 0);
				}
			}
			changeBtnBack(2);

			break;
		case R.id.button3:
			if (type == 2) {
				mAdapter.setListInfo(listInfo, 3);
			} else {

				if (comList.size() > 0) {
					if (comList.size() > 1) {
						int interestId = comList.get(1).getId();
						getSameInterestPerson(interestId);
						mAdapter.setListInfo(temList, 0);
					}

				}
			}

			changeBtnBack(3);

			break;
		case R.id.button4:

			if (type == 2) {
				mAdapter.setListInfo(listInfo, 4);
			} else {

				if (comList.size() > 2) {
					int interestId = comList.get(2).getId();
					getSameInterestPerson(interestId);
					mAdapter.setListInfo(temList, 0);
				}
			}

			changeBtnBack(4);
			break;
		case R.id.button5:
			if (type == 2) {
				mAdapter.setListInfo(listInfo, 5);
			} else {
				if (comList.size() > 3) {
					int interestId = comList.get(3).getId();
					getSameInterestPerson(interestId);
					mAdapter.setListInfo(temList, 0);
				}
			}
			changeBtnBack(5);
			break;
		case R.id.btn_sava:
			// Not yet joined (0) sends the join request; a null or any other value opens the group
			// chat.
			if (eventInfo.getIsJoinEvent() != null && eventInfo.getIsJoinEvent() == 0) { // 参与活动
				isJoin=false;
				addEvent();
			} else {
				isJoin=true;
				intoGroupChat(); // 加入群聊
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 切换按钮背景
	 * 
	 * @param type
	 */
	public void changeBtnBack(int type) {
		button1.setBackgroundResource(R.drawable.l_tab1);
		button2.setBackgroundResource(R.drawable.l_tab1);
		button3.setBackgroundResource(R.drawable.l_tab1);
		button4.setBackgroundResource(R.drawable.l_tab1);
		button5.setBackgroundResource(R.drawable.l_tab1);
		if (type == 1) {
			button1.setBackgroundResource(R.drawable.l_tab2);
		} else if (type == 2) {
			button2.setBackgroundResource(R.drawable.l_tab2);
		} else if (type == 3) {
			button3.setBackgroundResource(R.drawable.l_tab2);
		} else if (type == 4) {
			button4.setBackgroundResource(R.drawable.l_tab2);
		} else if (type == 5) {
			button5.setBackgroundResource(R.drawable.l_tab2);
		}
	}

	/**
	 * 加入群聊
	 */
	public void intoGroupChat() {
		TextHttpResponseHandler handler = new TextHttpResponseHandler(
				MomentsFragmentActivity.this) {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {

				if (responseString != null) {
					try {
						JSONObject object = new JSONObject(responseString);
						int opResult = object.getInt("opResult");
						if (opResult == 1) {
							int groupId = object.getInt("groupId");
							Log.e("群id", groupId + "");

							MessagelistInfo infos = AceUtil.getMsgListInfo(
									MomentsFragmentActivity.this
											.getApplicationContext(), groupId,
									2, eventInfo.getEventName());						
							AceApplication.msginfo = infos;
							AceApplication.msginfo.setGrouptype(1);
							Intent intent = new Intent(MomentsFragmentActivity.this
									.getApplicationContext(),
									ChatContentActivity.class);
							startActivity(intent);
							
							closeRequest();
							btn_presson.setBackgroundResource(R.drawable.monments_btn_start);
							isPress = true;
						} else {
							AceUtil.showToast(MomentsFragmentActivity.this.getApplicationContext(),
									object.getString("errMessage"));
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				HttpUtil.cancelPgToast();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {

				HttpUtil.cancelPgToast();
			}
		};

		JSONObject params = new JSONObject();
		try {
			params.put("userId", AceApplication.userID);
			params.put("eventId", eventInfo.getEventId());
			params.put("groupId", eventInfo.getGroupId());
		} catch (Exception e) {
			e.printStackTrace();
		}
		HttpUtil.post(HttpUtil.JOINEVENTGROUP, params, handler,
				MomentsFragmentActivity.this, true, null);

	}

	/**
	 * 加入参与活动
	 */
	public void addEvent() {
		TextHttpResponseHandler handler = new TextHttpResponseHandler(
				MomentsFragmentActivity.this) {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {

				if (responseString != null) {
					try {
						JSONObject object = new JSONObject(responseString);
						int opResult = object.getInt("opResult");
						if (opResult == 1) {
							eventInfo.setIsJoinEvent(1);	
						}
							
						String errMessage = object.getString("errMessage");
						if(errMessage!=null&&!errMessage.equals("")&&!errMessage.equals("null")){
							if(errMessage.equals("您已参加了此次活动！")){
								eventInfo.setIsJoinEvent(1);
							}
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				HttpUtil.cancelPgToast();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {

				HttpUtil.cancelPgToast();
			}
		};

		JSONObject params = new JSONObject();
		try {
			params.put("userId", AceApplication.userID);
			params.put("eventId", eventInfo.getEventId());
			Log.e("params",params.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		HttpUtil.post(HttpUtil.ATTENDEVENT_3, params, handler,
				MomentsFragmentActivity.this, true, null);

	}

	/**
	 * 获取具备同种兴趣爱好的人
	 */

	public void getSameInterestPerson(int interestId) {
		temList.clear();
		for (int i = 0; i < listInfo.size(); i++) {
			boolean isExist = getSameInterest(interestId, listInfo.get(i)
					.getTabList());
			if (isExist) {
				temList.add(listInfo.get(i));
			}

		}
	}

	/**
	 * 兴趣爱好
	 * 
	 * @param interestId
	 * @param lists
	 * @return
	 */

	public boolean getSameInterest(int interestId, List<Interest> lists) {
		boolean isExist = false;
		for (int i = 0; lists != null && i < lists.size(); i++) {
			if (interestId == lists.get(i).getId()) {
				isExist = true;
			}
		}
		return isExist;
	}

	/**
	 * 
	 * 点击左上角，回到起始页面
	 */
	public void back() {
		Intent i=new Intent();
		i.putExtra("finish", true);
        this.setResult(RESULT_OK, i);
        finish();
	}

	@Override
	protected void onStop() {
		super.onStop();
		MainActivity.isOntouch=true;
	}
	
	/**
	 * Clears and drops the people list and adapter, stops polling and the Timer, and releases the
	 * player. listInfo is null afterwards, so a late HTTP reply recreates it in onSuccess.
	 */
	@Override
	protected void onDestroy() {	
		super.onDestroy();
		if(listInfo!=null){
			listInfo.clear();
			listInfo=null;
		}
		
		if(mAdapter!=null){
			mAdapter.clear();
			mAdapter=null;
		}
		
		closeRequest();
		if (cdTimer != null) {
			cdTimer.cancel();
		}
		if (player != null) {
			player.release();
			player = null;
		}
		AceApplication.getAppManager().finishActivity(this);
	}
	
}
