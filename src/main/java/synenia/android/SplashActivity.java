/*
 * Declares an Activity subclass with no behavior of its own.
 */
package synenia.android;

import android.app.Activity;

public class SplashActivity extends Activity {
}
