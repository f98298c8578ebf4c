/*
 * Shows a paged, refreshable list of AceSpace items loaded from HttpUtil.SPQCE, in one of four
 * views chosen by spaceType (0–3), which also indexes the titles array. onCreate reads spaceType,
 * targetUserId and show from the parent's bundle or the activity intent. onCreateView builds the
 * list once through init(), which turns those values into the request JSON kept in params. Each
 * completed load hands its ServiceMessage to initRemind, which updates the reminder header.
 * onStart takes over the parent's shared title bar and onStop hands it back; share-type picks come
 * back through pictureload into onActivityResult, which edits params and reloads.
 */
package synenia.android.find;

import synenia.android.AceApplication;
import synenia.android.AceDialog;
import synenia.android.AceFragment;
import synenia.android.ExpandableAceListView;
import synenia.android.ParentActivity;
import synenia.android.R;
import synenia.android.UserHelpActivity;
import synenia.android.group.CreateOrUpdateGroupFragment;
import synenia.entity.AceSpace;
import synenia.entity.ServiceMessage;
import synenia.util.AceConstant;
import synenia.util.AceUtil;
import synenia.util.HttpUtil;
import synenia.util.ImageLoaderManager;
import synenia.util.InterfaceUtil;
import synenia.util.PreferenceSetting;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FindSpaceFragment extends AceFragment implements View.OnClickListener, InterfaceUtil.InPictureLoad {
	private ParentActivity mParent;
	private ExpandableAceListView mAceListView;// 上拉下拉刷新控件
	private ListView mListView;
	private FindSpaceAdapter mAdapter;
	/**
	 * The same list instance is handed to FindSpaceAdapter in init().
	 */
	private List<AceSpace> data = new ArrayList<AceSpace>();
	private View headerView;// listView的头布局
	/**
	 * Indexed by spaceType. This is an instance array, and onActivityResult overwrites the current
	 * entry with a share-type name until shareType 0 restores initTitle.
	 */
	private String[] titles = { "人脉圈", "我的人脉圈", "Ta的人脉圈", "群空间" };
	private ImageView remindAvatar;
	private TextView remindCount;
	private LinearLayout llSpaceMsgRemind;
	/**
	 * Request body built in init() and reused on refresh. onActivityResult writes into it, so
	 * init() must have run before a share-type result arrives.
	 */
	private JSONObject params;
	/**
	 * Title before any share-type filter, captured on the first onStart and used to undo a filter.
	 */
	private String initTitle;

	DisplayImageOptions options = new DisplayImageOptions.Builder().imageScaleType(ImageScaleType.EXACTLY)// 按比例缩放
			.showImageOnLoading(R.drawable.ic_photo_default)// 设置默认图
			.showImageForEmptyUri(R.drawable.ic_photo_failed)// 设置错误图
			.showImageOnFail(R.drawable.ic_photo_failed).cacheOnDisc(true)
			.considerExifParams(true)// 图片属性
			.bitmapConfig(Bitmap.Config.RGB_565)// 图片的色彩格式
			.build();

	private int spaceType = 0;// 判断列表类型
	private int targetUserId = 0;// 群空间的群id或Ta的人脉圈的用户id
	/**
	 * When true, the create button shows for any spaceType, and reminder navigation passes
	 * targetUserId as groupId.
	 */
	private boolean show;
	private int shareType = 0;// 查询的共享分类

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 人脉圈引导设置
		boolean unSpaceHelp = PreferenceSetting.getBooleanValues(getActivity(), "userHelpSpace");
		// The help page opens only once per install, because the flag is saved before the activity
		// starts and later creations skip this branch.
		if (unSpaceHelp == false) {
			PreferenceSetting.setBooleanValues(getActivity(), "userHelpSpace", true);
			Intent intent = new Intent(getActivity(), UserHelpActivity.class);
			intent.putExtra("userHelpPage", 6);
			startActivity(intent);
		}

		// The host must be a ParentActivity or this cast throws. Registering as InPictureLoad lets
		// the parent pass activity results to pictureload.
		mParent = (ParentActivity) getActivity();
		mParent.setInpictureLoad(this);
		// Values in the parent's bundle take precedence over the intent; a key missing from either
		// falls back to 0 or false.
		if (mParent.bundle != null) {
			spaceType = mParent.bundle.getInt("spaceType");
			targetUserId = mParent.bundle.getInt("targetUserId");
			show = mParent.bundle.getBoolean("show");
		} else {
			Intent i = getActivity().getIntent();
			if (i != null) {
				spaceType = i.getIntExtra("spaceType", 0);
				targetUserId = i.getIntExtra("targetUserId", 0);
				show = i.getBooleanExtra("show", false);
			} else {
				spaceType = mParent.getIntent().getIntExtra("spaceType", 0);
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// The list view is built once and reused when the view is recreated, so the header and
		// init() are set up only on the first call.
		if (mAceListView == null) {
			headerView = inflater.inflate(R.layout.component_header_space_msg_remind, null);
			remindAvatar = (ImageView) headerView.findViewById(R.id.iv_avatar);
			remindCount = (TextView) headerView.findViewById(R.id.tv_count);
			llSpaceMsgRemind = (LinearLayout) headerView.findViewById(R.id.ll_space_msgRemind);
			llSpaceMsgRemind.setVisibility(View.GONE);
			llSpaceMsgRemind.setOnClickListener(this);
			try {
				init();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// The cached list may still be attached from an earlier view; a View that already has a
		// parent cannot be returned and added again.
		ViewGroup parent = (ViewGroup) mAceListView.getParent();
		if (parent != null) {
			parent.removeView(mAceListView);
		}

		// Runs on every view creation so the adapter always sees the current spaceType and show.
		mAdapter.setType(spaceType, show);

		return mAceListView;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Re-registering on each start makes the parent route results to this instance again
		// whenever it becomes visible.
		mParent.setInpictureLoad(this);
		AceApplication app = (AceApplication) getActivity().getApplication();
		// isRefresh is a one-shot flag: it triggers one reload and is cleared so the next start
		// does not reload.
		if (app.isRefresh) {
			mAceListView.RefreshData();
			app.isRefresh = false;
		}
		/** 是否创建了人脉众筹 */
		if (app.isCreateRMZC) {
			app.isCreateRMZC = false;
			final AceDialog dialog = new AceDialog(mParent, false);
			dialog.setDialogTitle("温馨提示");
			dialog.setDialogContent("您成功创建了一条人脉众筹信息, 是否同步创建人脉众筹群？");
			dialog.setDialogLeftButton(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mParent.bundle = null;
					mParent.showFragment(5505, CreateOrUpdateGroupFragment.class.getName(), FindSpaceFragment.this);
					if (dialog != null) {
						dialog.cancelDialog();
					}
				}
			}, "确定");
			dialog.setDialogRightButton(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (dialog != null) {
						dialog.cancelDialog();
					}
				}
			}, "取消");
			dialog.showDialog();
		}
		if (mParent != null) {
			// spaceType outside 0–3 makes this index throw.
			mParent.titleBarName.setText(titles[spaceType]);
			if (initTitle == null) {
				initTitle = titles[spaceType];
			}
			mParent.titleBarName.setOnClickListener(this);
			mParent.titleBarPullDownMenu.setVisibility(View.VISIBLE);
			mParent.titleBarPullDownMenu.setOnClickListener(this);
			// The create button appears only when this fragment is the parent's current one, for
			// spaceType 0 or 1, or when show is set.
			if (spaceType == 0 || spaceType == 1 || show) {
				if (mParent.currentFragment == this) {
					mParent.titleBarRightCText.setText("创建");
					mParent.titleBarRightC.setOnClickListener(this);
					mParent.titleBarRightC.setVisibility(View.VISIBLE);
				}
			}
		}

		if (mParent.titleBarRightA != null) {
			mParent.titleBarRightA.setVisibility(View.INVISIBLE);
		}
		if (mParent.titleBarRightB != null) {
			mParent.titleBarRightB.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// Undoes what onStart set, so the shared title bar stops calling this fragment once it is
		// stopped, and the right button text goes back to 完成.
		if (mParent != null) {
			mParent.titleBarName.setOnClickListener(null);
			mParent.titleBarPullDownMenu.setVisibility(View.GONE);
			mParent.titleBarPullDownMenu.setOnClickListener(null);

			mParent.titleBarRightC.setVisibility(View.GONE);
			mParent.titleBarRightC.setOnClickListener(null);
			mParent.titleBarRightCText.setText("完成");
		}

	}

	/**
	 * 返回回调
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 733 is the request code (0x2DD) used in onClick. A shareType of 0 clears the filter by
		// restoring initTitle. Any other value takes its title from AceConstant.getShareType().
		if (requestCode == 733 && resultCode == 701) {
			shareType = data.getIntExtra("shareType", 0);
			if (shareType == 0) {//恢复原状
				titles[spaceType] = initTitle;
				mParent.titleBarName.setText(titles[spaceType]);
			} else {
				SparseArray<String> shareTitle = AceConstant.getShareType();
				titles[spaceType] = shareTitle.get(shareType);
				mParent.titleBarName.setText(titles[spaceType]);
			}
			try {
				// Storing shareType in params and passing them to RefreshData reloads the list
				// with the chosen filter.
				params.put("shareType", shareType);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (mAceListView != null) {
				mAceListView.RefreshData(params);
			}
		}
	}

	/**
	 * 初始化主界面
	 */
	private void init() {
		// Must run after onCreateView has inflated headerView, because the header is passed into
		// the list view built below.
		mAdapter = new FindSpaceAdapter(getActivity(), mParent, this, data);
		/** 请求网络数据地址 */
		String httpPost;
		params = new JSONObject();
		try {
			params.put("userId", AceApplication.userID);
			// Maps spaceType onto the request. 0 sends type 1 for the current user. 1 sends type 2
			// for the current user. 2 sends type 2 for targetUserId. 3 sends type 1 with
			// targetUserId as groupId and sets the parent's flag. Any other value sends only
			// userId.
			switch (spaceType) {
			case 0:
				params.put("type", 1);
				params.put("targetUserId", AceApplication.userID);
				break;
			case 1:
				params.put("type", 2);
				params.put("targetUserId", AceApplication.userID);
				break;
			case 2:
				params.put("type", 2);
				params.put("targetUserId", targetUserId);
				break;
			case 3:
				params.put("type", 1);
				params.put("groupId", targetUserId);
				params.put("targetUserId", AceApplication.userID);
				mParent.flag = true;
				break;

			default:
				break;
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		Log.e("=====", params.toString());
		httpPost = HttpUtil.SPQCE;
		mAceListView = new ExpandableAceListView<AceSpace>(getActivity(), mAdapter, new AceSpace(), httpPost, params, "messageList", headerView, null);
		mAceListView.setOnDataLoadCompletedListener(new ExpandableAceListView.OnDataLoadCompleteListener() {

			@Override
			public <T> void OnLoadDataCompleted(T loadData) {
				// The loaded object is cast to ServiceMessage; a null result leaves the reminder
				// header unchanged.
				if (loadData != null) {
					ServiceMessage message = (ServiceMessage) loadData;
					initRemind(message);
				}
			}

		});

		// The divider is cleared on the inner ListView, which ExpandableAceListView wraps.
		mListView = mAceListView.getRefreshableView();
		// 设置listview分页线为null
		mListView.setDivider(null);
	}

	/**
	 * 计算消息提示条数和头像
	 */
	private void initRemind(ServiceMessage message) {
		String avatar = message.getAvatar_re();
		Integer count = message.getCount_re();
		// 数量为0不显示、数量大于0显示
		if (null == avatar || null == count || count <= 0) {
			count = 0;
			llSpaceMsgRemind.setVisibility(View.GONE);
		} else {
			ImageLoaderManager.chatDisplayImage(avatar, remindAvatar, options);
			remindCount.setText(count + "条消息提醒");// 显示消息提醒条数
			if (spaceType == 0 || spaceType == 1 || spaceType == 3) {
				llSpaceMsgRemind.setVisibility(View.VISIBLE);
			} else {
				llSpaceMsgRemind.setVisibility(View.GONE);
			}
			llSpaceMsgRemind.setOnClickListener(this);
		}
		// Group space (3) keeps its count out of the per-user FINDNEWCOUNT preference; other types
		// store it and send both broadcasts so receivers can update.
		if (spaceType != 3) {
			PreferenceSetting.setIntValues(mParent, AceApplication.userID + PreferenceSetting.FINDNEWCOUNT, count);
			// 人脉圈新消息提醒
			Intent intent = new Intent("acebirdge.android.mainActivity");
			// The load callback can run after the fragment is detached, when getActivity() returns
			// null.
			if (getActivity() != null) {
				getActivity().sendBroadcast(intent);
			}
			Intent intent2 = new Intent("ACTION_SPACE_REMIND");
			LocalBroadcastManager.getInstance(mParent).sendBroadcast(intent2);
		}
	}

	/**
	 * 点击事件的处理
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_space_msgRemind:// 消息提醒列表
			// Opening the reminders marks them read: the stored count is reset to 0 and the same
			// two broadcasts as in initRemind are sent.
			if (spaceType != 3) {
				PreferenceSetting.setIntValues(mParent, AceApplication.userID + PreferenceSetting.FINDNEWCOUNT, 0);
				// 人脉圈新消息提醒
				Intent intent = new Intent("acebirdge.android.mainActivity");
				getActivity().sendBroadcast(intent);
				Intent intent2 = new Intent("ACTION_SPACE_REMIND");
				LocalBroadcastManager.getInstance(mParent).sendBroadcast(intent2);
			}
			if (mParent != null) {
				// With show set, the group id travels to the reminder fragment in the parent's
				// bundle, and the GROUPDELETE flag is set.
				if (show) {
					mParent.bundle = new Bundle();
					mParent.bundle.putInt("groupId", targetUserId);
					PreferenceSetting.setBooleanValues(mParent, PreferenceSetting.GROUPDELETE, true);
				}
				mParent.showFragment(1404, FindSpaceMsgRemindFragment.class.getName(), this);
			}
			llSpaceMsgRemind.setVisibility(View.GONE);
			break;
		case R.id.tv_titlebar_name:
			if (mParent != null) {
				// The dialog is started from the activity, not the fragment; pictureload forwards
				// its result into onActivityResult, where 733 (0x2DD) is checked.
				Intent intent = new Intent(getActivity(), FindSpaceShareTypeDialog.class);
				intent.putExtra("type", 1);
				mParent.startActivityForResult(intent, 0x2DD);
			}
			break;
		case R.id.ll_pullDownMenu:// 共享分类
			if (mParent != null) {
				Intent intent = new Intent(getActivity(), FindSpaceShareTypeDialog.class);
				intent.putExtra("type", 1);
				mParent.startActivityForResult(intent, 0x2DD);
			}
			break;
		case R.id.ll_titlebar_right_C:
			// Nothing happens while userInfo is null, and userType 99 blocks publishing with a
			// toast. In group space the parent's groupId is set before the publish fragment opens.
			if (AceApplication.userInfo != null) {
				Integer type = AceApplication.userInfo.getUserType();
				if (type != null && type == 99) {
					AceUtil.showToast(mParent, "您的资料信息需进一步完善，有待审核！");
				} else {
					if (mParent != null) {
						if(spaceType==3) {
							mParent.groupId = targetUserId;
						}
						
						mParent.showFragment(1403, FindSpacePublishFragment.class.getName(), this);
					}
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the list view and adapter so a new view is built if the fragment is created
		// again.
		if (mAceListView != null) {
			mAceListView.clear();
			mAceListView = null;
		}
		if (mAdapter != null) {
			mAdapter.clear();
		}
		mAdapter = null;
		options = null;
	}

	@Override
	public void pictureload(int requestCode, int resultCode, Intent data) {
		onActivityResult(requestCode, resultCode, data);
	}

}
