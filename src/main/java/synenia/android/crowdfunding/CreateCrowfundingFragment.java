/*
 * Drives the project-publishing form. The first onStart loads a per-user draft from local storage
 * on a background thread. Every click on a section row first makes sure the project exists on the
 * server before that section opens. Project creation, financing updates and the final review
 * request all share one response handler, and httpType records which request is in flight so
 * onSuccess knows how to react. Submitting is a two-step chain: changed financing fields are
 * uploaded first, and only their successful reply sends the apply request; the draft file is
 * deleted once that apply succeeds.
 */
package synenia.android.crowdfunding;

import synenia.util.AceConstant;
import synenia.android.AceApplication;
import synenia.android.R;
import synenia.entity.CreateProjectInfo;
import synenia.library.http.TextHttpResponseHandler;
import synenia.util.AceUtil;
import synenia.util.HttpUtil;
import synenia.util.InterfaceUtil;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**添加一个项目，上传相关信息*/
public class CreateCrowfundingFragment extends CreateOrUpdateParentFragment implements InterfaceUtil.InGetBackBoardKey{
	/**
	 * isFrist limits listener registration and the draft load to the first onStart; later starts
	 * only rerun addInfo, so a restored draft is not loaded again over the current fields.
	 */
	boolean isFrist=true;
	/** 提交审核中：融资信息更新成功后接着提交 */
	private boolean isApply;
	
	@Override
	public void onStart() {
		super.onStart();
		if(mParent!=null){
			mParent.titleBarName.setText("发布项目");
			mParent.titleBarLeft.setOnClickListener(new MyOnclick());
			mParent.titleBarRightA.setVisibility(View.GONE);
		}
		
		if(isFrist){
			mParent.setFragmentBackBoard(this);
			rl_project_abstract.setOnClickListener(new MyOnclick());
			rl_team_info.setOnClickListener(new MyOnclick());
			rl_invest_highlight.setOnClickListener(new MyOnclick());
			rl_financing_info.setOnClickListener(new MyOnclick());
			rl_lead_fund.setOnClickListener(new MyOnclick());
			rl_project_trends.setOnClickListener(new MyOnclick());
			btn_finish.setOnClickListener(new MyOnclick());
			rl_project_fileload.setOnClickListener(new MyOnclick());
			//获取到创建本地保存的值
			getSavaInfo();
			isFrist=false;
		}
		addInfo();
	}
	
