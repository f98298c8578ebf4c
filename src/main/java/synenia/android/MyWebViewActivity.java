/*
 * Shows the page named by the url extra in a WebView. onCreate enables JavaScript and zoom, keeps
 * navigation inside the view through a plain WebViewClient, and ties the progress bar and the
 * title bar to WebChromeClient callbacks. The back key steps through the page history before it
 * closes the screen, and onDestroy releases the WebView.
 */
package synenia.android;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

/**
 * 打开extra "url"指定的网页（如群成员导出）。页面内的链接在本界面打开，文件下载交给系统处理。
 */
public class MyWebViewActivity extends AllParentActivity implements View.OnClickListener {

	private WebView webView;
	private ProgressBar loader;
	private TextView titleBarName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);

		LinearLayout titleBarLeft = (LinearLayout) findViewById(R.id.ll_titlebar_left);
		titleBarLeft.setVisibility(View.VISIBLE);
		titleBarLeft.setOnClickListener(this);
		titleBarName = (TextView) findViewById(R.id.tv_titlebar_name);
		loader = (ProgressBar) findViewById(R.id.pb_loader);

		webView = (WebView) findViewById(R.id.webview);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		// With a default WebViewClient set, clicked links load in this WebView instead of opening
		// a browser.
		webView.setWebViewClient(new WebViewClient());
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				super.onProgressChanged(view, progress);
				// The spinner is hidden only once progress reaches 100; it is shown when loadUrl
				// starts.
				if (progress >= 100) {
					loader.setVisibility(View.GONE);
				}
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				// The title bar shows the title of each page as it arrives.
				titleBarName.setText(title);
			}
		});
		webView.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype, long contentLength) {
				// The spinner is hidden because the download is handed to whichever app handles
				// ACTION_VIEW for the URL; if no app can, the exception is only logged.
				loader.setVisibility(View.GONE);
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
			}
		});

		String url = getIntent().getStringExtra("url");
		// Without a url extra nothing is loaded and the spinner stays hidden.
		if (url != null) {
			webView.loadUrl(url);
			loader.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ll_titlebar_left) {
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 返回键先在网页内后退
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// destroy frees the WebView's resources after the activity is torn down; the view is not
		// used after this call.
		webView.destroy();
	}
}
