/*
 * Lets the user pick group members and send them a photo invitation. onCreate reads groupId and
 * wires the title bar and pull-to-refresh list. loadDate then posts the page named by mPageNo, and
 * the list handler adds or replaces rows in lists, which the adapter holds by reference. Row taps
 * toggle members in selectList. The confirm button opens an image picker, and onActivityResult
 * passes the chosen URI to sendPhto. sendPhto compresses and encodes the image and posts it with
 * the joined member ids through photoHandler, whose success renames the saved file and opens
 * ParentActivity.
 */
package synenia.android.group;

import synenia.android.AceApplication;
import synenia.android.AceListView;
import synenia.android.AllParentActivity;
import synenia.android.ParentActivity;
import synenia.android.R;
import synenia.entity.AceUser;
import synenia.library.http.TextHttpResponseHandler;
import synenia.library.list.PullToRefreshBase;
import synenia.library.list.PullToRefreshListView;
import synenia.util.AceConstant;
import synenia.util.AceUtil;
import synenia.util.Base64;
import synenia.util.HttpUtil;
import synenia.util.MD5Util;

import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen listing group members page by page. Tapping a row toggles that member's selection. The
 * confirm button picks an image and uploads it with the selected members as invitees. Each
 * request has its own response handler built from the same code.
 */
public class GroupRelatedMemberFragment extends AllParentActivity implements View.OnClickListener {
	private android.widget.LinearLayout titleBarLeft;
	private LayoutInflater inflater;
	private PullToRefreshListView country_lvcountry;
	private ListView mListView;
	private RelativeLayout ll_titlebar_right_C;
	private TextView tv_titlebar_right_C;
	private TextView titleBarName;
	/**
	 * selectList holds the same AceUser objects as the rows, so a row's select flag and its place
	 * in selectList change together; lists becomes the adapter's data once setData runs.
	 */
	private List<AceUser> lists, selectList=new ArrayList<AceUser>();
	protected int pageNo = 1;
	private GroupRlatedMemberAdapter mAdapter;
	private AceListView<AceUser> mAceListView;
	private ParentActivity mParent;
	/**
	 * type records which request was posted last: 0 for the member list, 1 for
	 * the photo invite. mPageNo starts at page 1.
	 */
	private int mPageNo = 1, groupId,type=0;
	private byte[] photoBytes;
	private String imageData,fileName;
	/**
	 * True for the first load and for pull-downs; the list handler then clears lists before adding
	 * the page, and when it is false a failed page lowers mPageNo.
	 */
	private boolean isRefush=true;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		lists = new ArrayList<AceUser>();
		inflater = this.getLayoutInflater();
		if(this.getIntent()!=null){
			// A missing extra gives groupId 0, which is still sent in both requests.
			groupId = this.getIntent().getIntExtra("groupId", 0);
		}
		setContentView(R.layout.activity_group_member);
		titleBarName = (TextView) this.findViewById(R.id.tv_titlebar_name);
		titleBarName.setText("选择相关人员");
		country_lvcountry = (PullToRefreshListView)super.findViewById(R.id.country_lvcountry);
		titleBarLeft = (LinearLayout) this.findViewById(R.id.ll_titlebar_left);
		titleBarLeft.setVisibility(View.VISIBLE);
		titleBarLeft.setOnClickListener(this);

		ll_titlebar_right_C = (RelativeLayout) this
				.findViewById(R.id.ll_titlebar_right_C);
		ll_titlebar_right_C.setVisibility(View.VISIBLE);
		ll_titlebar_right_C.setOnClickListener(this);

		tv_titlebar_right_C = (TextView) this
				.findViewById(R.id.tv_titlebar_right_C);
		tv_titlebar_right_C.setText("确定");
		
		init();
		
