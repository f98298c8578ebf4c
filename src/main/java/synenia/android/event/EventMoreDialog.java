/*
 * Activity that shows the eventDescription extra in a scrollable text view and closes itself when
 * that text is tapped.
 */
package synenia.android.event;

import synenia.android.AllParentActivity;
import synenia.android.R;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

/**
 * 显示活动简介的dialog
 */
public class EventMoreDialog extends AllParentActivity {

	private TextView description;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.component_dialog_more);
		String eventDescription = getIntent().getStringExtra("eventDescription");
		description = (TextView) findViewById(R.id.tv_event_description);
		// ScrollingMovementMethod lets a long description scroll inside the text view.
		description.setMovementMethod(ScrollingMovementMethod.getInstance());
		description.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		description.setText(eventDescription);
	}

}
