/*
 * Turns a link-launched intent into stored state on the application object, then hands off to
 * another screen and closes itself. It reads the userId, eventId and groupId query parameters,
 * keeps the first one that passes AceTools.isInteger as an id and type code, and starts
 * MainActivity when already logged in or WelcomeActivity otherwise.
 */
package synenia.android;

import synenia.util.AceTools;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class HTMLTransfer extends Activity {

    private AceApplication app;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = (AceApplication) getApplication();
        Intent data = getIntent();
        // finish() only marks the activity to close, so the rest of onCreate still runs and starts
        // the next screen.
        finish();
        // With no data URI nothing is stored or started, and the activity just closes.
        if (data.getData() != null) {
            String userId = data.getData().getQueryParameter("userId");
            String eventId = data.getData().getQueryParameter("eventId");
            String groupId = data.getData().getQueryParameter("groupId");
            // data type: 0 = user, 1 = event, 2 = group
            if (AceTools.isInteger(userId)) {
                app.idFromHTML = Integer.valueOf(userId);
                app.dataTypeFromHTML = 0;
            } else if (AceTools.isInteger(eventId)) {
                app.idFromHTML = Integer.valueOf(eventId);
                app.dataTypeFromHTML = 1;
            } else if (AceTools.isInteger(groupId)) {
                app.idFromHTML = Integer.valueOf(groupId);
                app.dataTypeFromHTML = 2;
            }
            if (app.alreadyLogin) {
                dealWithStartFromHtml();
            } else {
                // The flag is set only when login is still needed; the logged-in path leaves it as
                // it was.
                app.isStartFromHTML = true;
                login();
            }
        }

    }

    private void dealWithStartFromHtml() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
    }

    private void login() {
        Intent intent = new Intent(this, WelcomeActivity.class);
        startActivity(intent);
    }
}
