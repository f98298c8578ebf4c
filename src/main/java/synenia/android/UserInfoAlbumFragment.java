/*
 * Shows a paged photo grid for the user whose id the host ParentActivity holds in its id field.
 * onCreate reads that id and runs init, which builds an AceGridView on the personal photo list
 * endpoint backed by a PhotoAdapter. onCreateView returns that same grid and rebuilds it only if
 * it is null. Loaded data is kept in mPhotos, onStart retitles the host's title bar and hides its
 * right buttons, and onDestroy clears the displayed-image cache, the grid and the adapter.
 */
package synenia.android;

import synenia.entity.AcePhoto;
import synenia.util.HttpHelper;
import synenia.util.HttpUtil;
import synenia.util.ImageLoaderManager;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoAlbumFragment extends AceFragment {
    private ParentActivity mParen;
    private PhotoAdapter mAdapter;
    private GridView mGridView;
    private AceGridView mAceGridView;
    private int targetUserId;
    private List<AcePhoto> mPhotos;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mParen = (ParentActivity) getActivity();
        // The id is read before init because init puts it into the request parameters.
        targetUserId = mParen.id;
        init();
    }

    @Override
    public void onStart() {
        super.onStart();
        mParen.titleBarName.setText("相册列表");
        mParen.titleBarRightA.setVisibility(View.INVISIBLE);
        mParen.titleBarRightB.setVisibility(View.INVISIBLE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        if (mAceGridView == null) {
            init();
        }
        // The retained grid is detached from any earlier parent before being returned, since a
        // view cannot be attached to two parents.
        ViewGroup parent = (ViewGroup) mAceGridView.getParent();
        if (parent != null) {
            parent.removeView(mAceGridView);
        }
        return mAceGridView;
    }

    private void init() {
        mAdapter = new PhotoAdapter(getActivity(), null, new ArrayList<AcePhoto>());
        JSONObject params = new JSONObject();
        try {
            params.put("userId", AceApplication.userID);
            params.put("targetUserId", targetUserId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mAceGridView = new AceGridView<AcePhoto>(getActivity(), mAdapter, new AcePhoto(),
                HttpUtil.PERSONALPHOTOLIST_URL, params, "photoList");
        mAceGridView.setOnDataLoadCompletedListener(new HttpHelper.OnDataLoadCompleteListener() {

            @SuppressWarnings("unchecked")
            @Override
            public <T> void OnLoadDataCompleted(T loadData) {
                // Each completed load replaces mPhotos; the unchecked cast assumes the grid
                // delivers a list of AcePhoto.
                mPhotos =  (List<AcePhoto>) loadData;
            }
        });
        mGridView = mAceGridView.getRefreshableView();
        // Every scroll-state change and every scroll callback sets clearPro on the adapter; the
        // null checks matter because onDestroy nulls mAdapter.
        mGridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (mAdapter != null) {
                    mAdapter.setClearPro(true);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {
                if (mAdapter != null) {
                    mAdapter.setClearPro(true);
                }
            }
        });
        // Lets the adapter open photos at full size.
        mAdapter.isLookBigPic(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ImageLoaderManager.clearDisplayedImages();
        if(mPhotos!=null){
            mPhotos.clear();
            mPhotos = null;
        }
        mAceGridView.clearList();
        mAceGridView = null;
        if(mAdapter!=null){
            mAdapter.clear();
        }
        mAdapter=null;
        HttpUtil.cancelPgToast();
    }
}
