/*
 * Shows one guide image picked by the int extra "helpPage", which defaults to 1 when absent, and
 * reports resume and pause to MobclickAgent analytics.
 */
package synenia.android.own;

import synenia.android.AllParentActivity;
import synenia.android.R;

import android.os.Bundle;
import android.widget.ImageView;

import com.umeng.analytics.MobclickAgent;

public class SettingHelpActivity extends AllParentActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Any exception during setup is swallowed, leaving the activity as far as it got.
		try {
			setContentView(R.layout.activity_help);
			ImageView help = (ImageView) findViewById(R.id.iv_help);
			int helpPage = getIntent().getIntExtra("helpPage",1);
			switch (helpPage) {
			case 1:
				help.setImageResource(R.drawable.user_guide_1);
				break;
			case 2:
				help.setImageResource(R.drawable.user_guide_2);
				break;
			case 3:
				help.setImageResource(R.drawable.user_guide_3);
				break;
			case 4:
				// Page 4 shows the user_guide_5 drawable. Values outside 1 to 4 leave the
				// ImageView with whatever the layout gives it.
				help.setImageResource(R.drawable.user_guide_5);
				break;
			default:
				break;
			}
		} catch (Exception e) {

		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
