package synenia.android;

import android.support.v4.app.Fragment;

/**
 * 所有界面Fragment的基类
 */
public class AceFragment extends Fragment {

}
