package synenia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import synenia.android.MainActivity;
import synenia.android.ParentActivity;
import synenia.android.R;
import synenia.util.AceConstant;
import synenia.util.HttpHelper;
import synenia.util.HttpUtil;

/** Helpers of the find/event tests: the find tab, screens opened from it, lists and toasts. */
public abstract class FindTestBase extends AppTest {

	/** Logs in (as a new user with this name) and opens the find tab. */
	protected MainActivity findTab(String phone, String name) throws Exception {
		server.addUser(phone, "secret1", name);
		MainActivity main = loginAs(phone, "secret1");
		// the conversation list has been read once (it sets up the local message tables)
		main.findViewById(R.id.rb_tab_chat).performClick();
		await(() -> main.currentFragment.getView() != null);
		main.findViewById(R.id.rb_tab_find).performClick();
		await(() -> main.currentFragment.getView() != null);
		return main;
	}

	/** Clicks a view that starts ParentActivity and builds the screen it starts. */
	protected static ParentActivity open(Activity from, View v) throws Exception {
		v.performClick();
		return Robolectric.buildActivity(ParentActivity.class, awaitStarted(from, ParentActivity.class)).setup().get();
	}

	/** The device reports this position (network provider). */
	protected static void locate(double longitude, double latitude) {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		ShadowLocationManager slm = shadowOf(lm);
		slm.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		Location l = new Location(LocationManager.NETWORK_PROVIDER);
		l.setLongitude(longitude);
		l.setLatitude(latitude);
		l.setTime(System.currentTimeMillis());
		slm.simulateLocation(l);
	}

	/** The first ListView under the current screen of a ParentActivity, once it has n rows. */
	protected static ListView list(ParentActivity p, int rows) throws Exception {
		final ListView[] lv = new ListView[1];
		await(() -> tick() && (lv[0] = find(p.currentFragment.getView(), ListView.class)) != null
				&& lv[0].getAdapter() != null && lv[0].getAdapter().getCount() - lv[0].getHeaderViewsCount()
						- lv[0].getFooterViewsCount() >= rows);
		return lv[0];
	}

	/** Clicks row n (0 = first data row) of a list. */
	protected static void clickRow(ListView lv, int n) {
		int pos = n + lv.getHeaderViewsCount();
		lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, pos);
	}

	/** All texts shown under a view, joined by "|". */
	protected static String texts(View v) {
		StringBuilder sb = new StringBuilder();
		if (v instanceof TextView) {
			sb.append(((TextView) v).getText()).append('|');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				sb.append(texts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return sb.toString();
	}

	/** Texts of row n of a list. */
	protected static String row(ListView lv, int n) {
		int pos = n + lv.getHeaderViewsCount();
		return texts(lv.getAdapter().getView(pos, null, lv));
	}

	@SuppressWarnings("unchecked")
	protected static <T extends View> T find(View v, Class<T> type) {
		if (type.isInstance(v)) {
			return (T) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T t = find(((ViewGroup) v).getChildAt(i), type);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}

	/** Lets 100 ms of main-looper time pass (pull-to-refresh starts after a delay). */
	protected static boolean tick() {
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		return true;
	}

	protected static void awaitToast(String text) throws Exception {
		try {
			await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
		} catch (AssertionError e) {
			throw new AssertionError("toast: " + ShadowToast.getTextOfLatestToast());
		}
	}

	/** Texts of all data rows of a list. */
	protected static String rows(ListView lv) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount() - lv.getHeaderViewsCount()
				- lv.getFooterViewsCount(); i++) {
			sb.append(row(lv, i)).append('\n');
		}
		return sb.toString();
	}

	/** The first data row showing this text. */
	protected static int rowOf(ListView lv, String text) {
		for (int i = 0;; i++) {
			if (row(lv, i).contains(text)) {
				return i;
			}
		}
	}

	/** Row n of a list as the list lays it out on the screen. */
	protected static View shownRow(ListView lv, int n) {
		return lv.getChildAt(n + lv.getHeaderViewsCount() - lv.getFirstVisiblePosition());
	}

	protected static View rowView(ListView lv, int n) {
		int pos = n + lv.getHeaderViewsCount();
		return lv.getAdapter().getView(pos, null, lv);
	}

	protected static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** Chooses "选取相册图片" in the photo dialog and returns a small JPEG from the gallery. */
	protected static void pickPhoto(Activity a) throws Exception {
		clickRow((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_list), 0);
		ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
		File f = new File(a.getCacheDir(), "photo" + System.nanoTime() + ".jpg");
		FileOutputStream out = new FileOutputStream(f);
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
	}

	/** Opens the title-bar menu of a ParentActivity screen and chooses an item. */
	protected static void menu(ParentActivity p, String item) throws Exception {
		p.titleBarRightA.performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView lv = popup.getContentView().findViewById(R.id.title_list);
		clickRow(lv, rowOf(lv, item));
	}

	protected static void clickDialogButton(int id) {
		ShadowDialog.getLatestDialog().findViewById(id).performClick();
	}

	/** Posts to the mobile API as the logged-in user; returns errMessage ("" when it succeeded). */
	protected static String post(String path, Object... keyValues) throws Exception {
		JSONObject p = new JSONObject();
		for (int i = 0; i < keyValues.length; i += 2) {
			p.put((String) keyValues[i], keyValues[i + 1]);
		}
		final JSONObject[] reply = new JSONObject[1];
		HttpHelper<Object> h = new HttpHelper<Object>(HttpUtil.HTTP_BASE_URL + path.substring("mobile/".length()), p,
				RuntimeEnvironment.getApplication());
		h.setOnJsonDataReturnListener((json, s) -> reply[0] = json);
		h.loadJsonData();
		await(() -> reply[0] != null);
		return reply[0].optString("errMessage");
	}

	/** WeChat as the app hands requests to it. */
	protected static class WeChat implements IWXAPI {
		SendMessageToWX.Req sent;

		static WeChat install() {
			WeChat w = new WeChat();
			AceConstant.api = w;
			return w;
		}

		@Override
		public boolean registerApp(String appId) {
			return true;
		}

		@Override
		public boolean sendReq(SendMessageToWX.Req req) {
			sent = req;
			return true;
		}
	}
}
