/*
 * Feeds a group-chat member grid. Each member gets a tile with an avatar and a name, and action
 * tiles are appended after the members according to the role code in isgroupCreator. getCount adds
 * those extra tiles, and getView decides for each position whether it shows a member or an action
 * tile. The listener built in deleteMenber reads the fields set through setGroupId, setList and
 * setListAdapter when it is tapped. The member list is held by reference, so clear() also empties
 * the list the caller passed in.
 */
package synenia.android.chat;

import synenia.android.R;
import synenia.library.database_model.GroupMember;
import synenia.util.AceUtil;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

/**
 * 群聊成员列表
 * */
public class ChatContentDetailsFragmentGridViewdapter extends BaseAdapter implements ChatDeleteMenberInterface{
	/**
	 * Role code: 1 appends two extra tiles, 2 appends one, and any other value appends one only
	 * when the member count is a multiple of four.
	 */
	private int isgroupCreator;
	/**
	 * Read only when a tile's button is tapped, so setGroupId must run before any tap for the
	 * request to carry the right group.
	 */
	private int groupId;
	private Context context;
	private List<GroupMember> lists;
	private LayoutInflater inflater;
	private DisplayImageOptions options;
	private String mapKey;
	
	public ChatContentDetailsFragmentGridViewdapter(Context context,List<GroupMember> lists,int isgroupCreator,String mapKey){
		this.context=context;
		this.lists=lists;
		this.isgroupCreator=isgroupCreator;
		inflater=LayoutInflater.from(context);
		this.mapKey=mapKey;
		options=  AceUtil.createDisOptions(R.drawable.ic_portrait, 10);
	}
	/**
	 * Empties the list in place, which also empties the caller's list object, and then drops the
	 * references to it and to the display options.
	 */
	public void clear(){
		options=null;
		if(lists!=null){
			lists.clear();
			lists=null;
		}
	}
	public void setGroupId(int groupId){
		this.groupId=groupId;
	}
	public void setisGroupOrCreator(int groupOrCreate){
		this.isgroupCreator=groupOrCreate;
	}
	
	public void setList(List<GroupMember> lists){
		this.lists=lists;
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		//如果是群主
		int lenght=lists.size();
		// Example: 5 members give 7 tiles for role 1 and 6 for role 2. For other roles, 8 members
		// give 9 tiles, 5 give 5, and an empty list gives 1 because 0 % 4 is 0.
		if(isgroupCreator==1){
			lenght+=2;
		}else if(isgroupCreator==2){
			lenght+=1;
		}else{
			if((lists.size()%4)==0){
				lenght+=1;
			}
		}
		Log.e("Adapter", ""+lenght);
		return lenght;
	}
	
	@Override
	public Object getItem(int position) {
		 
		return position;
	}
	
	
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		  HolderItem holder;
		  if (convertView == null){
			  holder = new HolderItem();
			  convertView = inflater.inflate(R.layout.activity_chatcontentmsg_infodetails_grid_item, null);
			  holder.image=(ImageButton) convertView.findViewById(R.id.image);
			  holder.image_pro=(ImageView) convertView.findViewById(R.id.item_pro);
			  holder.item_delete=(ImageView) convertView.findViewById(R.id.item_delete);
			  holder.tv_name=(TextView) convertView.findViewById(R.id.tv_name);;
			  convertView.setTag(holder);
		  }else{
		           holder = (HolderItem)convertView.getTag();
		           // A recycled cell may still show another member's avatar, so it is reset to the
		           // placeholder before the new image loads.
		           holder.image_pro.setImageResource(R.drawable.ic_portrait);
		  }
		  // The ImageButton starts hidden and is shown again only on member tiles when the role is
		  // 0.
		  holder.image.setVisibility(View.GONE);
		
