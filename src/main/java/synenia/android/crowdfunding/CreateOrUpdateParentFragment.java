/*
 * Collects and edits a crowdfunding project: text fields, district, phase, domain and requirement
 * pickers filled from cached parameters, two images kept as Base64, team, lead fund and notice
 * lists, and uploaded attachment and financing files. onCreate loads the parameters and picks
 * defaults, onCreateView wires the views and builds the requirement dialog, and setViewInfo fills
 * everything in when an existing project is edited. A picked file goes from onActivityResult to
 * loadFile or loadFinanceFile and then to a FileUploadTask. The handler given to that task,
 * myHandler, adds a list entry and posts it through mHandler. Deletions go through
 * createDeletDialog and an HttpHelper, and a row is removed only when the server returns "0000".
 * httpType, fInfo, financeInfo and photoType are set before an asynchronous result and read again
 * when it arrives, so each must still hold the value of the latest request.
 */
package synenia.android.crowdfunding;

import synenia.android.AceAgreement;
import synenia.android.AceApplication;
import synenia.android.AceFragment;
import synenia.android.AceMoreDialog;
import synenia.android.AceVerticalDialog;
import synenia.android.FileSelectActivity;
import synenia.android.NoScrollListView;
import synenia.android.ParentActivity;
import synenia.android.R;
import synenia.android.TextViewFixTouchConsume;
import synenia.entity.CreateProjectInfo;
import synenia.entity.DistrictInfo;
import synenia.entity.FieldInfo;
import synenia.entity.FileInfo;
import synenia.entity.FinanceInfo;
import synenia.entity.PhaseInfo;
import synenia.entity.ProjectDynamicInfo;
import synenia.entity.ProjectMember;
import synenia.entity.RequireInfo;
import synenia.entity.projectLeadInfo;
import synenia.library.http.TextHttpResponseHandler;
import synenia.util.AceConstant;
import synenia.util.AceTools;
import synenia.util.AceUtil;
import synenia.util.Base64;
import synenia.util.DateUtil;
import synenia.util.FileUploadTask;
import synenia.util.HttpHelper;
import synenia.util.HttpUtil;
import synenia.util.InterfaceUtil;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as an InterfaceUtil.InUpdateDay: getParentActivity returns mParent and setUpdateValues
 * does nothing.
 */
