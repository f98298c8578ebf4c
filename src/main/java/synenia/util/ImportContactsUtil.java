/*
 * Gathers the device's contacts on a background thread, hands them to the caller, and keeps a
 * local table of phone numbers in step with them once per day of the month. getContacts takes the
 * caller's activity, then getPhoneContacts fills the shared contacts list from the contacts
 * provider and, through getSIMContacts, from two SIM URIs, with isContain dropping repeated
 * numbers. The list is reported back through a Handler and then compared against the numbers
 * DBUtil already holds; new numbers are saved and recorded in preferences. The contacts list is an
 * instance field that only grows, so calling getContacts again on the same object adds to what
 * earlier calls gathered.
 */
package synenia.util;

import synenia.library.database_model.FriendInfo;
import synenia.library.database_model.myphoneinfo;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 导入本地手机全部联系人
 */
public class ImportContactsUtil {

	/**
	 * Activity taken from the caller in getContacts; every query and preference write in the
	 * worker thread uses it, so it must be set before that thread starts.
	 */
	private Context mContext;
	
	private String disPlayName;
	private String phoneNumber;
	private String company;
	private String street;
	
	/**
	 * 导入本地手机通讯录
	 */
	private ArrayList<FriendInfo> contacts = new ArrayList<FriendInfo>();
	
	/**
	 * Working copy of the stored numbers used for the daily comparison; it is set to null at the
	 * end of each run and recreated on the next.
	 */
	private List<myphoneinfo> lists = new ArrayList<myphoneinfo>();
	
	/**
	 * 数据库操作对象
	 */
	private DBUtil db;
	
	/**
	 * 获取本地手机通讯录
	 * @param context
	 */
	public void getContacts(final InterfaceUtil.IngetContacts context) {
		mContext = context.getParentActivity();
		
		// Created on the calling thread, so setContacts runs on that thread's looper rather than
		// on the worker; the caller therefore needs a looper, as the main thread has.
		final Handler mHandler = new Handler() {  
            public void handleMessage(Message msg) {  
                super.handleMessage(msg);
                // Receives the whole shared list at the moment the message is handled, while the
                // database sync below may still be running.
                context.setContacts(contacts);
                
            }  
        };
		
        new Thread(new Runnable() { 
			@Override
			public void run() {
				try {   
					/**
		    		 * 导入通讯录联系人
		    		 */
		    		getPhoneContacts(ContactsContract.Contacts.CONTENT_URI);

		    		/**
		    		 * 导入sim卡联系人
		    		 */
		    		getSIMContacts("content://icc/adn");
		    		// Both SIM locations are tried because each call catches its own failure, so
		    		// one missing provider does not stop the other.
		    		getSIMContacts("content://sim/adn");
		    		
		    		// Stores every gathered number comma-joined, e.g. numbers 111 and 222 give
		    		// "111,222" once the trailing comma is removed below.
		    		if(contacts != null && contacts.size() > 0){
		    			StringBuffer sb = new StringBuffer();
		    			for(int i = 0; i < contacts.size(); i++){
		    				sb.append(contacts.get(i).getPhoneNum()).append(",");
		    			}
		    			if(sb.length() > 0){
		    				sb.deleteCharAt(sb.length() - 1);
		    			}
		    			if(mContext != null){
		    				PreferenceSetting.setStringValues(mContext, PreferenceSetting.MYPHONELISTS, sb.toString());
		    			}
		    		}
		    		
		    		// The handler never reads arg1, so any message triggers the callback.
		    		Message msg = new Message();
		    		msg.arg1 = 1;
		    		mHandler.sendMessage(msg);
		    		
		    		// Day of the month saved by the last sync; 0, the default for a missing key,
		    		// means no sync has happened yet.
		    		int day = PreferenceSetting.getIntValues(mContext, PreferenceSetting.MyLOADPHONE);
		    		
		    		db = DBUtil.getInstance(mContext);
		    		
		    		// On a first run with an empty table, every gathered number is saved as a row
		    		// with the fixed values 1 and 0.
		    		if(day == 0 && db.getAllPhoneList().size() == 0){
		    			for(int i = 0; i < contacts.size(); i++){
			    			myphoneinfo phonInfo = new myphoneinfo(1l, contacts.get(i).getPhoneNum(), 0);
			    			db.savaPhone(phonInfo);
			    		}
		    		}
		    		
		    		Date d = new Date();
	    			// getDate gives the day of the month, 1 to 31, and a sync runs only when it
	    			// differs from the stored day; e.g. stored 5 with today the 6th runs it, while
	    			// the 5th of the next month does not.
	    			int newDay = d.getDate();
	    			PreferenceSetting.getStringValues(mContext, PreferenceSetting.MYPHONELISTS);
	    			if(day != newDay){
	    				if(lists == null){
		    				lists = new ArrayList<myphoneinfo>();
		    			}
	    				
		    			// Stored before comparing, so if the block below throws, today still
		    			// counts as done.
		    			PreferenceSetting.setIntValues(mContext, PreferenceSetting.MyLOADPHONE, newDay);
		    			
		    			// The table's numbers are copied into lists and the returned list is
		    			// emptied; the comparison below uses lists only.
		    			List<myphoneinfo> infos = db.getAllPhoneList();
		    			lists.addAll(infos);
		    			infos.clear();
		    			StringBuffer sb = new StringBuffer();
		    			
		    			new SoftReference<StringBuffer>(sb);
		    			
		    			if(contacts != null && contacts.size() > 0 && lists != null && lists.size() > 0){
		    				// Each contact is checked against every stored number, so the work
		    				// grows as contacts times rows.
		    				for(int i = 0; i < contacts.size(); i++){
		    					boolean isExit = false;
		    					String conNum = contacts.get(i).getPhoneNum();
		    					for(int j = 0; j < lists.size(); j++){
		    						String phoneNum = lists.get(j).getPhoneNum();
		    						if(!AceUtil.judgeStr(conNum) && !AceUtil.judgeStr(phoneNum) && conNum.equals(phoneNum)){
		    							isExit = true;
		    						}
		    					}
		    					// A number not yet stored, and not flagged by AceUtil.judgeStr, is
		    					// saved and collected; MYPHONELISTS then holds only the numbers
		    					// added in this sync, replacing the full list written earlier, and
		    					// becomes empty when none are new.
		    					if(isExit == false && !AceUtil.judgeStr(conNum)){
		    						sb.append(conNum).append(",");
		    						myphoneinfo phonInfo = new myphoneinfo(1l, conNum, 0);
		    						db.savaPhone(phonInfo);
		    					}
		    				}
		    			}
		    			if(sb.length() > 0){
				    		sb.deleteCharAt(sb.length() - 1);
				    	}
				    	if(mContext != null){
				    		PreferenceSetting.setStringValues(mContext, PreferenceSetting.MYPHONELISTS, sb.toString());
				    	}
		    			
	    			}
		    		// Dropped so that the next call starts from a fresh list through the null
		    		// check above.
		    		if(lists != null){
			    		lists.clear();
			    		lists = null;
		    		}
				} catch (Exception e) {

				} 
			}
        }).start();
	}

