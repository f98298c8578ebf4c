/*
 * Binds a list of FriendInfo entries into swipeable rows. Each row is a SlideView wrapping an
 * inflated contact item that shows an avatar, a name, a company and an optional selection mark,
 * plus an alphabetical header when its upper-cased first letter differs from the previous entry's.
 * onSlide remembers the one open row and closes it when another row slides. Tapping a row's delete
 * area sends a remove-friend request; on success the local database row and the list entry are
 * removed and the list is redrawn. The section methods compare upper-cased first characters as
 * char codes, which is how the side-bar letters are matched to list positions.
 */
package synenia.android.chat;

import synenia.android.AceApplication;
import synenia.android.R;
import synenia.android.find.SlideView;
import synenia.library.database_model.FriendInfo;
import synenia.util.AceUtil;
import synenia.util.DBUtil;
import synenia.util.HttpHelper;
import synenia.util.HttpUtil;
import synenia.util.ImageLoaderManager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatActivitySendCardAdapter extends BaseAdapter implements
        SectionIndexer, SlideView.OnSlideListener {
    /**
     * The constructor and setDate store the caller's list reference itself, so this adapter and
     * its owner share one list object.
     */
    private List<FriendInfo> lists = new ArrayList<FriendInfo>();
    /**
     * True hides the selection mark on every row; false shows it only for checked entries.
     */
    private boolean isShow = true;
    DisplayImageOptions options = AceUtil.createDisOptions(0, 0);
    /**
     * When true, a recycled row's portrait is reset to the placeholder before binding, so the
     * previous entry's image is not shown while the new one loads.
     */
    boolean isRefresh = true;
    private Context context;
    private LayoutInflater inflater;
    private DBUtil db;

    public ChatActivitySendCardAdapter(Context context, List<FriendInfo> lists) {
        this.context = context;
        this.lists = lists;
        this.inflater = LayoutInflater.from(context);
        db = DBUtil.getInstance(context);
    }
    /**
     * Empties the shared list itself, which also empties the caller's copy of the reference, then
     * drops it; getCount then returns 0.
     */
    public void clear() {
        options = null;
        if (lists != null) {
            lists.clear();
            lists = null;
        }
    }
    public void isShowSelectBitmap(boolean isShow) {
        this.isShow = isShow;
    }
    @Override
    public int getCount() {
        return this.lists != null ? this.lists.size() : 0;
    }
    @Override
    public Object getItem(int position) {
        // No bounds check: position must be below getCount.
        return this.lists.get(position);
    }
    @Override
    public long getItemId(int position) {
        return position;
    }
    public void setRefreshPro(boolean isRefresh){
        this.isRefresh = isRefresh;
    }
    public void setNotRefreshPro(boolean isRefresh){
        this.isRefresh = isRefresh;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
    	// Recycled rows are the SlideViews built below, each carrying its HolderView as tag.
    	SlideView slideView = (SlideView) convertView;
    	final HolderView holder;
    	final Integer userId;
    	if (slideView == null) {
    		View itemView = inflater.inflate(R.layout.activity_all_contact_listitem, null);

    		slideView = new SlideView(context);
    		slideView.setContentView(itemView);

    		holder = new HolderView(slideView);
    		slideView.setOnSlideListener(this);
    		slideView.setTag(holder);
    	} else {
    		holder = (HolderView) slideView.getTag();
    		if(isRefresh){
    			holder.iv_portrait.setImageResource(R.drawable.ic_portrait);
    		}
    	}
		// A position past the end leaves the view as it was last bound.
		if (position < lists.size()) {
			try {
				final FriendInfo info = lists.get(position);

				// Linking the entry to its row lets the entry reach the view; shrink closes any
				// swipe state a recycled view kept from its previous entry.
				info.slideView = slideView;
				info.slideView.shrink();

				// When judgeStr is false for the avatar it is loaded; otherwise user id 0 gets the
				// system icon and any other id the default portrait.
				if (!AceUtil.judgeStr(info.getUserAvatar())) {
					// 获取肖像图片
					ImageLoaderManager.chatDisplayImage(
							info.getUserAvatar(), holder.iv_portrait, options);
				}else{
					if(info.getUserId()==0){
						holder.iv_portrait.setImageResource(R.drawable.msg_system);
					}else{
						holder.iv_portrait.setImageResource(R.drawable.ic_portrait);
					}
				}
				if (isShow) {
					holder.contact_select.setVisibility(View.GONE);
				} else {
					holder.contact_select.setVisibility(View.VISIBLE);
					if (info.isIscheck() || info.isFristerCheck()) {
						holder.contact_select
								.setImageResource(R.drawable.chat_ischeck);
					} else {
						// An unchecked row hides the mark again, so only checked or first-checked
						// entries show it.
						holder.contact_select.setVisibility(View.GONE);
					}
				}

				// 获取名称
				if (!AceUtil.judgeStr(info.getUserName())) {
					holder.name.setText(info.getUserName());
				} else {
					holder.name.setText("");
				}
				// 获取公司信息
				if (!AceUtil.judgeStr(info.getCompany())) {
					holder.company.setText(info.getCompany());
				} else {
					holder.company.setText("");
				}
				
				// 根据position获取分类的首字母的Char ascii值
				holder.sectionText.setVisibility(View.GONE);
				if(!AceUtil.judgeStr(info.getUserNameFirstChar())){
					String letters = info.getUserNameFirstChar();
					char  firstChar  = letters.toUpperCase().charAt(0);;
					// 第一项或首字母与上一项不同时显示分类首字母
					if (position == 0) {
						holder.sectionText.setVisibility(View.VISIBLE);
						// 设置分类首字母对应的textView的值
						holder.sectionText.setText(String.valueOf(firstChar));
					}else{						
						FriendInfo preCci = lists.get(position - 1);
						if(!AceUtil.judgeStr(preCci.getUserNameFirstChar())){
							char preChar = preCci.getUserNameFirstChar().toUpperCase().charAt(0);
							if(firstChar != preChar){
								holder.sectionText.setVisibility(View.VISIBLE);
								// 设置分类首字母对应的textView的值
								holder.sectionText.setText(String.valueOf(firstChar));
							}
						}
					}
				}
				//删除好友
				userId = info.getUserId();
                // A new listener replaces the old one on each bind, so the captured userId and
                // info always belong to the entry last drawn in this row.
                holder.deleteHolder.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The request carries the logged-in user's id and the row's user id; a
						// JSON error is printed and the request is still sent.
						JSONObject params = new JSONObject();
                        try {
                            params.put("userId", AceApplication.userID);
                            params.put("targetUserId", userId);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        HttpHelper<Integer> helper = new HttpHelper<Integer>(
                                HttpUtil.REMOVEFRIEND, params,
                                context);
                        helper.loadSimpleData(true,null);
                        // The local row and the list entry are removed only when the request
                        // reports success; the entry bound when the row was last drawn is removed.
                        helper.setOnRequestCompleteListener(new HttpHelper.OnRequestCompleteListener() {
                            @Override
                            public void OnRequestCompleted(boolean flag) {
                            	if(flag){
									db.delFriendInfo(userId);
									lists.remove(info);
									notifyDataSetChanged();
								}
                            }
                        });
					}
				});
			} catch (Exception e) {
				// Any exception while binding is printed, and the row is returned partly bound.
				e.printStackTrace();
			}
		}

		return slideView;
	}
   
    @Override
    public int getPositionForSection(int section) {
        try {
            // section is a char code from the side bar, e.g. 'B' is 66; the first entry whose
            // upper-cased initial equals it gives its index. Entries with a blank initial or a
            // zero char are skipped, and any exception ends the search with -1.
            if (lists != null && lists.size() > 0) {
                for (int i = 0; i < getCount(); i++) {
                    FriendInfo cci = lists.get(i);
                      if (AceUtil.judgeStr(cci.getUserNameFirstChar())) {
                        continue;
                      }
                      char firstChar = cci.getUserNameFirstChar().toUpperCase().charAt(0);
                      if(firstChar == 0){
                        continue;
                      }
                    if (firstChar == section) {
                        return i;
                    }
                }
            }
        } catch (Exception e) {
        }
        return -1;
    }
    private String getAlpha(String str) {
        String sortStr = str.trim().substring(0, 1).toUpperCase();
        if (sortStr.matches("[A-Z]")) {
            return sortStr;
        } else {
            return "#";
        }
    }
    @Override
    public int getSectionForPosition(int position) {
      // Returns the upper-cased initial as a char code, the same value getPositionForSection
      // compares; the entry must have a non-empty initial.
      return lists.get(position).getUserNameFirstChar().toUpperCase().charAt(0); 
    }
    @Override
    public Object[] getSections() {
        // There is no section array; sections are handled only as char codes.
        return null;
    }
    /**
     * Only swaps the reference; the caller must call notifyDataSetChanged, as the search code
     * does.
     */
    public void setDate(List<FriendInfo> list) {
        this.lists = list;
    }
    
    static class HolderView {
        public ViewGroup deleteHolder;
        TextView sectionText;
        ImageView iv_portrait;
        TextView name;
        TextView company;
        ImageView contact_select;
        /**
         * All views are looked up inside the SlideView's tree, so one lookup per row serves every
         * later bind.
         */
        HolderView(View v){
            deleteHolder = (ViewGroup) v.findViewById(R.id.holder);
            sectionText = (TextView) v.findViewById(R.id.sectionText);
            iv_portrait = (ImageView) v.findViewById(R.id.iv_portrait);
            name = (TextView) v.findViewById(R.id.name);
            company = (TextView) v.findViewById(R.id.company);
            contact_select = (ImageView) v.findViewById(R.id.contact_select);
        }
    }
    /**
     * The one row currently slid open, so that at most one stays open.
     */
    private SlideView mLastSlideViewWithStatusOn;
    @Override
    public void onSlide(View view, int status) {
        // Any slide event from a different row closes the remembered one; only status 2 records a
        // new open row.
        if (mLastSlideViewWithStatusOn != null
                && mLastSlideViewWithStatusOn != view) {
            mLastSlideViewWithStatusOn.shrink();
        }
        // 2: 滑动展开状态
        if (status == 2) {
            mLastSlideViewWithStatusOn = (SlideView) view;
        }
    }
}
