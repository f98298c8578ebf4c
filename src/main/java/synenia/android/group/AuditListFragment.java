/*
 * Shows the pending join requests for one group as a refreshable list and lets the viewer open or
 * reject each applicant. onCreate reads groupId from the ParentActivity, then init builds the
 * adapter and an AceListView that loads the people list from a JSON request. onCreateView reuses
 * that one view, detaching it from any old parent. A tap opens the applicant's profile through the
 * parent. A long press asks for confirmation and sends a reject request, which removes the user
 * from the adapter's shared list on success.
 */
package synenia.android.group;

import synenia.android.AceApplication;
import synenia.android.AceDialog;
import synenia.android.AceFragment;
import synenia.android.AceListView;
import synenia.android.ParentActivity;
import synenia.android.UserInfoFragment;
import synenia.entity.AceUser;
import synenia.util.HttpHelper;
import synenia.util.HttpUtil;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import org.json.JSONException;
import org.json.JSONObject;

public class AuditListFragment extends AceFragment {
    /**
     * The hosting activity, cast once in onCreate. It supplies groupId, the title bar and
     * showFragment.
     */
    private ParentActivity mParent;

    private AceListView<AceUser> mAceListView;
    private ListView mListView;
    private AuditListAdapter mAdapter;
    private int groupId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mParent = (ParentActivity) getActivity();
        // groupId must be read before init, because init passes it to both the adapter and the
        // request.
        groupId = mParent.groupId;
        init();

    }

    @Override
    public void onStart() {
        // Runs on every start, so the title and the hidden right-hand buttons are reapplied each
        // time this fragment starts again.
        if(mParent != null && mParent.titleBarName != null) {
            mParent.titleBarName.setText("审核列表");
        }
        super.onStart();
        if (mParent.titleBarRightA != null) {
            mParent.titleBarRightA.setVisibility(View.GONE);
        }
        if (mParent.titleBarRightB != null) {
            mParent.titleBarRightB.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // The list view is made once in onCreate and reused. It is removed from its previous
        // parent first, because a view that still has a parent cannot be added to a new container.
        ViewGroup p = (ViewGroup) mAceListView.getParent();
        if (p != null) {
            p.removeView(mAceListView);
        }
        return mAceListView;
    }

    private void init() {
        mAdapter = new AuditListAdapter(getActivity(), groupId);
        // The list request asks for type 8 with the viewer's and the group's ids. The "peopleList"
        // key is passed to AceListView along with the endpoint.
        JSONObject params = new JSONObject();
        try {
            params.put("userId", AceApplication.userID);
            params.put("type", 8);
            params.put("groupId", groupId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e("======", params.toString());
        String httpPost = HttpUtil.PERPLELIST;
        mAceListView = new AceListView<>(getActivity(), mAdapter, new AceUser(), httpPost, params, "peopleList");
        mListView = mAceListView.getRefreshableView();
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // The clicked user id is stored on the parent as well as passed to
                    // showFragment. Any exception, such as a failed cast, only prints its stack
                    // trace.
                    int userId = ((AceUser) parent.getItemAtPosition(position)).getUserId();
                    mParent.userId = userId;
                    mParent.showFragment(11001, UserInfoFragment.class.getName(),
                            AuditListFragment.this, userId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                AceUser user = (AceUser) parent.getItemAtPosition(position);
                createDialog(user, position);
                // Returns true, so the long press is reported as consumed.
                return true;
            }
        });

    }

    /**
     * The left 确定 button sends the reject request, and the right 取消 button only closes the dialog.
     */
    private void createDialog(final AceUser user, final int position) {
        final AceDialog dialog = new AceDialog(mParent, false);
        dialog.setDialogTitle("提示");
        dialog.setDialogContent("是否删除此人！");
        dialog.setDialogLeftButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                JSONObject params = new JSONObject();
                try {
                    params.put("userId", AceApplication.userID);
                    params.put("groupId", groupId);
                    params.put("targetUserId", user.getUserId());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.e("=====", params.toString());
                // Same body as the adapter's approval request, but sent to NOTAGREEGROUPMEMBER.
                HttpHelper<AceUser> helper = new HttpHelper<AceUser>(HttpUtil.NOTAGREEGROUPMEMBER, params, mParent);
                helper.setOnRequestCompleteListener(new HttpHelper.OnRequestCompleteListener() {
                    @Override
                    public void OnRequestCompleted(boolean state) {
                        if (state) {
                            // On success the long-pressed user is dropped from the adapter's list.
                            // The dialog closes whether or not the request succeeded.
                            mAdapter.lists.remove(user);
                            mAdapter.notifyDataSetChanged();
                        }
                        if (dialog != null) {
                            dialog.cancelDialog();
                        }
                    }

                });
                helper.loadSimpleData(true, null);
            }
        }, "确定");

        dialog.setDialogRightButton(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.cancelDialog();
                }
            }
        }, "取消");

        dialog.showDialog();
    }
}
