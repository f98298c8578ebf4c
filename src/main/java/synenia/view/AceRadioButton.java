/*
 * Radio button that, when checked, colours its text blue and draws a blue underline near its
 * bottom edge; unchecked, the text is grey. Where the underline starts and ends depends on whether
 * the display is wider than 480 px.
 */
package synenia.view;

import synenia.android.R;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.widget.RadioButton;

public class AceRadioButton extends RadioButton{

	private Paint mPaint;
	private int displayWidth = 0 ;
	
	public AceRadioButton(Context context,AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		inti();
	}

	public AceRadioButton(Context context,AttributeSet attrs) {
		super(context, attrs);
		inti();
	}

	public AceRadioButton(Context context) {
		super(context);
		inti();
	}

	@Override  
    protected void onDraw(Canvas canvas) {  
         super.onDraw(canvas);  
         if(this.isChecked()){
        	 mPaint.setColor(getResources().getColor(R.color.default_blue));
        	 setTextColor(getResources().getColor(R.color.default_blue));
        	 int width = this.getWidth();
        	 int startx = (int) getX();
        	 int y = getHeight()-5 ;
        	 int endx = 0 ;
        	 if(displayWidth > 480){
        		 // Both branches replace the startx taken from getX(). Example: a view 360 wide on
        		 // a 1080 px display at density 3 gets a line from x 120 to Dp2Px(120) = 360, 5 px
        		 // above the bottom.
        		 startx = width / 3 ;
        		 endx = 120;
        	 }else{
        		 startx = width / 3 +20;
        		 endx = 130 ; 
        	 }
        	 canvas.drawLine(startx, y,Dp2Px(endx), y, mPaint);
         }else{
        	 setTextColor(0xFF888888);
          }
    }
	
	private void inti(){
		mPaint = new Paint();
		mPaint.setStrokeWidth(5);
		WindowManager wm = (WindowManager)this.getContext().getSystemService(Context.WINDOW_SERVICE);
        displayWidth =  wm.getDefaultDisplay().getWidth();
	}
	  
    @Override
    public boolean isChecked() {
    	// Requests a redraw every time the checked state is read.
    	invalidate();
    	return super.isChecked();
    }
	   
    public int Dp2Px(float dp) {
        final float scale = getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }
}
