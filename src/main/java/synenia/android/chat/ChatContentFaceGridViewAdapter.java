/*
 * Supplies the cells of a face-icon grid. Each entry in lists is a name, and its cell shows the
 * drawable that faceList maps it to, but only when the name also appears in the chat_faces string
 * array. Cells are plain ImageViews built in code and reused through a holder tag. clear()
 * releases the array, the map and the list.
 */
package synenia.android.chat;

import synenia.android.R;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;
import java.util.Map;

public class ChatContentFaceGridViewAdapter extends BaseAdapter {
	private List<String> lists;
	private Context context;
	private Map<String, Integer> faceList;
	private String [] chatFaces;
	public ChatContentFaceGridViewAdapter(List<String> lists,Context context,Map<String, Integer> faceList ){
		this.lists=lists;
		this.context=context;
		this.faceList=faceList;
		chatFaces=context.getResources().getStringArray(R.array.chat_faces);
	}
	
	public void clear(){
		chatFaces=null;
		if(faceList!=null){
			faceList.clear();
			faceList=null;
		}
		if(lists!=null){
		lists.clear();
		// Notifying before lists is nulled is fine for getCount, which treats a null list as zero
		// items.
		this.notifyDataSetChanged();
		lists=null;
		}
	}
	@Override
	public int getCount() {
		
		return lists!=null?lists.size():0;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holder;
		if (convertView == null) {
			holder = new HolderView();
			ImageView image = new ImageView(context);
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT);
			image.setLayoutParams(params);
			convertView = image;
			holder.image = image;
			convertView.setTag(holder);
		} else {

			holder = (HolderView) convertView.getTag();
		}

		String name = lists.get(position);
		if(faceList!=null){
			boolean isExit=false;
		// A linear scan of chat_faces; a name missing from the array leaves the cell's image
		// untouched.
		for (int i = 0; i < chatFaces.length; i++) {
			if(name.equals(chatFaces[i])){
				isExit=true;
			}
		 }
		   if(isExit){
			   try{
				// If the name has no entry in faceList, unboxing the null Integer throws, and the
				// catch leaves the image as it was.
				int faceId= faceList.get(name);
				// Position 20 always shows R.drawable.f20, whatever name sits there.
				if(position==20){
					holder.image.setImageResource(R.drawable.f20);
				}else{
					holder.image.setImageResource(faceId);
				}
			  }catch(Exception e){}
		   }
		}
		return convertView;
	}
    static class HolderView {
    	ImageView image;
    }
}
