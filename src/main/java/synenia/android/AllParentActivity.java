/*
 * Base activity that tracks system-dialog closes and restores session state. A receiver registered
 * in onCreate writes preference flags when the broadcast arrives. onStart then reads those flags
 * to mark the app for refresh and to restart chat polling. onStart also reloads the user from
 * stored data when the static user fields are empty, and onDestroy unregisters the receiver.
 */
package synenia.android;

import synenia.entity.AceUser;
import synenia.util.AceUtil;
import synenia.util.PreferenceSetting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

public class AllParentActivity extends FragmentActivity {

	private HomeKeyEventBroadCastReceiver keyreceiver;
	private AceApplication app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		keyreceiver = new HomeKeyEventBroadCastReceiver();
		registerReceiver(keyreceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
		app = (AceApplication) this.getApplication();

	}

	class HomeKeyEventBroadCastReceiver extends BroadcastReceiver {

		static final String SYSTEM_REASON = "reason";
		static final String SYSTEM_HOME_KEY = "homekey"; // home key
		static final String SYSTEM_RECENT_APPS = "recentapps"; // long home key

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// This is set on every broadcast before the reason is checked, so both the home key
			// and recent apps mark the app for refresh.
			PreferenceSetting.setBooleanValues(AllParentActivity.this, "isNeedRefresh", true);
			if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
				String reason = intent.getStringExtra(SYSTEM_REASON);
				if (reason != null) {
					// Only the home-key reason stops the timer and leaves a message-pull flag for
					// the next onStart; other reasons set nothing more.
					if (reason.equals(SYSTEM_HOME_KEY)) {
						PreferenceSetting.setBooleanValues(AllParentActivity.this, PreferenceSetting.MAINMSGPULL,
								true);
						AceUtil.closeTimer();
					}
				}
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The preference is read but not cleared here, so once it is set every later start sets
		// app.isNeedRefresh again.
		if (PreferenceSetting.getBooleanValues(this, "isNeedRefresh")) {
			app.isNeedRefresh = true;
		}
		if (PreferenceSetting.getBooleanValues(this, PreferenceSetting.MAINMSGPULL)) {
			AceUtil.closeTimer();
			// The flag is cleared before polling restarts, so the restart happens once for each
			// home-key press.
			PreferenceSetting.setBooleanValues(this, PreferenceSetting.MAINMSGPULL, false);
			AceUtil.pollChatService(this, false);
		}
		
		// If the static id is not positive or the info is null, both are taken from the object
		// stored under data.s; if nothing is stored, both stay as they are.
		if(AceApplication.userID<=0 || AceApplication.userInfo == null){
			AceUser user = (AceUser) AceUtil.getObjectInfo(this, "data.s");
			if (user != null)  {
				AceApplication.userID = user.getUserId();
				AceApplication.userInfo = user;
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Exceptions are swallowed, for example from unregistering a receiver that is not
		// registered, so teardown does not crash.
		try {
			super.onDestroy();
			if (keyreceiver != null)
				unregisterReceiver(keyreceiver);
			keyreceiver = null;
		} catch (Exception e) {
		}
	}

}