public class CreateOrUpdateParentFragment extends AceFragment implements
		OnClickListener, InterfaceUtil.InUpdateDay {
	public View v;
	public LinearLayout ll_project_abstract_show, ll_show_teaminfo,
			ll_show_invest_highlight, ll_financing_info,
			ll_show_leadfund, ll_show_project_trends, ll_show_fileload;
	/**
	 * Each flag tells what the next setShow call does to its section: true means the section is
	 * shown and the flag flips to false. The abstract starts hidden and the others start shown.
	 */
	public boolean isShowProjectAbstract = false, isShowTeamInfo = true,
			isShowInvestHighlight = true, isShowFinancingInfo = true,
			isShowLeadFundInfo = true, isShowProjectTrends = true,
			isShowProjectFileLoad = true;

	public RelativeLayout rl_project_abstract, rl_team_info,
			rl_invest_highlight, rl_lead_fund, rl_crowfunding_stage,
			rl_crowfunding_domain, rl_crowfunding_location, rl_financing_info,
			rl_finish_time, rl_add_leadfund_info, rl_project_trends,
			rl_add_project_notice, rl_project_need, rl_project_fileload,
			rl_add_fileload, rl_add_team;
	public EditText tv_crowfunding_name, tv_crowfunding_descrip,
			tv_crowfunding_project_descrip, tv_crowfunding_money,
			tv_crowfunding_expect_income, et_expect_right,
			tv_project_notice, tv_crowfunding_startname, et_start;
	public TextView tv_crowfunding_location, tv_crowfunding_stage,
			tv_crowfunding_project_need, tv_crowfunding_domain;

	public ImageView iv_project_pro,iv_upfile, iv_start_pro;
	public Button btn_finish;
	public ParentActivity mParent;

	/**
	 * 0 selects the project image and 1 the sponsor image. onClick sets it before
	 * createPhotoDialog, and onActivityResult and loadBase64String read it later to know which
	 * view and which fields get the picked picture.
	 */
	public int photoType = 0;
	public LayoutInflater mLayoutInflater;
	public TeamListAdapter teamAdapter;
	public List<ProjectMember> listProjectM = new ArrayList<ProjectMember>();
	public List<projectLeadInfo> listProjectL = new ArrayList<projectLeadInfo>();
	public List<ProjectDynamicInfo> listProjectD = new ArrayList<ProjectDynamicInfo>();
	public List<DistrictInfo> listDistrict = new ArrayList<DistrictInfo>();
	public List<PhaseInfo> listPhase = new ArrayList<PhaseInfo>();
	public List<RequireInfo> listRequire = new ArrayList<RequireInfo>();
	public List<FieldInfo> listFiel = new ArrayList<FieldInfo>();
	/**
	 * Every createDialog call puts its dialog in this one field, whether it picks the district,
	 * the phase or the domain.
	 */
	public AlertDialog locationDialog;// 地点,阶段,领域
	/**
	 * loadParams fills these label arrays through getStrs, so entry i is the name of item i in the
	 * matching list, which is how a dialog row index maps back to a list item.
	 */
	public String phases[], districts[], requires[], domains[], keys[],
			objectFileName = "object.dat";
	public AceMoreDialog requiresDialog;// 需求
	public String fundPayment, offerStockPercent, earnPercent,
			endTime, imageData, fileName, projectName, projectDecrip,
			sponsorDesc, oneDescrip, finishTime, projectSponsor;
	/**
	 * Maps a requirement name to its position in listRequire. loadParams seeds it with the first
	 * requirement, and the dialog confirm and setViewInfo replace it. onDestroy sets it to null,
	 * which is why the code that fills it checks for null first.
	 */
	public Map<String, Integer> reqSeletMap = new HashMap<String, Integer>();
	/**
	 * Captured once, when the fragment is built, and used as "today" by the default finish time
	 * and by jugeTime.
	 */
	public Date currentDateTime = new Date(System.currentTimeMillis());
	public TextView tv_finish_time;
	public NoScrollListView lv_fileList, lv_leadfundList, lv_project_noticeList,
			lv_teamList, lv_fileload;
	public FileListAdapter fileAdater;
	public List<FileInfo> listF = new ArrayList<FileInfo>();
	public LeadFundAdapter leadAdater;
	public ProjectNoticeAdapter noticeAdapter;
	public FileLoadAdapter loadAdapter;
	/**
	 * requireIds holds the chosen requirement ids joined with "|". pathName is the file name used
	 * for the attachment currently uploading.
	 */
	public String requireIds = null, pathName;
	/**
	 * These hold the server ids of the current district, phase and domain. They stay 0 until
	 * loadParams picks a first item or the user makes a choice.
	 */
	public int phaseId = 0, districtId = 0, domainId = 0;
	/**
	 * This one response handler serves every post made from this fragment, so it relies on
	 * httpType having been set just before each request. With httpType 2 the returned attachId
	 * goes to fInfo, and with 7 the financeId and createTime go to financeInfo. In both cases that
	 * is whichever entry myHandler created most recently. Any result other than "0000", any JSON
	 * error and any failure hide the loader, show an error and take that entry off its list.
	 */
	private TextHttpResponseHandler mHandler = new TextHttpResponseHandler(
			mParent) {

		// Only a response that AceUtil.judgeStr does not flag is parsed. Otherwise the loader is
		// hidden and nothing else happens, so the entry myHandler added stays in its list.
		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String responseString) {
			mParent.loader.setVisibility(View.GONE);
			if (!AceUtil.judgeStr(responseString)) {
				Log.e("Tag", responseString);
				try {
					JSONObject json = new JSONObject(responseString);
					String result = json.getString("result");
					if (result.equals("0000")) {
						// When httpType is 5 (a notice update), a "0000" result does nothing
						// beyond hiding the loader.
						if (httpType == 2) {
							int attachId = json.getInt("attachId");
							fInfo.setAttachId(attachId);
							fileAdater.notifyDataSetChanged();
						}else if(httpType == 7){
							// The financing file's server id is read from "financeId" and stored
							// in the entry with setId.
							int attachId = json.getInt("financeId");
							String createTime=json.getString("createTime");
							financeInfo.setId(attachId);
							financeInfo.setCreateTime(createTime);
							loadAdapter.setData(listFinance);
							loadAdapter.notifyDataSetChanged();
						}
					} else {
						AceUtil.showErrorMsg(result, mParent);
						updateHttpType();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					AceUtil.showToast(mParent, "出错了");
					updateHttpType();
				}
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {
			// updateHttpType runs before the toast, so the failed entry is gone from the list when
			// the error shows.
			Log.e("fail::::", responseString + ":" + statusCode);
			updateHttpType();
			mParent.loader.setVisibility(View.GONE);

			AceUtil.showToast(mParent, "出错了");
		}

	};

	/**
	 * updateProjectNotice and myHandler set this just before they post, and the shared response
	 * handler reads it when the answer comes back.
	 */
	public int httpType = 0;// 2项目附件，5项目公告，7融资文件
	public boolean isCreateProject = false;
	public boolean isFinancing = true;

	/**
	 * loadParams has to run here, before onCreateView: init writes the default labels it picks,
	 * and getRequires needs the requires array. projectInfo must also exist before setViewInfo or
	 * any picker writes into it.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mParent = (ParentActivity) getActivity();
		projectInfo = new CreateProjectInfo();
		loadParams();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mLayoutInflater = inflater;
		// The layout is inflated with no parent, so it is not attached to container here.
		v = inflater.inflate(R.layout.component_crowfunding_create, null);
		init();
		// This runs after init because the dialog's confirm button writes into
		// tv_crowfunding_project_need, which init finds.
		getRequires();

		return v;
	}

	/**
	 * Builds the multi-choice requirement dialog once per view. The left button accepts between
	 * one and three choices; any other count shows a toast and keeps the dialog open. The right
	 * button only closes it.
	 */
	public void getRequires() {

		requiresDialog = new AceMoreDialog(mParent, requires, "项目需求");
		requiresDialog.setLeftButtonListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no selection map the click does nothing and the dialog stays open.
				if (requiresDialog.selectMap == null) {
					return;
				}
				int count = requiresDialog.selectMap.size();

				if (count == 0) {
					AceUtil.showToast(mParent, "至少选择一个！");
				} else if (count > 3) {
					AceUtil.showToast(mParent, "最多选择3个！");
				} else {
					StringBuilder sbName = new StringBuilder();
					StringBuilder sbId = new StringBuilder();
					List<RequireInfo> rList = new ArrayList<RequireInfo>();
					// The map values are positions in listRequire. The names
					// and ids are joined with "|", e.g. "A|B" and "3|7". A HashMap gives no
					// ordering, so the joined order may differ from the order in which items were
					// picked.
					for (Map.Entry<String, Integer> entry : requiresDialog.selectMap
							.entrySet()) {
						if (entry.getValue().toString().length() < 200) {
							sbName.append(entry.getKey()).append("|");
							sbId.append(listRequire.get(entry.getValue())
									.getId()).append("|");
							rList.add(listRequire.get(entry.getValue()));
						}
					}
					// deleteCharAt drops the trailing "|". count is at least one here, so at least
					// one name was appended.
					String names = sbName.deleteCharAt(sbName.length() - 1)
							.toString();
					requireIds = sbId.deleteCharAt(sbId.length() - 1)
							.toString();
					// projectInfo gets the RequireInfo objects themselves, while requireIds gets
					// only their ids.
					projectInfo.setProjectRequireList(rList);

					tv_crowfunding_project_need.setText(names);
					// reqSeletMap is null only after onDestroy. In that case the label is updated
					// but the dialog is not closed.
					if (reqSeletMap == null) {
						return;
					}
					reqSeletMap.clear();
					// Copying the choice here lets the next open of the dialog start with it
					// checked, through notifyChanged in onClick.
					reqSeletMap.putAll(requiresDialog.selectMap);
					requiresDialog.cancle();

				}
			}
		});
		requiresDialog.setRightButtonListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				requiresDialog.cancle();
			}
		});
	}

	/**
	 * Takes one result that another fragment left in mParent.bundle. Type 1 adds a team member, 2
	 * adds a lead fund and 3 adds a project notice. A null object adds nothing, but the bundle is
	 * still cleared.
	 */
	public void addInfo() {
		if (mParent.bundle != null) {
			int type = mParent.bundle.getInt("type");
			if (type == 1) {
				ProjectMember member = (ProjectMember) mParent.bundle
						.getSerializable("object");
				if (member != null) {
					listProjectM.add(member);
					teamAdapter.setData(listProjectM);
					teamAdapter.notifyDataSetChanged();
					// The header shows the member count, e.g. three members give "团队信息  ( 3 人以上)".
					if (listProjectM.size() > 0) {
						tv_teamCount.setVisibility(View.VISIBLE);
						tv_teamCount.setText("团队信息  ( " + listProjectM.size()
								+ " 人以上)");

					}
				}
			} else if (type == 2) {
				projectLeadInfo member = (projectLeadInfo) mParent.bundle
						.getSerializable("object");
				if (member != null) {
					listProjectL.add(member);
					leadAdater.setData(listProjectL);
					leadAdater.notifyDataSetChanged();
					// The add-lead-fund row stays hidden while a lead fund is listed. deleteLead
					// makes it visible again.
					rl_add_leadfund_info.setVisibility(View.GONE);
				}
			} else if (type == 3) {
				ProjectDynamicInfo member = (ProjectDynamicInfo) mParent.bundle
						.getSerializable("object");
				if (member != null) {
					listProjectD.add(member);
					noticeAdapter.setData(listProjectD);
					noticeAdapter.notifyDataSetChanged();
				}
			}
			// Clearing the bundle lets each result be consumed once, so a later call cannot add
			// the same object twice.
			mParent.bundle = null;
		}

	}

	/**
	 * Finds every view, registers this fragment as the click listener for the pickers and "add"
	 * rows, and binds each list view to an adapter over the matching list field. It then writes
	 * the default labels chosen by loadParams, so it must run after loadParams.
	 */
	public void init() {
		rl_project_abstract = (RelativeLayout) v
				.findViewById(R.id.rl_project_abstract);
		ll_project_abstract_show = (LinearLayout) v
				.findViewById(R.id.ll_project_abstract_show);

		tv_crowfunding_name = (EditText) v
				.findViewById(R.id.tv_crowfunding_name);
		tv_crowfunding_descrip = (EditText) v
				.findViewById(R.id.tv_crowfunding_descrip);
		tv_crowfunding_project_descrip = (EditText) v
				.findViewById(R.id.tv_crowfunding_project_descrip);

		iv_project_pro = (ImageView) v
				.findViewById(R.id.iv_project_pro);
		iv_project_pro.setOnClickListener(this);
		

		rl_crowfunding_location = (RelativeLayout) v
				.findViewById(R.id.rl_crowfunding_location);
		rl_crowfunding_location.setOnClickListener(this);
		tv_crowfunding_location = (TextView) v
				.findViewById(R.id.tv_crowfunding_location);

		rl_crowfunding_stage = (RelativeLayout) v
				.findViewById(R.id.rl_crowfunding_stage);
		rl_crowfunding_stage.setOnClickListener(this);
		tv_crowfunding_stage = (TextView) v
				.findViewById(R.id.tv_crowfunding_stage);

		rl_project_need = (RelativeLayout) v
				.findViewById(R.id.rl_project_need);
		rl_project_need.setOnClickListener(this);
		tv_crowfunding_project_need = (TextView) v
				.findViewById(R.id.tv_crowfunding_project_need);

		tv_crowfunding_startname = (EditText) v
				.findViewById(R.id.tv_crowfunding_startname);
		et_start = (EditText) v.findViewById(R.id.et_start);

		iv_start_pro = (ImageView) v
				.findViewById(R.id.iv_start_pro);
		iv_start_pro.setOnClickListener(this);

		rl_crowfunding_domain = (RelativeLayout) v
				.findViewById(R.id.rl_crowfunding_domain);
		rl_crowfunding_domain.setOnClickListener(this);
		tv_crowfunding_domain = (TextView) v
				.findViewById(R.id.tv_crowfunding_domain);

		rl_team_info = (RelativeLayout) v.findViewById(R.id.rl_team_info);

		tv_teamCount = (TextView) v.findViewById(R.id.tv_teamCount);
		ll_show_teaminfo = (LinearLayout) v
				.findViewById(R.id.ll_show_teaminfo);
		// Only this adapter gets its list when it is built. The others receive theirs through
		// setData when entries arrive.
		teamAdapter = new TeamListAdapter(mParent, listProjectM, mParent, this);
		lv_teamList = (NoScrollListView) v.findViewById(R.id.lv_teamList);
		lv_teamList.setAdapter(teamAdapter);
		// Team members are deleted with a plain tap, while the other lists use a long press.
		lv_teamList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				createDeletDialog(2, position, "删除成员", "删除此成员");
			}
		});
		rl_add_team = (RelativeLayout) v.findViewById(R.id.rl_add_team);
		rl_add_team.setOnClickListener(this);
		rl_invest_highlight = (RelativeLayout) v
				.findViewById(R.id.rl_invest_highlight);

		ll_show_invest_highlight = (LinearLayout) v
				.findViewById(R.id.ll_show_invest_highlight);

		iv_upfile = (ImageView) v.findViewById(R.id.iv_upfile);
		iv_upfile.setOnClickListener(this);

		lv_fileList = (NoScrollListView) v.findViewById(R.id.lv_fileList);
		lv_fileList.setDividerHeight(0);
		fileAdater = new FileListAdapter(mParent);
		fileAdater.setData(listF);
		lv_fileList.setAdapter(fileAdater);

		lv_fileList.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				createDeletDialog(1, position, "删除文件", "删除此文件");
				// Returning false leaves the long press unconsumed, so the list may also handle it
				// as a normal click.
				return false;
			}

		});

		rl_financing_info = (RelativeLayout) v
				.findViewById(R.id.rl_financing_info);
		ll_financing_info = (LinearLayout) v
				.findViewById(R.id.ll_financing_info);
		tv_crowfunding_money = (EditText) v
				.findViewById(R.id.tv_crowfunding_money);
		tv_crowfunding_expect_income = (EditText) v
				.findViewById(R.id.tv_crowfunding_expect_income);

		rl_finish_time = (RelativeLayout) v.findViewById(R.id.rl_finish_time);
		rl_finish_time.setOnClickListener(this);
		tv_finish_time = (TextView) v.findViewById(R.id.tv_finish_time);
		// The finish time starts as today in yyyy-MM-dd form. The same string is passed to
		// AceUtil.setDate when the row is tapped.
		finishTime = DateUtil.formatDatetoString(currentDateTime, "yyyy-MM-dd");
		tv_finish_time.setText(finishTime);
		et_expect_right = (EditText) v.findViewById(R.id.et_expect_right);

		rl_lead_fund = (RelativeLayout) v.findViewById(R.id.rl_lead_fund);
		ll_show_leadfund = (LinearLayout) v
				.findViewById(R.id.ll_show_leadfund);
		leadAdater = new LeadFundAdapter(mParent);
		lv_leadfundList = (NoScrollListView) v
				.findViewById(R.id.lv_leadfundList);
		lv_leadfundList.setAdapter(leadAdater);

		lv_leadfundList.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				createDeletDialog(3, position, "删除领头基金", "删除此领头基金");
				return false;
			}
		});
		rl_add_leadfund_info = (RelativeLayout) v
				.findViewById(R.id.rl_add_leadfund_info);
		rl_add_leadfund_info.setOnClickListener(this);

		rl_project_trends = (RelativeLayout) v
				.findViewById(R.id.rl_project_trends);
		tv_project_notice = (EditText) v.findViewById(R.id.tv_project_notice);
		ll_show_project_trends = (LinearLayout) v
				.findViewById(R.id.ll_show_project_trends);
		noticeAdapter = new ProjectNoticeAdapter(mParent);
		lv_project_noticeList = (NoScrollListView) v
				.findViewById(R.id.lv_project_notice);
		lv_project_noticeList.setAdapter(noticeAdapter);

		lv_project_noticeList
				.setOnItemLongClickListener(new OnItemLongClickListener() {
					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {
						createDeletDialog(4, position, "删除动态", "删除此动态");
						return false;
					}
				});
		lv_project_noticeList.setDividerHeight(0);
		rl_add_project_notice = (RelativeLayout) v
				.findViewById(R.id.rl_add_project_notice);
		rl_add_project_notice.setOnClickListener(this);

		rl_project_fileload = (RelativeLayout) v
				.findViewById(R.id.rl_project_fileload);

		rl_add_fileload = (RelativeLayout) v.findViewById(R.id.rl_add_fileload);
		rl_add_fileload.setOnClickListener(this);

		lv_fileload = (NoScrollListView) v.findViewById(R.id.lv_fileload);
		loadAdapter = new FileLoadAdapter(mParent);
		lv_fileload.setAdapter(loadAdapter);

		lv_fileload.setDividerHeight(0);
		lv_fileload.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				createDeletDialog(5, position, "删除文件", "删除此文件");
				return false;
			}
		});
		ll_show_fileload = (LinearLayout) v.findViewById(R.id.ll_show_fileload);
		btn_finish = (Button) v.findViewById(R.id.btn_finish);

		// These labels show the first item of each parameter list, the defaults that loadParams
		// picked.
		tv_crowfunding_domain.setText(fielStr);
		tv_crowfunding_project_need.setText(reqStr);
		tv_crowfunding_stage.setText(phaStr);
		tv_crowfunding_location.setText(disStr);

		TextView tv_protocol = (TextView) v.findViewById(R.id.tv_protocol);
		// Makes the three agreement titles in the consent text clickable.
		protocolClick(tv_protocol);
	}

	// 修改时,将项目信息填充到页面中
	public void setViewInfo(CreateProjectInfo info) {
		// It writes into the views built by init, so it must be called after onCreateView. The
		// team, lead fund and notice lists are replaced by the info's own list objects, which
		// later additions then extend. Files and financing files are appended to the existing
		// lists instead, so a second call lists them twice.
		if (info.getAttachId() != null) {
			projectInfo.setAttachId(info.getAttachId());
		}
		projectInfo.setAttachName(info.getAttachName());
		tv_crowfunding_name.setText(info.getProjectName());
		tv_crowfunding_descrip.setText(info.getOneDescrip());
		tv_crowfunding_project_descrip.setText(info.getProjectDesc());

		tv_crowfunding_startname.setText(info.getProjectSponsor());
		et_start.setText(info.getSponsorDesc());
		tv_project_notice.setText(info.getProjectNotice());
		if (!AceUtil.judgeStr(info.getFundPayment())) {
			tv_crowfunding_money.setText(info.getFundPayment());
		}
		if (!AceUtil.judgeStr(info.getEndTime())) {
			tv_finish_time.setText(info.getEndTime());
		}
		et_expect_right.setText(info.getOfferStockPercent());
		tv_crowfunding_expect_income.setText(info.getEarnPercent());

		if (info.getListD() != null) {
			listProjectD = info.getListD();
			noticeAdapter.setData(listProjectD);
			noticeAdapter.notifyDataSetChanged();
		}
		if (info.getListL() != null) {
			listProjectL = info.getListL();
			leadAdater.setData(listProjectL);
			leadAdater.notifyDataSetChanged();
			if (listProjectL.size() > 0) {
				rl_add_leadfund_info.setVisibility(View.GONE);
			}
		}
		if (info.getListM() != null) {
			listProjectM = info.getListM();
			teamAdapter.setData(listProjectM);
			teamAdapter.notifyDataSetChanged();
			if (listProjectM.size() > 0) {
				tv_teamCount.setVisibility(View.VISIBLE);
				tv_teamCount.setText("团队信息  ( " + listProjectM.size()
						+ " 人以上)");
			}
		}
		if (info.getListF() != null) {
			listF.addAll(info.getListF());
			fileAdater.setData(listF);
			fileAdater.notifyDataSetChanged();
		}

		// The stored name goes to AceUtil.getBitmapTemp. If a bitmap comes back it is shown, and
		// its PNG bytes are kept as Base64, so an image left unchanged during editing still has
		// data.
		if (!AceUtil.judgeStr(info.getProjectPhoto())) {
			Bitmap bit =AceUtil.getBitmapTemp(info.getProjectPhoto());
			if (bit != null) {
				iv_project_pro.setImageBitmap(bit);
				projectFileName = info.getProjectPhoto();
				projectPictureStr = Base64.encodeToString(bitmapToBytes(bit), 0);
			}
		}

		if (!AceUtil.judgeStr(info.getSponsorImgStr())) {
			Bitmap bit =AceUtil.getBitmapTemp(info.getSponsorImgStr());
			if (bit != null) {
				iv_start_pro.setImageBitmap(bit);
				startFileName = info.getSponsorImgStr();
				pictureStr = Base64.encodeToString(bitmapToBytes(bit), 0);
			}
		}

		if (info.getProjectDistrict() != null) {
			districtId = info.getProjectDistrict().getId();
			disStr = info.getProjectDistrict().getDistrictName();
			tv_crowfunding_location.setText(disStr);
		}
		if (info.getProjectPhase() != null) {
			phaStr = info.getProjectPhase().getPhaseName();
			phaseId = info.getProjectPhase().getId();
			tv_crowfunding_stage.setText(phaStr);
		}
		// Rebuilds the requirement selection from the saved list. Each saved requirement is looked
		// up by id in listRequire, and its position becomes the map value. For example, a saved id
		// found at index 4 gives {name: 4}. A saved id missing from listRequire still shows in the
		// label and in requireIds, but it is not in the map, so it is not pre-checked.
		if (info.getProjectRequireList() != null
				&& info.getProjectRequireList().size() > 0) {
			int lenght = info.getProjectRequireList().size();
			Map<String, Integer> map = new HashMap<String, Integer>();
			StringBuilder sb = new StringBuilder(), ids = new StringBuilder();
			for (int i = 0; i < lenght; i++) {
				String name = info.getProjectRequireList().get(i)
						.getRequireName();
				ids.append(info.getProjectRequireList().get(i).getId()).append("|");
				for (int j = 0; listRequire != null && j < listRequire.size(); j++) {
					// getId returns an object here, so equals compares the id values rather than
					// the references.
					if (listRequire.get(j).getId().equals(info.getProjectRequireList().get(i).getId())) {
						map.put(name, j); // 在listRequire中的位置
					}
				}
				sb.append(name).append("|");
			}
			reqStr = sb.deleteCharAt(sb.length() - 1).toString();
			requireIds = ids.deleteCharAt(ids.length() - 1).toString();

			tv_crowfunding_project_need.setText(reqStr);
			// If the map is gone, returning here also skips the domain, projectId and financing
			// steps below.
			if (reqSeletMap == null) {
				return;
			}
			reqSeletMap.clear();
			reqSeletMap.putAll(map);
		}
		if (info.getProjectField() != null) {
			fielStr = info.getProjectField().getFieldName();
			tv_crowfunding_domain.setText(fielStr);
			domainId = info.getProjectField().getId();

		}
		if (info.getId() != null) {
			// projectId stays 0 for a new project. Every add and delete request sends it.
			projectId = info.getId();
		}
		List<FinanceInfo> listFinan=info.getListFinance();
		if(listFinan!=null&&listFinan.size()>0){
			listFinance.addAll(listFinan);
			loadAdapter.setData(listFinance);
			loadAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Used to turn a cached image back into bytes for Base64. PNG is lossless, so the quality
	 * value of 100 has no effect.
	 */
	public byte[] bitmapToBytes(Bitmap bit) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bit.compress(Bitmap.CompressFormat.PNG, 100, baos);
		byte[] bytes = baos.toByteArray();
		return bytes;
	}

	@Override
	public void onClick(View v) {
		// Request code 1000 with select type 1 is used for project attachments, and 1001 with type
		// 2 for financing files. onActivityResult tells the two apart by the request code.
		switch (v.getId()) {
		case R.id.rl_add_fileload:
			startLoadFile(1001,2);
		
			break;
		case R.id.rl_finish_time:
			AceUtil.setDate(mParent.getLayoutInflater(), tv_finish_time, this,
					null, 1, finishTime);
			break;
		case R.id.iv_upfile:
			startLoadFile(1000,1);
			
			break;
		case R.id.rl_add_leadfund_info:
			// The child fragment receives the current project id through mParent.bundle.
			mParent.bundle = new Bundle();
			mParent.bundle.putInt("Id", projectId);
			mParent.showFragment(10014,
					C_AddLeadFundFragment.class.getName(), this);
			break;
		case R.id.iv_project_pro:
			photoType = 0;
			createPhotoDialog();
			break;
		case R.id.rl_crowfunding_location:
			createDialog("所在地", districts, districtId,
					tv_crowfunding_location, 1);
			break;
		case R.id.rl_crowfunding_stage:
			createDialog("所属阶段", phases, phaseId, tv_crowfunding_stage, 2);
			break;
		case R.id.rl_project_need:
			// The dialog is reset to the stored selection before it opens, so choices left
			// unconfirmed last time are dropped.
			if (requiresDialog != null) {
				requiresDialog.notifyChanged(reqSeletMap);
				requiresDialog.showdilog();
			}
			break;
		case R.id.rl_crowfunding_domain:
			createDialog("所属领域", domains, domainId, tv_crowfunding_domain, 4);
			break;
		case R.id.iv_start_pro:
			photoType = 1;
			createPhotoDialog();
			break;
		case R.id.rl_add_project_notice:
			mParent.bundle = new Bundle();
			mParent.bundle.putInt("Id", projectId);
			mParent.showFragment(10015,
					C_AddProjectTrendsFragment.class.getName(), this);
			break;
		case R.id.rl_add_team:
			mParent.bundle = new Bundle();
			mParent.bundle.putInt("Id", projectId);
			mParent.showFragment(10013,
					C_AddTeamMemberFragment.class.getName(), this);

		// The rl_add_team case has no break and falls into default, which only breaks.
		default:
			break;
		}
	}

	/**
	 * Single-choice picker shared by district (type 1), phase (type 2) and domain (type 4). A
	 * choice stores the item's id and object in projectInfo and updates the label string, e.g.
	 * disStr.
	 */
	private void createDialog(String title, final String[] items,
			int selectId, final TextView tv, final int type) {
		// The checked row is selectId - 1, clamped to 0. So districtId 3 checks row 2, and the
		// starting value 0 checks row 0. The two match only when ids equal list position plus one.
		int indexR = selectId - 1;
		if (indexR < 0) {
			indexR = 0;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(title)
				.setCancelable(true)
				.setSingleChoiceItems(items, indexR,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// Any exception, such as an index outside the list, is only
								// printed, and the dialog stays open without a change.
								try {
									if (type == 1) {
										districtId = listDistrict.get(which)
												.getId();
										projectInfo
												.setProjectDistrict(listDistrict
														.get(which));
										disStr = listDistrict.get(which)
												.getDistrictName();
									} else if (type == 2) {
										phaseId = listPhase.get(which).getId();
										projectInfo.setProjectPhase(listPhase
												.get(which));
										phaStr = listPhase.get(which)
												.getPhaseName();
									} else if (type == 4) {
										domainId = listFiel.get(which).getId();
										projectInfo.setProjectField(listFiel
												.get(which));
										fielStr = listFiel.get(which)
												.getFieldName();
									}
									// The label comes from the items array, which loadParams built
									// in the same order as the list.
									tv.setText(items[which]);
									dialog.cancel();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});

		locationDialog = builder.create();
		locationDialog.show();
	}
	
	
	/**
	 * type tells FileSelectActivity what kind of file to pick. The result comes back to
	 * onActivityResult under request. If no activity can be started, a toast is shown instead.
	 */
	public void startLoadFile(int request,int type){
		Intent intent = new Intent(mParent, FileSelectActivity.class);
		intent.putExtra("type", type);
		try {
			startActivityForResult(intent, request);
		} catch (Exception e) {
			AceUtil.showToast(mParent, "没有文件管理器！");
		}
	}
	
	/**
	 * Returns true when a yyyy-MM-dd string is today or later. Year, month and day are compared in
	 * turn, and the first part that differs decides. For example, equal years with today's month 5
	 * and a selected month 4 return false. Fewer than three numeric parts make parseInt or the
	 * array index throw.
	 */
	public boolean jugeTime(String time) {
		String times[] = time.split("-");
		String currenTimes[] = DateUtil.formatDatetoString(currentDateTime,
				"yyyy-MM-dd").split("-");
		// 依次比较年、月、日
		for (int i = 0; i < 3; i++) {
			int current = Integer.parseInt(currenTimes[i]);
			int selected = Integer.parseInt(times[i]);
			if (current != selected) {
				return current < selected;
			}
		}
		return true;
	}

	
	/**
	 * Posts the notice only when the trends section is visible, the text is not empty and the text
	 * differs from projectInfo's notice. projectInfo is updated before the post, so a later call
	 * with the same text sends nothing, whatever the outcome of this one.
	 */
	public void updateProjectNotice(){
		if(ll_show_project_trends.getVisibility()==View.VISIBLE){
			String projectNotice = tv_project_notice.getText().toString();
			if (!AceUtil.judgeStr(projectNotice)) {
				httpType = 5;
				boolean isUpdate=true;
				if(projectInfo.getProjectNotice()!=null&&projectNotice.equals(projectInfo.getProjectNotice())){
					isUpdate=false;
				}
				if(isUpdate){
					projectInfo.setProjectNotice(projectNotice);
					String keys[] = { "userId", "token", "projectId",
							"projectNotice" };
					Map<String, Object> values = new HashMap<String, Object>();
					values.put("userId", AceApplication.userID);
					values.put("token", AceApplication.token);
					values.put("projectId", projectId);
					values.put("projectNotice", projectNotice);
					
					// This request builds its parameters from an explicit key array with
					// setPostUrl, while the upload posts use setPostUrlByNew.
					HttpUtil.post(HttpUtil.CROWFUNDINGUPDATEPROJECTNOTICE, mHandler, mParent, HttpUtil.setPostUrl(keys, values));

					mParent.loader.setVisibility(View.VISIBLE);
					Log.e("Tag", "更新项目公告：" + values.toString());
				}
				
			} 
		}
	}
	
	/**
	 * Takes back the entry that myHandler added before posting. It removes whichever fInfo or
	 * financeInfo is current, so it relies on no newer upload having replaced it.
	 */
	private void updateHttpType() {
		mParent.loader.setVisibility(View.GONE);
		if (httpType == 2 && fInfo != null) {
			listF.remove(fInfo);
			fileAdater.setData(listF);
			fileAdater.notifyDataSetChanged();
		} else if (httpType == 7 && financeInfo != null) {
			listFinance.remove(financeInfo);
			loadAdapter.setData(listFinance);
			loadAdapter.notifyDataSetChanged();
		}
	}

	private void closeQuietly(InputStream is) {
		if (is != null) {
			try {
				is.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Reads the cached project parameters under the keys "fields", "districts", "phases" and
	 * "requires". It builds the label arrays and picks the first item of each list as the default
	 * id and label. For requirements, this also pre-checks index 0 in reqSeletMap. After the map
	 * is cleared, the lists stay referenced by the fields.
	 */
	public void loadParams() {
		Map<String, List> map = AceTools.getProjectParams();
		if (map != null) {
			listFiel = map.get("fields");
			listDistrict = map.get("districts");
			listPhase = map.get("phases");
			listRequire = map.get("requires");

			districts = getStrs(listDistrict, districts, 1);
			phases = getStrs(listPhase, phases, 2);
			requires = getStrs(listRequire, requires, 3);
			domains = getStrs(listFiel, domains, 4);
			if (listDistrict != null && listDistrict.size() > 0) {
				DistrictInfo info = listDistrict.get(0);
				districtId = info.getId();
				disStr = info.getDistrictName();
			}
			if (listPhase != null && listPhase.size() > 0) {
				PhaseInfo info = listPhase.get(0);
				phaseId = info.getId();
				phaStr = info.getPhaseName();
			}
			if (listRequire != null && listRequire.size() > 0
					&& reqSeletMap != null) {
				RequireInfo info = listRequire.get(0);
				requireIds = "" + info.getId();
				reqStr = info.getRequireName();
				reqSeletMap.put(reqStr, 0);
			}
			if (listFiel != null && listFiel.size() > 0) {
				FieldInfo info = listFiel.get(0);
				domainId = info.getId();
				fielStr = info.getFieldName();

			}

			map.clear();
		}
	}

	/**
	 * The strs argument is replaced by a new array, so only the returned array matters. The type
	 * codes are 1 district, 2 phase, 3 requirement and 4 domain, and any other code leaves every
	 * entry null.
	 */
	public String[] getStrs(List<?> list, String[] strs, int type) {

		int fLenght = list.size();
		strs = new String[fLenght];
		for (int i = 0; i < fLenght; i++) {
			if (type == 1) {
				strs[i] = ((DistrictInfo) list.get(i)).getDistrictName();
			} else if (type == 2) {
				strs[i] = ((PhaseInfo) list.get(i)).getPhaseName();
			} else if (type == 3) {
				strs[i] = ((RequireInfo) list.get(i)).getRequireName();
			} else if (type == 4) {
				strs[i] = ((FieldInfo) list.get(i)).getFieldName();
			}
		}
		return strs;
	}

	/**
	 * Returns false and shows showContent when the number is over 100, e.g. "120". Text that is
	 * empty or not a number makes parseInt throw.
	 */
	public boolean getInteger(String value, String showContent) {
		if (Integer.parseInt(value) > 100) {
			AceUtil.showToast(mParent, showContent);
			return false;
		} else {
			return true;
		}
	}

	/**
	 * 创建图片选择对话框
	 */
	public void createPhotoDialog() {
		// Each entry pairs a label with a method name string. The names are given to
		// AceVerticalDialog together with this fragment.
		AceVerticalDialog dialog = new AceVerticalDialog(mParent, this);
		dialog.setDialogTitle("获取图片");
		dialog.addFunction("选取相册图片", "choosePhotoFromGallery");
		dialog.addFunction("拍摄图片", "choosePhotoFromCamera");
		dialog.showDialog();
	}

	/**
	 * 从相册选取图片
	 */
	public void choosePhotoFromGallerys() {
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		// Request code 100 sends the chosen content Uri back to onActivityResult.
		startActivityForResult(intent, 100);
	}

	/**
	 * 拍照
	 */
	public void choosePhotoFromCameras() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera writes its picture to AceConstant.tmp, and request 101 reads that file back
		// in onActivityResult.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(AceConstant.tmp));
		startActivityForResult(intent, 101);
	}

	/**
	 * Flips all seven sections at once. Each one is shown or hidden according to its own flag, and
	 * then the flag is inverted.
	 */
	public void setShow() {
		if (isShowTeamInfo) {
			ll_show_teaminfo.setVisibility(View.VISIBLE);
			isShowTeamInfo = false;
		} else {
			ll_show_teaminfo.setVisibility(View.GONE);
			isShowTeamInfo = true;
		}

		if (isShowInvestHighlight) {
			ll_show_invest_highlight.setVisibility(View.VISIBLE);
			isShowInvestHighlight = false;
		} else {
			ll_show_invest_highlight.setVisibility(View.GONE);
			isShowInvestHighlight = true;
		}
		if (isShowFinancingInfo) {
			ll_financing_info.setVisibility(View.VISIBLE);
			isShowFinancingInfo = false;
		} else {
			ll_financing_info.setVisibility(View.GONE);
			isShowFinancingInfo = true;
		}
		if (isShowLeadFundInfo) {
			ll_show_leadfund.setVisibility(View.VISIBLE);
			isShowLeadFundInfo = false;
		} else {
			ll_show_leadfund.setVisibility(View.GONE);
			isShowLeadFundInfo = true;
		}
		if (isShowProjectTrends) {
			ll_show_project_trends.setVisibility(View.VISIBLE);
			isShowProjectTrends = false;
		} else {
			ll_show_project_trends.setVisibility(View.GONE);
			isShowProjectTrends = true;
		}
		if (isShowProjectAbstract) {
			ll_project_abstract_show.setVisibility(View.VISIBLE);
			isShowProjectAbstract = false;
		} else {
			ll_project_abstract_show.setVisibility(View.GONE);
			isShowProjectAbstract = true;
		}
		if (isShowProjectFileLoad) {
			ll_show_fileload.setVisibility(View.VISIBLE);
			isShowProjectFileLoad = false;
		} else {
			ll_show_fileload.setVisibility(View.GONE);
			isShowProjectFileLoad = true;
		}
	}

	/**
	 * Sets every flag to false except the one for type, which keeps its value (1 abstract, 2 team,
	 * 3 highlights, 4 financing, 5 lead fund, 6 trends, 7 financing files). For example,
	 * setShowBoolean(2) followed by setShow hides every section but the team, which toggles
	 * according to its own flag.
	 */
	public void setShowBoolean(int type) {
		if (type != 1) {
			isShowProjectAbstract = false;
		}
		if (type != 2) {
			isShowTeamInfo = false;
		}
		if (type != 3) {
			isShowInvestHighlight = false;
		}
		if (type != 4) {
			isShowFinancingInfo = false;
		}
		if (type != 5) {
			isShowLeadFundInfo = false;
		}
		if (type != 6) {
			isShowProjectTrends = false;
		}
		if (type != 7) {
			isShowProjectFileLoad = false;
		}

	}

	public byte[] photoBytes;
	public String financeName;//融资文件名称
	public String file_Name = null;
	public int projectId = 0;//项目ID

	/**
	 * Copies the stream in 256-byte chunks until read returns 0 or -1. The result is kept in
	 * photoBytes for loadBase64String and for the preview drawable.
	 */
	public void loadPhotoBytes(ByteArrayInputStream picStream) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int count = 0;
		byte[] buff = new byte[256];
		while ((count = picStream.read(buff, 0, 256)) > 0) {
			baos.write(buff, 0, count);
		}
		photoBytes = baos.toByteArray();
		baos.reset();
	}


	@Override
	public Activity getParentActivity() {
		return mParent;
	}


	@Override
	public void setUpdateValues(String values, int type) {
		
	}

	public void clear(List<?>lists){
		if(lists!=null){
			lists.clear();
		}
	}

	/**
	 * Clears the lists and label arrays and releases the requirement dialog. Callbacks that run
	 * later see reqSeletMap as null.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		clear(listProjectM);
		clear(listProjectL);
		clear(listDistrict);
		districts=null;
		clear(listPhase);
		phases=null;
		clear(listRequire);
		clear(listFiel);
		requires = null;
		domains = null;
		if (reqSeletMap != null) {
			reqSeletMap.clear();
		}
		reqSeletMap=null;
		requiresDialog.clear();
		requiresDialog = null;
	
	}

	/**
	 * Shared delete confirmation. type selects the list: 1 project file, 2 member, 3 lead fund, 4
	 * notice and 5 financing file. position is fixed when the dialog opens.
	 */
	private void createDeletDialog(final int type, final int position,
			String title, String content) {
		View dialogView = mLayoutInflater.inflate(
				R.layout.chatdelet_dialog_view, null);
		final Dialog dialog = new Dialog(mParent, R.style.NoTitleDialog);

		TextView tv_name = (TextView) dialogView.findViewById(R.id.tv_name);
		tv_name.setText(title);
		Button btn_delete = (Button) dialogView.findViewById(R.id.btn_delete);
		btn_delete.setText(content);
		btn_delete.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (type == 1) {
					deleteFile(position);
				} else if (type == 2) {
					deleteMember(position);
				}else if(type==3){
					deleteLead(position);
				}else if(type==4){
					deleteDynamic(position);
				}else if(type==5){
					deleteFinanceFile(position);
				}
				if (dialog != null) {
					dialog.cancel();
				}
			}
		});

		dialog.setContentView(dialogView);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	// 删除项目附件文件
	private void deleteFile(final int position) {
		// Sends projectId and the file's attachId. The row is removed only on "0000": other codes
		// show the error and keep the row, and a null json only hides the loader.
		FileInfo info = listF.get(position);
		int attachId = info.getAttachId();
		Map<String, Object> values = new HashMap<String, Object>();
		values.put("projectId", projectId);
		values.put("attachId", attachId);
		HttpHelper<FileInfo> helper = new HttpHelper<FileInfo>(mParent,
				HttpUtil.CrowFundingREMOVEATTACHMENT, values);
		helper.setOnJsonDataReturnListener(new HttpHelper.OnJsonDataReturnListener() {

			@Override
			public void OnJsonDataReturned(JSONObject json,
					String responseString) {
				mParent.loader.setVisibility(View.GONE);
				if (json != null) {
					try {
						String result = json.getString("result");
						if (result.equals("0000")) {
							listF.remove(position);
							fileAdater.setData(listF);
							fileAdater.notifyDataSetChanged();
						} else {
							AceUtil.showErrorMsg(result, mParent);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} 
			}

		});
		mParent.loader.setVisibility(View.VISIBLE);
		helper.requestDataByNew();
	}

	// 删除团队成员
	private void deleteMember(final int position) {
		// Same pattern as deleteFile, keyed by memberId. The team count header is not refreshed
		// here.
		ProjectMember member = listProjectM.get(position);
		int Id = member.getId();
		Map<String, Object> values = new HashMap<String, Object>();
		values.put("projectId", projectId);
		values.put("memberId", Id);
		HttpHelper<ProjectMember> helper = new HttpHelper<ProjectMember>(
				mParent, HttpUtil.CrowFundingREMOVEMEMBER, values);
		helper.setOnJsonDataReturnListener(new HttpHelper.OnJsonDataReturnListener() {

			@Override
			public void OnJsonDataReturned(JSONObject json,
					String responseString) {
				mParent.loader.setVisibility(View.GONE);
				if (json != null) {
					try {
						String result = json.getString("result");
						if (result.equals("0000")) {
							listProjectM.remove(position);
							teamAdapter.setData(listProjectM);
							teamAdapter.notifyDataSetChanged();
						} else {
							AceUtil.showErrorMsg(result, mParent);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} 
			}

		});
		mParent.loader.setVisibility(View.VISIBLE);
		helper.requestDataByNew();
	}

	// 删除领头基金
	private void deleteLead(final int position) {
		// Same pattern, keyed by leadFundId. On success the add row reappears so another lead fund
		// can be added.
		projectLeadInfo member = listProjectL.get(position);
		int Id = member.getId();
		Map<String, Object> values = new HashMap<String, Object>();
		values.put("projectId", projectId);
		values.put("leadFundId", Id);
		HttpHelper<projectLeadInfo> helper = new HttpHelper<projectLeadInfo>(
				mParent, HttpUtil.CrowFundingREMOVELEADFUND, values);
		helper.setOnJsonDataReturnListener(new HttpHelper.OnJsonDataReturnListener() {

			@Override
			public void OnJsonDataReturned(JSONObject json,
					String responseString) {
				mParent.loader.setVisibility(View.GONE);
				if (json != null) {
					try {
						String result = json.getString("result");
						if (result.equals("0000")) {
							listProjectL.remove(position);
							leadAdater.setData(listProjectL);
							leadAdater.notifyDataSetChanged();
							rl_add_leadfund_info.setVisibility(View.VISIBLE);
						} else {//出错
							AceUtil.showErrorMsg(result, mParent);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} 
			}

		});
		mParent.loader.setVisibility(View.VISIBLE);
		helper.requestDataByNew();
	}

	// 删除项目动态
	private void deleteDynamic(final int position) {
		// Same pattern, keyed by dynamicId, removing from the notice list.
		ProjectDynamicInfo member = listProjectD.get(position);
		int Id = member.getId();
		Map<String, Object> values = new HashMap<String, Object>();
		values.put("projectId", projectId);
		values.put("dynamicId", Id);
		HttpHelper<ProjectDynamicInfo> helper = new HttpHelper<ProjectDynamicInfo>(
				mParent, HttpUtil.CrowFundingREMOVEDYNAMIC, values);
		helper.setOnJsonDataReturnListener(new HttpHelper.OnJsonDataReturnListener() {

			@Override
			public void OnJsonDataReturned(JSONObject json,
					String responseString) {
				mParent.loader.setVisibility(View.GONE);
				if (json != null) {
					try {
						String result = json.getString("result");
						if (result.equals("0000")) {
							listProjectD.remove(position);
							noticeAdapter.setData(listProjectD);
							noticeAdapter.notifyDataSetChanged();
						} else {//出错
							AceUtil.showErrorMsg(result, mParent);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} 
			}
		});
		mParent.loader.setVisibility(View.VISIBLE);
		helper.requestDataByNew();
	}

	// 删除融资文件
	private void deleteFinanceFile(final int position) {
		// Same pattern, keyed by financeId. The id is the one that mHandler stored when the upload
		// was registered.
		FinanceInfo member = listFinance.get(position);
		int Id = member.getId();
		Map<String, Object> values = new HashMap<String, Object>();
		values.put("projectId", projectId);
		values.put("financeId", Id);
		HttpHelper<FileInfo> helper = new HttpHelper<FileInfo>(
				mParent, HttpUtil.REMOVEFINANCEATTACHMENT, values);
		helper.setOnJsonDataReturnListener(new HttpHelper.OnJsonDataReturnListener() {

			@Override
			public void OnJsonDataReturned(JSONObject json,
					String responseString) {
				mParent.loader.setVisibility(View.GONE);
				if (json != null) {
					try {
						String result = json.getString("result");
						if (result.equals("0000")) {
							listFinance.remove(position);
							loadAdapter.setData(listFinance);
							loadAdapter.notifyDataSetChanged();
						} else {//出错
							AceUtil.showErrorMsg(result, mParent);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} 
			}
		});
		mParent.loader.setVisibility(View.VISIBLE);
		helper.requestDataByNew();
	}

	// 处理图片和文件选择的返回结果
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed picks are ignored, whatever the request code.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		if (requestCode == 100
				|| requestCode == 101) {
			Uri uri =null;
			// code 1 for a gallery Uri or 2 for the camera file is passed to
			// AceUtil.compressBitmap along with the temporary file.
			int code=1;
			
			if (requestCode == 100
					&& data != null) {
				uri = data.getData();
			}else if(requestCode == 101){
				uri = Uri.fromFile(AceConstant.tmp);
				code=2;
			}
			if (uri != null) {
				ContentResolver cr = getActivity().getContentResolver();
				try {
					InputStream is = cr.openInputStream(uri);
					ByteArrayInputStream picStream = AceUtil
							.compressBitmap(is, AceConstant.tmp, code);

					// The compressed image is checked against FileUploadTask.proMax, and the
					// message speaks of 3 MB. A larger image is dropped before any field changes.
					if (picStream.available() > FileUploadTask.proMax) {// 图片最大为3兆
						AceUtil.showToast(mParent, "头像不能大于3兆！");
						return;
					}
					// loadPhotoBytes must run before loadBase64String, which encodes photoBytes
					// into imageData. The Base64 text then goes to the field chosen by photoType.
					loadPhotoBytes(picStream);
					loadBase64String();
					if(photoType == 0){
						projectPictureStr=imageData;
					}else{
						pictureStr=imageData;
					}
					Drawable picture = Drawable.createFromStream(
							new ByteArrayInputStream(photoBytes), "temp");

					if (photoType == 0) {
						iv_project_pro.setImageDrawable(picture);
					} else {
						iv_start_pro.setImageDrawable(picture);
					}
				} catch (Exception e) {
					e.printStackTrace();
					AceUtil.showToast(getActivity(), "图片读取失败，请重新选择！");
				}

			}
		} else if(requestCode == 1000){
			// The stream opened here is used only for the size check against
			// FileUploadTask.fileMax, and the message speaks of 15 MB. loadFile works from the
			// Uri's path, and the stream is closed in finally.
			Uri uri =data.getData();
			if(uri!=null){
				ContentResolver cr = getActivity().getContentResolver();
				InputStream is = null;
				try {
					is = cr.openInputStream(uri);
					int fileSize=is.available();
					if(fileSize>FileUploadTask.fileMax){
						AceUtil.showToast(mParent, "文件不能大于15兆！");
					}else{
						loadFile(uri);
					}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				closeQuietly(is);
			}
			}
		}else if(requestCode == 1001){//融资文件
			// Same size check for financing files, which then go to loadFinanceFile.
			Uri uri =data.getData();
			if(uri!=null){
				ContentResolver cr = getActivity().getContentResolver();
				InputStream is = null;
				try {
					is = cr.openInputStream(uri);
					int fileSize=is.available();
					if(fileSize>FileUploadTask.fileMax){
						AceUtil.showToast(mParent, "文件不能大于15兆！");
					}else{
						loadFinanceFile(uri);
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					closeQuietly(is);
				}
			}
		}
	}

	/**
	 * attachType is sent as "attachType" when the attachment is registered, and financeType is
	 * sent as "financeType".
	 */
	public int attachType;//0文档，1幻灯片，2PDF
	public int financeType;//0PDF，1幻灯片
	/**
	 * The newest attachment and financing entries added by myHandler. mHandler fills in their
	 * server ids, and updateHttpType removes them on failure.
	 */
	public FileInfo fInfo; 
	public FinanceInfo financeInfo; 
	/**
	 * The extension decides attachType: doc or docx give 0, ppt or pptx give 1, and pdf gives 2.
	 * The match is case-sensitive, so "PDF" gets the unsupported toast. When fileType returns null
	 * nothing is uploaded and no message is shown.
	 */
	private void loadFile(Uri uri)throws FileNotFoundException{
		String path = uri.getPath();
		String fileType = fileType(path);
		// This must follow fileType(path), which is where file_Name is set for this file.
		pathName = file_Name;
		attachType=0;
		 if(!AceUtil.judgeStr(fileType)){
			 if(fileType.equals("docx")||fileType.equals("doc")){//文档文本格式(word)
					attachType=0;
				}else if(fileType.equals("pptx")||fileType.equals("ppt")){//幻灯片格式
					attachType=1;
				}else if(fileType.equals("pdf")){//PDF格式
					attachType=2;
				}else{
					AceUtil.showToast(mParent, "暂时不支持"+fileType+"格式");
					return;
				}
			 
			 mParent.loader.setVisibility(View.VISIBLE);
			 // The last argument, 0, is the upload mode for project attachments. Financing files
			 // use 1.
			 FileUploadTask task=new FileUploadTask(HttpUtil.CROWFUNDINGATTACHUPLOAD, path, myHandler, mParent, 0);
			 task.execute();
		 }
	}
	

	/**
	 * Financing files accept pdf as type 0 and ppt or pptx as type 1. Word files, accepted as
	 * attachments, are rejected here.
	 */
	private void loadFinanceFile(Uri uri)throws FileNotFoundException{
		String path = uri.getPath();
		String fileType = fileType(path);
		financeType=0;
		financeName=file_Name;
		 if(!AceUtil.judgeStr(fileType)){
			 if(fileType.equals("pdf")){//PDF格式
				 financeType=0;
				}else if(fileType.equals("pptx")||fileType.equals("ppt")){//幻灯片格式
					financeType=1;
				}else{
					AceUtil.showToast(mParent, "暂时不支持"+fileType+"格式");
					return;
				}
			 
			 mParent.loader.setVisibility(View.VISIBLE);
			 FileUploadTask task=new FileUploadTask(HttpUtil.FINANCEUPLOAD, path, myHandler, mParent, 1);
			 task.execute();
		 }
	}
	
	/**
	 * Takes the text after the last "/" as the file name and the part after its last "." as the
	 * extension. For example, "/docs/plan.v2.pdf" gives file_Name "plan.v2.pdf" and returns "pdf".
	 * A name without a dot, like "readme", returns itself and is then rejected as unsupported. A
	 * name such as "..." splits to nothing and shows a toast. A path whose only "/" is at index 0
	 * returns null.
	 */
	private String fileType(String path){
		if(!AceUtil.judgeStr(path)){
			// This sets projectInfo's attachment name to the full path for financing files as
			// well.
			projectInfo.setAttachName(path);
			 int lastIndex=path.lastIndexOf("/");
			 Log.e("Tag",path);
			 if(lastIndex>0){
				 file_Name = path.substring(lastIndex + 1,
						 path.length());
				 if(!AceUtil.judgeStr(file_Name)){
					 String[] strs = file_Name.split("\\."); 
					 if (strs.length > 0) {
						 return strs[strs.length - 1];
					 }else{
						 AceUtil.showToast(mParent, "暂时不支持此类文件");
					 }
				 }
				 
			 }
		}
		return null;
	}
	
	private void loadBase64String() {
		// The name is "head" plus the current time in milliseconds, and it becomes the stored name
		// of the project or sponsor image, depending on photoType.
		fileName = "head" + System.currentTimeMillis();
		
		if (photoType == 1) {
			startFileName=fileName;
		}else{
			projectFileName=fileName;
		}
		// The bytes are saved under that name through AceUtil.saveContentToSd, and then encoded
		// into imageData.
		AceUtil.saveContentToSd(photoBytes, fileName,
				1);
		
		imageData = Base64.encodeToString(photoBytes, 0);
	}

	/**
	 * The label strings for the current district, requirements, phase and domain. loadParams sets
	 * them, and pickers and setViewInfo update them.
	 */
	public String disStr, reqStr, phaStr, fielStr;
	/**
	 * For each image, the stored file name and its Base64 data. setViewInfo fills them from a
	 * saved project, and loadBase64String and onActivityResult fill them after a new pick.
	 */
	public String projectFileName = null, startFileName = null, projectPictureStr, pictureStr;
	/**
	 * Runs when an upload reports back. arg1 1000 means a project attachment and 1002 a financing
	 * file, and msg.obj is the returned file string. The entry is added to its list before it is
	 * registered through mHandler, and only the latest one stays in fInfo or financeInfo.
	 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg!=null) {
				if(msg.arg1==1000){
					// httpType is set before the post so mHandler stores the returned attachId on
					// this fInfo.
					httpType=2;
					String fileName = (String) msg.obj;
					fInfo=new FileInfo(pathName, 0, fileName);
					listF.add(fInfo);
					Map<String, Object> values = new HashMap<String, Object>();
					values.put("userId", AceApplication.userID);
					values.put("token", AceApplication.token);
					values.put("projectId", projectId);
					values.put("attachName", pathName);
					values.put("attachType", attachType);
					values.put("attachStr", fileName);
					// The attachment is registered under its display name pathName, its type code
					// and the uploaded string.
					HttpUtil.post(HttpUtil.CROWFUNDINGADDATTACHMENT, mHandler, mParent, HttpUtil.setPostUrlByNew(values));
				}else if(msg.arg1==1002){
					// httpType 7 makes mHandler set financeInfo's id and createTime on success.
					httpType=7;
					String fileurl = (String) msg.obj;
					financeInfo=new FinanceInfo(financeName, fileurl, 0, financeType); 
					listFinance.add(financeInfo);
					Map<String, Object> values = new HashMap<String, Object>();
					values.put("userId", AceApplication.userID);
					values.put("token", AceApplication.token);
					values.put("projectId", projectId);
					values.put("financeName", financeName);
					values.put("financeUrl", fileurl);
					values.put("financeType", financeType);
					HttpUtil.post(HttpUtil.CREATEFINANCEATTACHMENT, mHandler, mParent, HttpUtil.setPostUrlByNew(values));
				}
			}
			
		};
	};

	public CreateProjectInfo projectInfo;// 项目
	/**
	 * The same list object is handed to loadAdapter, so the changes that follow only need a
	 * notify.
	 */
	public List<FinanceInfo> listFinance= new ArrayList<FinanceInfo>();
	public TextView tv_teamCount;
	
	//协议
	public void protocolClick(TextView tv){
		String userAgreement="《用户服务协议》";
		String investorRule="《融资人规则》";
		String risks="《信息披露规则》";
		
		String agreementText="我承诺以上登记的所有信息属实，并对虚假信息产生的一切后果负责。点击提交表示同意";
		int agreementStarts=agreementText.length()-1;
		int agreementStart=agreementStarts+1;
		int agreementEnd=agreementStart+userAgreement.length()-1;
		int rules=agreementEnd+1;
		int ruleEnd=rules+investorRule.length()-1;
		int risk=ruleEnd+1;
		int riskEnd=risk+risks.length()-1;
		
		String text=agreementText+userAgreement+investorRule+risks;
		
		// Opaque dark blue, applied to the link text by Clickable.updateDrawState.
		int ruleColor = Color.argb(255, 23, 42, 135);
		
		SpannableString ss = new SpannableString(text);
		ss.setSpan(new Clickable(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				openAgreement(2);
			}
		},ruleColor), agreementStart, agreementEnd+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(new Clickable(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				openAgreement(4);
			}
		},ruleColor), rules, ruleEnd+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(new Clickable(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				openAgreement(5);
			}
		},ruleColor), risk, riskEnd+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv.setText(ss);
		// ClickableSpan only receives taps when the TextView has a link movement method. This one
		// comes from TextViewFixTouchConsume.
		tv.setMovementMethod(TextViewFixTouchConsume.LocalLinkMovementMethod
				.getInstance());
	}
	/**
	 * A span that forwards taps to a plain click listener and draws its text in the given color
	 * without an underline.
	 */
	class Clickable extends ClickableSpan implements OnClickListener {  
        public final View.OnClickListener mListener;  
        public int color;  
        public Clickable(View.OnClickListener listener,int color) {  
            mListener = listener;  
            this.color = color;
        }  
        
        @Override  
        public void onClick(View v) {  
            mListener.onClick(v);  
        }  
          
        @Override    
        public void updateDrawState(TextPaint ds) {// 设置链接的绘制样式    
        	ds.setColor(color);
        	ds.setUnderlineText(false); // 去掉下划线    
        }    
    } 
	
	/**
	 * Puts the text of the chosen agreement on mParent.text and then opens the AceAgreement
	 * fragment with code 10125. The codes used here are 2 for the user agreement, 4 for the
	 * financing rules and 5 for the disclosure rules.
	 */
	public void openAgreement(int agreement){
		mParent.text = AceTools.getAgreement(agreement);
  		mParent.showFragment(10125, AceAgreement.class.getName(), this);
	}
}
