/*
 * Binds a list of AceSpace feed entries to list rows, choosing one of six row layouts per entry
 * from the entry's numeric type code. getItemViewType maps type codes 1 to 6 onto the view-type
 * constants 0 to 5. getView then inflates or reuses the matching holder and fills it from the
 * entry. Row click listeners write navigation state (id, userId, bundle or params) onto the shared
 * ParentActivity before calling its showFragment. setType stores the page type and membership
 * flag, which decide whether the like area is shown and whether MyOnclickListener may post a like
 * request; on success that listener animates, raises the shown count and, for share type 6, offers
 * to open a group. clear empties and drops the list and the industry icons, and setData restores
 * both.
 */
package synenia.android.find;

import synenia.android.AceAdapter;
import synenia.android.AceApplication;
import synenia.android.AceDialog;
import synenia.android.AceFragment;
import synenia.android.EventInfoFragment;
import synenia.android.ParentActivity;
import synenia.android.R;
import synenia.android.UserInfoFragment;
import synenia.android.crowdfunding.CrowdFundingInfoFragment;
import synenia.android.group.GroupInfoFragment;
import synenia.android.group.PacketFragment;
import synenia.entity.AceSpace;
import synenia.util.AceConstant;
import synenia.util.AceTools;
import synenia.util.AceUtil;
import synenia.util.HttpHelper;
import synenia.util.HttpUtil;
import synenia.util.ImageLoaderManager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发现空间Adapter
 */
public class FindSpaceAdapter extends AceAdapter {
    /**
     * View-type constants returned by getItemViewType. The adapter contract requires them to stay
     * within 0 to getViewTypeCount() - 1, because the list keeps one pool of recycled rows per
     * value.
     */
    final int TYPE_SPACE = 0;
    final int TYPE_CARD = 1;
    final int TYPE_EVENT = 2;
    final int TYPE_GROUP = 3;
    final int TYPE_PROJECT = 4;
    final int TYPE_ACEPACKET = 5;
    /**
     * Used for toasts, dialogs, resource lookups, starting ParentActivity and building each photo
     * adapter.
     */
    private Context context;
    private LayoutInflater inflater;
    private List<AceSpace> data;
    /**
     * Pixel widths for the photo grid columns, converted once from dp in the constructor so
     * getView only has to pick one of them.
     */
    private int smallColumnWidth;
    private int largeColumnWidth;
    /**
     * Icon resource ids indexed by the value AceUtil.getIndustry returns. It is null after clear
     * until setData or a new adapter sets it again.
     */
    private int[] industryArrays;
    /**
     * Shared navigation state: click listeners set its id, userId, bundle or params right before
     * showFragment, so those values must be written before the call that reads them.
     */
    private ParentActivity activity;
    /**
     * Passed to every showFragment call as the fragment that starts the navigation.
     */
    private Fragment fragment;
    /**
     * Page type set by setType; the value 3 hides the like area in normal rows and gates liking on
     * membership.
     */
    private int spaceType;
    /**
     * Membership flag for group pages. It is read at click time by MyOnclickListener and copied
     * into the bundle that opens the space details.
     */
    private boolean show;


