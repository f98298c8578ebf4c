/*
 * Shows and edits an investor profile: personal details, investment preferences, and either
 * personal ID images or an organization's texts, image and documents. After the views are built,
 * parameter lists come from a cache or the server, setMapValues turns them into id-to-name tables,
 * and view() fetches any existing record to choose apply or update mode before setInformation
 * paints the views. Clicks open dialogs, child fragments via mParent.showFragment, or image
 * pickers whose results return through onActivityResult and are Base64-encoded. Fields on mParent
 * carry values to and from child fragments; the title-bar button submits through request() or
 * update().
 */
package synenia.android.own;

import synenia.android.AceAgreement;
import synenia.android.AceApplication;
import synenia.android.AceDialog;
import synenia.android.AceFragment;
import synenia.android.AceVerticalDialog;
import synenia.android.ParentActivity;
import synenia.android.R;
import synenia.android.TextViewFixTouchConsume;
import synenia.entity.AceUser;
import synenia.entity.DistrictInfo;
import synenia.entity.FieldInfo;
import synenia.entity.Interest;
import synenia.entity.InvestorFactor;
import synenia.entity.InvestorInfo;
import synenia.entity.PhaseInfo;
import synenia.library.http.TextHttpResponseHandler;
import synenia.util.AceConstant;
import synenia.util.AceTools;
import synenia.util.AceUtil;
import synenia.util.Base64;
import synenia.util.HttpHelper;
import synenia.util.HttpUtil;
import synenia.util.ImageLoaderManager;
import synenia.util.InterfaceUtil;
import synenia.util.PreferenceSetting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for every row and the title-bar button, as the date callback for
 * the birthday picker through setUpdateValues, and as the target that mParent forwards picture
 * results to through pictureload.
 */
