/*
 * Full-screen advert screen that shows an image preloaded into the application object and stores
 * which advert was shown. The close button and the back key both finish with the same result code
 * for the caller.
 */
package synenia.android;

import synenia.util.PreferenceSetting;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class ADActivity extends AllParentActivity{
	
	private AceApplication app;
	private ImageView adImage;
	private Drawable drawable;
	private FrameLayout adClose;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		app = (AceApplication) getApplication();
		// The picture comes from AceApplication, not from the intent. When it is null, the image
		// view keeps its layout default.
		drawable = app.picture;
		
		int advertId = getIntent().getIntExtra("advertId", 0);
	    // A missing extra gives 0, which is stored as well.
	    PreferenceSetting.setIntValues(this, "advertId", advertId);
	    
		setContentView(R.layout.activity_ad);
		
		adImage = (ImageView) findViewById(R.id.iv_ad);		
		if(drawable != null) adImage.setImageDrawable(drawable);
		
		adClose = (FrameLayout) findViewById(R.id.fl_closeAd);
		adClose.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // -1 equals Activity.RESULT_OK, the same result the back-key path sets.
                setResult(-1);
                finish();
            }
		});
	}
	
	@Override
	public void onBackPressed() {
		setResult(-1);
		super.onBackPressed();
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops this activity's reference to the drawable held by the application.
		if(drawable != null ) drawable = null;
		
	}
	
	

}
