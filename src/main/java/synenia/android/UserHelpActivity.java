/*
 * Shows a full-screen help image, chosen by the userHelpPage intent extra, and closes when the
 * image is tapped.
 */
package synenia.android;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

public class UserHelpActivity extends AllParentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userhelp);
        ImageView userHelp =(ImageView)findViewById(R.id.iv_userhelp);
        userHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                finish();
            }
        });
        // A missing extra defaults to page 1.
        int userHelpType = getIntent().getIntExtra("userHelpPage",1);
        // Values 1 to 8 each choose a guide image; any other value leaves whatever image the
        // layout declares.
        switch (userHelpType){
            case 1:
                userHelp.setImageResource(R.drawable.img_guide_active);
                break;
            case 2:
                userHelp.setImageResource(R.drawable.img_guide_event);
                break;
            case 3:
                userHelp.setImageResource(R.drawable.img_guide_find);
                break;
            case 4:
                userHelp.setImageResource(R.drawable.img_guide_moments);
                break;
            case 5:
                userHelp.setImageResource(R.drawable.img_guide_own);
                break;
            case 6:
                userHelp.setImageResource(R.drawable.img_guide_space);
                break;
            case 7:
                userHelp.setImageResource(R.drawable.img_guide_group);
                break;
            case 8:
                userHelp.setImageResource(R.drawable.img_guide_crow);
                break;
        }
    }
}