public class OwnInvestorDetails extends AceFragment implements InterfaceUtil.InUpdateDay,
        InterfaceUtil.InPictureLoad, View.OnClickListener {
    // 照片操作类型：照片修改，身份证上传，名片上传
    private final static int PHOTO_TYPE_AVATAR = 0;
    /**
     * photoType holds one of these codes while a picker is open. onActivityResult reads it to
     * choose between cropping (codes 0 and 7) and direct compression, and to pick the field that
     * receives the encoded image. In the direct branch, any code it does not match is treated as
     * the ID card.
     */
    private final static int PHOTO_TYPE_CARD = 1;
    private final static int PHOTO_TYPE_IDCARD = 2;
    private final static int PHOTO_TYPE_INSTITUTION_1 = 3;
    private final static int PHOTO_TYPE_INSTITUTION_2 = 4;
    private final static int PHOTO_TYPE_INSTITUTION_3 = 5;
    private final static int PHOTO_TYPE_INSTITUTION_4 = 6;
    private final static int PHOTO_TYPE_ORGIMGSTR = 7;

    /**
     * Root of the inflated layout; every findViewById goes through it. Inside onClick the
     * parameter named v hides this field.
     */
    private View v;
    /**
     * Stays false through the first onStart, so updateInformation only runs on later starts, which
     * happen when a child fragment returns here.
     */
    private boolean isCreate = false;

    /**
     * Host activity, cast in onCreate. Besides the title-bar widgets and the loader, it serves as
     * a shared mailbox whose user, text, bundle, updateType, listData and listData2 fields pass
     * values to child fragments and back.
     */
    private ParentActivity mParent;
    /**
     * Starts as the global AceApplication.userInfo, or a blank AceUser when there is none, and is
     * swapped for mParent.user after an editor fragment returns.
     */
    private AceUser mUser;

    /**
     * Built on first use and then reused, so reopening it shows the last choice made in it rather
     * than recomputing from isOrganize.
     */
    private AlertDialog organizeDialog;

    private ImageView mPortrait;
    private TextView mName;
    private TextView mGender;
    private TextView mBirthday;
    private TextView mLocation;
    private TextView mIndustry;
    private TextView mCompany;
    private TextView mPosition;
    private TextView mTag;
    TextView pStateText;
    TextView pFieldText;
    /**
     * Amount fields. onClick parses both into minValue and maxValue at the start of every click,
     * so validation sees the typed values.
     */
    EditText pMinValue;
    EditText pMaxValue;
    TextView pIDCardText;
    TextView pCardText;
    TextView pConditionText;
    TextView pDistrictText;

    /**
     * Server id of the chosen city, looked up by name in locationMap; null when the name has no
     * entry.
     */
    private Integer cityId;
    /**
     * Preselected item of the location dialog. setInformation first copies the user's location id
     * into it, then replaces it with the index of the matching name in cityNames; with no matching
     * name it keeps the id value.
     */
    private Integer cityIndextId;

    /**
     * City name to city id, from AceUtil.getLocationMap; cleared in onDestroy.
     */
    private Map<String, Integer> locationMap;
    private String[] cityNames;
    /**
     * Gender codes index this array directly: 0 selects the first entry (female) and 1 the second
     * (male).
     */
    private String[] genders = {"女", "男"};
    private AlertDialog genderDialog;
    private AlertDialog locationDialog;

    /**
     * Boxed, so a missing server value stays null. It is set from mUser in setInformation and from
     * the gender dialog before its post.
     */
    private Integer gender;
    private String locationName;
    private int photoType;
    /**
     * Drawable of the last cropped image. Once it is set, setInformation no longer reloads the
     * avatar from mUser's URL, so a new local picture is not replaced by the old remote one.
     */
    private Drawable picture;
    /**
     * Compressed image bytes filled by loadPhotoBytes. They are read by loadBase64String and by
     * the Drawable creation after a crop.
     */
    private byte[] photoBytes;
    /**
     * Base64 form of photoBytes. Each picker branch copies it into its own field straight away,
     * since the next pick overwrites it.
     */
    private String imageData;
    /**
     * Name given to the saved copy of the last image: "head" followed by the current milliseconds.
     * Organization document picks store it as that document's marker.
     */
    private String fileName;
    /**
     * Base64 payloads of the personal ID card and business card picked in this session. checkInfo
     * needs both before a personal application is sent.
     */
    private String idCardImgStr;
    private String businessCardImgStr;
    private LinearLayout ll_person;// 显示的布局（个人以及机构）
    private RelativeLayout rl_mydetails_status; // 身份信息布局
    private LinearLayout ll_institution; // 投资人为机构的相关信息
    private RelativeLayout rl_mydetails_institution_name; // 机构名称
    private EditText et_institution_descrip; // 机构简介
    /**
     * The institute* strings are read from the views only inside isjudge, so request() and
     * update() send whatever the last isjudge call stored.
     */
    private String instituteDescrip;
    private EditText tv_institution_resource; // 资源
    private String instituteResource;
    private EditText tv_institution_case; // 曾经案例
    private String instituteCase;
    private String instituteWeb;
    private RelativeLayout rl_business_licence; // 营业执照
    private RelativeLayout rl_institute_diploma; // 机构许可
    private RelativeLayout rl_tax_rregister; // 税务登记
    private RelativeLayout rl_corporation_card; // 法人身份证
    private EditText tv_institution_url; // 机构网址
    private ImageView iv_orgimg;
    private TextView tv_status;
    private TextView tv_institution_name;
    private TextView tv_business_licence;
    private TextView tv_institute_diploma;
    private TextView tv_tax_rregister;
    private TextView tv_corporation_card;
    private String instituteName;

    /**
     * Index matches isOrganize: 0 personal, 1 organization.
     */
    private String[] Organizes = {"个人", "机构"};

    /**
     * Markers for the four organization documents: the server value from setInvestorInfo, or the
     * local file name after a new pick. isjudge checks these rather than the Base64 payloads, so
     * documents uploaded earlier still count.
     */
    private String legalPersonPhoto;
    private String orgCodePhoto;
    private String taxRegisterPhoto;
    private String tradeLicencePhoto;
    /**
     * Base64 payloads of organization documents picked in this session. They stay null until a new
     * picture is chosen and are sent as they are by request() and update().
     */
    private String corporationCardImgStr;
    private String taxRregisterImgStr;
    private String businessLicenceImgStr;
    private String instituteDiplomaImgStr;
    /**
     * orgImgStr is the Base64 of the cropped organization image. orgAvatar is its marker, either
     * the server URL or the local file name after a crop, and isjudge requires it.
     */
    private String orgImgStr;
    private String orgAvatar;


    // 请求类型
    private final int REQUEST_TYPE_APPLY = 1;
    /**
     * Title-bar button modes: APPLY validates and posts a new application, UPDATE asks for
     * confirmation and posts changes, and CHECKING does nothing. onStart sets the mode from the
     * stored investor state, and view() sets it from the server's answer.
     */
    private final int REQUEST_TYPE_UPDATE = 2;
    private final int REQUEST_TYPE_CHECKING = 3;
    private int requestType = REQUEST_TYPE_APPLY;

    /**
     * Id-to-name tables paired with name arrays in list order. The dialogs preselect with
     * indexOfKey and map a tap back with keyAt, both of which follow ascending key order. A tapped
     * name and its id therefore line up only when each list arrives sorted by ascending, distinct
     * id.
     */
    private SparseArray<String> phases;
    private SparseArray<String> factors;
    private SparseArray<String> districts;
    private String[] phaseNames;
    private String[] districtNames;
    private String[] factorNames;

    /**
     * Raw parameter lists. fieldData is handed whole to the field picker; the other three feed the
     * tables above.
     */
    private List<FieldInfo> fieldData = new ArrayList<FieldInfo>();
    private List<PhaseInfo> phaseData = new ArrayList<PhaseInfo>();
    private List<DistrictInfo> districtData = new ArrayList<DistrictInfo>();
    private List<InvestorFactor> factorData = new ArrayList<InvestorFactor>();

    // 基本参数信息对象声明
    private int favPhase = 1; // 关注阶段
    private boolean idCardUpload = false; // 是否上传身份证
    private boolean businessCardUpload = false; // 是否上传名片信息
    private String favFields; // 个人关注领域
    private String favFieldsText;
    /**
     * Defaults shown until a server record or typed values replace them. Both are doubles, so 10
     * displays as "10.0".
     */
    private double minValue = 10; // 关注项目融资额
    private double maxValue = 30;
    /**
     * Factor id looked up in factors; setInformation shows an empty label if the id is not among
     * the loaded factors.
     */
    private int ownFactor = 4; // 投资条件
    private int favDistricts = 1; // 关注地区
    /**
     * 0 personal, 1 organization. It picks which block of the form is shown and which payload
     * request() and update() build.
     */
    private int isOrganize = 0; // 是否机构

    /**
     * Industry id passed to the industry picker and replaced by its result.
     */
    private Integer industryId;
    /**
     * Tells mSingleHandler which single-field post just went out: 1 gender, 2 location, anything
     * else avatar. It must be set before each post, and only one such post should be pending,
     * because a later one changes what the earlier reply is taken to mean.
     */
    private int upType;
    /**
     * Request code for the crop activity, checked in onActivityResult to read the cropped file.
     */
    private final static int REQUEST_CODE_CROP = 199;

    /**
     * Shared reply handler for the gender, location and avatar posts. It changes local state only
     * when the reply's opResult is 1, and it always cancels the progress toast afterwards.
     */
    private TextHttpResponseHandler mSingleHandler = new TextHttpResponseHandler(getActivity()) {
        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            // An empty or missing body is ignored without a message.
            if ((responseString != null) && (!responseString.equals(""))) {
                try {
                    JSONObject jsonObject = new JSONObject(responseString);
                    int opResult = jsonObject.getInt("opResult");
                    if (opResult == 1) {
                        // The gender label and user object change only here, after the server
                        // confirms; the dialog itself leaves the label alone. upType goes back to
                        // 0 afterwards.
                        if (upType == 1) {
                            mUser.setGender(gender);
                            mGender.setText(genders[gender]);
                            upType = 0;
                        } else if (upType == 2) {
                            // The location label was already changed by the dialog; only the user
                            // object waits for confirmation.
                            mUser.setLocationId(cityId);
                            mUser.setLocationName(locationName);
                            upType = 0;
                        } else {
                            // The avatar reply carries the new avatar URL, which is stored on both
                            // mUser and the global user, and the isUpdatePro preference is set to
                            // true.
                            String userAvatar = jsonObject.getString("userAvatar");
                            mUser.setUserAvatar(userAvatar);
                            if (AceApplication.userInfo != null) {
                                AceApplication.userInfo.setUserAvatar(userAvatar);
                            }
                            PreferenceSetting.setBooleanValues(getActivity(), "isUpdatePro", true);
                        }
                    } else {
                        // Any opResult other than 1 shows a generic request-failed toast.
                        AceUtil.showToast(getActivity(), "请求失败");
                    }
                } catch (Exception e) {
                    // Parse errors are only printed; the toast is still cancelled below.
                    e.printStackTrace();
                }
            }
            HttpUtil.cancelPgToast();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            // Transport failures show a network error toast and cancel the progress toast.
            AceUtil.showToast(getActivity(), "网络异常，请稍后重试！");
            HttpUtil.cancelPgToast();
        }
    };

    /**
     * Binds the user and the host: mUser is never null after this, and the fragment registers with
     * mParent so that picture results come back through pictureload.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUser = AceApplication.userInfo;
        if (mUser == null) {
            mUser = new AceUser();
        }
        mParent = (ParentActivity) getActivity();
        mParent.setInpictureLoad(this);
        // City names fill the location dialog, and the map turns a chosen name back into an id.
        cityNames = getResources().getStringArray(R.array.cityName);
        locationMap = AceUtil.getLocationMap();
    }

    /**
     * initView runs before loadParams because cached parameters make loadParams continue straight
     * into setMapValues and view(), whose callbacks write into the views.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_investordetails, null);
        initView();
        loadParams();
        return v;
    }

    /**
     * Sets the title. Only when this fragment is the current one, it turns the right title-bar
     * button into this form's submit button and picks its mode from the global investor state: 1
     * means under review, and 0, 2 or 3 mean update. Other values keep the mode already set.
     */
    @Override
    public void onStart() {
        super.onStart();
        mParent.titleBarName.setText("投资人资料");
        if ((mParent != null) && (mParent.currentFragment == this)) {
            mParent.titleBarRightCText.setText("确定");
            mParent.titleBarRightC.setOnClickListener(this);
            mParent.titleBarRightC.setVisibility(View.VISIBLE);
            int state = AceApplication.userInfo.getInvestor_state();
            if (state == 1) { // 审核中
                requestType = REQUEST_TYPE_CHECKING;
                mParent.titleBarRightCText.setText("审核中");
            } else if (state == 0 || state == 2 || state == 3) {
                requestType = REQUEST_TYPE_UPDATE;
                mParent.titleBarRightCText.setText("修改");
            }
        }
        // Skipped on the first start. On later starts the form is refreshed from what the child
        // fragment left in mParent.
        if (isCreate) {
            updateInformation();
        }
        isCreate = true;
        // updateType 10 means the institution-name editor returned with the new name in
        // mParent.text. Resetting it to -1 makes the change apply only once.
        if (mParent.updateType == 10) { // 机构名称
            tv_institution_name.setText(mParent.text);
            mParent.updateType = -1;
        }
    }

    /**
     * Gives the title-bar button back when leaving: the label is reset, the listener is removed so
     * taps no longer reach this form, and the button is hidden. The progress toast is cancelled
     * too.
     */
    @Override
    public void onStop() {
        super.onStop();
        if ((mParent != null) && (mParent.currentFragment == this)) {
            mParent.titleBarRightCText.setText("完成");
            mParent.titleBarRightC.setOnClickListener(null);
            mParent.titleBarRightC.setVisibility(View.GONE);
        }
        HttpUtil.cancelPgToast();
    }

    /**
     * Server-only variant of parameter loading. It builds the same tables as setMapValues, then
     * paints with setInformation and shows the form directly, without fetching the investor
     * record. The spinner is visible while the request runs.
     */
    private void loadParamsFromServer() {
        HttpHelper<Map<String, List>> helper = new HttpHelper<Map<String, List>>(mParent);
        helper.setOnDataLoadCompletedListener(new HttpHelper.OnDataLoadCompleteListener() {
            @SuppressWarnings({"rawtypes", "unchecked"})
            @Override
            public <T> void OnLoadDataCompleted(T loadData) {
                // The spinner is hidden before the result is checked, so it also goes away on
                // failure.
                mParent.loader.setVisibility(View.GONE);
                // A null result leaves the form hidden and shows a toast.
                if (loadData != null) {
                    Map<String, List> map = (Map<String, List>) loadData;
                    fieldData = (List<FieldInfo>) map.get("fields");
                    phaseData = (List<PhaseInfo>) map.get("phases");
                    factorData = (List<InvestorFactor>) map.get("factors");
                    districtData = (List<DistrictInfo>) map.get("districts");
                    phases = new SparseArray<String>();
                    phaseNames = new String[phaseData.size()];
                    for (int i = 0; i < phaseData.size(); i++) {
                        PhaseInfo phase = phaseData.get(i);
                        phases.put(phase.getId(), phase.getPhaseName());
                        phaseNames[i] = phase.getPhaseName();
                    }
                    factors = new SparseArray<String>();
                    factorNames = new String[factorData.size()];
                    for (int i = 0; i < factorData.size(); i++) {
                        InvestorFactor factor = factorData.get(i);
                        factors.put(factor.getId(), factor.getFactorName());
                        factorNames[i] = factor.getFactorName();
                    }
                    districts = new SparseArray<String>();
                    districtNames = new String[districtData.size()];
                    for (int i = 0; i < districtData.size(); i++) {
                        DistrictInfo district = districtData.get(i);
                        districts.put(district.getId(), district.getDistrictName());
                        districtNames[i] = district.getDistrictName();
                    }
                    setInformation();
                    layout.setVisibility(View.VISIBLE);
                } else {
                    AceUtil.showToast(mParent, "获取服务器数据失败，请稍后重试");
                }
            }
        });
        helper.loadProjectParams(false);
        mParent.loader.setVisibility(View.VISIBLE);
        int i = 3;
        int j = 4;
        int i1 = i + j;
    }

    /**
     * Prefers the parameter lists cached by AceTools and asks the server only when none are
     * cached. A null server result does nothing, so the form stays hidden with no message.
     */
    private void loadParams() {
        Map<String, List> map = AceTools.getProjectParams();
        if (map != null) {
            setMapValues(map);
        } else {
            // 本地没有参数时从服务器加载
            HttpHelper<Map<String, List>> helper = new HttpHelper<Map<String, List>>(mParent);
            helper.setOnDataLoadCompletedListener(new HttpHelper.OnDataLoadCompleteListener() {
                @SuppressWarnings({"rawtypes", "unchecked"})
                @Override
                public <T> void OnLoadDataCompleted(T loadData) {
                    Map<String, List> map = (Map<String, List>) loadData;
                    if (map != null) {
                        setMapValues(map);
                    }
                }
            });
            helper.loadProjectParams(false);
        }
    }

    /**
     * Builds the id-to-name tables and name arrays from the parameter map, then calls view() to
     * load the investor record. Each of the four keys must map to a non-null list. For phases
     * [{1,"P1"},{3,"P3"}] it yields phases {1:"P1",3:"P3"} and phaseNames ["P1","P3"]; tapping
     * index 1 gives keyAt(1) = 3.
     */
    @SuppressWarnings("unchecked")
    private void setMapValues(Map<String, List> map) {
        fieldData = (List<FieldInfo>) map.get("fields");
        phaseData = (List<PhaseInfo>) map.get("phases");
        factorData = (List<InvestorFactor>) map.get("factors");
        districtData = (List<DistrictInfo>) map.get("districts");
        phases = new SparseArray<String>();
        phaseNames = new String[phaseData.size()];
        for (int i = 0; i < phaseData.size(); i++) {
            PhaseInfo phase = phaseData.get(i);
            phases.put(phase.getId(), phase.getPhaseName());
            phaseNames[i] = phase.getPhaseName();
        }
        factors = new SparseArray<String>();
        factorNames = new String[factorData.size()];
        for (int i = 0; i < factorData.size(); i++) {
            InvestorFactor factor = factorData.get(i);
            factors.put(factor.getId(), factor.getFactorName());
            factorNames[i] = factor.getFactorName();
        }
        districts = new SparseArray<String>();
        districtNames = new String[districtData.size()];
        for (int i = 0; i < districtData.size(); i++) {
            DistrictInfo district = districtData.get(i);
            districts.put(district.getId(), district.getDistrictName());
            districtNames[i] = district.getDistrictName();
        }
        // view() comes last because its callbacks call setInformation, which reads these tables.
        view();
    }

    /**
     * Form container. It stays hidden until a server reply lets the form be painted.
     */
    View layout;

    /**
     * Looks up every widget once, wires each row to onClick, fills the industry label from the
     * user, and builds the clickable agreement sentence. It runs before any data arrives, so the
     * industry label is the only value filled here.
     */
    private void initView() {
        layout = v.findViewById(R.id.ll_info);
        layout.setVisibility(View.GONE);
        LinearLayout layout = (LinearLayout) v.findViewById(R.id.ll_info);
        RelativeLayout mPortraitOption = (RelativeLayout) v.findViewById(R.id.rl_mydetails_portrait);
        mPortraitOption.setOnClickListener(this);

        mPortrait = (ImageView) v.findViewById(R.id.iv_mydetails_portrait);

        RelativeLayout mNameOption = (RelativeLayout) v.findViewById(R.id.rl_mydetails_name);
        mNameOption.setOnClickListener(this);

        mName = (TextView) v.findViewById(R.id.tv_mydetails_name);

        RelativeLayout mGenderOption = (RelativeLayout) v.findViewById(R.id.rl_mydetails_gender);
        mGenderOption.setOnClickListener(this);

        mGender = (TextView) v.findViewById(R.id.tv_mydetails_gender);

        RelativeLayout mBirthDayOption = (RelativeLayout) v.findViewById(R.id.rl_mydetails_birthday);
        mBirthDayOption.setOnClickListener(this);

        mBirthday = (TextView) v.findViewById(R.id.tv_mydetails_birthday);

        RelativeLayout mLocationOption = (RelativeLayout) v.findViewById(R.id.rl_mydetails_location);

        mLocation = (TextView) v.findViewById(R.id.tv_mydetails_loaction);
        mLocationOption.setOnClickListener(this);

        RelativeLayout mIndustryOption = (RelativeLayout) v.findViewById(R.id.rl_mydetails_industry);
        mIndustryOption.setOnClickListener(this);

        mIndustry = (TextView) v.findViewById(R.id.tv_mydetails_industry);
        // The industry label is chosen by position: AceUtil.getIndustry maps the id to an index in
        // the resource array.
        String[] industryNames = getActivity().getResources().getStringArray(R.array.array_industry_name);
        if (mUser != null) {
            if (mUser.getIndustryCatalogId() != null) {
                industryId = mUser.getIndustryCatalogId();
                mIndustry.setText(industryNames[AceUtil.getIndustry(industryId)]);
            }
        }

        RelativeLayout mCompanyOption = (RelativeLayout) v.findViewById(R.id.rl_mydetails_company);
        mCompanyOption.setOnClickListener(this);

        mCompany = (TextView) v.findViewById(R.id.tv_mydetails_company);

        RelativeLayout mPositionOption = (RelativeLayout) v.findViewById(R.id.rl_mydetails_position);
        mPositionOption.setOnClickListener(this);

        mPosition = (TextView) v.findViewById(R.id.tv_mydetails_position);

        RelativeLayout mTagOption = (RelativeLayout) v.findViewById(R.id.rl_mydetails_tag);
        mTagOption.setOnClickListener(this);

        mTag = (TextView) v.findViewById(R.id.tv_mydetails_tag);

        RelativeLayout pState = (RelativeLayout) v.findViewById(R.id.rl_state);
        pState.setOnClickListener(this);

        pStateText = (TextView) v.findViewById(R.id.tv_state);

        RelativeLayout pField = (RelativeLayout) v.findViewById(R.id.rl_field);
        pField.setOnClickListener(this);

        pFieldText = (TextView) v.findViewById(R.id.tv_field);

        pMinValue = (EditText) v.findViewById(R.id.et_minValue);

        pMaxValue = (EditText) v.findViewById(R.id.et_maxValue);

        RelativeLayout pIDCard = (RelativeLayout) v.findViewById(R.id.rl_IDCard);
        pIDCard.setOnClickListener(this);

        pIDCardText = (TextView) v.findViewById(R.id.tv_IDCard);

        RelativeLayout pCard = (RelativeLayout) v.findViewById(R.id.rl_card);
        pCard.setOnClickListener(this);

        pCardText = (TextView) v.findViewById(R.id.tv_card);

        RelativeLayout pCondition = (RelativeLayout) v.findViewById(R.id.rl_condition);
        pCondition.setOnClickListener(this);

        pConditionText = (TextView) v.findViewById(R.id.tv_condition);

        RelativeLayout pDistrict = (RelativeLayout) v.findViewById(R.id.rl_district);
        pDistrict.setOnClickListener(this);

        pDistrictText = (TextView) v.findViewById(R.id.tv_district);

        TextView link = (TextView) v.findViewById(R.id.tv_link);

        // 协议链接
        String userAgreement = "《用户服务协议》";
        String investorRule = "《投资人规则》";
        String risks = "《风险提示书》";

        String confirmText = "我承诺以上登记的所有信息属实，并对虚假信息产生的"
                + "一切后果负责。点击确定表示同意";
        // End offsets are inclusive, hence the +1 passed to setSpan. The sentence is 39 characters
        // and the three titles are 8, 7 and 7, so the spans cover [39,47), [47,54) and [54,61) of
        // the 61-character text. The offsets follow from the string lengths, so they stay aligned
        // as long as the concatenation order stays the same.
        int strEnd = confirmText.length() - 1;
        int agreementStart = strEnd + 1; // 从《开始
        int agreementEnd = agreementStart + userAgreement.length() - 1;
        int ruleStart = agreementEnd + 1;
        int ruleEnd = ruleStart + investorRule.length() - 1;
        int riskStart = ruleEnd + 1;
        int riskEnd = riskStart + risks.length() - 1;

        String text = confirmText + userAgreement + investorRule + risks;
        int agreementColor = Color.argb(255, 96, 25, 134);
        int ruleColor = Color.argb(255, 23, 42, 135);
        int riskColor = Color.argb(255, 234, 85, 20);
        SpannableString ss = new SpannableString(text);

        // Each title opens the agreement text for its code: 2 for the service agreement, 1 for the
        // investor rules, 0 for the risk notice.
        ss.setSpan(new Clickable(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAgreement(2);
            }
        }, agreementColor), agreementStart, agreementEnd + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new Clickable(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAgreement(1);
            }
        }, ruleColor), ruleStart, ruleEnd + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new Clickable(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAgreement(0);
            }
        }, riskColor), riskStart, riskEnd + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        link.setText(ss);
        // The movement method is what makes the spans react to taps.
        link.setMovementMethod(TextViewFixTouchConsume.LocalLinkMovementMethod.getInstance());

        // 机构投资
        // 机构身份和个人身份的相关信息的显示，另外不显示的综合设置为隐藏，增加用户体验
        // 个人信息和机构信息的展示
        ll_person = (LinearLayout) v.findViewById(R.id.ll_person);
        rl_mydetails_status = (RelativeLayout) v.findViewById(R.id.rl_mydetails_status);
        rl_mydetails_status.setOnClickListener(this);
        tv_status = (TextView) v.findViewById(R.id.tv_status);

        ll_institution = (LinearLayout) v.findViewById(R.id.ll_institution);
        rl_mydetails_institution_name = (RelativeLayout) v.findViewById(R.id.rl_mydetails_institution_name);
        rl_mydetails_institution_name.setOnClickListener(this);
        tv_institution_name = (TextView) v.findViewById(R.id.tv_institution_name);

        et_institution_descrip = (EditText) v.findViewById(R.id.et_institution_descrip);
        tv_institution_case = (EditText) v.findViewById(R.id.tv_institution_case);
        tv_institution_url = (EditText) v.findViewById(R.id.tv_institution_url);

        rl_business_licence = (RelativeLayout) v.findViewById(R.id.rl_business_licence);
        rl_business_licence.setOnClickListener(this);

        tv_business_licence = (TextView) v.findViewById(R.id.tv_business_licence);
        rl_institute_diploma = (RelativeLayout) v.findViewById(R.id.rl_institute_diploma);
        rl_institute_diploma.setOnClickListener(this);
        tv_institute_diploma = (TextView) v.findViewById(R.id.tv_institute_diploma);

        rl_tax_rregister = (RelativeLayout) v.findViewById(R.id.rl_tax_rregister);
        rl_tax_rregister.setOnClickListener(this);
        tv_tax_rregister = (TextView) v.findViewById(R.id.tv_tax_rregister);

        rl_corporation_card = (RelativeLayout) v.findViewById(R.id.rl_corporation_card);
        rl_corporation_card.setOnClickListener(this);
        tv_corporation_card = (TextView) v.findViewById(R.id.tv_corporation_card);

        tv_institution_resource = (EditText) v.findViewById(R.id.tv_institution_resource);
        iv_orgimg = (ImageView) v.findViewById(R.id.iv_orgimg);
        iv_orgimg.setOnClickListener(this);

    }

    /**
     * Puts the agreement text chosen by code into mParent.text and opens the AceAgreement
     * fragment.
     */
    private void openAgreement(int agreement) {
        mParent.text = AceTools.getAgreement(agreement);
        mParent.showFragment(10125, AceAgreement.class.getName(), this);
    }

    /**
     * Picks up results left by child fragments: the user object from the profile editors and the
     * favFields pair from the field picker. The bundle is cleared after reading so the same
     * selection is not applied twice.
     */
    private void updateInformation() {
        if (mParent.user != null) {
            mUser = mParent.user;
        }
        if (mParent.bundle != null) {
            favFields = mParent.bundle.getString("favFields");
            favFieldsText = mParent.bundle.getString("favFieldsText");
            mParent.bundle = null;
        }
        setInformation();
    }

    /**
     * Copies a server investor record into fields and views. Both photo getters must return
     * non-null strings. Field lists become parallel "|"-joined id and name strings: ids 3 and 5
     * named X and Y give "3|5" and "X|Y". Only the first favorite district is kept.
     */
    private void setInvestorInfo(InvestorInfo investor) {

        if (investor.getInvestorFactor() != null) {
            ownFactor = investor.getInvestorFactor().getId();
        }

        if (investor.getIdCardPhoto().length() > 0) {
            idCardUpload = true;
        } else {
            idCardUpload = false;
        }

        if (investor.getBusinessCardPhoto().length() > 0) {
            businessCardUpload = true;
        } else {
            businessCardUpload = false;
        }

        // Server amounts replace the defaults and later appear in the amount fields.
        minValue = investor.getIntentMin();
        maxValue = investor.getIntentMax();

        List<FieldInfo> fields = investor.getFavFieldList();
        StringBuffer fieldId = new StringBuffer();
        StringBuffer fieldName = new StringBuffer();

        for (int i = 0; i < fields.size(); i++) {
            fieldId.append(fields.get(i).getId()).append("|");
            fieldName.append(fields.get(i).getFieldName()).append("|");
        }
        // Drops the trailing separator; an empty list leaves both strings empty.
        if (fieldId.length() > 0) {
            fieldId.deleteCharAt(fieldId.length() - 1);
        }
        if (fieldName.length() > 0) {
            fieldName.deleteCharAt(fieldName.length() - 1);
        }
        favFields = fieldId.toString();
        favFieldsText = fieldName.toString();
        favPhase = investor.getFavPhase().getId();
        List<DistrictInfo> districts = investor.getFavDistrictList();
        if (districts.size() > 0) {
            favDistricts = districts.get(0).getId();
        }

        // isOrganize 1 from the server shows the organization block; any other value, including
        // null, shows the personal block.
        if ((investor.getIsOrganize() != null) && investor.getIsOrganize().equals(1)) {
            isOrganize = 1;
            ll_person.setVisibility(View.GONE);
            ll_institution.setVisibility(View.VISIBLE);
            tv_status.setText("机构");
        } else {
            ll_person.setVisibility(View.VISIBLE);
            ll_institution.setVisibility(View.GONE);
            tv_status.setText("个人");
        }
        // Each document marker takes the server value, and its label shows either uploaded or
        // click-to-upload.
        tv_institution_name.setText(investor.getOrgName());
        tradeLicencePhoto = investor.getTradeLicencePhoto();
        if ((tradeLicencePhoto != null) && (tradeLicencePhoto.length() > 0)) {
            setTextState(true, tv_business_licence);
        } else {
            setTextState(false, tv_business_licence);
        }
        orgCodePhoto = investor.getOrgCodePhoto();
        if ((orgCodePhoto != null) && (orgCodePhoto.length() > 0)) {
            setTextState(true, tv_institute_diploma);
        } else {
            setTextState(false, tv_institute_diploma);
        }

        taxRegisterPhoto = investor.getTaxRegisterPhoto();
        if ((taxRegisterPhoto != null) && (taxRegisterPhoto.length() > 0)) {
            setTextState(true, tv_tax_rregister);
        } else {
            setTextState(false, tv_tax_rregister);
        }

        legalPersonPhoto = investor.getLegalPersonPhoto();
        if ((legalPersonPhoto != null) && (legalPersonPhoto.length() > 0)) {
            setTextState(true, tv_corporation_card);
        } else {
            setTextState(false, tv_corporation_card);
        }
        // Repaints the shared fields before the organization text fields below are filled;
        // setInformation does not touch those fields.
        setInformation();
        tv_institution_url.setText(investor.getOrgUrl());
        tv_institution_resource.setText(investor.getResource());
        tv_institution_case.setText(investor.getPreInvestion());
        et_institution_descrip.setText(investor.getOrgIntroduce());
        orgAvatar = investor.getOrgAvatar();
        // The organization image is loaded from orgAvatar, which also serves as its marker in
        // isjudge.
        ImageLoaderManager.chatDisImage(investor.getOrgAvatar(), iv_orgimg);
    }

    /**
     * Shows a document label either as uploaded in blue or as click-to-upload in light gray.
     */
    private void setTextState(boolean isTrue, TextView tv) {
        if (isTrue) {
            tv.setTextColor(getResources().getColor(R.color.default_blue));
            tv.setText("已上传");
        } else {
            tv.setTextColor(getResources().getColor(R.color.default_text_gray_light));
            tv.setText("点击上传");
        }
    }

    /**
     * Paints the user's profile and the preference fields from current state. It needs the
     * factors, phases and districts tables, so it only runs after setMapValues or
     * loadParamsFromServer has built them.
     */
    private void setInformation() {
        if (mUser != null) {
            // Skipped once a local picture exists, so the remote avatar does not replace it.
            if (picture == null) {
                ImageLoaderManager.chatDisImage(mUser.getUserAvatar(), mPortrait);
            }
            mName.setText(mUser.getUserName());
            // Any gender other than 1 is shown as female and written back to the user as 0, so the
            // gender dialog always gets a valid preselected index.
            gender = mUser.getGender();
            if ((gender != null) && (gender == 1)) {
                mGender.setText(genders[1]);
            } else {
                mUser.setGender(0);
                mGender.setText(genders[0]);
            }
            mBirthday.setText(mUser.getBirthday());

            cityIndextId = mUser.getLocationId();
            // With a positive location id, the index of the user's location name in cityNames
            // replaces the id; the last match wins.
            if ((cityIndextId != null) && (cityIndextId > 0)) {
                for (int i = 0; i < cityNames.length; i++) {
                    if (mUser.getLocationName().equals(cityNames[i])) {
                        cityIndextId = i;
                    }
                }
            }
            mLocation.setText(mUser.getLocationName() + "");
            mCompany.setText(mUser.getFirstCompanyName() + "");
            mPosition.setText(mUser.getPosition() + "");
            List<Interest> tags = mUser.getInterestCatalogArray();
            setInterest(tags);
        }
        // Labels come from the id tables; an id missing from a table gives an empty label.
        pConditionText.setText(factors.get(ownFactor));
        if (idCardUpload) {
            pIDCardText.setTextColor(getResources().getColor(R.color.default_blue));
            pIDCardText.setText("已上传");
        } else {
            pIDCardText.setTextColor(getResources().getColor(R.color.default_text_gray_light));
            pIDCardText.setText("点击上传");
        }
        if (businessCardUpload) {
            pCardText.setTextColor(getResources().getColor(R.color.default_blue));
            pCardText.setText("已上传");
        } else {
            pCardText.setTextColor(getResources().getColor(R.color.default_text_gray_light));
            pCardText.setText("点击上传");
        }
        // Doubles are written with their decimal part, so 10 shows as "10.0".
        pMinValue.setText(minValue + "");
        pMaxValue.setText(maxValue + "");
        pFieldText.setText(favFieldsText);
        pStateText.setText(phases.get(favPhase));
        pDistrictText.setText(districts.get(favDistricts));
    }

    /**
     * Joins tag names with "|", so A and B give "A|B". A null or empty list leaves the tag label
     * unchanged.
     */
    public void setInterest(List<Interest> tags) {
        if ((tags != null) && (tags.size() > 0)) {
            StringBuffer tagText = new StringBuffer();
            for (int i = 0; i < tags.size(); i++) {
                tagText.append(tags.get(i).getName()).append("|");
            }
            if (tagText.length() > 0) {
                tagText.deleteCharAt(tagText.length() - 1);
                mTag.setText(tagText);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Runs before the switch on every click. Empty or non-numeric amount text leaves the
        // previous values in place, and the title-bar button then stops with a toast.
        try {
            minValue = Double.parseDouble(pMinValue.getText().toString());
            maxValue = Double.parseDouble(pMaxValue.getText().toString());
        } catch (NumberFormatException e) {
            // Only the submit button stops on bad amounts; the other rows still open.
            if (v.getId() == R.id.ll_titlebar_right_C) {
                AceUtil.showToast(mParent, "请输入正确的金额");
                return;
            }
        }
        switch (v.getId()) {
            case R.id.ll_titlebar_right_C:
                // APPLY validates and then applies. UPDATE first confirms that changes trigger a
                // new review. CHECKING ignores the tap.
                if (requestType == REQUEST_TYPE_APPLY) {
                    if (checkInfo()) {
                        request();
                    }
                } else if (requestType == REQUEST_TYPE_UPDATE) {
                    createUpdateDialog();
                } else if (requestType == REQUEST_TYPE_CHECKING) {
                }
                break;
            case R.id.rl_mydetails_portrait:
                photoType = PHOTO_TYPE_AVATAR;
                createPhotoDialog();
                break;
            case R.id.rl_mydetails_name:
                intoUpdate(1, "姓名修改");
                break;
            case R.id.rl_mydetails_gender:
                createGenderDialog();
                break;
            case R.id.rl_mydetails_birthday:
                // The date picker writes into mBirthday and is given this fragment as its callback
                // with type 1; setUpdateValues stores type 1 values as the birthday on mUser.
                JSONObject p = new JSONObject();
                AceUtil.setDate(getActivity().getLayoutInflater(), mBirthday,
                        this, p, 1, mUser.getBirthday());
                break;
            case R.id.rl_mydetails_location:
                createLocationDialog();
                break;
            case R.id.rl_mydetails_industry: // 行业选择
                // Opens the industry picker in a new ParentActivity, started from mParent with
                // request code 0. The code-0 branch of onActivityResult handles the answer.
                Intent intent = new Intent(getActivity(), ParentActivity.class);
                intent.putExtra("intentFragmentId", 5003);
                intent.putExtra("intentFragmentTitle", "行业选择");
                intent.putExtra("industryId", industryId);
                mParent.startActivityForResult(intent, 0);
                break;
            case R.id.rl_mydetails_company:
                intoUpdate(2, "公司修改");
                break;
            case R.id.rl_mydetails_position:
                intoUpdate(3, "职能修改");
                break;
            case R.id.rl_mydetails_tag:
                // The tag editor gets the user through mParent.user, with updateType 6.
                mParent.updateType = 6;
                mParent.user = mUser;
                mParent.showFragment(5204,
                        UpdateLableFragment.class.getName(), this, "个性标签");
                break;
            case R.id.rl_mydetails_status:
                createOrganizeDialog();
                break;
            case R.id.rl_mydetails_institution_name: // 机构名称
                intoUpdate(10, "机构名称");
                break;
            case R.id.iv_orgimg: // 机构图片的选择
                photoType = PHOTO_TYPE_ORGIMGSTR;
                createPhotoDialog();
                break;
            case R.id.rl_business_licence:
                photoType = PHOTO_TYPE_INSTITUTION_1;
                createPhotoDialog();
                break;
            case R.id.rl_institute_diploma:
                photoType = PHOTO_TYPE_INSTITUTION_2;
                createPhotoDialog();
                break;
            case R.id.rl_tax_rregister:
                photoType = PHOTO_TYPE_INSTITUTION_3;
                createPhotoDialog();
                break;
            case R.id.rl_corporation_card:
                photoType = PHOTO_TYPE_INSTITUTION_4;
                createPhotoDialog();
                break;
            case R.id.rl_condition:
                createInvestorFactorAlert();
                break;
            case R.id.rl_IDCard:
                photoType = PHOTO_TYPE_IDCARD;
                createPhotoDialog();
                break;
            case R.id.rl_card:
                photoType = PHOTO_TYPE_CARD;
                createPhotoDialog();
                break;
            case R.id.rl_field:
                // Rebuilds the current selection for the picker from the parallel id and name
                // strings: "3|5" and "X|Y" give two FieldInfo items. This is skipped unless
                // AceUtil.judgeStr returns false for both strings and they split into equal
                // counts. A non-numeric id throws from Integer.valueOf. The picker's answer
                // returns via mParent.bundle to updateInformation.
                if (!AceUtil.judgeStr(favFields) && !AceUtil.judgeStr(favFieldsText)) {
                    String[] ids = favFields.split("\\|");
                    String[] names = favFieldsText.split("\\|");
                    if ((ids != null) && (names != null) && (ids.length == names.length)) {
                        List<FieldInfo> fields = new ArrayList<FieldInfo>();
                        for (int i = 0; i < ids.length; i++) {
                            fields.add(new FieldInfo(Integer.valueOf(ids[i]), names[i]));
                        }
                        mParent.listData2 = fields;
                    }
                }
                // The picker always gets the full field list as its choices.
                mParent.listData = fieldData;
                mParent.showFragment(10123, FieldLableFragment.class.getName(),
                        this, "关注领域");
                break;
            case R.id.rl_state:
                createProjectStateAlert();
                break;
            case R.id.rl_district:
                createDistrictAlert();
                break;
            default:
                break;
        }
    }

    /**
     * Confirmation before an update. The OK button checks that max exceeds min and that neither
     * passes 1000000000, then calls update(), whose false return means incomplete organization
     * details. Both buttons close the dialog whatever the outcome; for example, min 30 and max 30
     * show a toast and close without sending.
     */
    private void createUpdateDialog() {
        AceDialog dialog = new AceDialog(mParent, false);
        dialog.setDialogTitle("温馨提示");
        dialog.setDialogContent("修改投资人资料将重新提交审核");
        dialog.setDialogLeftButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.cancelDialog();
                }
            }
        }, "取消");
        dialog.setDialogRightButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (maxValue <= minValue) {
                    AceUtil.showToast(mParent, "最大金额不能小于或等于最少金额");
                } else {
                    if ((maxValue > 1000000000f) || (minValue > 1000000000f)) {
                        AceUtil.showToast(mParent, "金额数最大不能超过1000000000万");
                    } else {
                        if (!update()) {
                            AceUtil.showToast(mParent, "有“*”为必填项");
                        }
                    }
                }
                if (dialog != null) {
                    dialog.cancelDialog();
                }
            }
        }, "确定");
        dialog.showDialog();
    }

    /**
     * Validates a new application and returns true only when it may be sent; the first failing
     * check shows its toast. Checks run in order: amounts, then at least one field, then one of
     * two branches. Organizations go through isjudge, which shows no message of its own; persons
     * need both images picked in this session.
     */
    private boolean checkInfo() {
        boolean valid = false;
        if (maxValue <= minValue) {
            AceUtil.showToast(mParent, "最大金额不能小于或等于最少金额");
        } else if ((maxValue > 1000000000f) || (minValue > 1000000000f)) {
            AceUtil.showToast(mParent, "金额数最大不能超过1000000000万");
        } else {
            if ((favFields == null) || (favFields.length() <= 0)) {
                AceUtil.showToast(mParent, "请至少选择一个领域标签");
            } else {
                if (isOrganize == 1) {
                    valid = isjudge();
                } else {
                    // 判断个人身份证
                    if ((idCardImgStr == null) || (idCardImgStr.length() <= 0)) {
                        AceUtil.showToast(mParent, "请上传个人身份证");
                    } else if ((businessCardImgStr == null)
                            || (businessCardImgStr.length() <= 0)) {
                        AceUtil.showToast(mParent, "请上传名片信息");
                    } else {
                        valid = true;
                    }
                }
            }
        }
        return valid;
    }

    /**
     * Fetches the current investor record. Result "0000" switches to update mode and fills the
     * form from the record. "0021" switches to apply mode with the defaults. Any other result, or
     * a JSON error, leaves the form hidden. The spinner is hidden in every case.
     */
    private void view() {
        HttpHelper<JSONObject> helper = new HttpHelper<JSONObject>(mParent,
                HttpUtil.VIEWINVESTORINFO);
        helper.setOnJsonDataReturnListener(new HttpHelper.OnJsonDataReturnListener() {
            @Override
            public void OnJsonDataReturned(JSONObject json, String responseString) {
                if (json != null) {
                    try {
                        String result = json.getString("result");
                        if (result.equals("0000")) {
                            InvestorInfo investor = AceUtil.convert(json.getString("investorInfo"),
                                    InvestorInfo.class);
                            requestType = REQUEST_TYPE_UPDATE;
                            mParent.titleBarRightCText.setText("修改");
                            setInvestorInfo(investor);
                            layout.setVisibility(View.VISIBLE);
                        } else if (result.equals("0021")) {
                            requestType = REQUEST_TYPE_APPLY;
                            mParent.titleBarRightCText.setText("确定");
                            setInformation();
                            layout.setVisibility(View.VISIBLE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                mParent.loader.setVisibility(View.GONE);
            }
        });
        helper.requestDataByNew();
        mParent.loader.setVisibility(View.VISIBLE);
    }

    /**
     * Sends changed investor details and returns true once the request is issued, or false when an
     * organization fails isjudge. For a person, an image is sent only when its Base64 is longer
     * than 128 characters, so unchanged images are left out; organization payloads are sent even
     * when null. On "0000" it shows a toast, refreshes the investor state and goes back.
     */
    private boolean update() {
        boolean valid = false;
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("isOrganize", isOrganize); // 判断个人以及机构身份
        map.put("intentMax", maxValue);
        map.put("intentMin", minValue);
        map.put("favFields", favFields);
        map.put("favPhase", favPhase);
        map.put("ownFactor", ownFactor);

        if (isOrganize == 1) { // 为1 时信息换成机构身份的
            // 然后判断机构基本信息的相关填写
            if (isjudge()) {
                map.put("orgName", instituteName);
                map.put("orgIntroduce", instituteDescrip);
                map.put("preInvestion", instituteCase);
                map.put("resource", instituteResource);
                map.put("orgUrl", instituteWeb);
                map.put("legalPersonImgStr", corporationCardImgStr);
                map.put("taxRegisterImgStr", taxRregisterImgStr);
                map.put("tradeLicenceImgStr", businessLicenceImgStr);
                map.put("orgCodeImgStr", instituteDiplomaImgStr);
                map.put("orgImgStr", orgImgStr);
            } else {
                return valid;
            }
        } else {
            if ((idCardImgStr != null) && (idCardImgStr.length() > 128)) {
                map.put("idCardImgStr", idCardImgStr);
            }
            if ((businessCardImgStr != null)
                    && (businessCardImgStr.length() > 128)) {
                map.put("businessCardImgStr", businessCardImgStr);
            }
        }
        HttpHelper<JSONObject> helper = new HttpHelper<JSONObject>(mParent,
                HttpUtil.UPDATEINVESTORINFO, map);
        helper.setOnJsonDataReturnListener(new HttpHelper.OnJsonDataReturnListener() {

            @Override
            public void OnJsonDataReturned(JSONObject json, String responseString) {
                try {
                    if (json != null) {
                        String result = json.getString("result");
                        if (result.equals("0000")) {
                            AceUtil.showToast(mParent, "资料修改成功");
                            getinvestorState();
                            mParent.onBackPressed();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mParent.loader.setVisibility(View.GONE);
            }
        });
        helper.requestDataByNew();
        mParent.loader.setVisibility(View.VISIBLE);
        return true;
    }

    /**
     * 获取投资人状态
     */
    private void getinvestorState() {
        // Fetches the investor state after a successful update and stores it both globally and on
        // the global user, so the next onStart picks the matching button mode.
        HttpHelper<JSONObject> hleper = new HttpHelper<JSONObject>(mParent, HttpUtil.ISINVESTOR, null);
        hleper.setOnJsonDataReturnListener(new HttpHelper.OnJsonDataReturnListener() {

            @Override
            public void OnJsonDataReturned(JSONObject json, String responseString) {
                try {
                    if (json != null) {
                        String result = json.getString("result");
                        if (result.equals("0000")) {
                            AceApplication.investorState = json
                                    .getInt("investorState");
                            AceApplication.userInfo
                                    .setInvestor_state(AceApplication.investorState);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        hleper.requestDataByNew();
    }

    /**
     * 检查机构信息是否填写完整
     */
    private boolean isjudge() {
        // Checks the organization fields in this order: name, description, past cases, then the
        // five markers. It stops at the first one that AceUtil.judgeStr flags, and in that case
        // the later institute* fields keep their older values.
        boolean valid = false;
        instituteName = tv_institution_name.getText().toString();
        // 机构名称不为空
        if (!AceUtil.judgeStr(instituteName)) {
            instituteDescrip = et_institution_descrip.getText().toString();
            // 机构描述不为空
            if (!AceUtil.judgeStr(instituteDescrip)) {
                instituteCase = tv_institution_case.getText().toString();
                if (!AceUtil.judgeStr(instituteCase)) {
                    // 机构资源和网址可以不增加判断
                    instituteResource = tv_institution_resource.getText()
                            .toString();
                    instituteWeb = tv_institution_url.getText().toString();
                    if (!AceUtil.judgeStr(legalPersonPhoto) // 法人身份证
                            && !AceUtil.judgeStr(taxRegisterPhoto)// 税务登记证
                            && !AceUtil.judgeStr(tradeLicencePhoto)// 营业执照
                            && !AceUtil.judgeStr(orgCodePhoto)// 机构许可证
                            && !AceUtil.judgeStr(orgAvatar)) {
                        valid = true;
                    }
                }
            }
        }
        return valid;
    }

    /**
     * Sends a new application. The organization text fields come from the isjudge call that
     * checkInfo made just before; a person's two images are always included. On "0000" it shows a
     * toast and goes back; a null reply logs the raw response.
     */
    private void request() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("isOrganize", isOrganize); // 判断个人以及机构身份
        map.put("intentMax", maxValue);
        map.put("intentMin", minValue);
        map.put("favFields", favFields);
        map.put("favPhase", favPhase);
        map.put("ownFactor", ownFactor);
        if (isOrganize == 1) { // 为1 时信息换成机构身份的
            map.put("orgName", instituteName);
            map.put("orgIntroduce", instituteDescrip);
            map.put("preInvestion", instituteCase);
            map.put("resource", instituteResource);
            map.put("orgUrl", instituteWeb);
            map.put("legalPersonImgStr", corporationCardImgStr);
            map.put("taxRegisterImgStr", taxRregisterImgStr);
            map.put("tradeLicenceImgStr", businessLicenceImgStr);
            map.put("orgCodeImgStr", instituteDiplomaImgStr);
            map.put("orgImgStr", orgImgStr);

        } else {
            map.put("idCardImgStr", idCardImgStr);
            map.put("businessCardImgStr", businessCardImgStr);
        }
        HttpHelper<JSONObject> helper = new HttpHelper<JSONObject>(mParent,
                HttpUtil.APPLYINVESTOR, map);
        helper.setOnJsonDataReturnListener(new HttpHelper.OnJsonDataReturnListener() {
            @Override
            public void OnJsonDataReturned(JSONObject json, String responseString) {
                if (json != null) {
                    try {
                        String result = json.getString("result");
                        if (result.equals("0000")) {
                            AceUtil.showToast(mParent, "申请成功");
                            mParent.onBackPressed();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Log.d("requestException", responseString);
                }
                mParent.loader.setVisibility(View.GONE);
            }
        });
        helper.requestDataByNew();
        mParent.loader.setVisibility(View.VISIBLE);
    }

    /**
     * Opens the single-value editor fragment. Types 1 to 3 hand over the user object, which
     * returns via mParent.user. Type 10 hands over the institution name text, which returns via
     * mParent.text and is applied in onStart.
     */
    private void intoUpdate(int updateType, String title) {
        if (updateType != 10) {
            mParent.user = mUser;
        } else {
            mParent.text = tv_institution_name.getText().toString();
        }
        mParent.updateType = updateType;
        mParent.showFragment(2003, OwnUpdateOwnDetailsFragment.class.getName(), this, title);
    }

    /**
     * Offers gallery or camera. The second argument of each addFunction matches the name of a
     * public method below.
     */
    public void createPhotoDialog() {
        AceVerticalDialog dialog = new AceVerticalDialog(getActivity(), this);
        dialog.setDialogTitle("获取图片");
        dialog.addFunction("选取相册图片", "choosePhotoFromGallery");
        dialog.addFunction("拍摄图片", "choosePhotoFromCamera");
        dialog.showDialog();
    }

    /**
     * Opens any image picker; its result arrives with request code 100 and a content Uri in the
     * intent data.
     */
    public void choosePhotoFromGallery() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intent, 100);
    }

    /**
     * The camera writes the photo to AceConstant.tmp; the result has request code 101 and is read
     * back from that file.
     */
    public void choosePhotoFromCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(AceConstant.tmp));
        startActivityForResult(intent, 101);
    }

    /**
     * Location picker, built once. A choice updates the label at once, looks up the city id by
     * name and posts it with upType 2. The user object changes only when mSingleHandler sees
     * success. Exceptions inside the handler are only printed.
     */
    private void createLocationDialog() {
        if (locationDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("地区").setCancelable(true)
                    .setSingleChoiceItems(cityNames, (cityIndextId == null) ? -1 : cityIndextId, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                cityIndextId = which;
                                locationName = cityNames[which];
                                mLocation.setText(locationName);
                                cityId = locationMap.get(locationName);
                                JSONObject params = new JSONObject();
                                params.put("userId", mUser.getUserId());
                                params.put("locationId", cityId);
                                upType = 2;
                                HttpUtil.post(HttpUtil.MODIFYUSERINFOBASE, params, mSingleHandler, getActivity(), true, null);
                                dialog.cancel();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
            locationDialog = builder.create();
        }
        locationDialog.show();
    }

    /**
     * Gender picker, built once and preselected from mUser, which setInformation normalizes to 0
     * or 1. A choice posts the code with upType 1 and leaves the label to mSingleHandler's success
     * path.
     */
    public void createGenderDialog() {
        if (genderDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("选择性别").setCancelable(true)
                    .setSingleChoiceItems(genders, mUser.getGender(), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            JSONObject params = new JSONObject();
                            gender = which;
                            try {
                                params.put("userId", mUser.getUserId());
                                params.put("gender", gender);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            upType = 1;
                            HttpUtil.post(HttpUtil.MODIFYUSERINFOBASE, params, mSingleHandler, getActivity(), true, null);
                            gender = which;
                            dialog.cancel();
                        }
                    });
            genderDialog = builder.create();
        }
        genderDialog.show();
    }

    /**
     * Handles results only when resultCode is -1 (RESULT_OK). Code 0 is the industry picker, and
     * 100 and 101 are gallery and camera. Any other code counts as a crop result when it is 199 or
     * when the organization image is being picked. code tells compressBitmap the source: 1 for
     * gallery and crop, 2 for camera.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        int code = 1;
        if (resultCode == -1) {
            // 更新行业分类
            if (requestCode == 0) {
                // Industry result: the name and id from the extras are posted, and the label and
                // user change only when the request succeeds.
                final Bundle extras = data.getExtras();
                if (extras != null) {
                    final String postname = extras.getString("name");
                    industryId = extras.getInt("industryid");
                    JSONObject params = new JSONObject();
                    try {
                        params.put("userId", AceApplication.userID);
                        params.put("industryCatalogId", industryId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    HttpHelper<JSONObject> helper = new HttpHelper<JSONObject>(HttpUtil.MODIFYINDUSTRY, params, getActivity());
                    helper.loadSimpleData(true, null);
                    helper.setOnRequestCompleteListener(new HttpHelper.OnRequestCompleteListener() {
                        @Override
                        public void OnRequestCompleted(boolean state) {
                            if (state) {
                                mIndustry.setText(postname);
                                mUser.setIndustryCatalogId(industryId);
                            } else {
                                AceUtil.showToast(mParent, "网络连接异常，请重试");
                            }
                        }
                    });
                }
            } else if ((requestCode != 100) && (requestCode != 101)) {
                // 裁剪后的头像或机构图片
                if ((requestCode == REQUEST_CODE_CROP) || (photoType == PHOTO_TYPE_ORGIMGSTR)) {
                    // The crop activity wrote its output to AceConstant.tmp, so the image is read
                    // from there, compressed, saved and encoded.
                    Uri uri = Uri.fromFile(AceConstant.tmp);
                    ContentResolver cr = getActivity().getContentResolver();
                    try {
                        InputStream is = cr.openInputStream(uri);
                        ByteArrayInputStream picStream = AceUtil.
                                compressBitmap(is, AceConstant.tmp, code);
                        loadPhotoBytes(picStream);
                        loadBase64String();
                        // Drawable built from the compressed bytes and kept in picture, so
                        // setInformation stops reloading the avatar.
                        picture = Drawable.createFromStream(new ByteArrayInputStream(photoBytes), "temp");
                        // The organization image is only kept locally, with orgAvatar set to the
                        // saved name, and is sent later by request() or update(). The avatar is
                        // uploaded at once with upType 0.
                        if (photoType == PHOTO_TYPE_ORGIMGSTR) {
                            orgImgStr = imageData;
                            iv_orgimg.setImageDrawable(picture);
                            orgAvatar = fileName;
                        } else {
                            String pictureStr = imageData;
                            mPortrait.setImageDrawable(picture);
                            JSONObject params = new JSONObject();
                            try {
                                params.put("userId", AceApplication.userID);
                                params.put("pictureStr", pictureStr);
                                params.put("appType", 0);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            upType = 0;
                            HttpUtil.post(HttpUtil.SAVEAVATAR, params, mSingleHandler, getActivity(), true, null);
                            AceUtil.showToast(getActivity(), "正在上传图像请稍等...");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        AceUtil.showToast(getActivity(), "图片处理失败，请重试");
                    }
                }
            } else {
                // The gallery gives a Uri in the data, and the camera uses the temp file it wrote
                // to. Without a Uri nothing happens.
                Uri uri = null;
                if ((requestCode == 100) && (data != null)) {
                    uri = data.getData();
                    code = 1;
                } else if (requestCode == 101) {
                    uri = Uri.fromFile(AceConstant.tmp);
                    code = 2;
                }
                if (uri != null) {
                    // The avatar and the organization image go to the square crop first; the
                    // others are compressed and stored directly.
                    if ((photoType == PHOTO_TYPE_AVATAR) || (photoType == PHOTO_TYPE_ORGIMGSTR)) {
                        crop(uri);
                    } else {
                        ContentResolver cr = getActivity().getContentResolver();
                        try {
                            InputStream is = cr.openInputStream(uri);
                            // 压缩图片
                            ByteArrayInputStream picStream = AceUtil.
                                    compressBitmap(is, AceConstant.tmp, code);
                            loadPhotoBytes(picStream);
                            loadBase64String();
                            // Each type stores its Base64 and marks its label as uploaded.
                            // Organization documents also set their marker to the saved file name,
                            // so isjudge accepts them.
                            if (photoType == PHOTO_TYPE_CARD) {
                                businessCardImgStr = imageData;
                                pCardText.setTextColor(getResources().getColor(R.color.default_blue));
                                pCardText.setText("已上传");
                            } else if (photoType == PHOTO_TYPE_INSTITUTION_1) {
                                businessLicenceImgStr = imageData;
                                tv_business_licence.setTextColor(getResources().getColor(R.color.default_blue));
                                tv_business_licence.setText("已上传");
                                tradeLicencePhoto = fileName; //营业执照

                            } else if (photoType == PHOTO_TYPE_INSTITUTION_2) {
                                instituteDiplomaImgStr = imageData;
                                tv_institute_diploma.setTextColor(getResources().getColor(R.color.default_blue));
                                tv_institute_diploma.setText("已上传");
                                orgCodePhoto = fileName;//机构许可
                            } else if (photoType == PHOTO_TYPE_INSTITUTION_3) {
                                taxRregisterImgStr = imageData;
                                tv_tax_rregister.setTextColor(getResources().getColor(R.color.default_blue));
                                tv_tax_rregister.setText("已上传");
                                taxRegisterPhoto = fileName;//税务登记
                            } else if (photoType == PHOTO_TYPE_INSTITUTION_4) {
                                corporationCardImgStr = imageData;
                                tv_corporation_card.setTextColor(getResources().getColor(R.color.default_blue));
                                tv_corporation_card.setText("已上传");
                                legalPersonPhoto = fileName; // 法人身份证
                            } else {
                                // The remaining type is the ID card.
                                idCardImgStr = imageData;
                                pIDCardText.setTextColor(getResources().getColor(R.color.default_blue));
                                pIDCardText.setText("已上传");
                            }
                        } catch (Exception e) {
                            // Failures here are printed without a toast, unlike in the crop
                            // branch.
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /**
     * Asks a crop activity for a 1:1, 300 by 300 JPEG written to AceConstant.tmp, returning with
     * REQUEST_CODE_CROP.
     */
    public void crop(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // 设置裁剪
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("outputFormat", "JPEG");
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("return-data", true);
        // 裁剪结果写入临时文件
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(AceConstant.tmp));
        startActivityForResult(intent, REQUEST_CODE_CROP);
    }

    /**
     * Cancels and drops the gender and location dialogs so they are rebuilt next time.
     */
    private void closeDialog() {
        if (genderDialog != null) {
            genderDialog.cancel();
            genderDialog = null;
        }
        if (locationDialog != null) {
            locationDialog.cancel();
            locationDialog = null;
        }
    }

    @Override
    public Activity getParentActivity() {
        return getActivity();
    }

    /**
     * Date picker callback: type 1 stores a birthday and type 2 a graduation date, both only on
     * mUser. A null value is ignored.
     */
    @Override
    public void setUpdateValues(String values, int type) {
        if (values != null) {
            if (type == 1) {
                mUser.setBirthday(values);
            } else if (type == 2) {
                mUser.setGraduateDate(values);
            }
        }
    }

    /**
     * Releases the dialogs and the city tables, stops picture forwarding from mParent, and
     * requests a garbage collection.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        closeDialog();
        if (cityNames != null) {
            cityNames = null;
        }
        genderDialog = null;
        locationDialog = null;
        mParent.clearPictureLoad();
        if (locationMap != null) {
            locationMap.clear();
            locationMap = null;
        }
        System.gc();
    }

    /**
     * Results forwarded by mParent take the same path as results delivered to this fragment.
     */
    @Override
    public void pictureload(int requestCode, int resultCode, Intent data) {
        onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Drains the compressed stream into photoBytes 256 bytes at a time until read reports no more
     * data. toByteArray returns a copy, so resetting the buffer afterwards leaves photoBytes
     * intact.
     */
    private void loadPhotoBytes(ByteArrayInputStream picStream) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buff = new byte[256];
        int count = 0;
        while ((count = picStream.read(buff, 0, 256)) > 0) {
            baos.write(buff, 0, count);
        }
        photoBytes = baos.toByteArray();
        baos.reset();
    }

    /**
     * Must follow loadPhotoBytes. It saves photoBytes under a fresh "head"+milliseconds name, then
     * encodes them into imageData.
     */
    private void loadBase64String() {
        fileName = "head" + System.currentTimeMillis();
        AceUtil.saveContentToSd(photoBytes, fileName, 1);
        imageData = Base64.encodeToString(photoBytes, 0);
    }

    /**
     * Phase picker, rebuilt each time. It preselects favPhase's position in the table, or nothing
     * when the id is missing, and maps a tap back to an id with keyAt.
     */
    private void createProjectStateAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mParent);
        builder.setTitle("项目阶段");
        builder.setSingleChoiceItems(phaseNames, phases.indexOfKey(favPhase), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                favPhase = phases.keyAt(which);
                pStateText.setText(phases.get(favPhase));
                dialog.cancel();
            }
        });
        builder.create();
        builder.show();
    }

    /**
     * Investment condition picker, using the same pattern as the phase picker but for ownFactor.
     */
    private void createInvestorFactorAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mParent);
        builder.setTitle("投资条件");
        builder.setSingleChoiceItems(factorNames, factors.indexOfKey(ownFactor), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                ownFactor = factors.keyAt(which);
                pConditionText.setText(factors.get(ownFactor));
                dialog.cancel();
            }
        });
        builder.create();
        builder.show();
    }

    /**
     * Switches between the personal and organization forms; the dialog is built once. Only
     * visibility changes, so images picked for the other form stay in their fields.
     */
    public void createOrganizeDialog() {
        if (organizeDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("选择以什么身份投资").setCancelable(true).
                    setSingleChoiceItems(Organizes, isOrganize, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            isOrganize = which;
                            if (isOrganize == 0) {
                                tv_status.setText("个人");
                                ll_person.setVisibility(View.VISIBLE);
                                ll_institution.setVisibility(View.GONE);
                            } else {
                                tv_status.setText("机构");
                                ll_person.setVisibility(View.GONE);
                                ll_institution.setVisibility(View.VISIBLE);
                            }
                            dialog.cancel();
                        }
                    });
            organizeDialog = builder.create();
        }
        organizeDialog.show();
    }

    /**
     * Link span that forwards taps to a wrapped listener and draws its text in its own color
     * without an underline.
     */
    class Clickable extends ClickableSpan implements View.OnClickListener {
        private final View.OnClickListener mListener;
        private int color;

        public Clickable(View.OnClickListener l, int color) {
            mListener = l;
            this.color = color;
        }

        @Override
        public void onClick(View v) {
            mListener.onClick(v);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(color); // 设置属性
            ds.setUnderlineText(false);
        }
    }

    /**
     * District picker for favDistricts, using the same pattern as the phase picker; only one
     * district is kept.
     */
    private void createDistrictAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mParent);
        builder.setTitle("所在地区");
        builder.setSingleChoiceItems(districtNames,
                districts.indexOfKey(favDistricts),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        favDistricts = districts.keyAt(which);
                        pDistrictText.setText(districts.get(favDistricts));
                        dialog.cancel();
                    }
                });
        builder.create();
        builder.show();
    }
}
