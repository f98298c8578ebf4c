/*
 * Wraps a Dialog with the progress layout as a loading indicator that stays up on outside touches,
 * with an optional title, and show and hide toggle it.
 */
package synenia.android;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

/**
 * 网络请求时显示的加载框
 */
public class AceToast {
	private Context mContext;
	private Dialog dialog;

	public AceToast(Context mContext, String title) {
		this.mContext = mContext;
		View view = LayoutInflater.from(mContext).inflate(R.layout.component_progressdialog, null);
		TextView tv_title = (TextView) view.findViewById(R.id.tv_progress_title);
		// The title view is made visible only when a title is given.
		if (title != null) {
			tv_title.setText(title);
			tv_title.setVisibility(View.VISIBLE);
		}
		dialog = new Dialog(mContext, R.style.AceToast);
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(false);
	}

	/** 显示加载框，创建它的界面已关闭时不再显示 */
	public void show() {
		// Nothing is shown for an Activity that is finishing.
		if (mContext instanceof Activity && ((Activity) mContext).isFinishing()) {
			return;
		}
		dialog.show();
	}

	/** 隐藏加载框 */
	public void hide() {
		// A dialog that is not showing is left alone, so repeated hide calls do nothing.
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
