/*
 * Keeps one checked RadioButton among buttons nested at any depth. When inflation finishes, it
 * walks the view tree once, records the checked button and installs a shared listener on each
 * button. User taps come in through that listener, calls from code go through check, and both
 * record the new id in mCheckedId and report it. mProtectFromCheckedChange silences the shared
 * listener while the group itself toggles a button.
 */
package synenia.android;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * Single choice among RadioButtons placed at any depth inside it (for example a grid of rows),
 * which a RadioGroup cannot do because it only manages its direct children.
 */
public class AceRadioGroup extends LinearLayout {

	private int mCheckedId = -1;
	private boolean mProtectFromCheckedChange = false;
	private OnCheckedChangeListener mOnCheckedChangeListener;

	/**
	 * Ignores unchecks, which come from the group's own toggling or from a button losing its
	 * check. A tap on button B while A is checked unchecks A under protection, then records and
	 * reports B.
	 */
	private CompoundButton.OnCheckedChangeListener mChildOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (mProtectFromCheckedChange || !isChecked) {
				return;
			}
			if (mCheckedId != -1 && mCheckedId != buttonView.getId()) {
				setCheckedStateForView(mCheckedId, false);
			}
			setCheckedId(buttonView.getId());
		}
	};

	public AceRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		watchRadioButtons(this);
	}

	/**
	 * Only buttons present when inflation finishes are wired; a button added later is not tracked.
	 * If several start out checked, the last one in tree order becomes mCheckedId.
	 */
	private void watchRadioButtons(ViewGroup group) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof RadioButton) {
				RadioButton button = (RadioButton) child;
				if (button.isChecked()) {
					mCheckedId = button.getId();
				}
				button.setOnCheckedChangeListener(mChildOnCheckedChangeListener);
			} else if (child instanceof ViewGroup) {
				watchRadioButtons((ViewGroup) child);
			}
		}
	}

	/** Checks the RadioButton with this id and unchecks the previous one. */
	public void check(int id) {
		// Checking the id that is already checked does nothing and does not notify. Passing -1
		// clears the choice and reports -1.
		if (id != -1 && id == mCheckedId) {
			return;
		}
		if (mCheckedId != -1) {
			setCheckedStateForView(mCheckedId, false);
		}
		if (id != -1) {
			setCheckedStateForView(id, true);
		}
		setCheckedId(id);
	}

	private void setCheckedId(int id) {
		mCheckedId = id;
		if (mOnCheckedChangeListener != null) {
			mOnCheckedChangeListener.onCheckedChanged(this, mCheckedId);
		}
	}

	private void setCheckedStateForView(int viewId, boolean checked) {
		// findViewById searches the whole subtree, so nested buttons are found. The flag is raised
		// around setChecked so that the shared listener returns at once instead of re-entering the
		// switch logic.
		View checkedView = findViewById(viewId);
		if (checkedView instanceof RadioButton) {
			mProtectFromCheckedChange = true;
			((RadioButton) checkedView).setChecked(checked);
			mProtectFromCheckedChange = false;
		}
	}

	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		mOnCheckedChangeListener = listener;
	}

	public interface OnCheckedChangeListener {
		public void onCheckedChanged(AceRadioGroup group, int checkedId);
	}
}
