/*
 * Shows, as a fragment, the business card of the user whose id is AceApplication.userID.
 * onCreateView inflates the layout, caches its views in a Card holder and starts a network load.
 * The load callback fills the card and then reveals it. While the request is pending, the hosting
 * ParentActivity's loader view is shown, and it is hidden when the callback runs. setLabel sizes
 * the interest-tag grid from the tag count, the friend flag and the screen width, and a long press
 * on the card offers to save a picture of the card view.
 */
package synenia.android;

import synenia.entity.AceUser;
import synenia.entity.Interest;
import synenia.util.AceTools;
import synenia.util.AceUtil;
import synenia.util.HttpHelper;
import synenia.util.HttpUtil;
import synenia.util.ImageLoaderManager;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareCardUser extends AceFragment implements View.OnLongClickListener {
    /**
     * Host activity, cast in onCreate and used for toasts, the loader view and the save dialog.
     */
    private ParentActivity mParent;
    /**
     * Stays null until the load callback receives data; initCardValue replaces a null with an
     * empty AceUser.
     */
    private AceUser mUser;
    private View view;
    private Card card;
    /**
     * Created by the first setLabel call and reused on later calls.
     */
    private AddUserInfoLableApdater adapter;

    // 图片显示选项配置
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
    // 定义图片缩放模式
            .imageScaleType(ImageScaleType.EXACTLY)
            // 设置图片在加载过程中显示的图片
            .showImageOnLoading(R.drawable.group_pro_new)
            // 设置图片为空时显示的图片
            .showImageForEmptyUri(R.drawable.group_pro_new)
            // 用来设置加载图片过程中出现异常时候显示的图片
            .showImageOnFail(R.drawable.group_pro_new)
            // 设置下载的图片是否缓存在内存中
            .cacheInMemory(false)
            // 设置是否将图片缓存到sd卡
            .cacheOnDisc(true)
            // 设置解码时是否考虑图片的EXIF信息
            .considerExifParams(true)
            // 设置图片的解码类型
            .bitmapConfig(Bitmap.Config.RGB_565).build();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast throws ClassCastException if the fragment is hosted by any other activity type.
        mParent = (ParentActivity) getActivity();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.sharecard_user, null);
        // Views are looked up before the request starts, so the callback can write into them
        // directly.
        initCard();
        loadData();
        return view;
    }
    private void loadData() {
        // The same id is sent as both the requesting user and the target user.
        JSONObject params = new JSONObject();
        try {
            params.put("userId", AceApplication.userID);
            params.put("targetUserId", AceApplication.userID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The helper is given the AceUser class name and the key personInfoArray, and hands a
        // single loaded object to the listener below.
        HttpHelper<AceUser> helper = new HttpHelper<AceUser>(HttpUtil.USERINFOJUDGE,
                params, AceUser.class.getName(), "personInfoArray", getActivity());
        helper.setOnDataLoadCompletedListener(new HttpHelper.OnDataLoadCompleteListener() {

            @Override
            public <T> void OnLoadDataCompleted(T loadData) {
                // A null result shows a failure toast instead of filling the card; in both cases
                // the loader is hidden afterwards.
                if (loadData != null) {
                    mUser = (AceUser) loadData;
                    Log.d("mr", mUser.toString());
                    initCardValue();
                } else {
                    AceUtil.showToast(mParent, "读取数据失败！");
                }
                mParent.loader.setVisibility(View.GONE);
            }
        });
        helper.loadSingleData(false, null);
        // The loader is made visible right after the request is issued, and only the callback
        // hides it again.
        mParent.loader.setVisibility(View.VISIBLE);
    }
    private void initCard() {
        card = new Card();
        card.cardView = (LinearLayout) view.findViewById(R.id.ll_card_view);
        // The card stays hidden until initCardValue has filled every field.
        card.cardView.setVisibility(View.GONE);
        // The long-press listener sits on the card container, so the save dialog opens from
        // anywhere on the card.
        card.cardView.setOnLongClickListener(this);
        card.ll_no_student = (LinearLayout) view.findViewById(R.id.ll_no_student);
        card.ll_is_student = (LinearLayout) view.findViewById(R.id.ll_is_student);
        card.label = (GridView) view.findViewById(R.id.gv_label);
        card.avatar = (ImageView) view.findViewById(R.id.iv_portrait);
        card.name = (TextView) view.findViewById(R.id.tv_username);
        card.phone = (TextView) view.findViewById(R.id.tv_phone);
        card.mLocation = (TextView) view.findViewById(R.id.tv_location);
        card.mIndustry = (TextView) view.findViewById(R.id.tv_industry);
        card.mCompany = (TextView) view.findViewById(R.id.tv_company);
        card.mPosition = (TextView) view.findViewById(R.id.tv_position);
        card.mUniversity = (TextView) view.findViewById(R.id.tv_university);
        card.mCampus = (TextView) view.findViewById(R.id.tv_campus);
        card.mMajor = (TextView) view.findViewById(R.id.tv_major);
        card.friendNum = (TextView) view.findViewById(R.id.tv_friendNum);
        card.groupNum = (TextView) view.findViewById(R.id.tv_groupNum);
        card.cardCode = (ImageView) view.findViewById(R.id.iv_card_code);
    }
    private void initCardValue() {
        // Each field read below then has an object to work on, even if nothing was loaded.
        if (mUser == null) {
            mUser = new AceUser();
        }
        if (card == null) {
            initCard();
        }
        ImageLoaderManager.chatDisplayImage(mUser.getUserAvatar(), card.avatar, options);
        card.name.setText(mUser.getUserName());
        // An empty cellphone (length 0) shows a fallback message; otherwise the number is shown
        // with a label prefix.
        if (mUser.getCellphone().length() < 1) {
            card.phone.setText("该用户暂无留下联系方式");
        } else {
            card.phone.setText("联系电话：" + mUser.getCellphone());
        }
        setLabel();
        card.mLocation.setText(mUser.getLocationName());
        String[] industryNames = getActivity().getResources().getStringArray(
                R.array.array_industry_name);
        // The resulting id both chooses the layout and, in the non-student branch, indexes
        // industryNames, so it must fall within that array.
        int industryId = AceUtil.getIndustry(mUser.getIndustry());
        // Id 12 shows the ll_is_student block with campus and major; any other id shows the
        // industry name, company and position block instead.
        if (industryId == 12) {
            card.ll_is_student.setVisibility(View.VISIBLE);
            card.ll_no_student.setVisibility(View.GONE);
            card.mCampus.setText(mUser.getSchoolZoon());
            card.mMajor.setText(mUser.getSpecialty());
        } else {
            card.ll_no_student.setVisibility(View.VISIBLE);
            card.ll_is_student.setVisibility(View.GONE);
            card.mIndustry.setText(industryNames[industryId]);
            card.mCompany.setText(mUser.getCompany());
            card.mPosition.setText(mUser.getPosition());
        }
        // The university text comes from the application-wide AceApplication.userInfo, not from
        // the loaded mUser.
        card.mUniversity.setText(AceApplication.userInfo.getFirstUniversityName());
        card.friendNum.setText(mUser.getFriendNumber() + "位好友");
        card.groupNum.setText(mUser.getGroupNumber() + "个群组");
        // A QR bitmap is generated from a fixed string each time the card is filled.
        Bitmap bm = AceTools.createQRCode("www.bizcard.example");
        card.cardCode.setImageBitmap(bm);
        // The card is revealed only after all its fields are set.
        card.cardView.setVisibility(View.VISIBLE);
    }
    private void setLabel() {
        // Nothing changes if the tag list is null; the grid then keeps its layout height.
        List<Interest> tags = mUser.getTabList();
        boolean isExit = true;
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) card.label
                .getLayoutParams();
        if (tags != null) {
            // A list with more than 8 tags is cut in place to its first 8 through a temporary
            // copy, so the user's own list shrinks too.
            if (tags.size() > 8) {
                List<Interest> temp = new ArrayList<Interest>();
                temp.addAll(tags);
                tags.clear();
                for (int i = 0; i < 8; i++) {
                    tags.add(temp.get(i));
                }
                temp.clear();
            }
            // isExit becomes false only on the first call, where the new adapter is attached with
            // setAdapter; later calls swap the list and notify instead.
            if (adapter == null) {
                isExit = false;
                adapter = new AddUserInfoLableApdater(getActivity(), tags);
            }
            int height;
            // Base height by screen width: up to 480 gives 40, 481 to 720 gives 50, wider gives
            // 60.
            if (AceApplication.screenWidth <= 480) {
                height = 40;
            } else if (AceApplication.screenWidth > 480
                    && AceApplication.screenWidth <= 720) {
                height = 50;
            } else {
                height = 60;
            }
            // With 4 to 7 tags, friends get the taller setHeight value and others keep the base;
            // for example, width 720 and 5 tags give 110 for a friend and 50 otherwise.
            if (tags.size() >= 4 && tags.size() <= 7) {
                if (mUser.getIsFriend() == 1) {
                    height = setHeight(height);
                } else {
                    if (AceApplication.screenWidth <= 480) {
                        height = 40;
                    } else if (AceApplication.screenWidth > 480
                            && AceApplication.screenWidth <= 720) {
                        height = 50;
                    } else {
                        height = 60;
                    }
                }
            } else if (tags.size() > 7) {
                // Eight tags from a non-friend use setHeight; any other case here uses the tallest
                // tier, so width 1080 with 8 tags for a friend gives 245.
                if (tags.size() == 8 && mUser.getIsFriend() == 0) {
                    height = setHeight(height);
                } else {
                    if (AceApplication.screenWidth <= 480) {
                        height = 130;
                    } else if (AceApplication.screenWidth > 480
                            && AceApplication.screenWidth <= 720) {
                        height = 180;
                    } else {
                        height = 245;
                    }
                }
            }
            // With fewer than 4 tags, the base height from above is applied unchanged.
            linearParams.height = height;
            card.label.setLayoutParams(linearParams);
            if (tags.size() >= 10) {
                adapter.setType(0);
            } else if (mUser.getIsFriend() == 1) {
                adapter.setType(1);
            }
            if (isExit) {
                adapter.setList(tags);
                adapter.notifyDataSetChanged();
            } else {
                card.label.setAdapter(adapter);
            }
        }
    }
    /**
     * The argument is ignored, and the result depends on width alone: 80, 110 or 150 across the
     * same three width tiers.
     */
    private int setHeight(int height) {
        if (AceApplication.screenWidth <= 480) {
            height = 80;
        } else if (AceApplication.screenWidth > 480 && AceApplication.screenWidth <= 720) {
            height = 110;
        } else {
            height = 150;
        }
        return height;
    }
    private void showSavePictureDialog() {
        // This fragment is passed to the dialog, and the action string added below matches the
        // name of the public savePictureToStorage method.
        AceVerticalDialog dialog = new AceVerticalDialog(mParent, this);
        dialog.setDialogTitle("保存名片");
        dialog.addFunction("保存我的名片至本地", "savePictureToStorage");
        dialog.showDialog();
    }
    public void savePictureToStorage() {
        // The whole fragment view is rendered to a file whose name includes the user name; a null
        // path is reported as a failed save.
        String path = AceTools.printView(view, "我的名片_"+mUser.getUserName());
        AceUtil.showToast(mParent, path == null ? "名片保存失败" : "名片成功保存至："+path);
    }
    /**
     * Holder for the card's child views, all assigned in initCard.
     */
    private class Card {
        private LinearLayout cardView;
        private LinearLayout ll_no_student;
        private LinearLayout ll_is_student;
        private GridView label;
        private ImageView avatar;
        private TextView name;
        private TextView phone;
        private TextView mLocation;
        private TextView mIndustry;
        private TextView mCompany;
        private TextView mPosition;
        private TextView mUniversity;
        private TextView mCampus;
        private TextView mMajor;
        private TextView friendNum;
        private TextView groupNum;
        private ImageView cardCode;
    }
    @Override
    public boolean onLongClick(View v) {
        showSavePictureDialog();
        return false;
    }
}
