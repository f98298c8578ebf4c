/*
 * Fragment of the main activity that lists users near the current position in a pull-to-refresh
 * list. onCreate shows a help screen the first time, reads a location, and builds the list view
 * once through init; onCreateView hands back that same view. The list posts the user id and
 * coordinates to HttpUtil.NEARBYUSERS. onStart and onStop take over and then restore the parent
 * activity's right title-bar button, which opens search. onDestroy empties the shared data list
 * and the adapter and turns GPS off through LoctionUtil.
 */
package synenia.android.find;

import synenia.android.AceApplication;
import synenia.android.AceFragment;
import synenia.android.AceListView;
import synenia.android.MainActivity;
import synenia.android.ParentActivity;
import synenia.android.R;
import synenia.android.UserHelpActivity;
import synenia.entity.AceUser;
import synenia.util.HttpUtil;
import synenia.util.LoctionUtil;
import synenia.util.PreferenceSetting;

import android.content.Intent;
import android.location.Location;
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

public class FindTempMainFragment extends AceFragment implements View.OnClickListener {
    private MainActivity mParent;

    private AceListView<AceUser> mAceListView;
    private FindPeopleAdapter mAdapter;
    private ListView mListView;
    /**
     * Backing list shared with the adapter and list view; onDestroy clears it and sets it to null.
     */
    private List<AceUser> data = new ArrayList<AceUser>();

    private Location location;
    /**
     * Request body reused by every init call; put overwrites the same keys, so repeated calls do
     * not pile up entries.
     */
    private JSONObject params = new JSONObject();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The "userHelpFind" flag is set before the help activity starts, so the help screen
        // appears only once per install.
        boolean unActiveHelp = PreferenceSetting.getBooleanValues(getActivity(),"userHelpFind");
        if (!unActiveHelp)
        {
            PreferenceSetting.setBooleanValues(getActivity(), "userHelpFind", true);
            Intent intent = new Intent(getActivity(),UserHelpActivity.class);
            intent.putExtra("userHelpPage",3);
            startActivity(intent);
        }
        location = LoctionUtil.getLocation(getActivity());
        // Assumes the host is a MainActivity; any other host throws ClassCastException here.
        mParent = (MainActivity) getActivity();
        init();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The list view is built once and kept across view recreation; it is rebuilt only if it
        // has been dropped.
        if (mAceListView == null) {
            init();
        }
        // A view can have only one parent, so it is detached from the old container before being
        // returned for the new one.
        ViewGroup parent = (ViewGroup) mAceListView.getParent();
        if (parent != null) {
            parent.removeView(mAceListView);
        }
        return mAceListView;
    }

	@Override
	public void onStart() {
		super.onStart();
		// Takes the title-bar button when the parent has not yet started all of its fragments, or
		// when this fragment is the current one; otherwise another fragment keeps control of it.
		if (!(mParent.isAllFragmentsStart) || mParent.currentFragment == this) {
			mParent.titleBarRightA.setVisibility(View.VISIBLE);
			mParent.titleBarRightAIcon
					.setImageResource(R.drawable.ic_titlebar_search);
			mParent.titleBarRightA.setOnClickListener(this);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		if (mParent != null) {
			// Puts the shared button back to its "more" icon, hides it and drops this listener, so
			// a stopped fragment cannot react to it.
			mParent.titleBarRightAIcon
					.setImageResource(R.drawable.ic_titlebar_more);
			mParent.titleBarRightA.setVisibility(View.INVISIBLE);
			mParent.titleBarRightA.setOnClickListener(null);
		}
	}

    private void init() {
        mAdapter = new FindPeopleAdapter(getActivity(), data,1);

        try {
            params.put("userId", AceApplication.userID);
            // With no live fix, the coordinates fall back to the values last saved in preferences
            // under PreferenceSetting.LONGTUDE and LATITUDE.
            if (location !=null) {
                params.put("longitude", location.getLongitude());
                params.put("latitude", location.getLatitude());
            }
            else
            {
                params.put("longitude", PreferenceSetting.getLongValues(getActivity(), PreferenceSetting.LONGTUDE));
                params.put("latitude", PreferenceSetting.getLongValues(getActivity(), PreferenceSetting.LATITUDE));
            }
		} catch (JSONException e) {
			e.printStackTrace();
		}
        String httpPost = HttpUtil.NEARBYUSERS;

        // The last argument names the key under which the list view reads the user array from the
        // response.
        mAceListView = new AceListView<AceUser>(getActivity(), mAdapter,new AceUser(),httpPost,params,"nearByPeopleList");
        mListView = mAceListView.getRefreshableView();

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Opens the user detail screen in ParentActivity, passing fragment id 11001 and
                // the tapped user's id.
                Intent intent = new Intent(getActivity(), ParentActivity.class);
                intent.putExtra("intentFragmentId", 11001);
                intent.putExtra("intentFragmentTitle", "用户详细");

                AceUser user = (AceUser) parent.getItemAtPosition(position);
                intent.putExtra("userid", user.getUserId());
                startActivity(intent);
            }
        });
    }
@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_titlebar_right_A:
			Intent intent = new Intent(getActivity(), ParentActivity.class);
			intent.putExtra("intentFragmentId", 1001);
			intent.putExtra("intentFragmentTitle", "搜索");
			startActivity(intent);
			break;

		default:
			break;
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (data != null) {
			data.clear();
			data = null;
		}
		// Runs unconditionally, so onDestroy relies on init having created mAceListView.
		mAceListView.clearList();
		mAceListView = null;
		LoctionUtil.closeGps(mParent);
        if (mAdapter != null)
        {
            mAdapter.clear();
            mAdapter = null;
            }
	}

}
