/*
 * Groups the callback interfaces that fragments and activities implement so that helper classes
 * can report back to them; most pair an action with a getter for the hosting activity, which the
 * helper then uses as its context. IngetContacts is the one ImportContactsUtil calls:
 * getParentActivity is read first, and setContacts later receives the gathered FriendInfo list as
 * a raw List.
 */
package synenia.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.List;

/**
 * Fragment常用接口
 * @param <T>
 */
public class InterfaceUtil<T> {
	
	/**
	 * Fragment页面中碎片交互
	 */
	public interface ChatContentInterface {
		void setShowInput();
		Activity getActivity();
	}
	
	/**
	 * 进入群组
	 */
	public interface IntoCrowdList {
		void intoCrowdListFragment();
		Activity getParentActivity();
	}
	
	/**
	 * 用于回调上传图片时进行刷新UI
	 */
	public interface InPictureLoad{
		void pictureload(int requestCode, int resultCode, Intent data);
	}
	
	/**
	 * 通知上下滚动时进行改变Alert
	 */
	public interface InChangeMainAlert{
		void changeMainAlert(int number);
	}
	
	/**
	 * 获取或设置提示信息
	 */
	public interface InUpdateDay{
		void setUpdateValues(String number, int value);
		Activity getParentActivity();
	}
	
	/**
	 * 获取手机通讯录
	 */
	public interface IngetContacts{
		void setContacts(List list);
		Activity getParentActivity();
	}
	
	/**
	 * 监听返回键
	 */
	public interface InGetBackBoardKey{
		boolean OnBackBoarKey();
	}
	
	/**
	 * 刷新列表
	 */
	public interface InListviewPublic{
		void setNewList(List list);
		Activity getParentActivity();
	}
	
	/**
	 * 刷新列表
	 */
	public interface ChatRefreseAdater{
		void refresh();
		Context getActivity();
	}
}
