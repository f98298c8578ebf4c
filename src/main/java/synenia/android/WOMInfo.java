/*
 * Shows one user's word-of-mouth rating page and lets the current user rate them, with AP charged
 * for each paid action. onCreate finds the target user, and onCreateView inflates a hidden layout
 * and calls loadData. The loadData callback stores the WOM result and calls initValue, which fills
 * the views and reveals them. Submitting a rating (judge) and unlocking other people's reviews
 * (getJudge) both go through the consumeAP confirmation dialog, which checks the shared
 * AceApplication.userInfo balance. moreJudge pages further reviews into JudgeAdapter. The fields
 * point, isJudged, judgeCount, pageNo and consumeAP carry state between the rating bar, the
 * dialogs and the network callbacks.
 */
package synenia.android;

import synenia.android.own.OwnDayTaskFragment;
import synenia.entity.AceUser;
import synenia.entity.ServiceMessage;
import synenia.entity.WOM;
import synenia.entity.WOMJudge;
import synenia.util.AceUtil;
import synenia.util.HttpHelper;
import synenia.util.HttpHelper.OnDataLoadCompleteListener;
import synenia.util.HttpUtil;
import synenia.util.ImageLoaderManager;
import synenia.view.AceProgressBar;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RatingBar.OnRatingBarChangeListener;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * A single onClick serves the footer view, the submit button and the unlock panel, telling them
 * apart by view id.
 */
public class WOMInfo extends AceFragment implements OnClickListener {

    private View view;
    /**
     * The info section, kept GONE until initValue has filled it from the server response.
     */
    private View layoutParent;
    private Layout layout;

    private AceUser user;
    /**
     * Filled only by the loadData callback, so initValue, judge and getJudge all assume a
     * successful first load.
     */
    private WOM wom;
    private ParentActivity mParent;

    /**
     * initValue hands this list to JudgeAdapter, so the fragment and the adapter share one list
     * object; getJudge refills it in place and passes the same list back through setData.
     */
    private List<WOMJudge> data;
    private JudgeAdapter adapter;

    /**
     * Added to the list as a non-selectable footer in initValue; its clicks reach onClick, which
     * loads the next page only for id R.id.ll_moreJudge.
     */
    private View footerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the host activity to be a ParentActivity, because bundle, intent,
        // titleBarName, loader and showFragment are all reached through it.
        mParent = (ParentActivity) getActivity();
        // The target user is taken first from the parent's shared bundle and then from the
        // launching intent's "user" extra. If neither has one, an empty AceUser is created so that
        // later getUserId calls still have an object to call.
        if (mParent.bundle != null) {
            user = (AceUser) mParent.bundle.getSerializable("user");
        }
        if (user == null) {
            user = (AceUser) mParent.getIntent().getSerializableExtra("user");
            if (user == null) {
                user = new AceUser();
            }
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_wom, null);

        footerView = inflater.inflate(R.layout.component_footerview_wom, null);

        footerView.setOnClickListener(this);
        layoutParent = view.findViewById(R.id.info);
        layoutParent.setVisibility(View.GONE);

