/*
 * Lets the user pick friends from the contacts list and hands the picks back to the screen that
 * opened it. onCreate wires up the inherited list, search box and title bar, then calls loadDate,
 * which starts a ContactsHttp request with this activity as its handler. setListAdapter copies
 * each delivered list into the inherited lists and hides the spinner. Row taps and the select-all
 * title button both keep checkList, the FriendInfo check flags and the horizontal strip of chosen
 * friends in step. The confirm button joins checkList into two strings and finishes with result
 * code 501, and onDestroy resets the flags and drops the lists.
 */
package synenia.android.find;

import synenia.android.R;
import synenia.android.chat.ChatContactsHorizontalListviewAdapter;
import synenia.android.chat.ChatContactsParentActivity;
import synenia.library.database_model.FriendInfo;
import synenia.util.ContactsHttp;
import synenia.util.HttpUtil;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 好友列表
 */
public class UserInviteActivity extends ChatContactsParentActivity implements ContactsHttp.IHandlerContacts {

    /**
     * Shows checkList as the strip of chosen friends in lv_gallery. It is built over that same
     * list object, and setData is called again after each change.
     */
    private ChatContactsHorizontalListviewAdapter horizonAdapter;

    private List<FriendInfo> list = new ArrayList<FriendInfo>();

    /**
     * Picked friends, in the order they were added. An item tap removes an entry whose userId
     * matches instead of adding a second one.
     */
    private List<FriendInfo> checkList = new ArrayList<FriendInfo>();

    private ContactsHttp contactsHttp;

    /**
     * Counts calls to setListAdapter. An empty result hides the spinner only on the second call
     * (count == 1). For example, two empty deliveries leave count at 0 and then 1, so the spinner
     * stays up after the first and goes away on the second.
     */
    private int count = 0; // 防止刚进来是条目并没有加载出来

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The adapter, mListView, filter_edit and title-bar views used below are inherited and not
        // assigned in this class, so the parent setup runs first.
        super.onCreate(savedInstanceState);
        adapter.isShowSelectBitmap(false);
        filter_edit.setVisibility(View.VISIBLE);
        ll_invite_show.setVisibility(View.VISIBLE);

