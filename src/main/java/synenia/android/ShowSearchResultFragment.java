/*
 * Lists the users that match a search whose parameters the host ParentActivity holds in
 * searchParams. init runs from onCreate, and again from onCreateView if no list exists. It adds
 * the caller id and fixed coordinates to those parameters, builds a self-loading AceListView on
 * the search endpoint, and makes row taps open the user detail screen. The same list view is
 * reused when the view is recreated, and onDestroy releases it.
 */
package synenia.android;

import synenia.android.own.AllFriendListShowAdapter;
import synenia.entity.AceUser;
import synenia.util.HttpUtil;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ShowSearchResultFragment extends AceFragment {
    private JSONObject params;
    private AllFriendListShowAdapter mAdapter;
    private AceListView mAceListView;
    private ListView mListView;
    private List<AceUser> data = new ArrayList<AceUser>();
    private ParentActivity mParent;
    private boolean isSearchResult;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mParent = (ParentActivity) getActivity();
        init();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        if (mAceListView == null) {
            init();
            // When searchParams is null, init builds no list, so this returns null and the
            // fragment shows no view.
            if (mAceListView == null) {
                return null;
            }
        }
        // A view can have only one parent, so the retained list is detached from its previous
        // container before it is returned again.
        ViewGroup parent = (ViewGroup) mAceListView.getParent();
        if (parent != null) {
            parent.removeView(mAceListView);
        }
        return mAceListView;

    }

    private void init() {
        mAdapter = new AllFriendListShowAdapter(getActivity(), data);
        if (mParent.searchParams != null) {
            // params refers to the host's own searchParams object, so the puts below modify that
            // object as well.
            params = mParent.searchParams;
            try {
                params.put("userId", AceApplication.userID);
                // Fixed numbers are sent under the longitude and latitude keys rather than values
                // read from the device.
                params.put("longitude", 121.29);
                params.put("latitude", 31.14);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mAceListView = new AceListView<AceUser>(getActivity(), mAdapter, new AceUser(),
                    HttpUtil.SEARCHFRIENDS, params, "nearByPeopleList");
            mListView = mAceListView.getRefreshableView();
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(getActivity(), ParentActivity.class);
                    // The detail screen is chosen by fragment id 11001 and receives the tapped
                    // row's user id.
                    intent.putExtra("intentFragmentId", 11001);
                    intent.putExtra("intentFragmentTitle", "用户详细");
                    intent.putExtra("userid",
                            ((AceUser) parent.getItemAtPosition(position)).getUserId());
                    startActivity(intent);
                }
            });
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The data list and adapter are emptied before being nulled, and the list view's content
        // is cleared before its reference is dropped.
        if (data != null) {
            data.clear();
            data = null;
        }
        if (mAdapter != null) {
            mAdapter.clear();
            mAdapter = null;
        }
        params = null;
        if (mAceListView != null) {
            mAceListView.clearList();
        }
        mAceListView = null;
    }
}
