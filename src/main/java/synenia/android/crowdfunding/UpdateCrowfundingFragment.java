/*
 * Edits an existing crowfunding project whose id comes from the hosting activity's bundle. On the
 * first onStart it wires the section rows and finish button, then loads data as a chain of
 * requests: project info first, then team members, attachments, lead funds, dynamics and finance
 * records, each started from the previous response's callback. Finish either posts the update
 * directly or, for a project whose publishState is 1 or 2, asks for confirmation first. The update
 * and a follow-up apply request share one response handler, which tells them apart by httpType and
 * goes back once the apply step succeeds.
 */
package synenia.android.crowdfunding;

import synenia.android.AceApplication;
import synenia.android.AceDialog;
import synenia.android.R;
import synenia.entity.CreateProjectInfo;
import synenia.entity.FileInfo;
import synenia.entity.FinanceInfo;
import synenia.entity.ProjectDynamicInfo;
import synenia.entity.ProjectMember;
import synenia.entity.projectLeadInfo;
import synenia.library.http.TextHttpResponseHandler;
import synenia.util.AceUtil;
import synenia.util.HttpHelper;
import synenia.util.HttpUtil;
import synenia.util.ImageLoaderManager;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateCrowfundingFragment extends CreateOrUpdateParentFragment {

	/**
	 * Guards the listener wiring and the load chain so they run once per fragment instance. The
	 * lists below are only ever appended to, so a second load would duplicate their entries.
	 */
	boolean isFrist = true;
	/**
	 * Tells the shared handler which request answered: updateProject sets it to 1, and the handler
	 * sets it to 6 before posting the apply request.
	 */
	private int httpType = 0;
	private int pojectState;
	/**
	 * Taken from the loaded project info; a value of 1 or 2 makes the finish button show the
	 * confirmation dialog before updating.
	 */
	private int publishState;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without a bundle, projectId keeps the value it already holds from the parent class.
		if (mParent.bundle != null) {
			projectId = mParent.bundle.getInt("projectId");
			Log.e("projectId", projectId + "");
		}
	}

	/**
	 * Shared by the update post and the apply post, so its success path branches on httpType
	 * rather than on the URL.
	 */
	private TextHttpResponseHandler handler = new TextHttpResponseHandler(
			mParent) {
		@Override
		public void onSuccess(int statusCode, Header[] headers,
							  String responseString) {
			mParent.loader.setVisibility(View.GONE);
			// An empty response body, as judged by AceUtil.judgeStr, only hides the loader.
			if (!AceUtil.judgeStr(responseString)) {
				Log.e("Tag", responseString);

				JSONObject json;
				try {
					json = new JSONObject(responseString);
					String str = json.getString("result");
					// "0000" is the success code. Trace: updateProject sets httpType 1, update
					// succeeds, httpType becomes 6 and the apply request is posted, apply
					// succeeds, and the else branch goes back.
					if (str.equals("0000")) {
						if (httpType == 1) {
							httpType = 6;
							String[] keys = {"userId", "token", "projectId"};
							Map<String, Object> values = new HashMap<String, Object>();
							values.put(keys[0], AceApplication.userID);
							values.put(keys[1], AceApplication.token);
							values.put(keys[2], projectId);
							HttpUtil.post(HttpUtil.CROWFUNDINGAPPLYPROJECT, handler, mParent, HttpUtil.setPostUrl(keys, values));

						} else {
							mParent.onBackPressed();
						}

					} else {
						// A non-success code or unparsable JSON only hides the loader and shows no
						// message. httpType is left as it was, and the next updateProject resets
						// it to 1 anyway.
						updateHttpType();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					updateHttpType();
				}
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
							  String responseString, Throwable throwable) {
			// Any transport failure hides the loader and shows a generic error toast, whichever
			// request failed.
			Log.e("fail::::", responseString + ":" + statusCode);
			updateHttpType();
			mParent.loader.setVisibility(View.GONE);
			AceUtil.showToast(mParent, "出错了");

		}
	};

	@Override
	public void onStart() {
		super.onStart();
		if (mParent != null) {
			mParent.titleBarName.setText("修改项目");
		}
		if (isFrist) {
			rl_project_abstract.setOnClickListener(new MyOnclick());
			rl_team_info.setOnClickListener(new MyOnclick());
			rl_invest_highlight.setOnClickListener(new MyOnclick());
			rl_financing_info.setOnClickListener(new MyOnclick());
			rl_lead_fund.setOnClickListener(new MyOnclick());
			rl_project_trends.setOnClickListener(new MyOnclick());
			btn_finish.setOnClickListener(new MyOnclick());
			rl_project_fileload.setOnClickListener(new MyOnclick());
			loadCrowParams();
			isFrist = false;
		}
		// Runs on every onStart, unlike the one-time block above.
		addInfo();
	}

	/**
	 * Fetches the project record, fills the form through setViewInfo and the two images, and
	 * stores projectState and publishState for later use.
	 */
	private void loadCrowParams() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("projectId", projectId);
		HttpHelper<CreateProjectInfo> helper = new HttpHelper<CreateProjectInfo>(
				mParent, HttpUtil.CrowFundingProjectInfo, map);
		helper.setOnJsonDataReturnListener(new HttpHelper.OnJsonDataReturnListener() {

			@Override
			public void OnJsonDataReturned(JSONObject json, String result) {
				String key;
				if (json != null) {
					try {
						key = json.getString("result");
						if (key.equals("0000")) {
							Log.e("UpdateCrowFundingFragment", result);
							if (AceApplication.isDebug) {
								Log.e("UpdateCrowFundingFragment", result);
							}

							String str = json.getString("projectInfo").toString();
							CreateProjectInfo info = AceUtil.convert(str,
									CreateProjectInfo.class);
							if (info != null) {
								setViewInfo(info);
								ImageLoaderManager.chatDisImage(info.getProjectPhoto(), iv_project_pro);
								ImageLoaderManager.chatDisImage(info.getSponsorPhoto(), iv_start_pro);
								tv_crowfunding_descrip.setText(info
										.getProjectSummary());
								pojectState = info.getProjectState();
								btn_finish.setText("修改并提交审核");
								publishState = info.getPublishState();

							}
						} else {
							AceUtil.showErrorMsg(key, mParent);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// Starts the list chain whether or not the project info loaded, so an error here
				// does not block the lists.
				getListInfo(HttpUtil.GRIDTEAMMEMBER, 1);
			}
		});
		helper.requestDataByNew();
	}

	/**
	 * type selects the JSON key to read, the element class, and the list and adapter to fill. Each
	 * success starts the next type (1→2→3→4→5), and type 5 ends the chain. An error code or a
	 * JSONException stops the chain at that step, and later lists stay empty.
	 */
	private void getListInfo(String url, final int type) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("projectId", projectId);
		HttpHelper<ProjectMember> helper = new HttpHelper<ProjectMember>(
				mParent, url, map);
		helper.setOnJsonDataReturnListener(new HttpHelper.OnJsonDataReturnListener() {

			@Override
			public void OnJsonDataReturned(JSONObject json, String result) {
				String key;
				if (json != null) {
					try {
						key = json.getString("result");
						if ("0000".equals(key)) {
							if (type == 1) {
								String str = json.getString("projectMemberList");
								JSONArray Jsonarray = new JSONArray(str);
								int lenght = Jsonarray.length();
								for (int i = 0; i < lenght; i++) {
									String string = Jsonarray.getString(i)
											.toString();
									ProjectMember Project = AceUtil.convert(
											string, ProjectMember.class);
									listProjectM.add(Project);

								}
								teamAdapter.setData(listProjectM);
								teamAdapter.notifyDataSetChanged();
								getListInfo(HttpUtil.GRIDMYPROJECTATTACHMENT, 2);
							} else if (type == 2) {
								String str = json.getString("attachmentList");
								JSONArray Jsonarray = new JSONArray(str);
								int lenght = Jsonarray.length();
								for (int i = 0; i < lenght; i++) {
									String string = Jsonarray.getString(i)
											.toString();
									FileInfo Project = AceUtil.convert(string,
											FileInfo.class);
									listF.add(Project);

								}
								fileAdater.setData(listF);
								fileAdater.notifyDataSetChanged();
								getListInfo(HttpUtil.GRIDLEADFUND, 3);
							} else if (type == 3) {
								String str = json
										.getString("projectLeadFundList");
								JSONArray Jsonarray = new JSONArray(str);
								int lenght = Jsonarray.length();
								for (int i = 0; i < lenght; i++) {
									String string = Jsonarray.getString(i)
											.toString();
									projectLeadInfo Project = AceUtil.convert(
											string, projectLeadInfo.class);
									listProjectL.add(Project);

								}
								leadAdater.setData(listProjectL);
								leadAdater.notifyDataSetChanged();
								// Once any lead fund exists, the add-lead-fund row is hidden. With
								// an empty list it keeps its current visibility.
								if(listProjectL.size()>0){
									rl_add_leadfund_info.setVisibility(View.GONE);
								}
								getListInfo(HttpUtil.GRIDPROJECTDYNAMIC, 4);
							} else if (type == 4) {
								String str = json
										.getString("projectDynamicList");
								JSONArray Jsonarray = new JSONArray(str);
								int lenght = Jsonarray.length();
								for (int i = 0; i < lenght; i++) {
									String string = Jsonarray.getString(i)
											.toString();
									ProjectDynamicInfo Project = AceUtil
											.convert(string,
													ProjectDynamicInfo.class);
									listProjectD.add(Project);
								}
								noticeAdapter.setData(listProjectD);
								noticeAdapter.notifyDataSetChanged();
								getListInfo(HttpUtil.GRIDPROJECTFINANCELIST, 5);

							} else if (type == 5) {
								String str = json.getString("financeList");
								JSONArray Jsonarray = new JSONArray(str);
								int lenght = Jsonarray.length();
								for (int i = 0; i < lenght; i++) {
									String string = Jsonarray.getString(i)
											.toString();
									FinanceInfo Project = AceUtil.convert(
											string, FinanceInfo.class);
									listFinance.add(Project);
								}
								loadAdapter.setData(listFinance);
								loadAdapter.notifyDataSetChanged();

							}
						} else {
							AceUtil.showErrorMsg(key, mParent);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			}
		});
		helper.requestDataByNew();
	}

	/**
	 * Confirmation shown before updating a project whose publishState is 1 or 2. Only the right
	 * button runs updateProject, and both buttons close the dialog.
	 */
	public void createDeleteDialog() {
		final AceDialog dialog = new AceDialog(mParent, false);
		dialog.setDialogTitle("温馨提示");
		dialog.setDialogContent("此项目已正式发布，现在修改会使项目暂停重新审核！");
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
				updateProject();
				if (dialog != null) {
					dialog.cancelDialog();
				}

			}
		}, "确定");
		dialog.showDialog();
	}

	/**
	 * Reads the form and checks the required fields in a fixed order. The first empty one shows
	 * its toast and returns false without sending anything. It returns true only after the update
	 * is posted and the loader is shown.
	 */
	private boolean updateProject() {
		boolean ifUpdate = false;

		// Set before validation, so httpType is 1 even when validation fails; nothing is posted in
		// that case, so the handler is not reached.
		httpType = 1;
		projectName = tv_crowfunding_name.getText().toString();
		oneDescrip = tv_crowfunding_descrip.getText().toString();
		projectDecrip = tv_crowfunding_project_descrip.getText().toString();
		projectSponsor = tv_crowfunding_startname.getText().toString();
		sponsorDesc = et_start.getText().toString();
		String fundPayMent = tv_crowfunding_money.getText().toString();// 需要筹集的资金
		String earn = tv_crowfunding_expect_income.getText().toString();
		String time = tv_finish_time.getText().toString();
		String offer = et_expect_right.getText().toString();// 出让股权百分比

		if (AceUtil.judgeStr(projectName)) {
			AceUtil.showToast(mParent, "名字不能为空");
		} else if (AceUtil.judgeStr(projectDecrip)) {
			AceUtil.showToast(mParent, "项目描述不能为空");
		} else if (AceUtil.judgeStr(oneDescrip)) {
			AceUtil.showToast(mParent, "一句话描述不能为空");
		} else if (AceUtil.judgeStr(sponsorDesc)) {
			AceUtil.showToast(mParent, "发起方介绍不能为空");
		} else if (AceUtil.judgeStr(projectSponsor)) {
			AceUtil.showToast(mParent, "发起方不能为空");
		} else if (AceUtil.judgeStr(offer)
				|| getInteger(offer, "出让股权不能大于100")) {
			// Only these names are indexed here; setPostUrlByNew is given the values map alone, so
			// the map keys decide what is sent.
			String[] keys = {"userId", "token", "projectName", "projectDesc",
					"projectSummary", "projectSponsor", "projectRequires",
					"projectDistrict", "projectPhase", "projectField",
					"sponsorDesc", "sponsorImgStr", "projectImgStr",
					"fundPayment", "earnPercent", "offerStockPercent",
					"endTime", "projectId",};
			Map<String, Object> values = new HashMap<String, Object>();
			values.put(keys[0], AceApplication.userID);
			values.put(keys[17], projectId);
			values.put(keys[1], AceApplication.token);
			values.put(keys[2], projectName);
			values.put(keys[3], projectDecrip);
			values.put(keys[4], oneDescrip);
			values.put(keys[5], projectSponsor);
			// Optional fields are put in the map only when non-empty, so blank inputs are left out
			// of the request rather than sent as empty strings.
			if (!AceUtil.judgeStr(requireIds)) {
				values.put(keys[6], requireIds);
			}
			values.put(keys[7], districtId);
			values.put(keys[8], phaseId);
			values.put(keys[9], domainId);
			values.put(keys[10], sponsorDesc);
			if (!AceUtil.judgeStr(pictureStr)) {
				values.put(keys[11], pictureStr);
			}
			if (!AceUtil.judgeStr(projectPictureStr)) {
				values.put(keys[12], projectPictureStr);
			}
			if (!AceUtil.judgeStr(fundPayMent)) {
				values.put(keys[13], fundPayMent);
			}
			if (!AceUtil.judgeStr(earn)) {
				values.put(keys[14], earn);
			}
			if (!AceUtil.judgeStr(offer)) {
				values.put(keys[15], offer);
			}
			// The end time is always sent, even when its text is empty.
			values.put(keys[16], time);
			HttpUtil.post(HttpUtil.CROWFUNDINGUPDATEPROJECT, handler, mParent,
					HttpUtil.setPostUrlByNew(values));
			mParent.loader.setVisibility(View.VISIBLE);
			ifUpdate = true;
		}
		return ifUpdate;
	}

	/**
	 * Only hides the loader; it does not reset httpType.
	 */
	private void updateHttpType() {
		mParent.loader.setVisibility(View.GONE);
	}

	/**
	 * Delegates to the inherited gallery picker.
	 */
	public void choosePhotoFromGallery() {
		choosePhotoFromGallerys();

	}

	/**
	 * Delegates to the inherited camera capture.
	 */
	public void choosePhotoFromCamera() {
		choosePhotoFromCameras();

	}

	/**
	 * Each row gets its own instance. The ids map to sections 1 to 7 for setShowView, and the
	 * finish button starts the update.
	 */
	private class MyOnclick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.rl_project_abstract://摘要
					setShowView(1);
					break;
				case R.id.rl_team_info://团队信息
					setShowView(2);
					break;
				case R.id.rl_invest_highlight://亮点
					setShowView(3);
					break;
				case R.id.rl_financing_info://融资
					setShowView(4);
					break;
				case R.id.rl_lead_fund://领投方
					setShowView(5);
					break;
				case R.id.rl_project_trends://动态
					setShowView(6);
					break;
				case R.id.rl_project_fileload://文件上传
					setShowView(7);
					break;
				case R.id.btn_finish:
					// Runs before the publish check, so it applies on both the confirmed and the
					// direct update paths.
					updateProjectNotice();
					if (publishState == 1 || publishState == 2) {
						createDeleteDialog();
					} else {
						// The boolean result is ignored; validation feedback comes from the toasts
						// inside updateProject.
						if (updateProject()) {
						}
					}
					break;
				default:
					break;
			}
		}

	}

	/**
	 * @describe 显示状态
	 */

	private void setShowView(int i) {
		// Records section i as selected, then refreshes the notice and the visible views in that
		// order.
		setShowBoolean(i);
		updateProjectNotice();
		setShow();
	}

}
