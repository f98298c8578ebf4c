/*
 * Adapter for the add-friend contact rows; each row shows a name and an action, which is either an
 * SMS invite for a contact with no user id or a friend request for a registered user. Tapping the
 * action either sends the SMS through AceUtil or posts SENDFRIENDREQUEST. When the post succeeds,
 * that row's FriendInfo gets isFriend 2 and the list redraws with the pending-verification label.
 * setData replaces the backing list and sorts it with comp, which puts higher user ids first and
 * treats a missing id as 0.
 */
package synenia.android.own;

import synenia.android.AceAdapter;
import synenia.android.AceApplication;
import synenia.android.R;
import synenia.library.database_model.FriendInfo;
import synenia.library.http.TextHttpResponseHandler;
import synenia.util.AceUtil;
import synenia.util.HttpUtil;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class OwnAddFriendListFragmentAdapter extends AceAdapter
{

	private Context context;
	private LayoutInflater inflater;
	/**
	 * Backing list; setData swaps it and sorts it in place, so callers see their own list
	 * reordered.
	 */
	private List<FriendInfo> lists;

	public OwnAddFriendListFragmentAdapter(Context context, List<FriendInfo> lists)
	{
		this.context = context;
		this.lists = lists;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount()
	{
		return lists != null ? lists.size() : 0;
	}

	@Override
	public Object getItem(int position)
	{
		return lists.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		HolderView holderView;
		// Rows are recycled: the holder caches the child views when a row is first inflated and is
		// read back from the tag afterwards.
		if (null == convertView)
		{
			holderView = new HolderView();
			convertView = inflater.inflate(R.layout.fragment_tab_own_addfriend_listitem, null);

			holderView.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			holderView.tvInviteType = (TextView) convertView.findViewById(R.id.tv_invite_type);
			holderView.ll_onclick = (LinearLayout) convertView.findViewById(R.id.ll_onclick);

			holderView.image_add = (ImageView) convertView.findViewById(R.id.image_add);

			convertView.setTag(holderView);
		} else
		{
			holderView = (HolderView) convertView.getTag();
		}
		final FriendInfo info = lists.get(position);

		// When judgeStr holds for the name, the text is cleared so that a recycled row never keeps
		// the previous contact's name.
		if (!AceUtil.judgeStr(info.getUserName()))
		{
			holderView.tvName.setText(info.getUserName());
		} else
		{
			holderView.tvName.setText("");
		}
		// With no user id the row is a blue invite with the add icon hidden; otherwise it is green
		// with the icon and reads as pending when isFriend is 2.
		if (info.getUserId() == null)
		{
			holderView.image_add.setVisibility(View.GONE);
			holderView.tvInviteType.setText("邀请");
			holderView.tvInviteType.setTextColor(context.getResources().getColor(R.color.default_blue));
		} else
		{
			holderView.tvInviteType.setTextColor(context.getResources().getColor(R.color.default_greed));
			holderView.image_add.setVisibility(View.VISIBLE);
			if (info.getIsFriend() != null && info.getIsFriend().equals(2))
			{

				holderView.tvInviteType.setText(R.string.wait_verif);
			} else
			{

				holderView.tvInviteType.setText("添加");
			}

		}

		final int positin = position;
		final HolderView view = holderView;
		//添加好友请求或短息邀请
		holderView.ll_onclick.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{

				// A null or 0 user id sends an SMS invitation; any other id posts a friend
				// request.
				if (info != null && info.getUserId() == null || info.getUserId().equals(0))
				{

					AceUtil.sendSms(context, info.getPhoneNum(), AceUtil.getMessage(AceApplication.userID), AceApplication.userID);
				} else
				{

					JSONObject params = new JSONObject();
					try
					{
						params.put("userId", AceApplication.userID);
						if (info != null && info.getUserId() != null)
						{
							params.put("targetUserId", info.getUserId());
						}
					} catch (JSONException e)
					{
						e.printStackTrace();
					}
					// The row's index is captured at bind time so the response can update that
					// item, and the list is then rebound.
					request(params, view.tvInviteType, positin);

				}

			}
		});

		return convertView;
	}

	static class HolderView
	{

		TextView tvName;
		TextView tvInviteType;
		LinearLayout ll_onclick;
		ImageView image_add;
	}

	//发送好友请求
	public void request(JSONObject params, final TextView tvInviteType, final int position)
	{
		TextHttpResponseHandler mHandler = new TextHttpResponseHandler(context)
		{

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString)
			{
				Log.e("responseString", "" + responseString);
				if (null != responseString && !responseString.equals(""))
				{

					try
					{
						JSONObject jsonObject = new JSONObject(responseString);
						if (jsonObject.getInt("opResult") == 1)
						{
							// 2 is the value getView reads as pending verification, so the row
							// switches to the wait_verif label.
							int isFriend = 2;
							lists.get(position).setIsFriend(isFriend);
							notifyDataSetChanged();

						} else
						{

							AceUtil.showToast(context, jsonObject.getString("errMessage"));
						}
					} catch (Exception e)
					{
						e.printStackTrace();
					}
				}
				HttpUtil.cancelPgToast();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
			{
				HttpUtil.cancelPgToast();
			}
		};
		HttpUtil.post(HttpUtil.SENDFRIENDREQUEST, params, mHandler, this.context, true, null);
	}

	@Override
	public <T> void setData(List<T> data)
	{
		lists = (List<FriendInfo>) data;
		// Sorting happens only here, so rows changed later, such as by request, keep their current
		// order.
		Collections.sort(lists, comp);
	}

	public static final Comparator<FriendInfo> comp = new Comparator<FriendInfo>()
	{

		@Override
		public int compare(FriendInfo lhs, FriendInfo rhs)
		{
			Integer userIdLeft = lhs.getUserId();
			int compareLeft = 0;
			if (userIdLeft != null)
			{
				compareLeft = userIdLeft;
			}
			Integer userIdRight = rhs.getUserId();
			int comparegRight = 0;
			if (userIdRight != null)
			{
				comparegRight = userIdRight;
			}

			// Sorts descending by id, with null counted as 0: ids 12, null and 5 sort to 12, 5,
			// null, and null ties with 0.
			return compareLeft > comparegRight ? -1 : (compareLeft < comparegRight ? 1 : 0);
		}

	};

}