        // initLayout must run before loadData, because the load callback's initValue writes into
        // the layout views; initValue also rebuilds layout if it is still null.
        initLayout();
        loadData();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // The title bar belongs to the shared parent activity, so it is set again every time this
        // fragment starts.
        mParent.titleBarName.setText("口碑评价");
    }

    private void initLayout() {
        layout = new Layout();
        layout.avatar = (ImageView) view.findViewById(R.id.iv_avatar);
        layout.name = (TextView) view.findViewById(R.id.tv_name);
        layout.level = (TextView) view.findViewById(R.id.tv_level);
        layout.gender = (ImageView) view.findViewById(R.id.iv_gender);
        layout.age = (TextView) view.findViewById(R.id.tv_age);
        layout.pbWom = (AceProgressBar) view.findViewById(R.id.pb_wom);

        // 评价星级
        layout.rbJudge = (RatingBar) view.findViewById(R.id.rb_judge);
        // Ratings below 1 are pushed back to 1, so a score of at least one star is always kept;
        // calling setRating inside the listener fires it again with 1. The whole-star part becomes
        // point and picks the default text, e.g. 3.5 truncates to 3, which selects
        // defaultJudges[2].
        layout.rbJudge.setOnRatingBarChangeListener(new OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating,
                    boolean fromUser) {
                if (rating < 1d) {
                    rating = 1;
                    layout.rbJudge.setRating(rating);
                }

                int scroe = (int) rating;
                String judge = "";
                point = scroe;
                switch (scroe) {
                case 1:
                    judge = defaultJudges[0];
                    break;
                case 2:
                    judge = defaultJudges[1];
                    break;
                case 3:
                    judge = defaultJudges[2];
                    break;
                case 4:
                    judge = defaultJudges[3];
                    break;
                case 5:
                    judge = defaultJudges[4];
                    break;
                default:
                    break;
                }
                // Default text is only filled in while no saved review exists, so a review loaded
                // or submitted earlier is not overwritten when the stars change.
                if (!isJudged) {
                    layout.etJudge.setText(judge);
                    layout.etJudge.setSelection(judge.length());
                }
            }
        });

        layout.etJudge = (EditText) view.findViewById(R.id.et_judge);
        layout.btnJudge = (Button) view.findViewById(R.id.btn_judge);
        layout.btnJudge.setOnClickListener(this);

        layout.llJudge = (LinearLayout) view.findViewById(R.id.ll_judge);
        layout.llJudge.setOnClickListener(this);

        layout.judgeCount = (TextView) view.findViewById(R.id.tv_judgeCount);
        layout.judgeCount2 = (TextView) view.findViewById(R.id.tv_judgeCount2);

        layout.judgeList = (ListView) view.findViewById(R.id.lv_judgeList);
    }

    /**
     * 展示数据
     */
    private void initValue() {
        if (layout == null) {
            initLayout();
        }

        // When AceUtil.judgeStr returns false for the avatar value, the image is loaded with
        // options; otherwise the default drawable is shown.
        if (!AceUtil.judgeStr(wom.getAvatar())) {
            ImageLoaderManager.chatDisplayImage(wom.getAvatar(), layout.avatar,
                    options);
        } else {
            layout.avatar.setImageResource(R.drawable.ace_usered);
        }
        layout.name.setText(wom.getName() + "");
        layout.level.setText(wom.getLevel() + "");

        // Only gender 1 gets the male icon; every other value, including 0, shows the female icon.
        if (wom.getGender() == 1) {
            layout.gender.setImageResource(R.drawable.ic_gender_male);
        } else {
            layout.gender.setImageResource(R.drawable.ic_gender_female);
        }
        // An age of zero or less hides the age view instead of showing a number.
        if (wom.getAge() > 0) {
            layout.age.setText(wom.getAge() + "");
            layout.age.setVisibility(View.VISIBLE);
        } else {
            layout.age.setVisibility(View.GONE);
        }

        double avgScroe = wom.getAvgScroe();

        // The average is raised to a floor of 1 to match the one-star minimum, e.g. 0.4 is shown
        // as 1 and 3.7 is shown as 3.7.
        if (avgScroe < 1) {
            layout.pbWom.setCurrentCount(1f);
        } else {
            layout.pbWom.setCurrentCount((float) avgScroe);
        }

        // judgeCount is cached so that judge() can increment it and onClick can test it without
        // going back to wom.
        judgeCount = wom.getJudgeCount();
        layout.judgeCount.setText("已有" + judgeCount + "人评价");
        layout.judgeCount2.setText("查看Ta的评论（" + judgeCount + "人）");

        // A saved review needs both a positive score and non-empty text. isJudged is set before
        // setRating, so the rating listener leaves the saved text in place. Otherwise the view
        // starts at 3 stars with defaultJudges[2].
        if (wom.getScroe() > 0 && wom.getJudge().length() > 0) {
            isJudged = true;
            point = wom.getScroe();
            layout.rbJudge.setRating(wom.getScroe());
            layout.etJudge.setText(wom.getJudge() + "");
            layout.etJudge.setSelection(wom.getJudge().length());
        } else {
            // 默认评价
            point = 3;
            layout.rbJudge.setRating(point);
            layout.etJudge.setText(defaultJudges[point - 1]);
            layout.etJudge.setSelection(defaultJudges[point - 1].length());
        }
        if (isJudged) {
            layout.btnJudge.setText("重新提交");
        } else {
            layout.btnJudge.setText("提\t交");
        }

        // The first page of reviews arrives inside the WOM response and is copied into a fresh
        // list for the adapter.
        data = new ArrayList<WOMJudge>();
        data.addAll(wom.getJudgeList());

        // The footer is added before setAdapter, which older ListView versions require; the false
        // flag makes the footer non-selectable.
        layout.judgeList.addFooterView(footerView, null, false);
        layout.judgeList.setDivider(getResources().getDrawable(
                R.drawable.ace_line));
        layout.judgeList.setDividerHeight(1);
        adapter = new JudgeAdapter(mParent, data);
        layout.judgeList.setAdapter(adapter);

        // With authority 1 the first page is already shown, so pageNo moves from 1 to 2 for the
        // next moreJudge call. Fewer than NUMS_OF_PAGE (10) reviews means there are no more pages,
        // so the footer is hidden. Without authority, the paid unlock panel replaces the list and
        // the count.
        if (wom.getIsJudgeAuthority() == 1) {
            pageNo++;
            layout.llJudge.setVisibility(View.GONE);
            layout.judgeCount.setVisibility(View.VISIBLE);
            layout.judgeList.setVisibility(View.VISIBLE);
            if (wom.getJudgeList().size() < NUMS_OF_PAGE) {
                footerView.setVisibility(View.GONE);
            }
        } else {
            layout.llJudge.setVisibility(View.VISIBLE);
            layout.judgeCount.setVisibility(View.GONE);
            layout.judgeList.setVisibility(View.GONE);
        }

        layoutParent.setVisibility(View.VISIBLE);
    }

    /**
     * Shared by initValue and JudgeAdapter. Loading, an empty URI and a failed load all fall back
     * to ace_usered; images are cached on disc but not in memory and decoded as RGB_565, which
     * uses half the memory per pixel of ARGB_8888.
     */
    DisplayImageOptions options = new DisplayImageOptions.Builder()
            .imageScaleType(ImageScaleType.EXACTLY).cacheInMemory(false)
            .showImageOnLoading(R.drawable.ace_usered)
            .showImageForEmptyUri(R.drawable.ace_usered)
            .showImageOnFail(R.drawable.ace_usered).cacheOnDisc(true)
            .considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
            .build();

    /**
     * 加载数据
     */
    private void loadData() {
        JSONObject params = new JSONObject();
        // JSON errors are only printed, so a failed put still sends the request with fewer fields.
        try {
            params.put("userId", AceApplication.userID);
            params.put("targetUserId", user.getUserId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        String postUrl = HttpUtil.OTHERJUDGESCOREDETAIL;

        // The response is parsed into a WOM object, and the callback then either fills the page or
        // shows a failure toast; the shared loader is hidden in both cases.
        HttpHelper<Object> helper = new HttpHelper<Object>(postUrl, params, WOM.class
                .getName(), null, mParent);
        helper.setOnDataLoadCompletedListener(new OnDataLoadCompleteListener() {
            @SuppressWarnings("unchecked")
            @Override
            public <T> void OnLoadDataCompleted(T loadData) {
                if (loadData != null) {
                    wom = (WOM) loadData;
                    initValue();
                } else {
                    AceUtil.showToast(mParent, "请求失败");
                }
                mParent.loader.setVisibility(View.GONE);
            }
        });
        helper.loadSingleData(false, null);

        mParent.loader.setVisibility(View.VISIBLE);
    }

    /**
     * 提交评价
     */
    private void judge() {
        // Sends the chosen point (1–5) and the edited text for the target user.
        JSONObject params = new JSONObject();
        try {
            params.put("userId", AceApplication.userID);
            params.put("targetUserId", user.getUserId());
            params.put("point", point);
            params.put("content", layout.etJudge.getText().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        String postUrl = HttpUtil.SAVEJUDGESCORE;

        HttpHelper<Object> helper = new HttpHelper<Object>(postUrl, params,
                ServiceMessage.class.getName(), null, mParent);
        helper.setOnDataLoadCompletedListener(new OnDataLoadCompleteListener() {
            @SuppressWarnings("unchecked")
            @Override
            public <T> void OnLoadDataCompleted(T loadData) {
                if (loadData != null) {
                    // consumeAP is the cost the confirmation dialog set (1 for a rating), so the
                    // local AP balance drops by the same amount the dialog checked.
                    Integer value = AceApplication.userInfo.getAbp();
                    AceApplication.userInfo.setAbp(value - consumeAP);

                    ServiceMessage sm = (ServiceMessage) loadData;
                    double avgScroe = sm.getAvgScroe();
                    if (avgScroe < 1) {
                        avgScroe = 1;
                    }
                    // A new Bundle replaces the parent's shared one, carrying the floored average
                    // under "avgScore"; any "user" entry read by onCreate is dropped with the old
                    // bundle.
                    mParent.bundle = new Bundle();
                    mParent.bundle.putDouble("avgScore", avgScroe);

                    layout.pbWom.setCurrentCount((float) avgScroe);
                    // Only a first review increases judgeCount and updates both labels; a
                    // resubmission keeps the count, because the same user's earlier review is
                    // replaced.
                    if (!isJudged) {
                        judgeCount++;
                        layout.judgeCount.setText("已有" + judgeCount + "人评价");
                        layout.judgeCount2.setText("查看Ta的评论（" + judgeCount + "人）");
                        layout.btnJudge.setText("重新提交");
                    } else {
                        layout.btnJudge.setText("重新提交");
                    }

                    isJudged = true;
                    AceUtil.showToast(mParent, "评价成功！");

                    // When reviews are visible, pageNo is reset to 1 and page one is requested
                    // again, while the adapter's current rows are cleared and the footer is shown
                    // again.
                    if (wom.getIsJudgeAuthority() == 1) {
                        pageNo = 1;
                        moreJudge();
                        adapter.clearData();
                        adapter.notifyDataSetChanged();
                        footerView.setVisibility(View.VISIBLE);
                    }
                } else {
                    AceUtil.showToast(mParent, "请求失败");
                }
                // Re-enables the submit button, which the dialog's confirm handler disabled, after
                // both success and failure.
                layout.btnJudge.setClickable(true);
                mParent.loader.setVisibility(View.GONE);
            }
        });
        helper.loadServiceData(false, null);

        mParent.loader.setVisibility(View.VISIBLE);
    }

    // 分页加载
    private void moreJudge() {
        // Requests page pageNo of the target's reviews; the "judgeList" field is parsed into a
        // WOMJudge list. pageNo is advanced only by this callback, getJudge and initValue.
        JSONObject params = new JSONObject();
        try {
            params.put("userId", AceApplication.userID);
            params.put("targetUserId", user.getUserId());
            params.put("pageNo", pageNo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String postUrl = HttpUtil.MOREJUDGESCOREDETAIL;

        HttpHelper<WOMJudge> helper = new HttpHelper<WOMJudge>(postUrl, params,
                WOMJudge.class.getName(), "judgeList", new ArrayList<WOMJudge>(), mParent);
        helper.setOnDataLoadCompletedListener(new OnDataLoadCompleteListener() {
            @SuppressWarnings("unchecked")
            @Override
            public <T> void OnLoadDataCompleted(T loadData) {
                if (loadData != null) {
                    List<WOMJudge> judges = (List<WOMJudge>) loadData;
                    // A full page of 10 appends its rows and moves pageNo on, e.g. from 2 to 3. A
                    // shorter page, e.g. 7 rows, appends them and hides the footer to end paging.
                    // An empty page changes nothing.
                    if (judges.size() > 0) {
                        adapter.addData(judges);
                        adapter.notifyDataSetChanged();

                        if (judges.size() < NUMS_OF_PAGE) {
                            footerView.setVisibility(View.GONE);
                        } else {
                            pageNo++;
                        }
                    }
                } else {
                    AceUtil.showToast(mParent, "请求失败");
                }
                // Re-enables the footer that onClick disabled, so only one page request is in
                // flight from the footer.
                footerView.setClickable(true);
                mParent.loader.setVisibility(View.GONE);
            }
        });
        helper.isAutoSetPageNo(false);
        helper.loadListData(false, null);

        mParent.loader.setVisibility(View.VISIBLE);
    }

    private void getJudge() {
        JSONObject params = new JSONObject();
        try {
            params.put("userId", AceApplication.userID);
            params.put("targetUserId", user.getUserId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        String postUrl = HttpUtil.PAYAPGETJUDGEAUTHORITY;

        // The paid unlock returns the first page of reviews directly. Setting authority to 1 on
        // success makes a later judge() reload the list. consumeAP (10 here) is then taken from
        // the local balance.
        HttpHelper<WOMJudge> helper = new HttpHelper<WOMJudge>(postUrl, params,
                WOMJudge.class.getName(), "judgeList", new ArrayList<WOMJudge>(), mParent);
        helper.setOnDataLoadCompletedListener(new OnDataLoadCompleteListener() {
            @SuppressWarnings("unchecked")
            @Override
            public <T> void OnLoadDataCompleted(T loadData) {
                if (loadData != null) {
                    wom.setIsJudgeAuthority(1);

                    layout.llJudge.setVisibility(View.GONE);
                    layout.judgeCount.setVisibility(View.VISIBLE);

                    Integer value = AceApplication.userInfo.getAbp();
                    AceApplication.userInfo.setAbp(value - consumeAP);

                    List<WOMJudge> judges = (List<WOMJudge>) loadData;
                    // An empty result still grants authority but leaves the list hidden and pageNo
                    // unchanged.
                    if (judges.size() > 0) {
                        // Covers the case where initValue never built the list.
                        if (data == null) {
                            data = new ArrayList<WOMJudge>();
                        }

                        layout.judgeList.setVisibility(View.VISIBLE);
                        data.clear();
                        data.addAll(judges);
                        adapter.setData(data);
                        adapter.notifyDataSetChanged();

                        if (judges.size() < NUMS_OF_PAGE) {
                            footerView.setVisibility(View.GONE);
                        } else {
                            pageNo++;
                        }
                    }

                } else {
                    AceUtil.showToast(mParent, "请求失败");
                }
                layout.llJudge.setClickable(true);
                mParent.loader.setVisibility(View.GONE);
            }
        });
        helper.loadListData(false, null);

        mParent.loader.setVisibility(View.VISIBLE);
    }

    /**
     * Sets the cost before showing the dialog: 1 AP for a rating and 10 AP for any other type. The
     * cost is stored in a field so the success callbacks subtract the same amount. The balance is
     * checked only when the user confirms, e.g. a balance of 5 against a cost of 10 leads to
     * earnAP instead of a request.
     */
    private void consumeAP(final int consumeType) {
        String content = "";
        if (consumeType == CONSUME_TYPE_JUDGE) {
            content = "口碑对TA很重要，请谨慎评价；每次口碑认证将消耗1AP。";
            consumeAP = 1;
        } else {
            content = "需消耗10AP，是否继续？";
            consumeAP = 10;
        }

        final AceDialog dialog = new AceDialog(mParent, false);
        dialog.setDialogTitle("温馨提示");
        dialog.setDialogContent(content);
        dialog.setDialogLeftButton(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.cancelDialog();
                }
            }
        }, "取消");
        dialog.setDialogRightButton(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Integer value = AceApplication.userInfo.getAbp();
                if (value >= consumeAP) {
                    if (consumeType == CONSUME_TYPE_JUDGE) {
                        // The trigger is disabled before the request starts and re-enabled in the
                        // request's callback, which blocks double submissions.
                        layout.btnJudge.setClickable(false);
                        judge();
                    } else {
                        layout.llJudge.setClickable(false);
                        getJudge();
                    }
                } else {
                    earnAP();
                }

                // The dialog is closed on both paths, including the switch to earnAP.
                if (dialog != null) {
                    dialog.cancelDialog();
                }
            }
        }, "继续");
        dialog.showDialog();
    }

    // 取得更多AP
    private void earnAP() {
        // Offers to open OwnDayTaskFragment through the parent's showFragment, with request value
        // 200 and this fragment as arguments.
        final AceDialog dialog = new AceDialog(mParent, false);
        dialog.setDialogTitle("温馨提示");
        dialog.setDialogContent("您的AP不足，可以通过悬赏任务积攒哦~");
        dialog.setDialogLeftButton(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.cancelDialog();
                }
            }
        }, "取消");
        dialog.setDialogRightButton(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mParent.showFragment(200,
                        OwnDayTaskFragment.class.getName(), WOMInfo.this);

                if (dialog != null) {
                    dialog.cancelDialog();
                }
            }
        }, "继续");
        dialog.showDialog();
    }

    /**
     * Page size expected from the server; a page shorter than this means paging has ended.
     */
    private final int NUMS_OF_PAGE = 10;
    /**
     * The next page number to request; it starts at 1 and moves on after each full page.
     */
    private int pageNo = 1;
    /**
     * The whole-star score, 1 to 5, that judge() sends; it is set by the rating listener and by
     * initValue.
     */
    private int point = 0;
    private final int CONSUME_TYPE_JUDGE = 1, CONSUME_TYPE_GET_JUDGE = 2;
    /**
     * Written by consumeAP() and read by the judge and getJudge success callbacks.
     */
    private int consumeAP = 0;

    /**
     * Indexed by stars minus one, so the five entries cover ratings 1 to 5.
     */
    private final String[] defaultJudges = { "太不靠谱，重新做人", "不靠谱，亟待改进",
            "一般，继续努力", "靠谱，值得信赖", "非常靠谱，群众楷模" };
    /**
     * True once a saved or newly submitted review exists. It stops star changes from replacing the
     * text and decides whether judgeCount grows on submit.
     */
    private boolean isJudged = false;
    private int judgeCount = 0;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.ll_moreJudge:
            footerView.setClickable(false);
            moreJudge();
            break;
        case R.id.btn_judge:
            String text = layout.etJudge.getText().toString();
            // The text must be between 1 and 75 characters before the cost dialog opens, e.g. 80
            // characters only shows the length toast.
            if (text.length() > 0) {
                if (text.length() > 75) {
                    AceUtil.showToast(mParent, "评价内容不能超过75个字");
                } else {
                    consumeAP(CONSUME_TYPE_JUDGE);
                }
            } else {
                AceUtil.showToast(mParent, "评价内容不能为空！");
            }

            break;
        case R.id.ll_judge:
            // Unlocking is offered only when the target has at least one review, so AP is not
            // spent on an empty list.
            if (judgeCount > 0) {
                consumeAP(CONSUME_TYPE_GET_JUDGE);
            } else {
                AceUtil.showToast(mParent, "该用户暂无评价！");
            }
            break;
        default:
            break;
        }
    }

    /**
     * Row adapter over WOMJudge items; getItemId uses the position as the id.
     */
    class JudgeAdapter extends AceAdapter {

        private LayoutInflater inflater;
        private List<WOMJudge> data;

        public JudgeAdapter(Context context, List<WOMJudge> data) {
            inflater = LayoutInflater.from(context);
            this.data = data;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            WOMJudge wom = (WOMJudge) getItem(position);
            // Only a newly inflated row looks up its child views; those views are cached in a
            // Holder stored as the row's tag, and recycled rows reuse it.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.fragment_wom_item, null);
                holder = new Holder();
                holder.avatar = (ImageView) convertView
                        .findViewById(R.id.iv_avatar);
                holder.name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.scroe = (RatingBar) convertView
                        .findViewById(R.id.rb_scroe);
                holder.judge = (TextView) convertView
                        .findViewById(R.id.tv_judge);
                holder.judgeDate = (TextView) convertView
                        .findViewById(R.id.tv_judgeDate);

                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }

            if (!AceUtil.judgeStr(wom.getAvatar())) {
                // The URL is stored as the image view's tag each time a row is bound. The else
                // branch resets the drawable so a recycled row does not keep the previous user's
                // avatar.
                holder.avatar.setTag(wom.getAvatar());
                ImageLoaderManager.loadImage(wom.getAvatar(), holder.avatar,
                        options);
            } else {
                holder.avatar.setImageResource(R.drawable.ace_usered);
            }

            holder.name.setText(wom.getUserName() + "");
            holder.judge.setText(wom.getJudge() + "");
            holder.judgeDate.setText(wom.getJudgeDate() + "");

            double scroe = wom.getScroe();
            holder.scroe.setRating((float) scroe);
            return convertView;
        }

        @SuppressWarnings("unchecked")
        @Override
        public <T> void setData(List<T> data) {
            this.data = (List<WOMJudge>) data;
        }

        /**
         * Appends to the current list and creates a list first when none was set.
         */
        public void addData(List<WOMJudge> judges) {
            if (data == null) {
                data = new ArrayList<WOMJudge>();
            }
            data.addAll(judges);
        }

        /**
         * The list is the same object as the fragment's data field, so this also empties that
         * field's contents.
         */
        public void clearData() {
            if (data != null) {
                data.clear();
            }
        }

        class Holder {
            private ImageView avatar;
            private TextView name;
            private RatingBar scroe;
            private TextView judge;
            private TextView judgeDate;

        }
    }

    /**
     * Holds the fragment's view references, filled by initLayout and read by every method that
     * updates the screen.
     */
    class Layout {
        private ImageView avatar;
        private TextView name;
        private TextView level;
        private ImageView gender;
        private TextView age;
        private AceProgressBar pbWom;
        private RatingBar rbJudge;
        private EditText etJudge;
        private Button btnJudge;
        private LinearLayout llJudge;
        private TextView judgeCount, judgeCount2;
        private ListView judgeList;
    }
}
