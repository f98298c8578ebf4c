/*
 * Wraps the app's default SharedPreferences: string sets used as small keyed collections (add if
 * absent, list, remove one), plus plain int, long and boolean values. All writes use commit(),
 * which writes synchronously, and the result of commit is not checked. The preferences object is
 * fetched once from the application context when the class loads.
 */
package synenia.util;

import synenia.android.AceApplication;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class CacheUtil {
	/** setToSP 设置-未读消息的缓存 */
	public static final String CACHE_SP_SET_NOTREADMSG = "set_not_read_msg";
	/** setToSP 缓存键 set_a-tail */
	public static final String CACHE_SP_SET_ATAIL = "set_a-tail";

	private static Context context = AceApplication.context;
	private static SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);

	private CacheUtil(){
		new Exception("该类不可实例化");
	}

	/**
	 * Returns true only when strObj was new and the set was written. A duplicate or any exception
	 * returns false and leaves storage unchanged. The value is first placed at index 0 and then
	 * copied into a HashSet, so no insertion order survives.
	 */
	public static boolean cacheWithSP(String keySet, String strObj) {
		boolean isOk = false;
		try {
			Set<String> cacheObjSet = sp.getStringSet(keySet, null);// 查询已经存在的object
			List<String> list = null;
			if (cacheObjSet == null) {
				cacheObjSet = new HashSet<String>();
				list = new ArrayList<String>();
			} else {
				list = new ArrayList<String>(cacheObjSet);
			}
			if (!list.contains(strObj)) {
				list.add(0, strObj);
				// A fresh set is written instead of changing the one SharedPreferences returned,
				// because the returned set must not be modified.
				cacheObjSet = new HashSet<String>();
				cacheObjSet.addAll(list);
				SharedPreferences.Editor e = sp.edit();
				e.putStringSet(keySet, cacheObjSet);
				e.commit();
				isOk = true;
			}
		} catch (Exception e) {}
		return isOk;
	}

	/**
	 * Always returns a list, empty when the key is absent. Its order follows the set's iteration,
	 * not the order values were added.
	 */
	public static List<String> loadWithSP(String keySet) {
		List<String> list = new ArrayList<String>();
		Set<String> cacheObjSet = sp.getStringSet(keySet, null);// 查询已经存在的object
		if (cacheObjSet != null && cacheObjSet.size() > 0) {
			Iterator<String> it = cacheObjSet.iterator();
			while (it.hasNext()) {
				list.add(it.next());
			}
		}
		return list;
	}

	/**
	 * Copies the stored set before removing, for the same reason as in cacheWithSP. Returns false
	 * when the key or value is absent, or when an exception occurs.
	 */
	public static boolean deleteWithSP(String keySet, String strObj) {
		boolean isOk = false;
		try {
			Set<String> cacheObjSet = sp.getStringSet(keySet, null);// 查询已经存在的object
			if (cacheObjSet != null && cacheObjSet.contains(strObj)) {
				cacheObjSet = new HashSet<String>(cacheObjSet);
				cacheObjSet.remove(strObj);
				SharedPreferences.Editor e = sp.edit();
				e.putStringSet(keySet, cacheObjSet);
				e.commit();
				isOk = true;
			}
		} catch (Exception e) {}
		return isOk;
	}

	public static void saveIntValuesWithSP(String keySet, int value) {
		SharedPreferences.Editor e = sp.edit();
		e.putInt(keySet, value);
		e.commit();
	}
	public static int loadIntValuesWithSP(String keySet, int defaultValue) {
		return sp.getInt(keySet, defaultValue);
	}
	public static void saveLongValuesWithSP(String keySet, long value) {
		SharedPreferences.Editor e = sp.edit();
		e.putLong(keySet, value);
		e.commit();
	}
	public static long loadLongValuesWithSP(String keySet, long defaultValue) {
		return sp.getLong(keySet, defaultValue);
	}
	public static void saveBooleanValuesWithSP(String keySet, boolean isTrue) {
		SharedPreferences.Editor e = sp.edit();
		e.putBoolean(keySet, isTrue);
		e.commit();
	}
	public static boolean loadBooleanValuesWithSP(String keySet, boolean defaultValue) {
		return sp.getBoolean(keySet, defaultValue);
	}
}