    public FindSpaceAdapter(Context context, ParentActivity activity, AceFragment fragment, List<AceSpace> data) {
        this.context = context;
        this.activity = activity;
        this.fragment = fragment;
        this.inflater = LayoutInflater.from(context);
        this.data = data;

        // 75 dp converted to pixels for the current screen density, then truncated by the int
        // cast. For example, a density of 2.0 gives 150 px.
        smallColumnWidth = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 75, context.getResources()
                        .getDisplayMetrics());
        // 150 dp, twice the small width. It is used when a post has exactly one photo, so that
        // photo fills a wider column (300 px at density 2.0).
        largeColumnWidth = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 150, context.getResources()
                        .getDisplayMetrics());
        industryArrays = AceUtil.industryArray;
    }

    /**
     * 判断是哪一页的空间，3 为群
     *
     * @param spaceType 空间所属页面
     * @param show      为群时是否是群成员
     */
    public void setType(int spaceType, boolean show) {
        // Both values are read again at bind time and at click time, because the listeners read
        // the fields rather than copies. A later call to setType therefore changes rows already on
        // screen once they are clicked or rebound.
        this.spaceType = spaceType;
        this.show = show;
    }

    /**
     * Empties the list in place and then drops the reference, so getCount reports 0. setData must
     * supply a new list before rows can be bound again.
     */
    public void clear() {
        if (data != null) {
            data.clear();
            data = null;
        }
        // Row binding of an entry with an industry id indexes this array, so setData also
        // reassigns it.
        industryArrays = null;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, which lets the list ask for its size after clear.
        return data != null ? data.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Expects a non-null list and a position below getCount().
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when entries are inserted or
        // removed.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Maps the entry's type code to a view type. For example, 4 gives TYPE_GROUP (3), 6 gives
        // TYPE_ACEPACKET (5), and any other number, such as 0 or 7, falls back to TYPE_SPACE. A
        // null code also falls back to TYPE_SPACE.
        AceSpace space = data.get(position);
        Integer type = space.getType();

        if (type != null) {
            return type == 1 ? TYPE_SPACE
                    : type == 2 ? TYPE_CARD : type == 3 ? TYPE_EVENT
                    : type == 4 ? TYPE_GROUP : type == 5 ? TYPE_PROJECT
                    : type == 6 ? TYPE_ACEPACKET : TYPE_SPACE;
        }

        return TYPE_SPACE;
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of TYPE_ constants (0 to 5). A smaller value would let
        // getItemViewType return an index the list has no recycle pool for.
        return 6;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Every branch follows the same order: reuse or inflate the holder, then set every view's
        // text, image, visibility and listener from this entry. Each field must be set again
        // because a recycled row still shows its previous entry.
        final AceSpace space = data.get(position);
        int type = getItemViewType(position);

        switch (type) {
            case TYPE_SPACE:
                Holder holder;
                // A recycled row always comes from the same view type, so its tag holds the holder
                // class of this branch and the cast on the reuse path matches.
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.fragment_tab_find_space_item_normal, null);
                    holder = new Holder();
                    holder.publishTime = (TextView) convertView.findViewById(R.id.tv_publish_time);
                    holder.avatar = (ImageView) convertView.findViewById(R.id.iv_user_avatar);
                    holder.name = (TextView) convertView.findViewById(R.id.tv_user_name);
                    holder.industry = (ImageView) convertView.findViewById(R.id.iv_user_industry);
                    holder.company = (TextView) convertView.findViewById(R.id.tv_user_company);
                    holder.shareText = (TextView) convertView.findViewById(R.id.tv_shareText);
                    holder.sharePhoto = (GridView) convertView.findViewById(R.id.gv_sharePhoto);
                    holder.like = (LinearLayout) convertView.findViewById(R.id.ll_like);
                    holder.likeNum = (TextView) convertView.findViewById(R.id.tv_likeNum);
                    holder.msg = (LinearLayout) convertView.findViewById(R.id.ll_msg);
                    holder.msgNum = (TextView) convertView.findViewById(R.id.tv_msgNum);
                    holder.recommend = (TextView) convertView.findViewById(R.id.tv_recommend);
                    holder.llItem = (LinearLayout) convertView.findViewById(R.id.ll_item);
                    holder.shareType = (TextView) convertView.findViewById(R.id.tv_shareType);
                    holder.llRecommend = (LinearLayout) convertView.findViewById(R.id.ll_recommend);
                    holder.tvRecommendTime = (TextView) convertView.findViewById(R.id.tv_recommendTime);
                    holder.llLeft = (LinearLayout) convertView.findViewById(R.id.ll_left);
                    holder.likeDivider = (LinearLayout) convertView.findViewById(R.id.ll_likeDivider);
                    holder.ivLike = (ImageView) convertView.findViewById(R.id.iv_like);

                    // Storing the holder on the row means findViewById runs only when a row is
                    // first inflated.
                    convertView.setTag(holder);
                } else {
                    holder = (Holder) convertView.getTag();
                }
                Log.d("jack", "spaceType:" + spaceType);
                //推荐动态
                if (space.getShareUserName() != null && space.getShareUserId() != null) {
                    // Both the sharer's name and id present marks a re-shared post. The recommend
                    // header then carries the date and the plain publish time is hidden.
                    holder.llRecommend.setVisibility(View.VISIBLE);
                    //有没有自己时的判断
                    if (space.getShareUserId().intValue() == AceApplication.userID) {
                        holder.recommend.setText("我推荐了动态");
                    } else {
                        holder.recommend.setText(space.getShareUserName() + "推荐了动态");
                    }
                    // Both branches set publishTime's visibility, so a recycled row from the other
                    // case does not keep the wrong one.
                    holder.publishTime.setVisibility(View.GONE);
                    holder.tvRecommendTime.setText(space.getMessageDate());
                } else {
                    holder.llRecommend.setVisibility(View.GONE);
                    holder.publishTime.setVisibility(View.VISIBLE);
                    holder.publishTime.setText(space.getMessageDate());
                }

                //如果是群 就不用占个点赞
                if (spaceType == 3) {
                    // In a group page the like button and its divider are hidden and the left
                    // area's layout weight changes from 1 to 3, enlarging its share of the row.
                    // Both branches set all three views so a recycled row from the other mode is
                    // reset.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 3);
                    holder.llLeft.setLayoutParams(params);
                    holder.likeDivider.setVisibility(View.GONE);
                    holder.like.setVisibility(View.GONE);
                } else {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
                    holder.llLeft.setLayoutParams(params);
                    holder.likeDivider.setVisibility(View.VISIBLE);
                    holder.like.setVisibility(View.VISIBLE);
                }


                //点击事件
                holder.llItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("space", space);
                        // For a re-share, the details page is asked for the original space's id;
                        // otherwise the entry's own id is used.
                        if (space.getShareSpaceId() != null) {
                            activity.id = (space.getShareSpaceId());//这是参数 spaceId 用来请求数据
                        } else {
                            activity.id = (space.getId());//这是参数 spaceId 用来请求数据
                        }
                        activity.userId = (space.getUserId());

                        // A fresh bundle replaces any left on the activity, carrying the
                        // membership flag and page type into the details fragment.
                        activity.bundle = new Bundle();
                        activity.bundle.putBoolean("show", show);
                        activity.bundle.putInt("spaceType", spaceType);
                        // The last argument is the numeric sum of the author id and the space id,
                        // since both are Integer. For example, user 12 and space 34 give 46.
                        activity.showFragment(
                                1402,
                                FindSpaceInfoFragment.class.getName(), fragment,
                                ((space.getUserId() + space.getId())));
                    }
                });

                // The URL is loaded only when AceUtil.judgeStr returns false for it. Otherwise the
                // default drawable is set, which also replaces an avatar left by a recycled row.
                if (!AceUtil.judgeStr(space.getUserAvatar())) {

                    String picUrl = space.getUserAvatar();//头像
                    ImageLoaderManager.chatDisImage(picUrl, holder.avatar);
                } else {
                    // 显示默认图片
                    holder.avatar.setImageResource(R.drawable.ic_photo_default);
                }

                // Tapping the avatar opens the author's profile, passing the author id both on the
                // activity and as the showFragment argument.
                holder.avatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.userId = (space.getUserId());
                        activity.showFragment(
                                11001,
                                UserInfoFragment.class.getName(), fragment,
                                space.getUserId());
                    }
                });

                holder.name.setText(space.getUserName());

                // The stored industry id is turned by AceUtil.getIndustry into an index into
                // industryArrays. A missing id clears the icon so a recycled row shows none.
                if (space.getUserIndustryId() != null) {
                    int industryId = AceUtil.getIndustry(space
                            .getUserIndustryId());
                    holder.industry.setImageResource(industryArrays[industryId]);
                } else {
                    holder.industry.setImageDrawable(null);
                }
                holder.company.setText(space.getUserCorU());

                // Text that is only whitespace counts as empty, and the text view is then hidden.
                if (space.getMessage() != null
                        && !space.getMessage().trim().equals("")) {
                    // 有内容
                    holder.shareText.setVisibility(View.VISIBLE);
                    holder.shareText.setText(space.getMessage());
                } else {
                    // 内容为空
                    holder.shareText.setVisibility(View.GONE);
                }

                // Collects the six thumbnail slots in order, skipping nulls. For example, only
                // slots 1 and 3 set gives a list of two URLs.
                List<String> messagePhotos = new ArrayList<String>();
                List<String> photos = new ArrayList<String>();
                messagePhotos.add(space.getMessagePhoto());
                messagePhotos.add(space.getMessagePhoto2());
                messagePhotos.add(space.getMessagePhoto3());
                messagePhotos.add(space.getMessagePhoto4());
                messagePhotos.add(space.getMessagePhoto5());
                messagePhotos.add(space.getMessagePhoto6());
                for (int i = 0; i < messagePhotos.size(); i++) {
                    if (messagePhotos.get(i) != null) {
                        photos.add(messagePhotos.get(i));
                    }
                }

                // Large versions are gathered the same way. Their order matches the thumbnails'
                // order only when the same slots are null in both sets.
                List<String> bigMessagePhotos = new ArrayList<String>();
                List<String> bigPhotos = new ArrayList<String>();
                bigMessagePhotos.add(space.getMessagePhoto_big());
                bigMessagePhotos.add(space.getMessagePhoto2_big());
                bigMessagePhotos.add(space.getMessagePhoto3_big());
                bigMessagePhotos.add(space.getMessagePhoto4_big());
                bigMessagePhotos.add(space.getMessagePhoto5_big());
                bigMessagePhotos.add(space.getMessagePhoto6_big());
                for (int i = 0; i < bigMessagePhotos.size(); i++) {
                    if (bigMessagePhotos.get(i) != null) {
                        bigPhotos.add(bigMessagePhotos.get(i));
                    }
                }

                // 设置图片
                FindSpacePhotoAdapter adapter = new FindSpacePhotoAdapter(
                        context, photos, bigPhotos);
                // Exactly one photo uses the 150 dp column; zero or two to six photos use the 75
                // dp column.
                if (photos.size() == 1) {
                    holder.sharePhoto.setColumnWidth(largeColumnWidth);
                } else {
                    holder.sharePhoto.setColumnWidth(smallColumnWidth);
                }
                // A new photo adapter is built and attached on every bind, so the grid always
                // reflects this entry.
                holder.sharePhoto.setAdapter(adapter);

                // Looks up a label for the numeric share type. Both a null share type and a key
                // missing from the array give the fallback label.
                SparseArray<String> shareArray = AceConstant.getShareType();
                String shareType = space.getShareType() != null ? shareArray.get(space.getShareType()) : null;
                if (shareType == null) {
                    holder.shareType.setText("其他");
                } else {
                    holder.shareType.setText(shareType);
                }

                // Concatenating with "" turns the count into text.
                holder.msgNum.setText(space.getMessageCount() + "");

                //获取参数  点赞数
                final Integer likeNum = space.getLikeCount();
                final Integer shareSpaceId = space.getShareSpaceId();
                final Integer spaceId = space.getId();
                final Integer targetUserId = space.getUserId();
                holder.likeNum.setText(likeNum + "");
                // A new listener per bind carries this row's entry and the like count and icon
                // views it updates.
                holder.like.setOnClickListener(new MyOnclickListener(space, holder.likeNum, holder.ivLike, shareSpaceId, spaceId, likeNum, targetUserId));

                shareArray.clear();
                break;
            case TYPE_CARD:
                HolderCard holderCard;
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.fragment_tab_find_space_item_card, null);
                    holderCard = new HolderCard();
                    holderCard.userAvatar = (ImageView) convertView
                            .findViewById(R.id.iv_user_avatar);
                    holderCard.userName = (TextView) convertView
                            .findViewById(R.id.tv_user_name);
                    holderCard.userGender = (ImageView) convertView
                            .findViewById(R.id.iv_user_gender);
                    holderCard.userAge = (TextView) convertView
                            .findViewById(R.id.tv_user_age);
                    holderCard.userLevel = (TextView) convertView
                            .findViewById(R.id.tv_user_level);
                    holderCard.userFriendsNum = (TextView) convertView
                            .findViewById(R.id.tv_user_friendsNum);
                    holderCard.userIndustry = (TextView) convertView
                            .findViewById(R.id.tv_user_industry);
                    holderCard.userCompany = (TextView) convertView
                            .findViewById(R.id.tv_user_company);
                    holderCard.recommendText = (TextView) convertView.findViewById(R.id.tv_recommend);
                    holderCard.recommendTime = (TextView) convertView.findViewById(R.id.tv_recommendTime);
                    holderCard.recommend = (LinearLayout) convertView.findViewById(R.id.ll_recommend);
                    holderCard.llItemCard = (LinearLayout) convertView.findViewById(R.id.ll_item);

                    convertView.setTag(holderCard);
                } else {
                    holderCard = (HolderCard) convertView.getTag();
                }

                //推荐人
                if (space.getUserName() != null) {
                    holderCard.recommend.setVisibility(View.VISIBLE);
                    //有没有自己时的判断
                    if (space.getUserId().intValue() == AceApplication.userID) {
                        holderCard.recommendText.setText("我推荐了人");
                    } else {
                        holderCard.recommendText.setText(space.getUserName() + "推荐了人");
                    }
                    holderCard.recommendTime.setText(space.getMessageDate());
                } else {
                    holderCard.recommend.setVisibility(View.GONE);
                }

                // Card rows fall back to the portrait drawable rather than the photo default used
                // in normal rows.
                if (!AceUtil.judgeStr(space.getPeopleCardUserAvatar())) {
                    String picUrl = space.getPeopleCardUserAvatar();//头像
                    ImageLoaderManager.chatDisImage(picUrl,
                            holderCard.userAvatar);
                } else {
                    // 显示默认图片
                    holderCard.userAvatar
                            .setImageResource(R.drawable.ic_portrait);
                }

                holderCard.userName.setText(space.getPeopleCardUserName() + "");

                // Only the value 1 selects the male icon; null or any other value selects the
                // female icon.
                if (space.getPeopleCardGender() != null
                        && space.getPeopleCardGender().equals(1)) {
                    // 男
                    holderCard.userGender
                            .setImageResource(R.drawable.ic_gender_male);
                } else {
                    // 女
                    holderCard.userGender
                            .setImageResource(R.drawable.ic_gender_female);
                }

                // A missing age hides the field so a recycled row does not show an old age.
                if (space.getPeopleCardAge() != null) {
                    holderCard.userAge.setText(space.getPeopleCardAge() + "");
                    holderCard.userAge.setVisibility(View.VISIBLE);
                } else {
                    holderCard.userAge.setVisibility(View.GONE);
                }

                holderCard.userLevel.setText(space.getPeopleCardLv() + "");
                holderCard.userFriendsNum.setText(space.getPeopleCardDisp() + "");

                // Industry names are read from resources on each bind and indexed by the same
                // AceUtil.getIndustry result used for the icons.
                String[] industryNames = context.getResources().getStringArray(R.array.array_industry_name);

                if (space.getPeopleCardUserIndustryId() != null) {
                    int industryId = AceUtil.getIndustry(space.getPeopleCardUserIndustryId());
                    holderCard.userIndustry.setText("行业： " + industryNames[industryId]);
                } else {
                    holderCard.userIndustry.setText("");
                }


                holderCard.userCompany.setText("公司： " + (space.getPeopleCardUserCorU()));
                // Tapping the card opens the recommended person's profile, not the recommender's.
                holderCard.llItemCard.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.userId = (space.getPeopleCardUserId());
                        activity.showFragment(
                                11001,
                                UserInfoFragment.class.getName(), fragment,
                                space.getPeopleCardUserId());
                    }
                });
                break;
            case TYPE_EVENT:
                HolderEvent holderEvent;
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.fragment_tab_find_space_item_event, null);
                    holderEvent = new HolderEvent();
                    holderEvent.eventAvatar = (ImageView) convertView
                            .findViewById(R.id.iv_event_avatar);
                    holderEvent.eventName = (TextView) convertView
                            .findViewById(R.id.tv_event_name);
                    holderEvent.eventJoinNum = (TextView) convertView
                            .findViewById(R.id.tv_event_joinNum);
                    holderEvent.eventDate = (TextView) convertView
                            .findViewById(R.id.tv_event_date);
                    holderEvent.eventAddress = (TextView) convertView
                            .findViewById(R.id.tv_event_address);
                    holderEvent.RecommendEvent = (TextView) convertView.findViewById(R.id.tv_recommend);
                    holderEvent.llItemEvent = (LinearLayout) convertView.findViewById(R.id.ll_item);
                    holderEvent.llRecommend = (LinearLayout) convertView.findViewById(R.id.ll_recommend);
                    holderEvent.tvRecommendTime = (TextView) convertView.findViewById(R.id.tv_recommendTime);

                    convertView.setTag(holderEvent);
                } else {
                    holderEvent = (HolderEvent) convertView.getTag();
                }

                //推荐活动
                if (space.getUserName() != null) {

                    holderEvent.llRecommend.setVisibility(View.VISIBLE);
                    //有没有自己时的判断
                    if (space.getUserId().intValue() == AceApplication.userID) {
                        holderEvent.RecommendEvent.setText("我推荐了活动");
                    } else {
                        holderEvent.RecommendEvent.setText(space.getUserName() + "推荐了活动");
                    }
                    holderEvent.tvRecommendTime.setText(space.getMessageDate());
                } else {
                    holderEvent.llRecommend.setVisibility(View.GONE);
                }

                //点击事件获取活动id
                holderEvent.llItemEvent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The event id goes on activity.id and is also passed as the showFragment
                        // argument.
                        activity.id = space.getEventId();
                        activity.showFragment(
                                4002,
                                EventInfoFragment.class.getName(), fragment,
                                space.getEventId());
                    }
                });


                // Missing posters fall back to the square event drawable.
                if (!AceUtil.judgeStr(space.getEventPost())) {
                    String picUrl = space.getEventPost();
                    ImageLoaderManager.chatDisImage(picUrl,
                            holderEvent.eventAvatar);
                } else {
                    holderEvent.eventAvatar
                            .setImageResource(R.drawable.ace_event_square);

                }
                holderEvent.eventAddress.setText(space.getEventAdd());
                holderEvent.eventName.setText(space.getEventName());
                holderEvent.eventDate.setText(space.getStartDate());
                // The join count text is shown only when a count is present.
                if (space.getEventMemberCount() != null) {
                    holderEvent.eventJoinNum.setText("(" + space
                            .getEventMemberCount() + ")" + "个人参加");
                } else {
                    holderEvent.eventJoinNum.setText("");
                }
                break;
            case TYPE_GROUP:
                HolderGroup holderGroup;
                if (convertView == null) {
                    // Group rows reuse the event fields of AceSpace: the poster is the avatar, the
                    // event name is the group name, the event id is the group id and the message
                    // is the description.
                    convertView = inflater.inflate(R.layout.fragment_tab_find_space_item_group, null);
                    holderGroup = new HolderGroup();
                    holderGroup.item = (LinearLayout) convertView.findViewById(R.id.ll_item);
                    holderGroup.recommend = (LinearLayout) convertView.findViewById(R.id.ll_recommend);
                    holderGroup.recommendText = (TextView) convertView.findViewById(R.id.tv_recommendText);
                    holderGroup.recommendTime = (TextView) convertView.findViewById(R.id.tv_recommendTime);
                    holderGroup.groupAvatar = (ImageView) convertView.findViewById(R.id.iv_group_avatar);
                    holderGroup.groupName = (TextView) convertView.findViewById(R.id.tv_group_name);
                    holderGroup.groupJoinNum = (TextView) convertView.findViewById(R.id.tv_group_joinNum);
                    holderGroup.groupDescriptions = (TextView) convertView.findViewById(R.id.tv_group_descriptions);
                    convertView.setTag(holderGroup);
                } else {
                    holderGroup = (HolderGroup) convertView.getTag();
                }

                //推荐群组
                if (space.getUserName() != null) {

                    holderGroup.recommend.setVisibility(View.VISIBLE);
                    //有没有自己时的判断
                    if (space.getUserId().intValue() == AceApplication.userID) {
                        holderGroup.recommendText.setText("我推荐了群組");
                    } else {
                        holderGroup.recommendText.setText(space.getUserName() + "推荐了群組");
                    }
                    holderGroup.recommendTime.setText(space.getMessageDate());
                } else {
                    holderGroup.recommend.setVisibility(View.GONE);
                }

                if (!AceUtil.judgeStr(space.getEventPost())) {
                    String picUrl = space.getEventPost();
                    ImageLoaderManager.chatDisImage(picUrl,
                            holderGroup.groupAvatar);
                } else {
                    holderGroup.groupAvatar
                            .setImageResource(R.drawable.ace_event_square);

                }
                holderGroup.groupName.setText(space.getEventName());
                holderGroup.groupDescriptions.setText(space.getMessage());
                // The join text is written only when a count is present.
                if (space.getEventMemberCount() != null) {
                    holderGroup.groupJoinNum.setText("(" + space
                            .getEventMemberCount() + ")" + "个人参加");
                }


                //点击事件获取群组id
                holderGroup.item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The group id is passed twice: in a fresh bundle under "groupId" and as
                        // the showFragment argument.
                        activity.bundle = new Bundle();
                        activity.bundle.putInt("groupId", space.getEventId());
                        activity.showFragment(
                                130001,
                                GroupInfoFragment.class.getName(), fragment,
                                space.getEventId());
                    }
                });
                break;
            case TYPE_PROJECT:
                HolderProject holderProject;
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.fragment_tab_find_space_item_project, null);
                    holderProject = new HolderProject();
                    holderProject.item = (LinearLayout) convertView.findViewById(R.id.ll_item);
                    holderProject.recommend = (LinearLayout) convertView.findViewById(R.id.ll_recommend);
                    holderProject.recommendText = (TextView) convertView.findViewById(R.id.tv_recommendText);
                    holderProject.recommendTime = (TextView) convertView.findViewById(R.id.tv_recommendTime);
                    holderProject.projectAvatar = (ImageView) convertView.findViewById(R.id.iv_project_avatar);
                    holderProject.projectName = (TextView) convertView.findViewById(R.id.tv_project_name);
                    holderProject.projectCompletion = (TextView) convertView.findViewById(R.id.tv_project_completion);
                    holderProject.projectFinancing = (TextView) convertView.findViewById(R.id.tv_project_financing);
                    holderProject.projectInfo = (TextView) convertView.findViewById(R.id.tv_project_info);
                    holderProject.projectYield = (TextView) convertView.findViewById(R.id.tv_project_yield);
                    holderProject.projectRemainingDays = (TextView) convertView.findViewById(R.id.tv_project_remainingDays);
                    convertView.setTag(holderProject);
                } else {
                    holderProject = (HolderProject) convertView.getTag();
                }

                //推荐项目
                if (space.getUserName() != null) {
                    holderProject.recommend.setVisibility(View.VISIBLE);
                    //有没有自己时的判断
                    if (space.getUserId().intValue() == AceApplication.userID) {
                        holderProject.recommendText.setText("我推荐了项目");
                    } else {
                        holderProject.recommendText.setText(space.getUserName() + "推荐了项目");
                    }
                    holderProject.recommendTime.setText(space.getMessageDate());
                } else {
                    holderProject.recommend.setVisibility(View.GONE);
                }

                holderProject.projectName.setText(space.getProjectName());
                holderProject.projectInfo.setText(space.getProjectDesc());


                //融资金额、达成率、收益率、剩余天数
                holderProject.projectFinancing.setText(space.getCurrentFundPayment());
                holderProject.projectCompletion.setText(space.getDopercent());
                holderProject.projectYield.setText(space.getEarnPercent());
                holderProject.projectRemainingDays.setText(space.getDays());

                // The project image has no fallback branch; whatever ImageLoaderManager.display
                // does with the value decides what is shown.
                ImageLoaderManager.display(space.getProjectAvatar(),
                        holderProject.projectAvatar);

                holderProject.item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.bundle = new Bundle();
                        // A project id above 0 opens the crowdfunding details, with the id passed
                        // only through the bundle. An id of 0 or below shows a toast saying the
                        // project was deleted.
                        if (space.getProjectId() > 0) {
                            activity.bundle.putInt("projectId",
                                    space.getProjectId());
                            activity.showFragment(
                                    10017,
                                    CrowdFundingInfoFragment.class.getName(),
                                    fragment);
                        } else {
                            AceUtil.showToast(activity,
                                    "当前项目已被删除");
                        }
                    }
                });
                break;
            case TYPE_ACEPACKET:
                HolderAcePacket holderAcePacket;
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.fragment_tab_find_space_item_acepacket, null);
                    holderAcePacket = new HolderAcePacket();
                    holderAcePacket.item = (LinearLayout) convertView.findViewById(R.id.ll_item);
                    holderAcePacket.recommend = (LinearLayout) convertView.findViewById(R.id.ll_recommend);
                    holderAcePacket.recommendText = (TextView) convertView.findViewById(R.id.tv_recommendText);
                    holderAcePacket.recommendTime = (TextView) convertView.findViewById(R.id.tv_recommendTime);
                    holderAcePacket.projectName = (TextView) convertView.findViewById(R.id.tv_projectName);
                    holderAcePacket.projectField = (LinearLayout) convertView.findViewById(R.id.ll_ProjectField);
                    holderAcePacket.tag1 = (TextView) convertView.findViewById(R.id.tv_tag_1);
                    holderAcePacket.tag2 = (TextView) convertView.findViewById(R.id.tv_tag_2);
                    holderAcePacket.tag3 = (TextView) convertView.findViewById(R.id.tv_tag_3);
                    holderAcePacket.packetNum = (TextView) convertView.findViewById(R.id.tv_packet_num);
                    holderAcePacket.packetRule = (TextView) convertView.findViewById(R.id.tv_packet_rule);
                    convertView.setTag(holderAcePacket);
                } else {
                    holderAcePacket = (HolderAcePacket) convertView.getTag();
                }

                //推荐红包，没有自己的判断
                if (space.getUserName() != null) {
                    // Only the header's visibility and date are set here; the recommend text is
                    // not changed.
                    holderAcePacket.recommend.setVisibility(View.VISIBLE);
                    holderAcePacket.recommendTime.setText(space.getMessageDate());
                } else {
                    holderAcePacket.recommend.setVisibility(View.GONE);
                }
                holderAcePacket.projectName.setText(space.getProjectName());
                // Shows the number of people and the reward in AP per person, both written
                // straight from the entry.
                holderAcePacket.packetNum.setText("红包人数：" + space.getAbutmentCount() + "人");
                holderAcePacket.packetRule.setText("红包奖励：" + space.getAbutmentAp() + "AP/人");

                // The three tag views are handed to AceTools.setProjectTag as one array. Its
                // boolean result alone decides whether the project field row is shown.
                TextView[] tvs = new TextView[]{holderAcePacket.tag1, holderAcePacket.tag2, holderAcePacket.tag3};
                //项目领域
                if (AceTools.setProjectTag(space.getRequestList(), tvs)) {
                    holderAcePacket.projectField.setVisibility(View.VISIBLE);
                } else {
                    holderAcePacket.projectField.setVisibility(View.GONE);
                }


                //点击事件传入红包id
                holderAcePacket.item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The id is stored as a String on the entry and parsed to an int before it
                        // is put into the params map that the activity reads for PacketFragment.
                        Map<String, Object> map = new HashMap<String, Object>();
                        map.put("abutmentId", Integer.parseInt(space.getAbutmentId()));
                        activity.setParams(map);
                        activity.showFragment(10031, PacketFragment.class.getName(), fragment);
                    }
                });
                break;
        }

        // The row is returned either freshly inflated or recycled, after the branch for its type
        // has filled it.
        return convertView;
    }

    /**
     * 设置数据
     */
    @SuppressWarnings("unchecked")
    @Override
    public <T> void setData(List<T> data) {
        // Unchecked cast: callers must pass a list of AceSpace. The list reference is kept, and
        // the industry icons are restored so the adapter works again after clear.
        this.data = (List<AceSpace>) data;
        industryArrays = AceUtil.industryArray;
    }

    /**
     * Caches the normal space row's views so lookups happen once per inflated row. It is stored as
     * the row's tag and read back when the row is reused.
     */
    class Holder {
        TextView publishTime;
        ImageView avatar;
        TextView name;

        ImageView industry;
        TextView company;

        TextView recommend;
        TextView tvRecommendTime;
        TextView shareText;
        GridView sharePhoto;
        LinearLayout like;
        TextView likeNum;
        LinearLayout msg;
        TextView msgNum;
        LinearLayout llItem;
        TextView shareType;
        LinearLayout llRecommend;
        LinearLayout llLeft;
        LinearLayout likeDivider;
        ImageView ivLike;
    }

    /**
     * View cache for recommended-person card rows.
     */
    class HolderCard {
        ImageView userAvatar;
        TextView userName;
        ImageView userGender;
        TextView userAge;
        TextView userLevel;
        TextView userFriendsNum;
        TextView userIndustry;
        TextView userCompany;
        TextView recommendText;
        TextView recommendTime;
        LinearLayout recommend;
        LinearLayout llItemCard;
    }

    /**
     * View cache for recommended-event rows.
     */
    class HolderEvent {
        ImageView eventAvatar;
        TextView eventName;
        TextView eventDate;
        TextView eventAddress;
        TextView eventJoinNum;
        TextView RecommendEvent;
        TextView tvRecommendTime;
        LinearLayout llItemEvent;
        LinearLayout llRecommend;
    }

    /**
     * View cache for group rows, whose data comes from the event fields of AceSpace.
     */
    class HolderGroup {
        LinearLayout recommend;
        TextView recommendText;
        TextView recommendTime;
        LinearLayout item;
        ImageView groupAvatar;
        TextView groupName;
        TextView groupJoinNum;
        TextView groupDescriptions;
    }

    /**
     * View cache for crowdfunding project rows.
     */
    class HolderProject {
        LinearLayout recommend;
        TextView recommendText;
        TextView recommendTime;
        LinearLayout item;
        ImageView projectAvatar;
        TextView projectName;
        TextView projectFinancing;
        TextView projectCompletion;
        TextView projectYield;
        TextView projectRemainingDays;
        TextView projectInfo;
    }

    /**
     * View cache for red-packet rows, including the three tag views and the row that holds them.
     */
    class HolderAcePacket {
        LinearLayout recommend;
        TextView recommendText;
        TextView recommendTime;
        LinearLayout item;
        TextView projectName;
        TextView tag1;
        TextView tag2;
        TextView tag3;
        TextView packetNum;
        TextView packetRule;
        LinearLayout projectField;
    }

    /**
     * Inner class, so at click time it reads the adapter's current spaceType, show, context and
     * activity rather than values frozen when it was created.
     */
    class MyOnclickListener implements View.OnClickListener {

        AceSpace space;
        /**
         * The like-count text view and like icon of the row this listener was bound with. They are
         * updated after a successful request.
         */
        TextView component;
        ImageView like;
        Integer shareSpaceId;
        Integer spaceId;
        /**
         * Count captured at bind time. The shown count is always this value plus one, so a count
         * of 5 shows 6 after success, however many times the request succeeds.
         */
        Integer likeNum;
        Integer targetUserId;

        public MyOnclickListener() {
        }

        public MyOnclickListener(AceSpace space, TextView component, ImageView like, Integer shareSpaceId, Integer spaceId, Integer likeNum, Integer targetUserId) {
            this.space = space;
            this.component = component;
            this.like = like;
            this.shareSpaceId = shareSpaceId;
            this.spaceId = spaceId;
            this.likeNum = likeNum;
            this.targetUserId = targetUserId;
        }

        @Override
        public void onClick(View v) {

            //先判断参数
            if (AceApplication.userID == targetUserId) {
                AceUtil.showToast(context, "不能分享自己的动态喔 ！");
            } else {
                //判断是不是群组
                if (spaceType == 3 && !show) {
                    AceUtil.showToast(context, "不是群成员不能分享");
                } else {
                    // The request body carries the target space id, the signed-in user and the
                    // author. A re-share sends the original space's id, so the like applies to the
                    // original post.
                    JSONObject params = new JSONObject();

                    try {
                        if (shareSpaceId != null) {
                            params.put("id", shareSpaceId);
                        } else {
                            params.put("id", spaceId);
                        }
                        params.put("userId", AceApplication.userID);
                        params.put("targetUserId", targetUserId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // The helper is built with the activity. The completion listener is attached
                    // before loadSimpleData starts the request, so the result is not missed.
                    HttpHelper<Boolean> helper = new HttpHelper<Boolean>(
                            HttpUtil.SHARELIKESPACE_3, params, activity);

                    helper.setOnRequestCompleteListener(new HttpHelper.OnRequestCompleteListener() {
                        @Override
                        public void OnRequestCompleted(boolean state) {
                            // Only a successful request changes the row. On failure neither the
                            // count nor the icon changes and no dialog appears.
                            if (state) {
                                // Plays the scale-and-fade effect on the like icon.
                                createAnimation(like);//点赞动画

                                component.setText((likeNum + 1) + "");

                                //添加对话框
                                Integer shareType = space.getShareType();
                                // Share type 6 adds a follow-up dialog offering to join the
                                // related group. Other share types stop after the count update.
                                if (shareType != null && shareType == 6) {
                                    final AceDialog dialog = new AceDialog(context, false);
                                    dialog.setDialogTitle("温馨提示");
                                    dialog.setDialogContent("分享成功，是否加入该人脉众筹群");
                                    dialog.setDialogLeftButton(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Without a group id a toast is shown. Otherwise a new
                                            // ParentActivity is started with fragment id 130001,
                                            // the same id the group rows use for
                                            // GroupInfoFragment. The dialog is cancelled in both
                                            // cases.
                                            Integer groupId = space.getGroupId();
                                            if (groupId == null) {
                                                AceUtil.showToast(context, "暂时没有该人脉众筹群");
                                            } else {
                                                Intent intent = new Intent(context, ParentActivity.class);
                                                intent.putExtra("groupId", groupId);
                                                intent.putExtra("intentFragmentId", 130001);
                                                intent.putExtra("intentFragmentTitle", "群");
                                                context.startActivity(intent);
                                            }
                                            if (dialog != null) {
                                                dialog.cancelDialog();
                                            }
                                        }
                                    }, "确定");


                                    // The right button only cancels the dialog, with no further
                                    // action.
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
                            }
                        }
                    });
                    helper.loadSimpleData(false, null);
                }
            }
        }
    }

    /**
     * Scales the view from 1.0 to 1.5 on both axes around its top-left corner, the default pivot
     * of this ScaleAnimation constructor, while fading it from 0 to 1 over 500 ms.
     * AnimationSet(true) runs both with one shared interpolator. fillBefore applies the starting
     * scale and alpha at once, and fillAfter false returns the view to its normal look when the
     * set ends.
     */
    private void createAnimation(View v) {
        ScaleAnimation scale = new ScaleAnimation(1.0f, 1.5f, 1.0f, 1.5f);
        scale.setDuration(500);
        scale.setFillAfter(false);
        scale.setFillBefore(true);

        AlphaAnimation alpha = new AlphaAnimation(0.0f, 1.0f);
        alpha.setDuration(500);
        alpha.setFillAfter(false);
        alpha.setFillBefore(true);

        AnimationSet set = new AnimationSet(true);
        set.addAnimation(scale);
        set.addAnimation(alpha);

        v.startAnimation(set);
    }
}
