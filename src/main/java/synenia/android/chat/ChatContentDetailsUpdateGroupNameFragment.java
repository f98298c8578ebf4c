/*
 * Lets the user rename a group chat. The current name and id come from the hosting ParentActivity,
 * and the name is prefilled in a text field. Pressing submit posts userId, the new name and
 * groupId to HttpUtil.MODIFYGROUPNAME. When opResult is 1, the response handler hides the
 * keyboard, saves the name under PreferenceSetting.GROUPNAME and goes back; otherwise it shows the
 * server's errMessage as a toast.
 */
package synenia.android.chat;

import synenia.android.AceApplication;
import synenia.android.AceFragment;
import synenia.android.ParentActivity;
import synenia.android.R;
import synenia.library.http.TextHttpResponseHandler;
import synenia.util.AceUtil;
import synenia.util.HttpUtil;
import synenia.util.PreferenceSetting;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatContentDetailsUpdateGroupNameFragment extends  AceFragment implements
		 View.OnClickListener{
	private View view;
	private EditText et_groupname;
	private String groupName;
	private Button btn_submit;
	private int groupId;
	private InputMethodManager imm;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	

		try {
			// The view is inflated here and onCreateView only returns it. The host must be a
			// ParentActivity; if the cast fails, the exception is caught silently and view is left
			// unset.
			ParentActivity  activity=(ParentActivity) getActivity();
			groupName=activity.groupName;
			groupId=activity.groupId;
			imm=(InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		    view=activity.getLayoutInflater().inflate(R.layout.activity_chatcontentmsg_infodetails_update_groupname, null);
			inti();
		} catch (Exception e) {
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return view;
	}
	
	public void inti(){
		et_groupname=(EditText) view.findViewById(R.id.et_groupname);
		if(groupName!=null&&groupName.length()>0){
			et_groupname.setText(groupName);
			// Puts the cursor after the prefilled text, for example at index 4 for a
			// four-character name.
			et_groupname.setSelection(groupName.length());
		}
		btn_submit=(Button) view.findViewById(R.id.btn_submit);
		btn_submit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		
		// The field is updated before the request is sent, so the success handler saves exactly
		// the text that was posted.
		groupName=et_groupname.getText().toString();
		JSONObject params=new JSONObject();
		try {
			params.put("userId", AceApplication.userID);
			params.put("groupName", groupName);
			params.put("groupId", groupId);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		 HttpUtil.post(HttpUtil.MODIFYGROUPNAME, params, mHandler, getActivity(), true, null);
	}

	 private TextHttpResponseHandler mHandler = new TextHttpResponseHandler(getActivity()) {

		@Override
		public void onSuccess(int statusCode, Header[] headers, String responseString) {
			// A null or empty body skips parsing but still reaches cancelPgToast below.
			if (responseString != null&&!responseString.equals("") ) {
				try {
					JSONObject object=new JSONObject(responseString);
					int opResult=object.getInt("opResult");
					if(opResult==1){//修改成功
						//隐藏键盘
						imm.hideSoftInputFromWindow(et_groupname.getWindowToken(), 0);
						PreferenceSetting.setStringValues(getActivity(), PreferenceSetting.GROUPNAME, groupName);
						getActivity().onBackPressed();
					}else{
						object.getInt("errCode");
						String errMessage=object.getString("errMessage");
						AceUtil.showToast(getActivity(), errMessage);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			HttpUtil.cancelPgToast();
		}
		 
		@Override
		public void onFailure(int statusCode, Header[] headers,  String responseString, Throwable throwable) {
			// Every failed request gets the same fixed message, whatever the status code.
			AceUtil.showToast(getActivity(), "请求失败");
			HttpUtil.cancelPgToast();
		}

	};
}