		  GroupMember info=null;
		try {
			
			  if(lists.size()>0){//如果存在成员
				  holder.item_delete.setVisibility(View.GONE);
				  holder.image_pro.setVisibility(View.VISIBLE);

				  // Positions below the list size are members. Later positions are action tiles,
				  // and the lookup below picks the preceding member only when that index is inside
				  // the list.
				  if(position<lists.size()){
					   info=lists.get(position);
					   	holder.tv_name.setVisibility(View.VISIBLE);
						holder.tv_name.setText(info.getGroupMemberName());
				   }else{
						 if((position-1)>0&&(position-1)<lists.size()){//数值判断大于0并且不能大于最后管理的范围
						       info=lists.get(position-1);
	               }
				 }
			 
				  if(info!=null){
					  String url_iamge=info.getUserAvatar();
						  if(url_iamge!=null&&url_iamge.length()>0)
								  {holder.image_pro.setTag(url_iamge);
								   AceUtil.showImage(context, url_iamge, holder.image_pro, R.drawable.ic_portrait);
								  }
					  else{holder.image_pro.setImageResource(R.drawable.ic_portrait);}
				  }
				  holder.image_pro.setVisibility(View.VISIBLE);
				  if(isgroupCreator==0){//普通成员
					  	  // Position lists.size() is the one extra tile that getCount adds for
					  	  // this role, and here it is blanked out completely.
					  	  if(position==lists.size()){
					  		 holder.tv_name.setVisibility(View.GONE);
							 holder.tv_name.setText("");
							 holder.image_pro.setVisibility(View.GONE);

						     holder.image.setVisibility(View.GONE);
					     }else{holder.image.setVisibility(View.VISIBLE);}
				         // The listener is rebound every time a cell is reused, so a tap acts on
				         // the member bound at this position rather than an earlier one.
				         deleteMenber(holder.image,info,position);
				  }else if(isgroupCreator==2){ //群聊
					      if(position==lists.size()){
	      					holder.item_delete.setVisibility(View.VISIBLE);
	      					holder.image_pro.setVisibility(View.GONE);

	      					holder.item_delete.setBackgroundResource(R.drawable.ic_chat_add_menber);
	      					holder.tv_name.setVisibility(View.VISIBLE);
	      					holder.tv_name.setText("");
			              }
				  }else if(isgroupCreator==1){//群主
			               // Role 1 shows ic_chat_add_menber at lists.size() and
			               // ic_chat_delete_menber at lists.size()+1, which are the two tiles
			               // getCount adds.
			               if(position==lists.size()){
				       				holder.tv_name.setVisibility(View.VISIBLE);
			      					holder.tv_name.setText("");
		      					
			    					holder.item_delete.setVisibility(View.VISIBLE);
			    					holder.image_pro.setVisibility(View.GONE);

			      					holder.item_delete.setBackgroundResource(R.drawable.ic_chat_add_menber);
			      					
			               }else if(position==lists.size()+1){
		      					holder.tv_name.setVisibility(View.VISIBLE);
		      					holder.tv_name.setText("");
			      				holder.item_delete.setVisibility(View.VISIBLE);
		      					holder.image_pro.setVisibility(View.GONE);

		      					holder.item_delete.setBackgroundResource(R.drawable.ic_chat_delete_menber);
			               }
				   }
			   }else{
					  // With no members the image views become INVISIBLE rather than GONE, so the
					  // cell keeps its layout space.
					  holder.image_pro.setVisibility(View.INVISIBLE);
					  holder.item_delete.setVisibility(View.INVISIBLE);
			  }
		} catch (Exception e) {
			// Any exception is logged with its position, and the partly updated cell is still
			// returned.
			Log.e("Adapter", "getView failed at position " + position, e);
		}
		return convertView;
	}
    class HolderItem {
         ImageButton image;
		 ImageView image_pro;
		 ImageView item_delete;
		 TextView tv_name;
    }
    /**
     * The listener reads lists and groupId from the adapter at tap time, not at bind time, and
     * passes this adapter, which implements ChatDeleteMenberInterface, to
     * AceUtil.ChatDeleteMenber.
     */
    public void deleteMenber(ImageButton button,final GroupMember info,final int position){
    	 button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AceUtil.ChatDeleteMenber(ChatContentDetailsFragmentGridViewdapter.this, context, lists, info, groupId);
			}
		});
    }

	@Override
	public void setListAdapter(List list) {
		this.lists=list;
		this.notifyDataSetChanged();
	}


}
