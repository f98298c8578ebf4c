/*
 * Shows a dialog with a DatePicker above a 24-hour TimePicker, both started from the calendar
 * field, and on OK writes the chosen moment into one TextView and, when a second is given, that
 * moment plus two hours into it. The calendar starts at initDateTime or at now and is overwritten
 * on each OK, so a later dialog from the same instance opens at the last choice. Cancel changes
 * neither the calendar nor the text views.
 */
package synenia.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Date;

/**
 * 日期时间选择对话框，选择结果以DateUtil.DATE_FORMAT_2（yyyy年MM月dd日 E HH:mm）写入TextView
 */
public class AceDateTimePicker {

	/** 默认结束时间为开始后两小时 */
	private static final long END_TIME_OFFSET = 2 * 60 * 60 * 1000;

	private Context context;
	private Calendar calendar = Calendar.getInstance();

	/**
	 * initDateTime为null时从当前时间开始
	 */
	public AceDateTimePicker(Context context, Date initDateTime) {
		this.context = context;
		// With a null initDateTime the calendar keeps the current time from Calendar.getInstance.
		if (initDateTime != null) {
			calendar.setTime(initDateTime);
		}
	}

	public void showDateTimePickerDialog(TextView inputDate) {
		showDateTimePickerDialog(inputDate, null);
	}

	/**
	 * 选择开始时间，endDate不为null时结束时间设为开始后两小时
	 */
	public void showDateTimePickerDialog(final TextView startDate, final TextView endDate) {
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		final DatePicker datePicker = new DatePicker(context);
		datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH), null);
		final TimePicker timePicker = new TimePicker(context);
		timePicker.setIs24HourView(true);
		timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
		layout.addView(datePicker);
		layout.addView(timePicker);

		new AlertDialog.Builder(context).setTitle("设置时间").setView(layout)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Seconds are set to 0; milliseconds keep whatever value the calendar
						// already held.
						calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
								timePicker.getCurrentHour(), timePicker.getCurrentMinute(), 0);
						Date date = calendar.getTime();
						startDate.setText(DateUtil.formatDatetoString(date, DateUtil.DATE_FORMAT_2));
						if (endDate != null) {
							// The end time is computed from epoch milliseconds, so a start of
							// 23:30 gives 01:30 on the next day.
							endDate.setText(DateUtil.formatDatetoString(new Date(date.getTime() + END_TIME_OFFSET),
									DateUtil.DATE_FORMAT_2));
						}
					}
				}).setNegativeButton("取消", null).show();
	}
}
