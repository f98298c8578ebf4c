/*
 * Lets the user write a text message to the Ace assistant about one project and send it from the
 * title bar. The project id comes from the host's shared bundle, which is then cleared. Sending
 * first stores the message locally, then hands it to the chat connection. On success the input is
 * cleared and the screen closes; otherwise the stored record is updated.
 */
package synenia.android.crowdfunding;

import synenia.android.AceApplication;
import synenia.android.AceFragment;
import synenia.android.ParentActivity;
import synenia.android.R;
import synenia.library.database_model.MessagelistInfo;
import synenia.library.database_model.MsgContentInfo;
import synenia.util.AceUtil;
import synenia.util.DBUtil;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import org.jivesoftware.smack.packet.Message;

/**
 * 众筹Ace助手
 *
 */
public class CrowFunding_AceHelpFragment extends AceFragment implements
		View.OnClickListener {

	private ParentActivity mParent;
	private EditText et_content;
	private View v;
	private InputMethodManager imm;
	private int projectId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mParent = (ParentActivity) getActivity();
		if (mParent.bundle != null) {
			projectId = mParent.bundle.getInt("projectId");
			// Cleared after reading so that later fragments don't pick up this project id.
			mParent.bundle = null;
		}
		imm = (InputMethodManager) mParent
				.getSystemService(mParent.INPUT_METHOD_SERVICE);
	}

	@Override
	public void onStart() {
		super.onStart();
		if (mParent != null) {
			mParent.titleBarName.setText("联系Ace助手");
			// The shared right title button becomes this screen's send button; onStop hides it
			// again.
			mParent.titleBarRightC.setVisibility(View.VISIBLE);
			mParent.titleBarRightCText.setText("发送");
			mParent.titleBarRightC.setOnClickListener(this);

		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// Hides the soft keyboard so it doesn't stay open after the screen is left.
		if (et_content != null)
			imm.hideSoftInputFromWindow(et_content.getWindowToken(), 0); // 强制隐藏键盘
		if (mParent != null) {
			mParent.titleBarRightC.setVisibility(View.GONE);

		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.component_crowfunding_ace_help, null);
		init();
		return v;
	}
	private void init() {
		et_content = (EditText) v.findViewById(R.id.et_content);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_titlebar_right_C:
			String content = et_content.getText().toString();
			if (!AceUtil.judgeStr(content)) {
				DBUtil db = DBUtil.getInstance(mParent);
				// The same key ties the message list entry to its content record.
				String msgKey = AceUtil.createMsgKey(4, 0);
				MessagelistInfo infos = new MessagelistInfo(
						Integer.valueOf(AceApplication.userID),
						Integer.valueOf(0), 
						Integer.valueOf(0),
						msgKey,
						Integer.valueOf(2),
						"Ace助手", 
						Integer.valueOf(0),
						content, "",
						"" + System.currentTimeMillis(),
						Integer.valueOf(0));
				// This Message's packet id is stored in the content record, which links the saved
				// row to the packet that sendMsg later sends.
				Message msg = new Message();

				// 创建消息内容对象
				MsgContentInfo msgInfo = new MsgContentInfo(
						msgKey,
						Integer.valueOf(0),
						Integer.valueOf(0),
						content, // 文本消息内容
						Integer.valueOf(0),
						"" + System.currentTimeMillis(), // 添加时间
						"Ace助手",
						Integer.valueOf(2),
						msg.getPacketID()); // 消息包id

				// The content record is saved with isSuccess 0 before sending. Setting it to 1
				// afterwards changes only the in-memory object.
				msgInfo.setIsSuccess(0);
				db.savaSingleMsgContent(msgInfo, 1);
				db.savaMsgInfo(infos);
				msgInfo.setIsSuccess(1);
				boolean res = false;
					// res stays false when there is no chat connection, so that case takes the
					// same path as a failed send.
					if (AceApplication.getAppManager().getChatXmpp() != null) {
						res = AceApplication.getAppManager().getChatXmpp()
								.sendMsg(msg, content, 1, 0, projectId + "", 13,
										infos.getMsg_id() + "");
						
					}

				// On a false result the typed text is kept, and updateMsgIsSucess is called with
				// the content's message id and 1.
				if (res) {
					et_content.setText("");
					mParent.onBackPressed();
				} else
					db.updateMsgIsSucess(msgInfo.getMessageId() + "", 1);
			} else {
				// Blank input is refused with a toast, and nothing is stored or sent.
				AceUtil.showToast(mParent, "发送的消息内容不能为空!");
			}
			break;

		default:
			break;
		}

	}
}
