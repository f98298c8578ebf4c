package synenia.android.chat;

import synenia.android.AceAdapter;
import synenia.android.AceApplication;
import synenia.android.AceTextView;
import synenia.android.R;
import synenia.android.find.SlideView;
import synenia.library.database_model.MessagelistInfo;
import synenia.util.AceUtil;
import synenia.util.CacheUtil;
import synenia.util.DBUtil;
import synenia.util.InterfaceUtil;
import synenia.util.RegexUtil;
import synenia.view.MyChatGroupImageView;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 消息列表的adapter
 * 
 */
public class ChatListAdapter extends AceAdapter implements
		SlideView.OnSlideListener, InterfaceUtil.ChatRefreseAdater {
	private List<MessagelistInfo> list;
	private LayoutInflater inflater;
	private SlideView mLastSlideViewWithStatusOn;
	private Context context;
	private boolean isShowTitle = false;
	InterfaceUtil.InListviewPublic mInLists;
	private DBUtil db;
	private boolean showName;
	boolean refresh = true;
	private boolean isrefush = false;
	private int positionProRefresh;
	private boolean isOldTitle;

	// 初始化
	public ChatListAdapter(Context context, List<MessagelistInfo> list,
			InterfaceUtil.InListviewPublic InLists) {
		this.context = context;
		this.list = list;
		this.inflater = LayoutInflater.from(context);
		this.mInLists = InLists;
		db = DBUtil.getInstance(context);
	}

	/**
	 * After this list is null. getCount then returns 0, and setData is needed before the adapter
	 * is reused.
	 */
	public void clear() {
		if (null != list) {
			list.clear();
			list = null;
		}
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list throws inside the try, so 0 is returned.
		int i = 0;
		try {
			i = list.size();
		} catch (Exception e) {
		}
		return i;

	}

	/**
	 * 设置是否展示Item开头的title的标记
	 * 
	 * @param isShow
	 */
	public void setIsShowTitle(boolean isShow) {
		isShowTitle = isShow;
		showName = isShow;
	}

	/**
	 * 是否显示老数据的Title标记
	 * 
	 * @param isShow
	 */
	public void setShowOldTitle(boolean isShow) {
		isOldTitle = isShow;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	/**
	 * Both setters assign the same refresh flag.
	 */
	public void setRefreshPro(boolean show) {
		this.refresh = show;
	}

	public void setNotRefreshPro(boolean show) {
		this.refresh = show;
	}

	/*
	 * 设置单独刷新的位置
	 */
	public void setPositionRefresh(int position) {
		positionProRefresh = position;
		isrefush = true;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Recycled rows still show the previous item's icon and texts, so those are reset before
		// binding.
		if (convertView == null) {
			// 获取view对象
			convertView = inflater.inflate(R.layout.fragment_tab_chat, null);
			// 得到界面的对象
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			// 只改变动态控件
			holder.iv_chat_icon.setImageResource(R.drawable.ic_portrait);
			holder.tv_chat_content.setText("");
			holder.tv_chat_name.setText("");
		}
		try {
			holder.iv_group.setVisibility(View.GONE);
			if (list.size() <= 0) {
				return convertView;
			}
			// 获取item对象
			final MessagelistInfo info = list.get(position);
			if (null == info) {
				return convertView;
			}
			// The history title shows only on row 0 and only when isOldTitle is set. Otherwise a
			// row shows the recommend title if it is marked, or none.
			if (isShowTitle) {
				holder.ll_title.setVisibility(View.VISIBLE);
				// 历史消息是否显示
				if (isOldTitle && position == 0) {
					holder.tv_title.setText(R.string.history_msg);
				} else if (info.isShowTitle()) {
					holder.tv_title.setText(R.string.recommend_msg);
				} else {
					holder.ll_title.setVisibility(View.GONE);// 隐藏Title
				}
			} else {
				holder.ll_title.setVisibility(View.GONE);
			}
			// 是否显示群名称
			if (showName) {
				holder.tv_group_name.setVisibility(View.VISIBLE);
				holder.rl_info.setVisibility(View.GONE);
				holder.tv_group_name.setText(info.getMsg_name());
			} else {
				holder.tv_group_name.setVisibility(View.GONE);
				holder.rl_info.setVisibility(View.VISIBLE);
			}
			holder.gv_portrait.setVisibility(View.GONE);
			holder.iv_chat_icon.setVisibility(View.VISIBLE);
			// Ace助手的头像
			if (info.getMsg_name().equals("Ace助手")) {
				holder.iv_chat_icon.setImageResource(R.drawable.msg_system);
			} else if (null != info.getGrouptype()
					&& info.getGrouptype() >= 0) {
				holder.gv_portrait.setVisibility(View.GONE);
				holder.iv_chat_icon.setVisibility(View.VISIBLE);
				// The tag is the message id passed to getXmppChatInfo below. The else branch
				// replaces it with the portrait URL.
				holder.iv_chat_icon.setTag(info.getMsg_id());// 记录消息id
				// 是否主动拉取页面信息
				if ((AceUtil.judgeStr(info.getMsg_name()) || AceUtil
						.judgeStr(info.getMsg_portrait()))
						|| info.getType() == 0) {
					ChatUtil.RefushFlag = true;
					List<View> listView = new ArrayList<View>();
					listView.add(holder.gv_portrait);
					listView.add(holder.iv_chat_icon);
					listView.add(holder.tv_chat_name);
					listView.add(holder.iv_group);
					AceUtil.getXmppChatInfo(this, info.getMsg_id(),
							db, info.getMsg_type(), holder.iv_chat_icon.getTag(), listView,
							1);
				} else {
					if (info.getType() == 2) {
						holder.iv_group.setVisibility(View.VISIBLE);
					}
					holder.iv_chat_icon.setVisibility(View.VISIBLE);
					holder.gv_portrait.setVisibility(View.GONE);
					if (!AceUtil.judgeStr(info.getMsg_portrait())) {
						holder.iv_chat_icon.setTag(info.getMsg_portrait());
						AceUtil.showImage(context, info.getMsg_portrait(),
								holder.iv_chat_icon, R.drawable.ic_portrait);
					} else {
						holder.iv_chat_icon
								.setImageResource(R.drawable.ic_group_newpro);
					}
				}
			}
			// 未读消息数
			if (info.getMsg_count() != 0) {
				holder.tv_chat_count.setVisibility(View.VISIBLE);
				String count;
				// The badge is capped, e.g. 150 shows "99+" and 7 shows "7".
				if (info.getMsg_count() > 99) {
					count = "99+";
				} else {
					count = info.getMsg_count() + "";
				}
				holder.tv_chat_count.setText(count + "");
			} else {
				holder.tv_chat_count.setVisibility(View.GONE);
				holder.tv_chat_count.setText("");
			}
			// 设置数据对象组件 ;
			if (!AceUtil.judgeStr(info.getMsg_name())) {
				holder.tv_chat_name.setText(info.getMsg_name());
			}
			// 消息最新时间
			if (!AceUtil.judgeStr(info.getDate())) {
				// The date is stored as a millisecond string. A non-numeric value throws, and the
				// catch below leaves the row partly bound.
				String date = AceUtil.formatDateTime(Long.parseLong(info
						.getDate()));
				holder.tv_chat_date.setText(date);
			}

			String content = info.getMsg_content();
			if (!AceUtil.judgeStr(content)) {
				// 是否是@标签
				if (info.getMsg_count() > 0) {
					List<String> names = RegexUtil.getAtailNames(content);
					if (names.contains(AceApplication.userName)) {
						CacheUtil.cacheWithSP("set_a-tail", String
								.valueOf(info.getMsg_id()));
						String clickableStr = "[有人@我]:";
						String str = clickableStr + content;
						int st = 0;// index of start
						// setSpan's end index is exclusive. "[有人@我]:" has 7 chars and en is 6, so
						// indices 0–5 ("[有人@我]") turn red and the colon does not.
						int en = clickableStr.length() - 1;// index of end

						SpannableString sp = new SpannableString(str);
						sp.setSpan(
								new ForegroundColorSpan(Color.argb(255, 255, 0,
										0)), st, en,
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						holder.tv_chat_content.setText(sp);
					} else {
						// 缓存记录
						List<String> list = CacheUtil
								.loadWithSP("set_a-tail");
						Log.d("mr", Arrays.toString(list.toArray()));
						if (list.contains(String.valueOf(info.getMsg_id()))) {
							String clickableStr = "[有人@我]:";
							String str = clickableStr + content;
							int st = 0;// index of start
							int en = clickableStr.length() - 1;// index of end

							SpannableString sp = new SpannableString(str);
							sp.setSpan(new ForegroundColorSpan(Color.argb(255,
									255, 0, 0)), st, en,
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							holder.tv_chat_content.setText(sp);
						} else {
							holder.tv_chat_content.setText(content);
						}
					}
				} else {
					holder.tv_chat_content.setText(content);
				}
			}

			if (showName) {
				holder.iv_group.setVisibility(View.VISIBLE);
				holder.iv_group.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	@Override
	public <T> void setData(List<T> data) {
		// Unchecked cast: callers must pass a list of MessagelistInfo.
		list = (List<MessagelistInfo>) data;
	}

	/**
	 * Keeps one row slid open: a different row sliding shrinks the last one, and status 2 (open)
	 * records the new one.
	 */
	@Override
	public void onSlide(View view, int status) {
		if (mLastSlideViewWithStatusOn != null
				&& mLastSlideViewWithStatusOn != view) {
			mLastSlideViewWithStatusOn.shrink();
		}

		// 滑开状态
		if (status == 2) {
			mLastSlideViewWithStatusOn = (SlideView) view;
		}
	}

	@Override
	public void refresh() {
		this.notifyDataSetChanged();
	}

	private class ViewHolder {
		private MyChatGroupImageView gv_portrait;// 多个头像的控件
		private ImageView iv_chat_icon;// 单一头像控件
		private TextView tv_chat_count, tv_chat_name,// 消息数，消息人的名字
				tv_chat_date,// 消息日期
				tv_group_name;// 消息头部信息
		private AceTextView tv_chat_content;// 消息内容
		private RelativeLayout rl_info;
		private LinearLayout ll_title;// 队列头部控件
		private TextView tv_title;// 标题
		private ImageView iv_group;

		ViewHolder(View v) {
			iv_chat_icon = (ImageView) v.findViewById(R.id.iv_chat_icon);
			gv_portrait = (MyChatGroupImageView) v
					.findViewById(R.id.gv_portrait);
			tv_chat_count = (TextView) v.findViewById(R.id.tv_chat_count);
			tv_chat_name = (TextView) v.findViewById(R.id.tv_chat_name);
			tv_chat_date = (TextView) v.findViewById(R.id.tv_chat_date);
			tv_chat_content = (AceTextView) v
					.findViewById(R.id.tv_chat_content);
			iv_group = (ImageView) v.findViewById(R.id.iv_group);
			ll_title = (LinearLayout) v.findViewById(R.id.ll_title);
			tv_title = (TextView) v.findViewById(R.id.tv_title);
			tv_group_name = (TextView) v.findViewById(R.id.tv_group_name);
			rl_info = (RelativeLayout) v.findViewById(R.id.rl_info);
		}
	}

	@Override
	public Context getActivity() {
		return context;
	}
}
