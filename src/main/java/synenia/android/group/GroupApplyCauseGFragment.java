/*
 * Form for applying to join a group with a stated resource and need. The group id comes once from
 * the parent's bundle, which is then cleared, and it survives recreation through the saved state.
 * Both fields are prefilled from a private preference file and written back on submit. Submit
 * posts a JOINGROUP request with a reason built from the user's profile. When the request ends,
 * success 1 or 2 goes into a new parent bundle and the screen goes back, where the previous screen
 * can read the result.
 */
package synenia.android.group;

import synenia.android.AceApplication;
import synenia.android.AceFragment;
import synenia.android.ParentActivity;
import synenia.android.R;
import synenia.util.AceUtil;
import synenia.util.HttpHelper;
import synenia.util.HttpUtil;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 申请加入群组___加入理由
 */
public class GroupApplyCauseGFragment extends AceFragment implements View.OnClickListener {
    private ParentActivity mParent;
    private Button btn_finish;
    private EditText need, resource;
    private int groupId;
    /**
     * Sent as the reason; stays empty when no user info is loaded.
     */
    String message = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mParent = (ParentActivity) getActivity();
        if (mParent != null && mParent.bundle != null) {
            groupId = mParent.bundle.getInt("groupId");
            // Clearing the bundle stops later screens from reading this groupId. Without a bundle
            // or saved state, groupId stays 0.
            mParent.bundle = null;
        }
        if (savedInstanceState != null) {
            // The saved value wins over the bundle value; if the key is missing, the bundle value
            // is kept.
            groupId = savedInstanceState.getInt("groupId", groupId);
        }
        if (AceApplication.userInfo != null) {
            message = "我是" + AceApplication.userInfo.getUserName() + ",现在"
                    + AceApplication.userInfo.getFirstCompanyName() + "公司工作!";
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("groupId", groupId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_group_apply_cause, null);
        init(v);
        return v;
    }

    private void init(View v) {
        need = (EditText) v.findViewById(R.id.et_need);
        resource = (EditText) v.findViewById(R.id.et_resource);
        // Must come after the two EditTexts are found, since it writes into them.
        putPersonalJoinGroupInfo();
        btn_finish = (Button) v.findViewById(R.id.btn_finish);
        btn_finish.setOnClickListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mParent != null) {
            if (mParent.titleBarName != null) {
                mParent.titleBarName.setText("申请加入群组");
            }

            if (mParent.titleBarRightA != null) {
                mParent.titleBarRightA.setVisibility(View.GONE);
            }

            if (mParent.titleBarRightB != null) {
                mParent.titleBarRightB.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        // Hides the keyboard for both fields; this relies on onCreateView having already set need
        // and resource.
        AceUtil.closeKeyBoard(mParent, resource.getWindowToken());
        AceUtil.closeKeyBoard(mParent, need.getWindowToken());
    }

    // 存储申请加入群组信息

    private void savePersonalJoinGroupInfo(String resourceText, String needText) {

        // Private file shared with putPersonalJoinGroupInfo; a later save overwrites both keys.
        SharedPreferences sp = getActivity().getSharedPreferences(
                "personalJoinGroupInfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("resourceText", resourceText);
        editor.putString("needText", needText);
        editor.commit();

    }

    // 查询本地存储的 申请加入群组

    private void putPersonalJoinGroupInfo() {
        SharedPreferences sp = getActivity().getSharedPreferences(
                "personalJoinGroupInfo", Context.MODE_PRIVATE);
        String resourceText = sp.getString("resourceText", "");
        String needText = sp.getString("needText", "");

        resource.setText(resourceText);
        need.setText(needText);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.btn_finish:
                String resourceText = resource.getText().toString();
                String needText = need.getText().toString();

                // Resource is checked before need, so only one toast appears and nothing is sent
                // or saved when either is flagged.
                if (AceUtil.judgeStr(resourceText)) {

                    AceUtil.showToast(getActivity(), "资源不能为空！");
                    return;
                }

                if (AceUtil.judgeStr(needText)) {

                    AceUtil.showToast(getActivity(), "需求不能为空！");
                    return;

                }

                // The texts are saved before the request, so they are kept for next time even if
                // joining fails. If a put throws, saving is skipped but the request still goes out
                // with the params added so far.
                JSONObject params = new JSONObject();
                try {
                    params.put("userId", AceApplication.userID);
                    params.put("groupId", groupId);
                    params.put("reason", message);
                    params.put("resource", resourceText);
                    params.put("requirement", needText);

                    savePersonalJoinGroupInfo(resourceText, needText);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Disabled so a second tap cannot send a duplicate request; the callback enables
                // it again.
                btn_finish.setClickable(false);
                HttpHelper helper = new HttpHelper(HttpUtil.JOINGROUP,
                        params, mParent);

                helper.setOnRequestCompleteListener(new HttpHelper.OnRequestCompleteListener() {
                    @Override
                    public void OnRequestCompleted(boolean state) {
                        btn_finish.setClickable(true);
                        // A new bundle carries success 1 or 2 (request ok or failed) to the screen
                        // shown after going back.
                        mParent.bundle = new Bundle();
                        if (state) {
                            mParent.bundle.putInt("success", 1);
                        } else {
                            mParent.bundle.putInt("success", 2);
                        }
                        mParent.onBackPressed();
                    }
                });

                helper.loadSimpleData(true, null);
                break;

            default:
                break;
        }

    }
}