	/**
	 * 从通讯录提取联系人
	 * @param uri
	 */
	private void getPhoneContacts(Uri uri) {

		if (contacts == null) {
			contacts = new ArrayList<FriendInfo>();
		}

		Cursor cur = null;

		try {
			// Rows come sorted by display name with the locale's collation, so the list keeps that
			// order apart from dropped duplicates.
			cur = mContext.getContentResolver().query(uri, null, null, null,
					Contacts.DISPLAY_NAME + " COLLATE LOCALIZED ASC");
			if (cur.moveToNext()) {
				int idColumn = cur.getColumnIndex(Contacts._ID);
				int displayNameColumn = cur.getColumnIndex(Contacts.DISPLAY_NAME);
				do {
					// 获得联系人的ID号
					String contactId = cur.getString(idColumn);
					
					// 获得联系人姓名
					disPlayName = cur.getString(displayNameColumn);
					
					// 获得联系人的电话号码的cursor(判断此联系人是否有电话号码,如果有电话号码才将此联系人加入通讯录)
					int phoneCount = cur.getInt(cur
							.getColumnIndex(Contacts.HAS_PHONE_NUMBER));

					// Only contacts flagged as having a number get a second query on the phone
					// table filtered by their ID; when a contact has several numbers, the loop
					// leaves the last one in phoneNumber.
					if (phoneCount > 0) {
						// 获得联系人的电话号码
						Cursor phones = mContext.getContentResolver().query(
								Phone.CONTENT_URI, null,
								Phone.CONTACT_ID + " = " + contactId, null,
								null);
						if (phones != null) {
							try {
								if (phones.moveToFirst()) {
									do {
										phoneNumber = phones.getString(phones
												.getColumnIndex(Phone.NUMBER));
									} while (phones.moveToNext());
								}
							} finally {
								// Closed in finally so the inner cursor is released even if
								// reading a column throws.
								phones.close();
							}
						}
					}
					if (phoneNumber != null) {
						// The +86 prefix becomes a space that trim then removes, e.g. "+86123"
						// gives "123"; a number with spaces, dashes or brackets fails the
						// digits-only check and is not added.
						String newNumber = phoneNumber.replace("+86", " ").trim();
						if (newNumber.matches("[0-9]+")) {
							FriendInfo cci = new FriendInfo();
							cci.setUserName(disPlayName);
							cci.setPhoneNum(newNumber);
							if (contacts != null) {
								if (cci.getPhoneNum() != null) {
									// Compared by exact string, so the same number found in both
									// the SIM and the phone book is kept once.
									if (!isContain(contacts, cci.getPhoneNum())) {
										contacts.add(cci);
									}
								}
							}
						}
					}

				} while (cur.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
			

			if (cur != null) {
				cur.close();
			}
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
	}

	/**
	 * 从sim卡提取联系人
	 * @param sim
	 */
	private void getSIMContacts(String sim) {
		try {
			Intent i = new Intent();
			Uri uri = null;
			// The Intent only wraps the parsed string, so uri is the same as Uri.parse(sim).
			i.setData(Uri.parse(sim));
			uri = i.getData();
			getPhoneContacts(uri);
		} catch (Exception e) {
			// Catches failures in building the URI; query failures are already caught inside
			// getPhoneContacts.
			e.printStackTrace();
		}
	}
	
	/**
	 * 判断相同联系人是否存在集合中
	 * @param list
	 * @param newUsercode
	 * @return
	 */
	private boolean isContain(ArrayList<FriendInfo> list,String newUsercode) { 
		
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				// newUsercode must be non-null, which the caller ensures; the scan returns at the
				// first equal number.
				if(list.get(i) != null && list.get(i).getPhoneNum() != null && newUsercode.equals(list.get(i).getPhoneNum())){
					return true;
				}
			}
		}
		
		return false;
	}
}
