/*
 * Shows a custom dialog with an optional title, optional content and either one button or a left
 * and right pair. The layout is inflated and its views are found once, in the constructor. The
 * setters only store values. Each showDialog call copies the stored values onto the views and
 * opens a new Dialog with that layout, so setters must run before showDialog to take effect.
 * cancelDialog dismisses the dialog most recently shown.
 */
package synenia.android;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AceDialog {
	private Context context;
	private Dialog dialog;

	private View layout;
	private LinearLayout singleOption;
	private LinearLayout doubleOption;
	private LayoutInflater mInflater;

	private TextView dialogTitle;
	private TextView dialogContent;
	private Button singleButton;
	private Button leftButton;
	private Button rightButton;

	/**
	 * Fixed at construction; decides whether the single-button row or the two-button row is shown.
	 */
	private boolean isSingleOptionDialog = false;

	/**
	 * A null title or content hides its view. A null button text keeps whatever text the layout
	 * gives that button.
	 */
	private String title = null;
	private String content = null;
	private String singleButtonText = null;
	private String leftButtonText = null;
	private String rightButtonText = null;

	private View.OnClickListener singleButtonClickListener;
	private View.OnClickListener leftButtonClickListener;
	private View.OnClickListener rightButtonClickListener;

	public AceDialog(Context context, boolean isSingleOptionDialog) {
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
		// Inflated with no parent and reused by every showDialog call, so texts and listeners set
		// on a past show stay on the views until overwritten.
		this.layout = mInflater.inflate(R.layout.dialog_ace, null);
		this.isSingleOptionDialog = isSingleOptionDialog;

		initView();
	}

	private void initView(){

		dialogTitle = (TextView) layout.findViewById(R.id.tv_dialogTitle);
		dialogContent = (TextView) layout.findViewById(R.id.tv_dialogContent);

		singleOption = (LinearLayout) layout.findViewById(R.id.ll_singleOption);
		doubleOption = (LinearLayout) layout.findViewById(R.id.ll_doubleOption);

		singleButton = (Button) layout.findViewById(R.id.btn_single);
		leftButton = (Button) layout.findViewById(R.id.btn_left);
		rightButton = (Button) layout.findViewById(R.id.btn_right);
	}

	/**
	 * Runs on each show. The listener is assigned even when null, so a button whose setter was
	 * never called gets no click listener.
	 */
	private void initDialog(){

		if (title == null){
			dialogTitle.setVisibility(View.GONE);
		}else{
			dialogTitle.setVisibility(View.VISIBLE);
			dialogTitle.setText(title);
		}

		if (content == null){
			dialogContent.setVisibility(View.GONE);
		}else{
			dialogContent.setVisibility(View.VISIBLE);
			dialogContent.setText(content);
		}

		if (isSingleOptionDialog){
			doubleOption.setVisibility(View.GONE);
			singleOption.setVisibility(View.VISIBLE);

			if (singleButtonText != null) singleButton.setText(singleButtonText);

			singleButton.setOnClickListener(singleButtonClickListener);
		}else{
			doubleOption.setVisibility(View.VISIBLE);
			singleOption.setVisibility(View.GONE);

			if (leftButtonText != null) leftButton.setText(leftButtonText);
			leftButton.setOnClickListener(leftButtonClickListener);

			if (rightButtonText != null) rightButton.setText(rightButtonText);
			rightButton.setOnClickListener(rightButtonClickListener);

		}

	}

	public void showDialog(){
		initDialog();

		// A new Dialog is built on every call, and the field keeps only the newest one, so
		// cancelDialog can reach only that one.
		dialog = new Dialog(context, R.style.NoTitleDialog);
		// The reused layout may still sit inside the previous dialog's window, and an Android View
		// can have only one parent, so it is detached before being set again.
		if (layout.getParent() != null) ((ViewGroup) layout.getParent()).removeView(layout);
		dialog.setContentView(layout);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();


	}
	
	public void cancelDialog(){
		// Does nothing if showDialog has never been called.
		if (dialog != null) dialog.dismiss();
	}
	
	
	public void setDialogTitle(String title){
		this.title = title;
	}

	public void setDialogContent(String content){
		this.content = content;
	}

	/**
	 * Stored only; used at the next showDialog and only for a single-option dialog.
	 */
	public void setDialogSingleButton(View.OnClickListener singleButtonClickListener, String singleButtonText){
		this.singleButtonClickListener = singleButtonClickListener;
		this.singleButtonText = singleButtonText;
	}

	public void setDialogLeftButton(View.OnClickListener leftButtonClickListener, String leftButtonText){
		this.leftButtonClickListener = leftButtonClickListener;
		this.leftButtonText = leftButtonText;
	}

	public void setDialogRightButton(View.OnClickListener rightButtonClickListener, String rightButtonText){
		this.rightButtonClickListener = rightButtonClickListener;
		this.rightButtonText = rightButtonText;
	}

}
