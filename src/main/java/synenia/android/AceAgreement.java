/*
 * Displays the agreement page in a WebView built in code. It takes its address from the host
 * ParentActivity's text field and uses the host's loader spinner as the progress indicator, shown
 * when loading starts and hidden when progress reaches 100.
 */
package synenia.android;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class AceAgreement extends AceFragment{

    ParentActivity mParent;
    /**
     * 访问的地址
     */
    String url;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mParent=(ParentActivity) getActivity();
        // The host's text field carries the address. When it is null, a fixed default address is
        // used instead.
        url = mParent.text;
        if (url == null) {
            url = "https://www.app.example";
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        if (mParent == null) return;
        // The title is set only when this fragment is the host's current one, so a fragment
        // started in the background does not overwrite another screen's title.
        if (mParent.currentFragment != this) return;

        mParent.titleBarName.setText("Ace协议");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        WebView webView=new WebView(mParent);

        WebSettings webSettings = webView.getSettings();

        //如果访问的页面中要与Javascript交互，则webview必须设置支持Javascript
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);

        //设置Web视图  
        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int progress) {
                super.onProgressChanged(view, progress);

                // Progress reaches 100 when the page has finished, and that hides the spinner
                // shown below.
                if (progress >= 100) {
                    mParent.loader.setVisibility(View.GONE);
                }
            }
        });

        webView.loadUrl(url);

        // Showing the spinner after loadUrl still comes before any progress callback, because
        // loading runs asynchronously and progress is reported later on the main thread.
        mParent.loader.setVisibility(View.VISIBLE);

        return webView;
    }
}
