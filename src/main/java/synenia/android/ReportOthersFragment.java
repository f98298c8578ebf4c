/*
 * Submits a report about a user, a group or an event, using the type and targetId from the host
 * ParentActivity's bundle. onCreate sets the title and hides the right title button, and onStop
 * shows it again. The submit button sends the typed reason to HttpUtil.REPORT. On success it hides
 * the keyboard, goes back, and calls onStart on the loaded fragment keyed 5201; on failure it
 * shows a toast.
 */
package synenia.android;

import synenia.util.AceUtil;
import synenia.util.HttpHelper;
import synenia.util.HttpUtil;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 举报
 **/
public class ReportOthersFragment extends AceFragment implements
        View.OnClickListener {
    private Button btn_submit;
    private EditText et_reportcase;
    /**
     * 1 reports a user, 2 a group, and any other value, including the default 0, an event.
     */
    private int type;
    /**
     * Defaults to 0 when the bundle has no targetId.
     */
    private int targetId;
    private InputMethodManager imm;
    private ParentActivity mParen;
    private View v;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mParen = (ParentActivity) getActivity();
        // The ParentActivity bundle must already be set when this fragment is created.
        type = mParen.bundle.getInt("type", 0);
        targetId = mParen.bundle.getInt("targetId", 0);
        mParen.titleBarName.setText("举报");
        mParen.titleBarRightA.setVisibility(View.GONE);


        imm = (InputMethodManager) getActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Undoes the hiding done in onCreate, so the shared title bar is back to normal once this
        // screen stops.
        mParen.titleBarRightA.setVisibility(View.VISIBLE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // init must run after this inflate, because it looks its views up in v.
        v = inflater.inflate(R.layout.fragment_tab_reportothers, null);
        init();
        return v;
    }

    public void init() {
        et_reportcase = (EditText) v.findViewById(R.id.et_reportcase);
        btn_submit = (Button) v.findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the submit button is registered with this listener.
        switch (v.getId()) {
            case R.id.btn_submit:
                /**
                 * 点击提交的按钮
                 */
                String reportCase = et_reportcase.getText().toString();
                // A blank reason never reaches the server; only the toast in the else branch is
                // shown.
                if (reportCase!=null&&!reportCase.equals("")) {
                    JSONObject params = new JSONObject();
                    try {
                        params.put("userId", AceApplication.userID);
                        params.put("reason", reportCase);
                        // The type picks the JSON key for the target id, for example type 2 with
                        // targetId 15 sends groupId 15.
                        if (type == 1) {
                            params.put("toUserId", targetId);
                        } else
                            if (type == 2) {
                            params.put("groupId", targetId);
                        } else {
                            params.put("eventId", targetId);
                        }
                    } catch (JSONException e) {
                        // A JSON error is only printed, and the request is still sent with
                        // whatever was put.
                        e.printStackTrace();
                    }

                    HttpHelper helper = new HttpHelper(HttpUtil.REPORT, params,
                            getActivity());
                    // The request starts here, and the completion listener is attached just after.
                    helper.loadSimpleData(true, null);

                    helper
                            .setOnRequestCompleteListener(new HttpHelper.OnRequestCompleteListener() {
                                @Override
                                public void OnRequestCompleted(boolean state) {
                                    if (state) {
                                        // Hides the keyboard before leaving, while the EditText
                                        // still has a window token.
                                        imm.hideSoftInputFromWindow(
                                                et_reportcase.getWindowToken(), 0);
                                        mParen.onBackPressed();
                                        // 刷新已加载的编号为5201的页面
                                        Fragment f = mParen.loadFragments
                                                .get(5201);
                                        if (f != null) f.onStart();
                                    } else {
                                        AceUtil.showToast(getActivity(), "失败");
                                    }

                                }
                            });
                } else {
                    // ShowToast
                    AceUtil.showToast(getActivity(), "请填写举报理由");

                }
        }
    }
}
