/*
 * Draws an orange circle over a standard progress bar. The circle is centred vertically, its
 * radius is half the height, and its centre moves across the width as progress grows. setProgress
 * turns the raw value into a 0–100 percentage, and onDraw turns that into an x position.
 */
package synenia.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class AceCrowFundingProgressBar extends ProgressBar{

	private int progress;
	private Paint paint;
	
	public AceCrowFundingProgressBar(Context context) {
		super(context);
		init(context);
	}

	public AceCrowFundingProgressBar(Context context, AttributeSet attrs,int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public AceCrowFundingProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	@Override
	public synchronized void setProgress(int progress) {
		super.setProgress(progress);
		setTextProgress(progress);
	}

	@Override
	public synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Rect rec = new Rect();
		int width = this.getWidth();
		int height = this.getHeight();
		// The percentage of the width: 50 on a 400 px view gives cX 200. Until setProgress is
		// called, progress is 0 and the circle sits on the left edge.
		final int cX = progress * width /100;
		final int y = height / 2;
		canvas.drawCircle(cX, y, y, paint);
	}

	private void init(Context context) {
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(Color.parseColor("#FF9900"));
	}

	/**
	 *
	 * 显示百分比
	 */
	private void setTextProgress(int progress) {
		this.progress = (int) ((progress * 1.0f/ this.getMax()) * 100);
	}
}