        mListView.setOnItemClickListener(new MyOnItemclickListener());
        mListView.setDividerHeight(0);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // Sets the adapter's refresh flag on each scroll callback. The null check covers
                // callbacks that arrive while the inherited adapter is not set.
                if (adapter != null) {
                    adapter.setRefreshPro(true);
                }
            }
        });

        horizonAdapter = new ChatContactsHorizontalListviewAdapter(UserInviteActivity.this, checkList);
        lv_gallery.setAdapter(horizonAdapter);
        btn_invite_true.setOnClickListener(this);
        titleBarLeft.setVisibility(View.VISIBLE);
        titleBarLeft.setOnClickListener(this);
        titleBarRightCText.setText("全选");
        titleBarRightC.setVisibility(View.VISIBLE);
        titleBarRightC.setOnClickListener(this);
        titleBarName.setText("好友列表");
        loadDate();
    }

    /**
     * Shows the spinner and starts a fresh ContactsHttp request on each call, passing this
     * activity as the handler.
     */
    public void loadDate() {
        pb_loader.setVisibility(View.VISIBLE);
        contactsHttp = new ContactsHttp();
        contactsHttp.getContactsLists(this, true, null);
    }

    @Override
    public void setListAdapter(List list) {
        // Copies a non-empty delivered list into the inherited lists, then clears the list that
        // was passed in, so the caller's object is empty after each delivery. Any exception is
        // swallowed, and in that case count does not advance.
        try {
            if (list != null && adapter != null && list.size() > 0) {
                lists.clear();
                lists.addAll(list);
                adapter.notifyDataSetChanged();
                // This branch only runs with a non-empty list, so every non-empty delivery hides
                // the spinner.
                if (list.size() > 0 || count == 1) {
                    pb_loader.setVisibility(View.GONE);
                }
                list.clear();
            } else {
                if (count == 1) {
                    pb_loader.setVisibility(View.GONE);
                }
            }
            count++;
        } catch (Exception e) {
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.ll_titlebar_left:
                finish();
                break;
            case R.id.ll_titlebar_right_C:

                // Select-all flags every loaded row, then replaces checkList with all of them, so
                // earlier picks are not duplicated. For example, with 4 rows loaded and 1 already
                // picked, checkList ends with 4 entries and the button reads 确定(4).
                for (int i = 0; i < lists.size(); i++) {
                    lists.get(i).setIscheck(true);
                }
                adapter.notifyDataSetChanged();
                if (checkList != null) {

                    checkList.clear();
                    checkList.addAll(lists);
                    horizonAdapter.setData(checkList);
                    horizonAdapter.notifyDataSetChanged();
                    // Scrolls the strip to the newest chip, which is at the end.
                    lv_gallery.setSelection(checkList.size() - 1);
                    btn_invite_true.setText("确定(" + checkList.size() + ")");
                }

                break;
            case R.id.btn_invite_true:
                if (checkList != null) {
                    // Builds the result: user IDs joined by commas, and names as "@name" joined by
                    // 、, with the trailing separator removed. For example, picks with IDs 7 and 9
                    // named A and B give phoneList "7,9" and nameList "@A、@B"; no picks give two
                    // empty strings.
                    StringBuffer buffer = new StringBuffer();
                    StringBuffer bufferName = new StringBuffer();
                    for (int i = 0; i < checkList.size(); i++) {
                        buffer.append(checkList.get(i).getUserId()).append(",");
                        bufferName.append("@").append(checkList.get(i).getUserName()).append("、");
                    }
                    if (buffer.length() > 0) {
                        buffer.deleteCharAt(buffer.lastIndexOf(","));
                    }
                    if (bufferName.length() > 0) {
                        bufferName.deleteCharAt(bufferName.lastIndexOf("、"));
                    }
                    String phoneList = buffer.toString();
                    String nameList = bufferName.toString();

                    Intent intent = new Intent();
                    intent.putExtra("phoneList", phoneList);
                    intent.putExtra("nameList", nameList);
                    // The caller receives result code 501 with the two strings under the keys
                    // phoneList and nameList, even when nothing was picked.
                    setResult(501, intent);
                    finish();
                }
                break;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        HttpUtil.cancelPgToast();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The check flags are reset on the FriendInfo objects themselves when the screen closes,
        // so the picks survive a stop.
        if (checkList != null) {
            for (int i = 0; i < checkList.size(); i++) {//移除掉需要邀请的(状态改变)
                checkList.get(i).setIscheck(false);
            }
        }
        if (lists != null) {
            for (int i = 0; i < lists.size(); i++) {//移除掉需要邀请的(状态改变)
                // The isFristerCheck flag is also reset here. Item taps skip any row that has it
                // set.
                lists.get(i).setFristerCheck(false);
                lists.get(i).setIscheck(false);
            }
        }
        // These fields are cleared and then nulled, so any later use of them on this instance
        // finds null.
        if (lists != null) {
            lists.clear();
            lists = null;
        }

        if (contactsHttp != null) {
            if (contactsHttp.ContactsList != null) {
                contactsHttp.ContactsList.clear();
                contactsHttp.ContactsList = null;
            }
        }

        contactsHttp = null;

        if (checkList != null) {
            checkList.clear();
            checkList = null;
        }
        if (list != null) {
            list.clear();
            list = null;
        }
        if (horizonAdapter != null) {

            horizonAdapter.clear();
        }
        horizonAdapter = null;
    }

    class MyOnItemclickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // Toggles the tapped friend unless its isFristerCheck flag is set. A friend whose
            // userId is already in checkList is unchecked and removed; any other friend is checked
            // and appended. For example, if checkList holds user 5, tapping 5 empties it, and then
            // tapping 6 gives [6].
            FriendInfo info = (FriendInfo) adapter.getItem(position);
            if (info != null && !info.isFristerCheck()) {
                boolean ischeck = false;
                if (checkList != null && checkList.size() > 0) {
                    for (int i = 0; i < checkList.size(); i++) {
                        // Matching uses equals on userId rather than object identity, so a
                        // different FriendInfo instance for the same user still toggles off.
                        if (checkList.get(i).getUserId().equals(info.getUserId())) {
                            info.setIscheck(false);
                            ischeck = true;
                            checkList.remove(i);
                        }
                    }
                }

                if (!ischeck) {
                    info.setIscheck(true);
                    checkList.add(info);
                }
                adapter.setNotRefreshPro(false);
                adapter.notifyDataSetChanged();
                if (checkList != null && checkList.size() >= 0) {
                    horizonAdapter.setData(checkList);
                    horizonAdapter.notifyDataSetChanged();
                    lv_gallery.setSelection(checkList.size() - 1);
                }
            }
            // Runs on every tap, even for skipped rows, so the label shows the current pick count.
            btn_invite_true.setText("确定(" + checkList.size() + ")");
        }
    }

    @Override
    public Activity getActivitys() {
        return this;
    }
}