	//获取到本地保存的数据
	public void getSavaInfo() {
		// The Handler binds to the thread that calls getSavaInfo, which is the main thread when
		// called from onStart, so handleMessage can touch views while the file read runs on the
		// worker thread below.
		Handler mHandler =new Handler(){
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				if(msg!=null){
					CreateProjectInfo createInfo = (CreateProjectInfo) msg.obj;
					// A null result, when no draft was read, leaves projectInfo and the views as
					// they are.
					if(createInfo!=null){
						projectInfo = createInfo;
						setViewInfo(createInfo);
					}
				}
			};
		};
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try{
					// The draft file name is the user id followed by objectFileName, so each user
					// has a separate draft; any exception while reading is swallowed and no
					// message is sent.
					CreateProjectInfo createInfo = (CreateProjectInfo) AceUtil.getObjectInfo(mParent, AceApplication.userID+objectFileName);
					Message msg =new Message();
					msg.obj=createInfo;
					mHandler.sendMessage(msg);
				}catch(Exception e){
					
				}
				
			}
		}).start();
		
	}
	
	private class MyOnclick implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			// Only the abstract row opens whatever createProjectId returns, and its true argument
			// suppresses the blank-field toasts while still starting creation when the abstract is
			// valid; every other row opens only when createProjectId returns true.
			switch (v.getId()) {
			case R.id.rl_project_abstract://项目简介
				createProjectId(true);
				setShowView(1);
				break;
			case R.id.rl_team_info://团队信息
				if(createProjectId(false)){
					setShowView(2);
				}
				break;
			case R.id.rl_invest_highlight://投资亮点
				if(createProjectId(false)){
				 setShowView(3);	
				}
				break;
			case R.id.rl_financing_info://融资信息
				if(createProjectId(false)){
				 setShowView(4);
				}
				break;
			case R.id.rl_lead_fund://领投资金信息
				if(createProjectId(false)){
				  setShowView(5);
				}
				break;
			case R.id.rl_project_trends://项目动态
				if(createProjectId(false)){
				  setShowView(6);
				}
				break;
			case R.id.rl_project_fileload://项目材料上传
				if(createProjectId(false)){
				  setShowView(7);
				}
				break;
			case R.id.btn_finish://提交审核
				applyProject();
				break;
			// Saving here goes through savaInfo(true), which also copies the financing fields,
			// before leaving.
			case R.id.ll_titlebar_left://保存
				savaInfo(true);
				mParent.onBackPressed();
				break;
			}
		}
	}
	
	/**
	 * With no project id this only tries to create one, or shows why it can't; the review request
	 * itself is sent only from submit.
	 */
	private void applyProject() {
		//判断id又没有存在
		if(projectId!=0){//id存在
			String time = tv_finish_time.getText().toString();
			String expect = et_expect_right.getText().toString();
			//判断出让股权是否大于100
			if(AceUtil.judgeStr(expect)||Integer.parseInt(expect)<=100){
				//获取到上次的时间，如果相等的话就不上传时间了
				boolean upLoadTime=true;
				// The deadline is checked only when it differs from the value last stored in
				// projectInfo, so an unchanged earlier deadline does not block submission.
				if(projectInfo!=null&&!AceUtil.judgeStr(projectInfo.getEndTime())){
					if(projectInfo.getEndTime().equals(time)){
							upLoadTime=false;
					}
				}
				if(upLoadTime){
					//首先判断下时间是不是在当前时间内
					if(!AceUtil.judgeStr(time)&&!jugeTime(time)){
						AceUtil.showToast(mParent, "截止日期不能小于当前时间");
					}else{
						//首先更新项目融资信息，更新成功后再提交审核
						submit();
					}
				}else{
					submit();
				}
				
				
			}else{
				AceUtil.showToast(mParent, "出让股权值不能大于100");
			}
		}else{
			createProjectId(false);
		}
		
	}
	
	/** 提交审核：融资信息有改动时先上传，其成功回复后再提交（同一个handler按httpType区分） */
	private void submit() {
		// isApply marks that an apply is wanted, and httpType is reset to 0 so the check below can
		// tell whether savaFinancingInfo started an upload, which sets it to 3.
		isApply = true;
		httpType = 0;
		// When an upload started, the apply waits for the handler's httpType 3 success, which
		// calls submit again; on that pass projectInfo already holds the uploaded values, no
		// upload starts, httpType stays 0 and the apply request goes out with httpType 6.
		if (savaFinancingInfo() && httpType != 3) {
			httpType = 6;
			isApply = false;
			String[] keys = new String[] { "userId", "token","projectId"};
			Map<String, Object> map = new HashMap<String,Object>();
			map.put("userId",AceApplication.userID);
			map.put("token", AceApplication.token);
			map.put("projectId",projectId);
			HttpUtil.post(HttpUtil.CROWFUNDINGAPPLYPROJECT, handler, mParent,HttpUtil.setPostUrl(keys,map));
			mParent.loader.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Returns true when a project id exists, or when validation failed but isPass is true or an id
	 * exists; a create request just sent returns false because the id only arrives later in the
	 * handler.
	 */
	private boolean createProjectId(boolean isPass) {
		boolean isCreate=false;
		int result=savaInfo(false);
		if(result==0){
			// isCreateProject stops a second create request while one is in flight; updateHttpType
			// clears it when that request fails, so the user can try again.
			if(!isCreateProject&&projectId==0){
				keys = new String[] { "userId", "token", "projectName","projectImgStr","projectSummary","projectDesc","projectField","projectDistrict","projectPhase","projectRequires","projectSponsor","sponsorImgStr","sponsorDesc"};
				Map<String,Object> map= new HashMap<String, Object>();
				
				httpType=2;
				isCreateProject=true;
				map.put("userId",AceApplication.userID);
				map.put("token",AceApplication.token);
				map.put("projectName", projectName);
				map.put("projectDesc", projectDecrip);
				map.put("projectSummary", oneDescrip);
				map.put("projectRequires", requireIds);
				map.put("projectDistrict", districtId);
				map.put("projectPhase", phaseId);
				map.put("projectField", domainId);
				map.put("sponsorDesc", sponsorDesc);
				map.put("projectSponsor", projectSponsor);
				map.put("sponsorImgStr", pictureStr);
				map.put("projectImgStr", projectPictureStr);
				HttpUtil.post(HttpUtil.CROWFUNDINGCREATEPROJECT, handler, mParent,HttpUtil.setPostUrl(keys,map));
				keys = null;
				mParent.loader.setVisibility(View.VISIBLE);
			}else if(projectId==0&&isCreateProject){
				AceUtil.showToast(mParent,"正在创建项目，请稍等！");	
			}else{
				isCreate=true;
			}
		}else{
			// result comes from savaInfo, which reports the last blank field, or 6 when all five
			// are blank.
			if(!isPass&&projectId==0){
				if(result==1){
					AceUtil.showToast(mParent, "项目简介中的名字不能为空！");	
				}else if(result==2){
					AceUtil.showToast(mParent, "项目简介中的一句话描述不能为空！");	
				}else if(result==3){
					AceUtil.showToast(mParent, "项目简介中的项目描述不能为空！");	
				}else if(result==4){
					AceUtil.showToast(mParent, "项目简介中的发起方不能为空！");	
				}else if(result==5){
					AceUtil.showToast(mParent, "项目简介中的发起方描述不能为空！");	
				}else if(result==6){
					AceUtil.showToast(mParent, "请先编辑项目简介，再做其他操作，谢谢！");	
				}				
			}else{
				isCreate=true;
			}
		}
		
		return isCreate;
		
	}

	//保存融资信息
	private boolean savaFinancingInfo() {
		// Returns false only when the deadline or share value is rejected; it returns true when
		// the financing panel is hidden, when nothing changed, and when an upload was started.
		boolean isOk=false;
		Log.e("Tag", isFinancing+","+ll_financing_info.getVisibility());
		//获取下界面显示情况,界面显示说明可以进行上传
		if(ll_financing_info.getVisibility()==View.VISIBLE){
			isFinancing=false;
			//获取融资信息
			boolean upLoadMoney=true;
			String money = tv_crowfunding_money.getText().toString().trim();
			// Each of the four fields counts as changed unless both the text and the stored value
			// are blank, or the stored value equals the text; for example, stored "50" and typed
			// "50" means that field is not uploaded.
			if(AceUtil.judgeStr(money)&&AceUtil.judgeStr(projectInfo.getFundPayment())){
				upLoadMoney=false;
			}
			if(!AceUtil.judgeStr(projectInfo.getFundPayment())){
				if(projectInfo.getFundPayment().equals(money)){
					upLoadMoney=false;
				}
			}
			//预期收益
			boolean upLoadIncom=true;
			String income = tv_crowfunding_expect_income.getText().toString().trim();
			if(AceUtil.judgeStr(income)&&AceUtil.judgeStr(projectInfo.getEarnPercent())){
				upLoadIncom=false;
			}
			if(!AceUtil.judgeStr(projectInfo.getEarnPercent())){
				if(projectInfo.getEarnPercent().equals(income)){
					upLoadIncom=false;
				}
			}
			//截止日期
			boolean upLoadTime=true;
			String time = tv_finish_time.getText().toString().trim();
			if(AceUtil.judgeStr(time)&&AceUtil.judgeStr(projectInfo.getEndTime())){
				upLoadTime=false;
			}
			if(!AceUtil.judgeStr(projectInfo.getEndTime())){
				if(projectInfo.getEndTime().equals(time)){
					upLoadTime=false;
				}
			}
			//首先判断下时间是不是在当前时间内
			if(upLoadTime&&!AceUtil.judgeStr(time)&&!jugeTime(time)){
				AceUtil.showToast(mParent, "截止日期不能小于当前时间");
				return isOk;
			}
			
			//出让股权
			boolean upLoadExp=true;
			String expectRight = et_expect_right.getText().toString().trim();
			if(AceUtil.judgeStr(expectRight)&&AceUtil.judgeStr(projectInfo.getOfferStockPercent())){
				upLoadExp=false;
			}
			//判断出让股权是否大于100
			if(!(AceUtil.judgeStr(expectRight)||getInteger(expectRight,"出让股权不能大于100"))){		
				return isOk;
			}
			if(!AceUtil.judgeStr(projectInfo.getOfferStockPercent())){
				if(projectInfo.getOfferStockPercent().equals(expectRight)){
					upLoadExp=false;
				}
			}
			//视情况给存入值赋值
			projectInfo.setEarnPercent(income);
			projectInfo.setEndTime(time);
			projectInfo.setFundPayment(money);
			projectInfo.setOfferStockPercent(expectRight);
			//如果不全为默认即将上传的内容
			if(upLoadExp||upLoadTime||upLoadIncom||upLoadMoney){			
				upLoadFinancing(money, income, time, expectRight);
			}
		}
		return true;
	}

	private void upLoadFinancing(String fundPayment, String earnPercent, String endTime,
			String offerStockPercent) {
		// httpType 3 tells the handler this reply is a financing update; with isApply set, its
		// success continues into submit.
		httpType=3;
		keys = new String[] { "userId", "token","projectId", "fundPayment","earnPercent","endTime","offerStockPercent"};
		Map<String, Object> map = new HashMap<String,Object>();
		map.put("userId",AceApplication.userID);
		map.put("token", AceApplication.token);
		map.put("projectId",projectId);
		map.put("fundPayment",fundPayment);
		map.put("earnPercent",earnPercent);
		map.put("endTime", endTime);
		map.put("offerStockPercent",offerStockPercent);
		HttpUtil.post(HttpUtil.CROWFUNDINGUPDATEPROJECT, handler, mParent,HttpUtil.setPostUrl(keys,map));
		mParent.loader.setVisibility(View.VISIBLE);
		keys=null;
	}
	
	//据需求获取存入的值
	public int savaInfo(boolean isSava){
		// Later checks overwrite earlier ones, so the result names the last blank field: with the
		// name and sponsor both blank it is 4, not 1; blank fields are not written, so projectInfo
		// keeps its earlier values for them.
		int isPass=0;
		//首先获取项目简介的保存
		projectName = tv_crowfunding_name.getText().toString();
		if(!AceUtil.judgeStr(projectName)){
			projectInfo.setProjectName(projectName);
		}else{
			isPass=1;
		}
		oneDescrip = tv_crowfunding_descrip.getText().toString();
		
		if(!AceUtil.judgeStr(oneDescrip)){
			projectInfo.setOneDescrip(oneDescrip);
		}else{
			isPass=2;
		}
		
		projectDecrip = tv_crowfunding_project_descrip.getText().toString();
		
		if(!AceUtil.judgeStr(projectDecrip)){
			projectInfo.setProjectDesc(projectDecrip);
		}else{
			isPass=3;
		}
			
		projectSponsor = tv_crowfunding_startname.getText().toString();
		if(!AceUtil.judgeStr(projectSponsor)){
			projectInfo.setProjectSponsor(projectSponsor);
		}else{
			isPass=4;
		}
			
		sponsorDesc = et_start.getText().toString();
		
		if(!AceUtil.judgeStr(sponsorDesc)){
			projectInfo.setSponsorDesc(sponsorDesc);
		}else{
			isPass=5;
		}
		
		if(AceUtil.judgeStr(sponsorDesc)&&AceUtil.judgeStr(projectSponsor)&&AceUtil.judgeStr(projectDecrip)&&AceUtil.judgeStr(oneDescrip)&&AceUtil.judgeStr(projectName)){
			isPass=6;
		}
			
		if(!AceUtil.judgeStr(projectFileName)){
			projectInfo.setProjectPhoto(projectFileName);
		}
		if(!AceUtil.judgeStr(startFileName)){
			projectInfo.setSponsorImgStr(startFileName);
		}
		projectInfo.setListM(listProjectM);
		projectInfo.setListD(listProjectD);
		projectInfo.setListL(listProjectL);
		projectInfo.setListFinance(listFinance);
		// The id is copied only once the server has assigned one.
		if(projectId>0){
			projectInfo.setId(projectId);
		}
		if(listF!=null){
			projectInfo.setListF(listF);
		}
		// Only a save with isSava true also copies the financing fields and writes projectInfo to
		// the per-user draft file that getSavaInfo reads.
		if(isSava){
			getRZInfo();
			AceUtil.savaObjectInfo(projectInfo, mParent, AceApplication.userID+objectFileName);
		}
		return isPass;
	}

	//保存融资信息、
	private void getRZInfo() {
		fundPayment = tv_crowfunding_money.getText().toString();
		
		// As in savaInfo, a blank financing text leaves the stored value unchanged.
		if(!AceUtil.judgeStr(fundPayment)){
			projectInfo.setFundPayment(fundPayment);
		}
		endTime = tv_finish_time.getText().toString();
		
		if(!AceUtil.judgeStr(endTime)){
			projectInfo.setEndTime(endTime);
		}
		offerStockPercent = et_expect_right.getText().toString();
		
		if(!AceUtil.judgeStr(offerStockPercent)){
			projectInfo.setOfferStockPercent(offerStockPercent);
		}
		earnPercent = tv_crowfunding_expect_income.getText().toString();
		
		if(!AceUtil.judgeStr(earnPercent)){
			projectInfo.setEarnPercent(earnPercent);
		}
	}
	
	//更新参数
	private void updateHttpType() {
		// Runs when a request fails or returns an error: it clears the in-flight flag for that
		// request type, drops any pending apply and hides the loader.
		if(httpType==2){//项目简介，isCreat
			isCreateProject=false;
		}else if(httpType==3){
			isFinancing=false;
		}
		isApply=false;
		mParent.loader.setVisibility(View.GONE);
	}

	public void choosePhotoFromGallery() {
		choosePhotoFromGallerys();
	}

	public void choosePhotoFromCamera() {
		choosePhotoFromCameras();
	}

	/**
	 * One handler serves create (2), financing update (3) and apply (6); httpType is read when the
	 * reply arrives, so it reflects the request started last.
	 */
	private TextHttpResponseHandler handler =new TextHttpResponseHandler(mParent){
		@Override
		public void onSuccess(int statusCode, Header[] headers, String responseString) {
			mParent.loader.setVisibility(View.GONE);
			// A blank response only hides the loader; no flag is reset.
			if(AceUtil.judgeStr(responseString)){
				return;
			}
			if (AceApplication.isDebug) {
				Log.e("Tag", responseString);
			}
			try {
				JSONObject json = new JSONObject(responseString);
				String result = json.getString("result");
				// Any result code other than "0000" is passed to showErrorMsg and the request's
				// flags are reset.
				if (json.getString("result").equals("0000")) {
					if(httpType==2){
						// With the id set, later createProjectId calls return true, and the id is
						// kept in projectInfo for the draft.
						projectId=json.getInt("projectId");
						projectInfo.setId(projectId);
					}else if(httpType==3&&isApply){//融资信息已更新，提交审核
						submit();
					}else if(httpType==6){//申请完成
						// The finished projectInfo is handed to the next fragment, and the draft
						// file is deleted so it is not loaded again.
						mParent.bundle =new Bundle();
						mParent.bundle.putSerializable("object", projectInfo);
						mParent.showFragment(AceConstant.FRAGMENT_CREATECROWFUNDING_SHARE_ID,C_FinishCrowfundingFragment.class.getName(), CreateCrowfundingFragment.this);
						//删除存储的文件
						AceUtil.deletObjectFile(mParent, AceApplication.userID+objectFileName);
					}
					
				} else {
					AceUtil.showErrorMsg(result,mParent);
					updateHttpType();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				updateHttpType();
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {
			Log.e("fail::::", responseString + ":" + statusCode);
			updateHttpType();
			mParent.loader.setVisibility(View.GONE);
		}
	};
	/**显示界面*/
	private void setShowView(int tyep){
		//如果融资信息有改变上传
		if(!savaFinancingInfo()){
			return;
		}
		updateProjectNotice();
		setShowBoolean(tyep);
		setShow();
	}

	@Override
	public boolean OnBackBoarKey() {
		mParent.onBackPressed();
		return false;
	}

}