		// On the first load mPageNo is 1 and isRefush is true, so page 1 replaces the empty list.
		loadDate(true);
	}

	private void init() {
		final View headView = inflater.inflate(
				R.layout.activity_group_member_header, null);
		// Starts on an empty list; the list handler later passes lists itself to setData.
		mAdapter = new GroupRlatedMemberAdapter(this, new ArrayList());
		country_lvcountry.setPullRefreshEnabled(true);
		country_lvcountry.setPullLoadEnabled(true);
		country_lvcountry.setScrollLoadEnabled(false);
		country_lvcountry.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Pull-down restarts at page 1; the handler reads the isRefush field, not the
				// loadDate argument.
				mPageNo = 1;
				loadDate(false);
				isRefush=true;
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Pull-up asks for the next page; the handlers lower mPageNo again if that page
				// fails, so it is retried.
				mPageNo++;
				loadDate(false);
				isRefush=false;
			}
		});
		mListView = country_lvcountry.getRefreshableView();
		mListView.setDividerHeight(0);
		// With a header added, getItemAtPosition maps the tapped position past the header, and a
		// tap on the header returns null, which the check below ignores.
		mListView.addHeaderView(headView);
		mListView.setAdapter(mAdapter);
		mListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						if (mAdapter == null || mAdapter.mData == null)
							return;
						AceUser ace=(AceUser) parent.getItemAtPosition(position);
						if(ace!=null){
							boolean isExit = false;
							int selectPosition = 0;
							// Matching is by user id, not by object; if several entries match, the
							// last index found is removed.
							if (null != selectList&&selectList.size() > 0) {
								for (int i = 0; i < selectList.size(); i++) {
									if (selectList.get(i).getUserId()
											.equals(ace.getUserId())) {
										selectPosition = i;
										isExit = true;
									}
								}
							}
							if (isExit) {
								selectList.remove(selectPosition);
								ace.setSelect(false);
							} else {
								selectList.add(ace);
								ace.setSelect(true);
							}
						}
						mAdapter.notifyDataSetChanged();
					}
				});
	}

	/**
	 * Requests the current page of group members.
	 */
	public void loadDate(boolean isRefush) {
		// Records that a member-list request is the latest one posted.
		type=0;
		JSONObject params = new JSONObject();
		try {
			params.put("userId", AceApplication.userID);
			params.put("type", 12);
			params.put("groupId", groupId);
			params.put("pageNo", mPageNo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The isRefush argument is only handed to HttpUtil.post; whether rows are cleared depends
		// on the field.
		HttpUtil.post(HttpUtil.PERPLELIST,params, handler, this, isRefush, null);
		Log.e("======",params.toString());
	}

	/**
	 * Both handlers are built when the activity is constructed, and each keeps its own final type,
	 * so the branch is chosen by that value and not by the type field.
	 */
	TextHttpResponseHandler handler = newHandler(0);
	private TextHttpResponseHandler photoHandler = newHandler(1);

	private TextHttpResponseHandler newHandler(final int type) {
		return new TextHttpResponseHandler(this) {

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String responseString) {
			if(type==0){
				// Only list responses end the pull-to-refresh animations on success.
				country_lvcountry.onPullUpRefreshComplete();
				country_lvcountry.onPullDownRefreshComplete();
			}
			Log.e("mListHandler", "" + responseString);
			if (AceApplication.isDebug)
				Log.e("mListHandler", "" + responseString);
			if (responseString != null && !responseString.equals("")) {
			
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(responseString);
						if (jsonObject.getInt("opResult") == 1) {
							if(type==0){
								String info = jsonObject.getString("peopleList");
								// Example: a pull-down whose page 1 returns 10 users leaves 10 in
								// lists; a pull-up whose page 2 returns 5 leaves 15.
								if(isRefush){
									lists.clear();
								}
								JSONArray jsonArray=new JSONArray(info);
								for (int i=0;i<jsonArray.length();i++) {
									AceUser object = AceUtil.convert(jsonArray.getString(i).toString(), AceUser.class);
									lists.add(object);
								}
								// lists is passed by reference, so the adapter and this activity
								// share one list.
								mAdapter.setData(lists);
								mAdapter.notifyDataSetChanged();
							}else{
								String picUrl= jsonObject.getString("picUrl");
								// Renames the image saved by loadBase64String to the MD5 of the
								// returned picUrl, only when AceUtil.judgeStr(fileName) is false
								// and the file exists.
								String updateFileName=Environment.getExternalStorageDirectory() + "/synenia/image//";
								if (!AceUtil.judgeStr(fileName)) {
									File oldFile=new File(updateFileName, fileName);
									if(oldFile.exists()){
										File file=new File(updateFileName, MD5Util.encode(picUrl));
										oldFile.renameTo(file);	
									}
								}
								// Opens ParentActivity with this group as target and closes this
								// screen.
								Intent intent = new Intent(GroupRelatedMemberFragment.this,ParentActivity.class);
								intent.putExtra("spaceType", 3);
								intent.putExtra("targetUserId", groupId);
								intent.putExtra("show", true);
								intent.putExtra("intentFragmentId", 1401);
								startActivity(intent);
								finish();
							}
						} else {
							// Only list pages lower the page number.
							if(type==0 && !isRefush) mPageNo--;
							AceUtil.showToast(GroupRelatedMemberFragment.this,jsonObject.getString("errMessage"));
						}
					} catch (Exception e) {
						e.printStackTrace();
						// Any parse or missing-key error lands here and shows a generic error
						// toast.
						AceUtil.showToast(GroupRelatedMemberFragment.this, "数据异常");
					}
			}
			// The progress toast is cancelled on every success, including an empty body.
			HttpUtil.cancelPgToast();
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {
			// A network failure undoes a load-more page advance in the same way, and both refresh
			// animations are ended for either handler.
			if(type==0 && !isRefush) mPageNo--;
			country_lvcountry.onPullUpRefreshComplete();
			country_lvcountry.onPullDownRefreshComplete();
			HttpUtil.cancelPgToast();
		}
	};
	}

	// 销毁Activity，释放对象
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mAdapter != null)
			mAdapter.clear();
		if (lists != null) {
			lists.clear();
			lists = null;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_titlebar_left:
			GroupRelatedMemberFragment.this.finish();
			break;
	
		case R.id.ll_titlebar_right_C:
			Intent intent = new Intent();
			// Request code 100 is what onActivityResult checks for the picked image.
			intent.setType("image/*");
			intent.setAction(Intent.ACTION_GET_CONTENT);
			startActivityForResult(intent, 100);
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && (requestCode == 100 || requestCode == 101)) {
			Uri uri = null;
			// code 1 is passed unchanged to AceUtil.compressBitmap.
			int code = 1;
			// Only request 100 reads a URI; for 101 sendPhto receives null.
			if (requestCode == 100 && data != null)
				uri = data.getData();
			sendPhto(uri, requestCode, code);
		}
	}

	public void sendPhto(Uri uri, int requestCode, int code) {

		ContentResolver cr = getContentResolver();

		try {// 图片已经选择完了
			// Any exception from opening, compressing, encoding or building the request is caught
			// below and only logged, so no request is sent and the screen stays open.
			InputStream is = cr.openInputStream(uri);
			ByteArrayInputStream picStream = AceUtil.compressBitmap(is,
					AceConstant.tmp, code);
			loadPhotoBytes(picStream);
			loadBase64String();
			// Records that the photo invite is the latest request posted.
			type=1;
			JSONObject params = new JSONObject();
			params.put("userId", AceApplication.userID);
			params.put("groupId",groupId);
			String str = null,strName=null;
			// Selected ids and names are joined with commas and the trailing comma is dropped, so
			// ids 5 and 9 give "5,9"; with nothing selected both stay null, and putting null
			// removes the key from the JSON.
			if (null != selectList && selectList.size() > 0) {
				StringBuffer sb = new StringBuffer(),sbName=new StringBuffer();
				for (int i = 0; i < selectList.size(); i++) {
					AceUser user = selectList.get(i);
					sb.append(user.getUserId()).append(",");
					sbName.append(user.getUserName()).append(",");
				}		
				sb.deleteCharAt(sb.length() - 1);
				str = sb.toString();
				sbName.deleteCharAt(sbName.length() - 1);
				strName=sbName.toString();
			}
			params.put("invitee", str);
			params.put("fileName", fileName);
			params.put("name", strName);
			// Logged before pictureStr is added, so the log leaves out the Base64 image.
			Log.e("====", params.toString());
			params.put("pictureStr", imageData);
			// The response goes to photoHandler, whose type 1 branch renames the file and leaves
			// the screen.
			HttpUtil.post(HttpUtil.INVITEPHOTO, params, photoHandler, this, true, null);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/** 读取数据 */
	private void loadPhotoBytes(ByteArrayInputStream picStream) {
		int count;
		byte[] buff = new byte[256];
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Chunks of up to 256 bytes are appended until read returns -1 at the end of the stream.
		while (0 < (count = picStream.read(buff, 0, 256))) {
			baos.write(buff, 0, count);
		}
		// toByteArray copies the buffer, so the reset below does not touch photoBytes.
		photoBytes = baos.toByteArray();
		baos.reset();
	}

	private void loadBase64String() {
		// fileName is timestamped and the bytes are saved under it before encoding; the same name
		// is sent in the request and used by photoHandler for the rename.
		fileName = "head" + System.currentTimeMillis();
		AceUtil.saveContentToSd(photoBytes, fileName, 1);
		// imageData is what sendPhto posts as pictureStr.
		imageData = Base64.encodeToString(photoBytes, 0);
	}
}
