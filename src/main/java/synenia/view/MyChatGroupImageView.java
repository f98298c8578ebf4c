/*
 * Builds a group avatar inside a square of wOrH dp by adding one to four ImageViews at absolute
 * positions and loading one URL into each. One image fills the square, two sit side by side, and
 * three put one centred above two. Four or more fill a two-by-two grid with the first four URLs.
 * setList calls getWOrH to set the tile size from the count, then places the tiles.
 */
package synenia.view;

import synenia.util.ImageLoaderManager;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

import java.util.List;

public class MyChatGroupImageView extends AbsoluteLayout {
	
	int size = 0 ;
	private float width ;
	private float height ;
	float itemW = 0 ;
	float itemH = 0 ;
	private Context mContext;

	public MyChatGroupImageView(Context context) {
		super(context);
		mContext = context;
	}

	public MyChatGroupImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public MyChatGroupImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}
	
	private void init(int wOrH){
		width = wOrH ;
		height = wOrH ;
	}
	
	/**
	 * A null or empty list returns with nothing added; each call adds new views and leaves the
	 * existing children in place.
	 */
	public void setList(List<String> list,int wOrH){
		if(list == null)
			return;
		
		size = list.size();
		if(size == 0)
			return ;
		
		init(wOrH);
		if(size == 1){
			setView(dip2px(mContext, width), dip2px(mContext, height), list.get(0), 0, 0);
		}else if(size == 2){
			getWOrH(2);
			// The literal x offset 4 is a pixel value used as is, while the other offsets are dp
			// values converted by dip2px.
			setView(dip2px(mContext, itemW), dip2px(mContext, itemH), list.get(0),
					4, dip2px(mContext, (itemH+4)/2));
			setView(dip2px(mContext, itemW), dip2px(mContext, itemH), list.get(1),
					dip2px(mContext, (itemW+2)), dip2px(mContext, (itemH+4)/2));
		}else if(size == 3){
			getWOrH(3);
			float f = width/4 ;
			setView(dip2px(mContext, itemW), dip2px(mContext, itemH), list.get(0),
					dip2px(mContext, f), dip2px(mContext, itemH/2));
			setView(dip2px(mContext, itemW), dip2px(mContext, itemH), list.get(1),
					4, dip2px(mContext, height-itemH-10));
			setView(dip2px(mContext, itemW), dip2px(mContext, itemH), list.get(2),
					dip2px(mContext, (itemW+2)), dip2px(mContext, height-itemH-10));
		}else{
			getWOrH(4);
			setView(dip2px(mContext, itemW), dip2px(mContext, itemH), list.get(0),
					4, dip2px(mContext, itemH/2));
			setView(dip2px(mContext, itemW), dip2px(mContext, itemH), list.get(1),
					dip2px(mContext, (itemW+2)), dip2px(mContext, itemH/2));
			setView(dip2px(mContext, itemW), dip2px(mContext, itemH), list.get(2),
					4, dip2px(mContext, height-itemH-10));
			setView(dip2px(mContext, itemW), dip2px(mContext, itemH), list.get(3),
					dip2px(mContext, (itemW+2)) , dip2px(mContext, height-itemH-10));
		}
		invalidate();
	}
	
	/**
	 * size here is the parameter, not the field. Example for wOrH 48: two images give 22×20 dp
	 * tiles, and three or four give 22×13.3 dp tiles, because the four-image case divides the
	 * height by three.
	 */
	private void getWOrH(float size){
		if(size == 3){
			itemW = (width-4)/2 ;
		}else if(size == 4){
			itemW = (width-4)/2 ;
			size = 3 ;
		}else{
			itemW = (width-4)/size ;
		}
		itemH = (height-8)/size ; 
	}
	
	private void setView(float width,float height,String imageUrl,int x,int y){
		ImageView image = new ImageView(mContext);
		AbsoluteLayout.LayoutParams image1Params = new AbsoluteLayout.LayoutParams((int) width,
				(int) height, x, y);
		image.setLayoutParams(image1Params);
		addView(image);
		ImageLoaderManager.chatDisImage(imageUrl,image);
	} 
	
	public static int dip2px(Context context, float dipValue){
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int)(dipValue * scale + 0.5f);
    }
}
