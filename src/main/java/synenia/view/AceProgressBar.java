/*
 * Draws a value indicator in a custom view. The bottom third holds a grey rounded track with a
 * lighter inner track and a blue fill sized by currentCount/maxCount. The top two thirds hold the
 * value as text and a blue downward triangle at the end of the fill. The side insets depend on
 * which display-width bucket applies, and onMeasure sets the height to 15 dp unless it is given
 * exactly. setCurrentCount clamps to the maximum and triggers the redraw.
 */
package synenia.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;

public class AceProgressBar extends View {  
     private Paint mPaint;  
     
     //需要绘制的颜色的数组  
     private static final int[] SECTION_COLORS = { Color.GREEN, Color.YELLOW, Color.RED };  
     private static final int[] SECTION_COLORS2 = {Color.rgb(0, 122, 232),Color.rgb(0, 122, 232),Color.rgb(0, 122, 232) };
   
     //最大数  
     private float maxCount = 5.0f;  
     //当前数  
     private float currentCount = 2.5f;  
     /**
      * Measured size in pixels, set by onMeasure and used for all the geometry in onDraw.
      */
     private int mWidth,mHeight;  
  
     public AceProgressBar(Context context) {  
          super(context);  
          initView(context);  
     }  
  
     public AceProgressBar(Context context, AttributeSet attrs) {  
          super(context, attrs);  
          initView(context);  
     }  
  
     public AceProgressBar(Context context, AttributeSet attrs, int defStyle) {  
          super(context, attrs, defStyle);  
          initView(context);  
     }  
  
     private void initView(Context context){  
         
     }  
  
     @Override  
     protected void onDraw(Canvas canvas) {  
          super.onDraw(canvas);  
          mPaint = new Paint();  
          mPaint.setAntiAlias(true);  

          // Example with mHeight 90: heightTemp 30 is the band height and the text size, the bar
          // spans y 60–90, and height 15 is the corner radius.
          int heightTemp = mHeight / 3 ;
          int widthTemp = mWidth / 3 ;
          int height = heightTemp / 2 + 0 ;
          // zh is the inset of the inner track and the fill inside the outer track.
          int zh = 2;
          int drawableW = 0,drawableH = 0 ;
          int curr = 0 ;
          
          WindowManager wm = (WindowManager)this.getContext().getSystemService(Context.WINDOW_SERVICE);
          int width=  wm.getDefaultDisplay().getWidth();
          // Larger displays get wider side insets (drawableW) and a taller gap around the triangle
          // (drawableH); on a 1080 px display these are 20 and 8.
          if(width <= 480){  //240 320 480
        	  curr = 0 ;  
        	  drawableW = curr + 11 ;
        	  drawableH = curr + 4 ;
          }else if(width > 480 && width <= 720){  //480 800 720
        	  curr = 0 ;
        	  drawableW = curr + 14 ;
        	  drawableH = curr + 5 ;
          }else {  //720 1280  1080 1920
        	  curr = 0 ;
        	  drawableW = curr + 20 ;
        	  drawableH = curr + 8 ;
          }

          mPaint.setColor(Color.rgb(205, 204, 205));  
          RectF rectBg =new RectF(0+drawableW, heightTemp * 2, mWidth-drawableW, mHeight);  
          canvas.drawRoundRect(rectBg, height, height, mPaint);  
          mPaint.setColor(Color.rgb(238, 238, 238));
          RectF rectBlackBg =new RectF(zh+drawableW, heightTemp * 2 + zh, mWidth-zh-drawableW,mHeight-zh);
          canvas.drawRoundRect(rectBlackBg, height, height, mPaint);
          float maxx = currentCount/maxCount;    
          // End x of the fill: mWidth 600 with a value of 2.5 out of 5 gives (600-4-40)*0.5+22 =
          // 300. The text and the triangle are placed from this same x.
          float temp = (float)(mWidth-zh*2-drawableW*2) * maxx + zh+drawableW;  
          RectF rectBg2 =new RectF(zh+drawableW, heightTemp * 2 + zh, temp, mHeight-zh );
  
          if(maxx != 0)
        	  mPaint.setColor(SECTION_COLORS2[0]);
          else
        	  mPaint.setColor(Color.TRANSPARENT);
          
          canvas.drawRoundRect(rectBg2, height, height, mPaint);  
          
          mPaint.setColor(Color.rgb(133, 133, 133));//文字颜色
          mPaint.setTextSize(heightTemp);
          String str = ""+String.valueOf(currentCount);
          // The text baseline sits at y = heightTemp, shifted left of the fill end by drawableW.
          canvas.drawText(str, temp -drawableW , heightTemp, mPaint);
          
          mPaint.setColor(Color.rgb(0, 122, 232));
          Path path = new Path();
          // Half the triangle's base, from a 30 degree half-angle. With heightTemp 30 and
          // drawableH 8 it is tan 30° × 14 ≈ 8.1, and the apex points down to y 52, just above the
          // bar.
          float widthD = (float) Math.tan(Math.toRadians(30))*(heightTemp- drawableH*2);
          path.moveTo(temp - widthD, heightTemp + drawableH);
          path.lineTo(temp, heightTemp*2-drawableH);
          path.lineTo(temp + widthD, heightTemp + drawableH);
          path.lineTo(temp - widthD, heightTemp + drawableH);
          canvas.drawPath(path, mPaint); 
          
     }  
      
     private int dipToPx(int dip) {  
          float density = getContext().getResources().getDisplayMetrics().density;  
          // Rounds half away from zero: 15 dp at density 1.5 gives 23 px.
          return (int)(dip * density + (dip >=0 ? 0.5f : -0.5f));  
     }  
  
     public void setMaxCount(float count){  
          // Neither redraws nor re-clamps currentCount, so set the maximum before calling
          // setCurrentCount.
          this.maxCount=count;  
     }  
  
     public void setCurrentCount(float count){  
      this.currentCount = count > maxCount ? maxCount : count;  
      invalidate();
     }  
  
     public float getMaxCount(){  
          return maxCount;  
     }  
  
     public float getCurrentCount(){  
          return currentCount;  
     }  
  
     @Override  
     protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {  
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);  
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);  
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);  
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);  
        // Width takes the spec size unless it is unspecified, in which case it becomes 0; height
        // falls back to 15 dp unless the spec is exact.
        if (widthSpecMode == MeasureSpec.EXACTLY || widthSpecMode == MeasureSpec.AT_MOST)  
           mWidth = widthSpecSize;  
        else  
           mWidth = 0;  
        if (heightSpecMode == MeasureSpec.AT_MOST || heightSpecMode == MeasureSpec.UNSPECIFIED)  
           mHeight = dipToPx(15);  
        else
           mHeight = heightSpecSize;  
        setMeasuredDimension(mWidth, mHeight);  
     }  
}
