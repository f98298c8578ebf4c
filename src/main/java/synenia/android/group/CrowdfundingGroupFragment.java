/*
 * Shows a refreshable list of groups from a group search of type 3 and opens a group's details on
 * tap. onCreate builds the adapter and the AceListView once, and onCreateView returns that same
 * view after detaching it from any earlier parent. Tapping a row puts its groupId in the parent's
 * bundle and shows the group info fragment. onDestroy empties the adapter's list.
 */
package synenia.android.group;

import synenia.android.AceApplication;
import synenia.android.AceFragment;
import synenia.android.AceListView;
import synenia.android.ParentActivity;
import synenia.entity.NewGroupInfo;
import synenia.util.HttpUtil;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 众筹组
 */
public class CrowdfundingGroupFragment extends AceFragment {
    private ParentActivity mParent;

    private AceListView<NewGroupInfo> mAceListView;
    private ListView mListView;
    private CrowdfundingGroupAdapter mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mParent = (ParentActivity) getActivity();
        init();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Reuses the view built in onCreate. It must leave its old parent before it can be
        // returned for a new container.
        ViewGroup p = (ViewGroup) mAceListView.getParent();
        if (p != null) {
            p.removeView(mAceListView);
        }
        return mAceListView;
    }

    private void init() {
        mAdapter = new CrowdfundingGroupAdapter(getActivity());
        JSONObject params = new JSONObject();
        try {
            params.put("userId", AceApplication.userID);
            params.put("type", 3);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String httpPost = HttpUtil.SEARCHGROUP;
        mAceListView = new AceListView<NewGroupInfo>(getActivity(), mAdapter, new NewGroupInfo(), httpPost, params, "nearByGroupList");
        mListView = mAceListView.getRefreshableView();
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NewGroupInfo group = (NewGroupInfo) parent.getItemAtPosition(position);
                // A new bundle replaces the parent's previous one, so only this groupId goes to
                // the details screen that showFragment opens.
                mParent.bundle = new Bundle();
                mParent.bundle.putInt("groupId", group.getGroupId());
                mParent.showFragment(5502, GroupInfoFragment.class.getName(), CrowdfundingGroupFragment.this, "群详情");
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mAdapter != null) {
            // clearList empties the list shared with the adapter and nulls its labels, so the
            // adapter cannot draw rows after this.
            mAdapter.clearList();
        }
    }
}
